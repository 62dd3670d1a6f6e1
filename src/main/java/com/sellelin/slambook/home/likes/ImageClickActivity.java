/*
 * Shows one user's profile photo on its own screen. onCreate reads the user id from the launching
 * intent and calls getUserDetails. That method shows a blocking progress dialog and requests that
 * user's profile list. Its callback dismisses the dialog, then loads the first entry's photo into
 * the image view or shows a short toast. The dialog field is shared between the request and
 * onDestroy.
 */
package com.sellelin.slambook.home.likes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.profile_details.ProfileModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageClickActivity extends AppCompatActivity {
    /**
     * Holds the activity itself, so the anonymous callback can reach Picasso and the resources
     * through it.
     */
    private Context context;
    private ImageView profile;
    private ProgressDialog progress;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_click);

        this.context = this;
        this.profile = findViewById(R.id.img_profile);

        // The field's own default, 0, is the fallback when the "user_id" extra is missing, so the
        // request then asks for user 0.
        this.userId = getIntent().getIntExtra("user_id", this.userId);

        getUserDetails();
    }

    private void getUserDetails() {
        this.progress = new ProgressDialog(this.context);
        this.progress.setCancelable(false);
        this.progress.setMessage(Html.fromHtml("<b>Please Wait..."));
        this.progress.setCanceledOnTouchOutside(false);
        this.progress.show();
        // The dialog cannot be cancelled, so it stays up until one of the two callbacks below, or
        // onDestroy, dismisses it.
        SoleInstance.getApiServiceInstance().profile_details(Constant.getHttpHeaderMap(), this.userId).enqueue(new Callback<List<ProfileModel>>() {
            // Retrofit on Android delivers enqueue callbacks on the main thread, so the views can
            // be touched here directly.
            public void onResponse(Call<List<ProfileModel>> call, Response<List<ProfileModel>> response) {
                progress.dismiss();
                if (response.isSuccessful()) {
                    // Only the first list element is used. A missing or empty body shows the
                    // "null" toast. A first entry without a photo name leaves the image view as
                    // the layout set it.
                    if (response.body() != null && !response.body().isEmpty()) {
                        if (response.body().get(0).getPhotos_url() != null) {
                            // The URL is the user_profile_image string resource followed by the
                            // stored file name. ic_user shows while loading and after any load
                            // error.
                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().get(0).getPhotos_url()).placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(profile);
                            return;
                        }
                        return;
                    }
                    Toast.makeText(ImageClickActivity.this, "null", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached for non-2xx replies.
                Toast.makeText(ImageClickActivity.this, "error", Toast.LENGTH_SHORT).show();
            }

            public void onFailure(Call<List<ProfileModel>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(ImageClickActivity.this, "onFailure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The request may still be pending: its dialog must not outlive this activity's window.
        this.progress.dismiss();
        super.onDestroy();
    }
}
