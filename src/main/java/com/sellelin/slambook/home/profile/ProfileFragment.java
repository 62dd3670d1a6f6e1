/*
 * Fetches the signed-in user from the backend's update call each time the view is created, then
 * fills in the name and the first photo; the two buttons open the signup form and the photo
 * editor.
 */
package com.sellelin.slambook.home.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sellelin.slambook.R;
import com.sellelin.slambook.User;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.singup_form.ProfileImagesActivity;
import com.sellelin.slambook.singup_form.SingUpActivity;
import com.sellelin.slambook.singup_form.singup_response_model.UserResponse;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's first photo and name, with ways to edit the profile and the photos.
 */
public class ProfileFragment extends Fragment {
    /**
     * Set in onViewCreated before the request and the click listeners use it.
     */
    private Context context;
    CircleImageView profile;
    TextView name;
    Button editProfile;
    Button editPhotos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        this.profile = view.findViewById(R.id.img_profile);
        this.name = view.findViewById(R.id.tv_name);
        this.editProfile = view.findViewById(R.id.btn_edit_profile);
        this.editPhotos = view.findViewById(R.id.btn_edit_photos);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.context = getContext();
        // Runs after onCreateView has set the view fields, since the callback writes into them.
        getProfile();
        this.editProfile.setOnClickListener(v -> startActivity(new Intent(context, SingUpActivity.class)));
        this.editPhotos.setOnClickListener(v -> startActivity(new Intent(context, ProfileImagesActivity.class)));
    }

    private void getProfile() {
        // The header map carries the stored bearer token; the answer arrives on the main thread
        // through Client's callback executor, so the views can be touched directly.
        SoleInstance.getApiServiceInstance().update(Constant.getHttpHeaderMap()).enqueue(new Callback<UserResponse>() {
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // Retrofit gives a null body for non-2xx answers, and success can be null in a 2xx
                // body; either way the screen keeps its layout defaults silently.
                if (response.body() == null || response.body().getSuccess() == null) {
                    return;
                }
                User user = response.body().getSuccess();
                name.setText(user.getName());
                if (user.getPhotos_url() != null && !user.getPhotos_url().isEmpty()) {
                    // The image URL is the user_profile_image string with the first file name
                    // appended; ic_user shows while loading and when the load fails.
                    Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + user.getPhotos_url().get(0))
                            .placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(profile);
                }
            }

            public void onFailure(Call<UserResponse> call, Throwable t) {
                // Only network or parsing failures reach here, and the toast shows the exception's
                // message.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
