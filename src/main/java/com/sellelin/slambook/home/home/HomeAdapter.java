/*
 * Fills a RecyclerView with posts, one row each, showing an avatar, name, bio, photo slider, like
 * icon and like count. Each view holder wires its click handlers once and finds its post at click
 * time through getAdapterPosition. Most taps go to the ItemListener, the send button opens
 * MessageActivity, and the more button opens a report dialog that calls the block API. Callers
 * change the list with appendData for another page, addData to replace it, and likeOrDislikePost
 * to flip a like locally, and getLastId returns the id of the last post.
 */
package com.sellelin.slambook.home.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.sellelin.slambook.R;
import com.sellelin.slambook.databinding.ProfileImagesSingleRowBinding;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.chat.MessageActivity;
import com.sellelin.slambook.home.model.Alldata;
import com.sellelin.slambook.home.profile_details.BlockReportModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    /**
     * Posts in display order; adapter positions index straight into this list.
     */
    private List<Alldata> alldata;
    private Context context;
    private ItemListener listener;
    public int firstVisiblePosition;
    /**
     * Rebuilt each time the more button is tapped; the dialog's item handler reads the chosen
     * reason from it.
     */
    String[] report;


    public HomeAdapter(int firstVisiblePosition) {
        this.firstVisiblePosition = firstVisiblePosition;
    }

    /**
     * This constructor creates the empty list that the data methods fill. The context is used for
     * images, resources, dialogs, toasts and starting MessageActivity.
     */
    public HomeAdapter(Context context) {
        this.context = context;
        alldata = new ArrayList<>();
    }

    /**
     * Row handlers call the listener with no null check, so it has to be set before any row is
     * tapped.
     */
    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        ProfileImagesSingleRowBinding singleRowBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.profile_images_single_row,
                parent,
                false
        );
        return new MyViewHolder(singleRowBinding);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(alldata.get(position));
    }


    @Override
    public int getItemCount() {
        return alldata.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ProfileImagesSingleRowBinding binding;
        private ViewPagerEx.OnPageChangeListener pageListener;

        /**
         * Handlers are set once per holder rather than in bind, and each looks up its post at
         * click time, so a recycled holder always acts on the post it currently shows.
         */
        public MyViewHolder(ProfileImagesSingleRowBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
            binding.acivLike.setOnClickListener(v -> {
                // The current like state goes along as the flag, and it matches the status that
                // likeOrDislikePost expects.
                listener.onLikeClicked(alldata.get(getAdapterPosition()).getId(), getAdapterPosition(), alldata.get(getAdapterPosition()).isSelfLike());
            });

            binding.civUserProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onProfileClicked(alldata.get(getAdapterPosition()).getUser_id());
                }
            });
            binding.tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onProfileClicked(alldata.get(getAdapterPosition()).getUser_id());
                }
            });
            binding.tvSave.setOnClickListener(v -> {
                listener.onMoreClicked(alldata.get(getAdapterPosition()).getId(), alldata.get(getAdapterPosition()).getPhotos_url());

            });
            binding.acivSend.setOnClickListener(v -> {
                Intent intent = new Intent(context, MessageActivity.class);
                intent.putExtra("user_id", alldata.get(getAdapterPosition()).getUser_id());
                intent.putExtra("user_name", alldata.get(getAdapterPosition()).getName());
                // The first photo name is sent as the profile extra, so this tap needs a post with
                // at least one photo.
                intent.putExtra("profile", alldata.get(getAdapterPosition()).getPhotos_url().get(0));
                intent.putExtra("data", alldata.get(getAdapterPosition()).getId());
                context.startActivity(intent);

            });
            binding.acivMore.setOnClickListener(v -> {
                report = new String[]{"It's spam", "It's inappropriate"};
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

                // With -1 no reason is preselected, and tapping a reason sends the report at once;
                // only Cancel lets the user back out.
                dialogBuilder.setSingleChoiceItems(report, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String reason = report[which];
                        // Sends the header map, the logged-in user's id, the reason and the post
                        // owner's user id. Both ids are parsed with Integer.parseInt, which throws
                        // NumberFormatException if one is not numeric.
                        SoleInstance.getApiServiceInstance().block(Constant.getHttpHeaderMap(),
                                Integer.parseInt(PreferencesUtil.getUserLoginResponse().getId()),
                                reason, Integer.parseInt(alldata.get(getAdapterPosition()).getUser_id())
                        ).enqueue(new Callback<BlockReportModel>() {
                            @Override
                            public void onResponse(Call<BlockReportModel> call, Response<BlockReportModel> response) {
                                // Retrofit calls onResponse for any HTTP status, error codes
                                // included, so the thanks show only when the server accepted the
                                // report.
                                Toast.makeText(context, response.isSuccessful() ? "Thanks for reporting this profile" : "error", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Call<BlockReportModel> call, Throwable t) {
                                // Runs when the request could not be completed, for example on a
                                // network error, rather than on an HTTP error status.
                                Toast.makeText(context, "onFailure", Toast.LENGTH_SHORT).show();

                            }
                        });


                        // The dialog closes right after the request is queued, and the toast
                        // appears later from the callback.
                        dialog.dismiss();
                    }
                });

                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            });
        }

        private void bind(Alldata current) {

            if (current.getPhotos_url() != null) {

                // The avatar is the post's first photo, with the user_profile_image string as a
                // URL prefix. ic_user is shown while loading, on error, and when there are no
                // photos.
                Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + current.getPhotos_url().get(0))
                        .placeholder(R.drawable.ic_user)
                        .error(R.drawable.ic_user)
                        .into(binding.civUserProfile);
            } else {
                binding.civUserProfile.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user));
            }
            if (current.getName() != null) {
                binding.tvUserName.setText(current.getName());
            }
            if (current.getBio() != null) {
                binding.tvBio.setVisibility(View.VISIBLE);
                binding.tvBio.setText(current.getBio());
            } else {
                // INVISIBLE instead of GONE keeps the bio's space, so rows with and without a bio
                // have the same layout.
                binding.tvBio.setVisibility(View.INVISIBLE);
            }
            if (current.getPhotos_url() == null) {
                binding.tvNoFiles.setVisibility(View.VISIBLE);
                binding.dmPostImage.setVisibility(View.GONE);
            } else {
                // A single photo gets no auto-cycling and a transformer that does nothing, so the
                // slider shows a still image.
                if (current.getPhotos_url().size() == 1) {
                    binding.dmPostImage.stopAutoCycle();
                    binding.dmPostImage.setPagerTransformer(false, new BaseTransformer() {
                        @Override
                        protected void onTransform(View view, float v) {

                        }
                    });
                    binding.dmPostImage.setVisibility(View.VISIBLE);
                    binding.tvNoFiles.setVisibility(View.GONE);
                }
                binding.dmPostImage.setVisibility(View.VISIBLE);
                binding.tvNoFiles.setVisibility(View.GONE);
                // Rows are recycled, so slides and the page counter from a previously bound post are
                // cleared before this post's are added.
                binding.dmPostImage.removeAllSliders();
                binding.cardNumber.setVisibility(View.GONE);

                // One slide per photo, each loaded from the same prefix plus the photo name.
                for (String image_name : current.getPhotos_url()) {
                    TextSliderView sliderView = new TextSliderView(context);
                    sliderView.image(context.getResources().getString(R.string.user_profile_image) + image_name)
                            .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                    Picasso picasso = Picasso.with(context);
                    picasso.load(context.getResources().getString(R.string.user_profile_image) + image_name);
                    sliderView.setPicasso(picasso);
                    binding.dmPostImage.addSlider(sliderView);
                    int totalImages = current.getPhotos_url().size();
                    // Only the latest listener is kept, so rebinding the row does not pile them up.
                    binding.dmPostImage.removeOnPageChangeListener(pageListener);
                    pageListener = new ViewPagerEx.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Pages are 0-based, so selecting position 1 of 3 photos shows "2/3".
                            // The counter stays hidden until the first page change and is never
                            // shown for a single photo.
                            int pageNumber = position + 1;
                            if (current.getPhotos_url().size() > 1) {
                                binding.cardNumber.setVisibility(View.VISIBLE);
                                binding.numberOfImages.setVisibility(View.VISIBLE);
                                binding.numberOfImages.setText(pageNumber + "/" + totalImages);
                            } else {
                                binding.numberOfImages.setVisibility(View.GONE);
                                binding.cardNumber.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    };
                    binding.dmPostImage.addOnPageChangeListener(pageListener);
                }
                // Auto-cycling is stopped after the slides are added, so the user moves through
                // them only by swiping.
                binding.dmPostImage.stopAutoCycle();

            }

            if (current.isSelfLike()) {
                binding.acivLike.setImageResource(R.drawable.ic_invite);
            } else {
                binding.acivLike.setImageResource(R.drawable.home_like);
            }
            // Likes are stored as a String and parsed here to choose singular or plural: "1" gives
            // "1 Like", "0" gives "0 Like" and "5" gives "5 Likes".
            if (Integer.valueOf(current.getLikes()) > 1) {
                binding.tvLike.setText((current.getLikes() + " Likes"));
            } else {
                binding.tvLike.setText((current.getLikes() + " Like"));
            }

        }
    }


    public interface ItemListener {
        void onPostClick(String post_id, String user_id);

        void onProfileClicked(String user_id);

        void onLikeClicked(String post_id, int position, boolean flag);

        void onMoreClicked(String id, List<String> photos_url);

        void onSendClicked(String user_id,String user_name);

    }

    /**
     * Only the new range is announced. With 10 posts loaded and 5 appended, start is 10 and the
     * call is notifyItemRangeInserted(10, 5).
     */
    public void appendData(List<Alldata> alldata) {
        int start = this.alldata.size();
        this.alldata.addAll(alldata);
        notifyItemRangeInserted(start, alldata.size());

    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void addData(List<Alldata> alldata) {
        this.alldata.clear();
        this.alldata.addAll(alldata);
        notifyDataSetChanged();
    }

    /**
     * status is the like state before the tap. For a liked post with "4" likes, status true makes
     * selfLike false and the count "3". Only this row is rebound.
     */
    public void likeOrDislikePost(int position, boolean status) {
        alldata.get(position).setSelfLike(!status);
        int like_count = Integer.parseInt(alldata.get(position).getLikes());
        if (status) {
            like_count--;
        } else {
            like_count++;
        }
        alldata.get(position).setLikes(String.valueOf(like_count));
        notifyItemChanged(position);
    }

    public String getLastId() {
        // With an empty list this indexes -1 and throws IndexOutOfBoundsException, so it should
        // only be called once posts are loaded.
        return String.valueOf(alldata.get(alldata.size() - 1).getId());
    }
}
