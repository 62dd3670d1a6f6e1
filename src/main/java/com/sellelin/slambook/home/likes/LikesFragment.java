/*
 * Shows a user's name, like count and first photo, and offers invite and back buttons.
 * onCreateView binds the views and onViewCreated stores the context. onActivityCreated shows one
 * blocking progress dialog, then starts two independent requests, getLike and getImages. Each
 * callback dismisses that shared dialog, so whichever finishes first takes it down. The same
 * method sends the invite button to a share chooser and the back button to a fresh HomeActivity
 * task. Both requests read context, which onViewCreated sets before onActivityCreated runs.
 */
package com.sellelin.slambook.home.likes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sellelin.slambook.R;
import com.sellelin.slambook.User;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.HomeActivity;
import com.sellelin.slambook.singup_form.images_model.Images;
import com.sellelin.slambook.singup_form.singup_response_model.UserResponse;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikesFragment extends Fragment {
    ImageView back;
    private Context context;
    Button invite;
    TextView like;
    TextView name;
    CircleImageView profile;
    private ProgressDialog progress;
    /**
     * The views read only index 0, so the first User added here is the one displayed.
     */
    ArrayList<User> userProfile = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_likes, container, false);
        this.like = view.findViewById(R.id.tv_likes_count);
        this.name = view.findViewById(R.id.tv_name);
        this.profile = view.findViewById(R.id.img_profile);
        this.invite = view.findViewById(R.id.btn_invite);
        this.back = view.findViewById(R.id.img_back);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
          // Set here rather than in onCreateView, because the click listeners and both callbacks
          // read it later.
          this.context = getContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built on the host activity, shown once, and shared by both requests started below.
        this.progress = new ProgressDialog(getActivity());
        this.progress.setCancelable(false);
        this.progress.setMessage(Html.fromHtml("<b>Please Wait..."));
        this.progress.setCanceledOnTouchOutside(false);
        this.progress.show();
        getLike();
        getImages();
        this.invite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendInvite();
            }
        });
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeActivity.class);
                // HomeActivity starts as the root of a fresh task and the current back stack is
                // dropped.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }

    private void getLike() {
        // update is sent with only the header map, so which user comes back is decided by those
        // headers.
        SoleInstance.getApiServiceInstance().update(Constant.getHttpHeaderMap()).enqueue(new Callback<UserResponse>() {
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                progress.dismiss();
                if (response.body() != null) {
                    Log.d("add", "onResponse: " + Constant.getHttpHeaderMap());
                    // getSuccess returns the User wrapped in the reply, which then fills the name
                    // and like-count views.
                    userProfile.add(response.body().getSuccess());
                    name.setText(userProfile.get(0).getName());
                    like.setText(userProfile.get(0).getLikes());
                    return;
                }
                // Reached whenever the body is null, which includes non-2xx replies, whose status
                // text is shown.
                Toast.makeText(context, "" + response.message(), Toast.LENGTH_SHORT).show();
            }

            public void onFailure(Call<UserResponse> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendInvite() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Invite for friend");
        sharingIntent.setType("text/plain");
        // The shared text is a store listing link built from the app's package name.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + "com.sellelin.slambook" + "\n");
        // The chooser makes the system ask which app to share with each time, instead of using a
        // remembered default.
        startActivity(Intent.createChooser(sharingIntent, "share via"));
    }

    private void getImages() {
        // Sent with the same headers as getLike and runs at the same time, so the two replies can
        // arrive in either order.
        SoleInstance.getApiServiceInstance().images(Constant.getHttpHeaderMap()).enqueue(new Callback<Images>() {
            public void onResponse(Call<Images> call, Response<Images> response) {
                progress.dismiss();
                // Only the first file name in photos_url is loaded, after the user_profile_image
                // prefix like every other photo.
                if (response.isSuccessful() && response.body().getPhotos_url() != null
                        && !response.body().getPhotos_url().isEmpty()) {
                    Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(0)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(profile);
                }
            }

            // A failure only dismisses the dialog and leaves the profile image as the layout set
            // it.
            public void onFailure(Call<Images> call, Throwable t) {
                progress.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The requests may still be pending: the dialog must not outlive the activity's window.
        this.progress.dismiss();
        super.onDestroyView();
    }
}
