/*
 * Shows another user's profile. onCreate reads the viewed user's id from the launching intent,
 * starts the profile request, binds the views and wires the back, message, report and photo taps.
 * The request runs under a progress dialog the user cannot cancel. Its callback fills the name,
 * city, tag lines, contact links and photo from the first profile in the reply, and stores the
 * name, photo, record id and user id that the message tap forwards. The report dialog sends the
 * chosen reason with the logged-in user's id and the viewed id, and startIntent builds the intent
 * that supplies that id.
 */
package com.sellelin.slambook.home.profile_details;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.chat.MessageActivity;
import com.sellelin.slambook.home.likes.ImageClickActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileDetailsActivity extends AppCompatActivity {

    private TextView name, bio, head_city, website, youtube, facebook, instagram, tiktok, head_website,
            head_youtube, head_facebook, head_instagram, head_tiktok, email, img_email;
    /**
     * Smaller header lines under the photo: the name again, the profession, and a tag line chosen
     * from the profile's looking-for value.
     */
    TextView small_name, small_profession, small_interested;
    private CircleImageView profile;
    private LinearLayout youtubeRow, websiteRow, facebookRow, tiktokRow, instagramRow;
    private Button block, message;
    private Context context;
    /**
     * Id of the viewed profile taken from the intent; it stays 0 when the extra is absent, because
     * the field starts at 0 and is passed as its own default.
     */
    private int userId;
    private ProgressDialog progress;
    /**
     * Set only by a successful, non-empty profile response and null until then; the message tap
     * checks profileUserId before forwarding all four.
     */
    private String profileName, profilePhoto, id, profileUserId;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        context = this;

        // The default passed here is the field itself, which is still 0 at this point.
        userId = getIntent().getIntExtra("user_id", userId);
        // Calling this before init works because enqueue is asynchronous: Retrofit on Android
        // delivers the callback on the main thread after onCreate returns, so by then init has
        // assigned every view the callback writes to.
        getUserDetails(); //fetching user details from api
        // Must run before the listeners below are attached, since back, message, block and profile
        // are assigned here.
        init(); //hooks
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileDetailsActivity.this, MessageActivity.class);
                // These four values stay null until the profile response arrives, so a tap before
                // then does nothing.
                if (profileUserId == null) {
                    return;
                }
                // Forwards the user id string from the response, unlike the photo tap, which
                // passes the int id from the intent; "data" carries the profile record's id.
                intent.putExtra("user_id", profileUserId);
                intent.putExtra("user_name", profileName);
                intent.putExtra("profile", profilePhoto);
                intent.putExtra("data", id);
                startActivity(intent);
            }

        });
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt on every tap and kept in a field so the inner choice listener can index
                // it.
                report = new String[]{"It's spam", "It's inappropriate"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileDetailsActivity.this);
                // -1 leaves no reason preselected, so a request is sent only when the user taps
                // one.
                int checkedItem = -1;

                builder.setSingleChoiceItems(report, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row: 0 gives "It's spam" and 1 gives "It's
                        // inappropriate".
                        String reason = report[which];
                        // Arguments in order: header map, the logged-in user's id converted from
                        // its stored string form to int, the reason text, then the viewed
                        // profile's userId.
                        SoleInstance.getApiServiceInstance().block(Constant.getHttpHeaderMap(), Integer.parseInt(PreferencesUtil.getUserLoginResponse().getId()), reason, userId).enqueue(new Callback<BlockReportModel>() {
                            @Override
                            public void onResponse(Call<BlockReportModel> call, Response<BlockReportModel> response) {
                                // onResponse fires for any HTTP status, so the thanks show only
                                // when the server accepted the report.
                                Toast.makeText(ProfileDetailsActivity.this, response.isSuccessful() ? "Thanks for reporting this profile" : "error", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Call<BlockReportModel> call, Throwable t) {
                                // Reached on network or conversion errors, where no HTTP response
                                // exists.
                                Toast.makeText(ProfileDetailsActivity.this, "onFailure", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Closes the dialog right after enqueueing; the result shows later only as
                        // a toast.
                        dialog.dismiss();
                    }
                });

                // Cancel only closes the dialog; no report is sent.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the photo screen for the same int id this activity was started with,
                // available even before the profile loads.
                Intent intent = new Intent(context, ImageClickActivity.class);
                intent.putExtra("user_id", userId);
                startActivity(intent);
            }
        });
    }

    /**
     * The dialog cannot be dismissed by the user; onResponse and onFailure both dismiss it, so it
     * closes on every outcome, and onDestroy closes it if the activity goes first.
     */
    private void getUserDetails() {
        // A new dialog each call, held in a field so both callbacks and onDestroy can dismiss it.
        progress = new ProgressDialog(context);
        progress.setCancelable(false); // set cancelable to false
        // Html.fromHtml renders the first line bold and the br tag as a line break.
        progress.setMessage(Html.fromHtml("<b>Uploading data </b><br/>Please Wait...")); // set message
        progress.setCanceledOnTouchOutside(false);
        progress.show();

        SoleInstance.getApiServiceInstance().profile_details(Constant.getHttpHeaderMap(), userId).enqueue(new Callback<List<ProfileModel>>() {
            @Override
            public void onResponse(Call<List<ProfileModel>> call, Response<List<ProfileModel>> response) {
                // Dismissed before any branch, so it closes on an error status and an empty body
                // as well as on success.
                progress.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().isEmpty()) {

                        // Only the first element is used; an empty list is treated like no body.
                        profileName = response.body().get(0).getName();
                        profilePhoto = response.body().get(0).getPhotos_url();
                        id = response.body().get(0).getId();
                        profileUserId = response.body().get(0).getUser_id();

                        name.setText(response.body().get(0).getName());
                        // findViewById returns null when the layout has no view with that id; the
                        // check skips the bio instead of throwing.
                        if(bio!=null)
                        {
                            bio.setVisibility(View.VISIBLE);
                            bio.setText(response.body().get(0).getBio());}

                        // "Other" shows a blank header instead of the word; an unset city shows none.
                        if ("Other".equals(response.body().get(0).getCity())) {
                            head_city.setText("");
                        } else {
                            head_city.setText(response.body().get(0).getCity());
                        }

                        // Repeats the name in the smaller header line.
                        small_name.setText(response.body().get(0).getName());

                        // Each known value has its own tag line, "Other" or an unset value hides
                        // it, and any other value falls through to the sponsorship text.
                        if("Friendship".equals(response.body().get(0).getLooking_For()))
                        {
                            small_interested.setText("# Interested in Friendship");
                            small_interested.setVisibility(View.VISIBLE);
                        }
                        else if("Relationship".equals(response.body().get(0).getLooking_For()))
                        {
                            small_interested.setText("# Interested in Relationship");
                            small_interested.setVisibility(View.VISIBLE);
                        }
                        else if("Brand Promotion".equals(response.body().get(0).getLooking_For()))
                        {
                            small_interested.setText("# DM for business inquiries and brand promotion");
                            small_interested.setVisibility(View.VISIBLE);

                        }
                        else if("Collaboration".equals(response.body().get(0).getLooking_For()))
                        {
                            small_interested.setText("# DM for business inquiries and collaboration");
                            small_interested.setVisibility(View.VISIBLE);

                        }
                        else if(response.body().get(0).getLooking_For() == null || response.body().get(0).getLooking_For().equals("Other"))
                        {
                            small_interested.setVisibility(View.GONE);
                        }else{
                            small_interested.setText("# DM for Sponsorship");
                            small_interested.setVisibility(View.VISIBLE);
                        }
                        // "Other" hides the line rather than showing it; an unset profession shows
                        // an empty line.
                        if ("Other".equals(response.body().get(0).getProfession())) {
                            small_profession.setVisibility(View.GONE);
                        } else {
                            small_profession.setText(response.body().get(0).getProfession());
                            small_profession.setVisibility(View.VISIBLE);
                        }
                        // Set without a null check; Linkify then turns any email address in the
                        // text into a tappable mail link.
                        email.setText(response.body().get(0).getEmail());
                        Linkify.addLinks(email, Linkify.EMAIL_ADDRESSES);

                        // The same rule holds for all five link rows: a non-null value shows the
                        // row and links its URLs, null hides the row, and an empty string still
                        // shows an empty row.
                        if (response.body().get(0).getWebsite() != null) {
                            websiteRow.setVisibility(View.VISIBLE);
                            website.setText(response.body().get(0).getWebsite());
                            Linkify.addLinks(website, Linkify.WEB_URLS);
                        } else {
                            websiteRow.setVisibility(View.GONE);
                        }
                        if (response.body().get(0).getYoutube() != null) {
                            youtubeRow.setVisibility(View.VISIBLE);
                            youtube.setText(response.body().get(0).getYoutube());
                            Linkify.addLinks(youtube, Linkify.WEB_URLS);
                        } else {
                            youtubeRow.setVisibility(View.GONE);
                        }

                        if (response.body().get(0).getFacebook() != null) {
                            facebookRow.setVisibility(View.VISIBLE);
                            facebook.setText(response.body().get(0).getFacebook());
                            Linkify.addLinks(facebook, Linkify.WEB_URLS);
                        } else {
                            facebookRow.setVisibility(View.GONE);
                        }

                        if (response.body().get(0).getInstagram() != null) {
                            instagramRow.setVisibility(View.VISIBLE);
                            instagram.setText(response.body().get(0).getInstagram());
                            Linkify.addLinks(instagram, Linkify.WEB_URLS);
                        } else {
                            instagramRow.setVisibility(View.GONE);
                        }

                        if (response.body().get(0).getTiktok() != null) {
                            tiktokRow.setVisibility(View.VISIBLE);
                            tiktok.setText(response.body().get(0).getTiktok());
                            Linkify.addLinks(tiktok, Linkify.WEB_URLS);
                        } else {
                            tiktokRow.setVisibility(View.GONE);
                        }
                        // The full URL is the string resource prefix followed by the stored path.
                        // Picasso shows ic_user while loading and on failure; when the path is
                        // null, the view keeps its layout image.
                        if (response.body().get(0).getPhotos_url() != null) {
                            Picasso.with(context)
                                    .load(context.getResources().getString(R.string.user_profile_image) + response.body().get(0).getPhotos_url())
                                    .placeholder(R.drawable.ic_user)
                                    .error(R.drawable.ic_user)
                                    .into(profile);
                        }
                    } else {
                        // Successful status but a null or empty list.
                        Toast.makeText(ProfileDetailsActivity.this, "null", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any non-2xx HTTP status.
                    Toast.makeText(ProfileDetailsActivity.this, "error", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<List<ProfileModel>> call, Throwable t) {
                // Network failure: the dialog still closes and no field is filled.
                progress.dismiss();
                Toast.makeText(ProfileDetailsActivity.this, "onFailure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The request may still be pending: its dialog must not outlive this activity's window.
        progress.dismiss();
        super.onDestroy();
    }

    /**
     * Pairs with onCreate: same "user_id" key, stored as an int so getIntExtra reads it back.
     */
    public static Intent startIntent(Context context, int user_id) {
        Intent intent = new Intent(context, ProfileDetailsActivity.class);
        intent.putExtra("user_id", user_id);
        return intent;
    }

    String city_name;
    private String[] report;

    /**
     * Binds every view field; the listeners and the profile callback in this class all depend on
     * it having run first.
     */
    private void init() {
        name = findViewById(R.id.tv_name);
        bio = findViewById(R.id.tv_bio);
        head_city = findViewById(R.id.head_city);
        website = findViewById(R.id.tv_website);
        youtube = findViewById(R.id.tv_youtube);
        facebook = findViewById(R.id.tv_facebook);
        instagram = findViewById(R.id.tv_instagram);
        tiktok = findViewById(R.id.tv_tiktok);
        head_website = findViewById(R.id.website);
        head_youtube = findViewById(R.id.youtube);
        head_facebook = findViewById(R.id.facebook);
        head_instagram = findViewById(R.id.instagram);
        head_tiktok = findViewById(R.id.tiktok);
        email = findViewById(R.id.tv_email);
        img_email = findViewById(R.id.email);
        profile = findViewById(R.id.civ_user_profile);
        block = findViewById(R.id.block);
        message = findViewById(R.id.btn_message);
        // Row ids do not follow the field order: ll1 wraps YouTube, ll2 the website, ll3 Facebook,
        // ll4 TikTok and ll5 Instagram. The profile callback hides each row whose value is null.
        youtubeRow = findViewById(R.id.ll1);
        websiteRow = findViewById(R.id.ll2);
        facebookRow = findViewById(R.id.ll3);
        tiktokRow = findViewById(R.id.ll4);
        instagramRow = findViewById(R.id.ll5);
        small_name = findViewById(R.id.small_name);
        small_profession = findViewById(R.id.small_profession);
        small_interested = findViewById(R.id.small_interest);
        back = findViewById(R.id.back);

    }


}
