/*
 * Binds a list of ChatList entries to chat rows in a RecyclerView: name, last-message text, an
 * unread-count badge and a profile photo. The list starts empty and is replaced whole through
 * setData, which redraws every row. Tapping a row opens MessageActivity with that entry's id,
 * name, photo, token and phone number as extras. Two helpers read the Firebase "chats" and
 * "Chatlist" nodes and store what they find in the lastMessage and counter fields.
 */
package com.sellelin.slambook.home.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sellelin.slambook.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
    private Context mContext;
    private List<ChatList> data;
    private String lastMessage;
    private String counter;

    public ChatAdapter(Context context) {
        this.mContext = context;
        // Starting with an empty list makes getItemCount return zero until setData is called.
        data = new ArrayList<>();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.userName.setText(data.get(position).getName());
        // Starts a one-off read of the chats node on each bind; the text shown comes from the
        // entry's own last field on the next line.
        lastMsg(data.get(position).getId(), holder.lastMsg);
        holder.lastMsg.setText(data.get(position).getLast());
        // A null count, or one of zero or less, hides count1.
        if (data.get(position).getCounte() != null) {
            if (data.get(position).getCounte() > 0) {
                holder.count1.setVisibility(View.VISIBLE);
                holder.count1.setText(String.valueOf(data.get(position).getCounte()));
            } else {
                holder.count1.setVisibility(View.GONE);
            }
        } else {
            holder.count1.setVisibility(View.GONE);
        }
        // A null photo shows the bundled user icon. Otherwise the photo value is appended to the
        // user_profile_image string resource, and Glide loads the resulting URL.
        if (data.get(position).getProfile_photo() == null) {
            holder.profile.setImageResource(R.drawable.ic_user);
        } else {
            String profileImage = mContext.getResources().getString(R.string.user_profile_image) +
                    data.get(position).getProfile_photo();
            Glide.with(mContext)
                    .load(profileImage)
                    .into(holder.profile);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<ChatList> data) {
        // Keeps the caller's list object itself, so later changes the caller makes to it appear in
        // the rows after the next notify.
        this.data = data;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profile;
        TextView userName, lastMsg, count1;

        public MyViewHolder(View itemView) {
            super(itemView);
            profile = itemView.findViewById(R.id.profile);
            userName = itemView.findViewById(R.id.username);
            lastMsg = itemView.findViewById(R.id.last_msg);
            count1 = itemView.findViewById(R.id.tv_count);
            // The position is read when the click happens, so the row's current entry is used; an
            // entry without an id opens nothing.
            itemView.setOnClickListener(view -> {
                if (data.get(getAdapterPosition()).getId() != null) {
                    Intent intent = new Intent(mContext, MessageActivity.class);
                    intent.putExtra("user_id", data.get(getAdapterPosition()).getId());
                    intent.putExtra("user_name", data.get(getAdapterPosition()).getName());
                    intent.putExtra("profile", data.get(getAdapterPosition()).getProfile_photo());
                    intent.putExtra("token", data.get(getAdapterPosition()).getFcm_Token());
                    intent.putExtra("number", data.get(getAdapterPosition()).getPhone_number());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    private void lastMsg(String userid, TextView last_msg) {
        // Resets lastMessage and then reads the chats node once; each child overwrites the field,
        // so it ends up holding the message of the last child in snapshot order.
        lastMessage = "default";
        FirebaseDatabase.getInstance().getReference("chats").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Chat chat = snapshot1.getValue(Chat.class);
                    lastMessage = chat.getMassage();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void count(String userId, TextView textView) {
        // Sets counter to "0" and then keeps a live listener on the whole Chatlist node, which
        // decodes the root snapshot as one Chat and stores its counte value on every change.
        counter = String.valueOf(0);
        FirebaseDatabase.getInstance().getReference("Chatlist").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Chat chat = snapshot.getValue(Chat.class);
                counter = chat.getCounte();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
