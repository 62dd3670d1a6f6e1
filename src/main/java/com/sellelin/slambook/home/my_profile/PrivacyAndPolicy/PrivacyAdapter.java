/*
 * Binds a list of PrivacyModel rows, each a name and a drawable id, to row_privacy views, and
 * passes row taps to a single ItemListener. The list starts empty and addPrivacy replaces it
 * whole, refreshing every row. Each ViewHolder attaches its click handler once, when it is
 * created, and reports its current adapter position.
 */
package com.sellelin.slambook.home.my_profile.PrivacyAndPolicy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.slambook.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacyAdapter extends RecyclerView.Adapter<PrivacyAdapter.ViewHolder> {
    private ItemListener listener;
    private Context context;
    private List<PrivacyModel> data;


    public PrivacyAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show on the
     * next bind.
     */
    public void addPrivacy(List<PrivacyModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public PrivacyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.row_privacy, parent, false);
        return new ViewHolder(v);
    }

    public void onBindViewHolder(PrivacyAdapter.ViewHolder holder, int position) {
        PrivacyModel privacyModel = this.data.get(position);
        holder.tvPrivacy.setText(privacyModel.getName());

        // getImage holds a drawable resource id, which is looked up through the adapter's context.
        holder.ivImage.setImageDrawable(this.context.getResources().getDrawable(privacyModel.getImage()));
    }

    public int getItemCount() {
        return this.data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPrivacy;
        ImageView ivImage;
        ConstraintLayout constraintLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            this.tvPrivacy = itemView.findViewById(R.id.tv_privacy);
            this.ivImage = itemView.findViewById(R.id.iv_image);
            this.constraintLayout = itemView.findViewById(R.id.cl_privacy);

            this.constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listener is read at tap time, so it must be set before the first tap.
                    // getAdapterPosition returns NO_POSITION (-1) while the list is being updated.
                    listener.onClick(getAdapterPosition());
                }
            });
        }

    }

    /**
     * Receives the tapped row's position.
     */
    public interface ItemListener {
        void onClick(int position);
    }
}
