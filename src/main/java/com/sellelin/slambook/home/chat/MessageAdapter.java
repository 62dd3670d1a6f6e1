/*
 * Shows chat messages in a RecyclerView, using a right-side layout when the sender equals the
 * logged-in user's id and a left-side layout otherwise. The list starts empty and is replaced
 * wholesale by setData, which redraws every row. Each row shows the message text and its time
 * string.
 */
package com.sellelin.slambook.home.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;
import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    public static final int MSG_TYPE_LEFT = 0;
    public static final int MSG_TYPE_RIGHT = 1;
    private Context mContext;
    private List<Chat> mChat;

    FirebaseUser firebaseUser;
    String mydate;
    public MessageAdapter(Context mContext) {
        this.mContext = mContext;
        mChat= new ArrayList<>();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == MSG_TYPE_RIGHT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_right, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_left, parent, false);
            return new MyViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The text comes from the massage field, the key sendMessage writes under.
        Chat chat = mChat.get(position);
        holder.show_message.setText(chat.getMassage());
        holder.time.setText(chat.getTime());



    }

    @Override
    public int getItemCount() {
        return mChat.size();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes by the caller appear on the
     * next notify.
     */
    public void setData(List<Chat> data) {
        this.mChat=data;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView show_message, time;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            show_message = itemView.findViewById(R.id.tv_show);
            time = itemView.findViewById(R.id.tv_time);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Compares the sender string with the logged-in id turned into a string, so id 42 matches
        // "42"; onCreateViewHolder uses the returned type to pick the layout.
        if (mChat.get(position).getSender().equals(String.valueOf(PreferencesUtil.getUserLoginResponse().getId()))) {
            return MSG_TYPE_RIGHT;
        } else {
            return MSG_TYPE_LEFT;
        }
    }
}
