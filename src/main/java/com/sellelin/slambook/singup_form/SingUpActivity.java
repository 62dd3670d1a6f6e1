/*
 * Builds the profile form. It binds the views and fills them from a user record fetched from the
 * API. The user sets date of birth, gender, city, profession and interest from dialogs and picks a
 * photo from the gallery. A picked photo is compressed and its location kept in
 * compressedImageLocation, which the API reply can also set from a path saved in preferences.
 * Submit checks the fields in a fixed order, then an AsyncTask posts them with the image as a
 * multipart form. A JSON reply that has a success key opens the home screen and closes this one.
 */
package com.sellelin.slambook.singup_form;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.sellelin.slambook.R;
import com.sellelin.slambook.User;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.HomeActivity;
import com.sellelin.slambook.show_images.CompressImage;
import com.sellelin.slambook.singup_form.singup_response_model.UserResponse;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the EasyPermissions callbacks, so results forwarded from onRequestPermissionsResult
 * reach onPermissionsGranted and onPermissionsDenied.
 */
public class SingUpActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the gallery pick started from the photo or its caption. onActivityResult
     * acts only on results that carry it.
     */
    public static final int SELECT_FILE = 2;
    private EditText name, email,
            et_website, et_youtube, et_facebook, et_instagram, et_tiktok, bio;
    private TextView age, gender, city, mobile;
    private TextView profession, looking_for, youtube, website, facebook, instagram, tiktok;
    private Context context;
    private String genderS, religionS, mother_tongueS, professionS, looking_forS, dob, cityS, bio_status, email_add, full_name, phoneNumber;
    Button submit;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private CircleImageView profile_image;
    /**
     * compressedImageLocation is set by a gallery pick or by the API reply in setUserData.
     * validateData refuses to submit while it is null, and it is sent as the profile_image part.
     */
    private String imagePath, compressedImageLocation, compressedImageName;
    private File destination;
    private Bitmap mBitmap;
   private TextView profile_text;
   /**
    * Progress dialog created on each submit tap. It is kept in a field so validateData and the
    * upload task's onPostExecute can dismiss it.
    */
   private ProgressDialog dialog;

    private ProgressDialog progress;

    private User users;
    private ArrayList<String> all = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super
                .onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_up);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow is tinted black before it becomes the Up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // The default title is hidden, and a custom view from titleview showing "Create Your
        // Profile" takes its place.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.titleview, null);
        TextView mTitleTextView = mCustomView.findViewById(R.id.title);
        mTitleTextView.setText("Create Your Profile");
        getSupportActionBar().setCustomView(mCustomView);
        // The phone number is read only when the intent has extras. The token uses getStringExtra,
        // which gives null when the extra is absent.
        if (getIntent().getExtras()!=null){
            phoneNumber = getIntent().getExtras().getString("number");
        }
        accessToken= getIntent().getStringExtra("token");
        // init must run before setUserData and the listeners below, since they all use the bound
        // views.
        init();
        // setUserData only queues a request. Its reply arrives later and overwrites the fields,
        // including the mobile number set just below.
        setUserData();
        interestedIns = getResources().getStringArray(R.array.interested);
        // One flag for each entry of the interested array from resources.
        checkItem = new boolean[interestedIns.length];
        mobile.setText(phoneNumber);
        permission();
        age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date. mDateSetListener is read when the dialog is
                // built on a tap, so assigning it further down in onCreate is early enough.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(SingUpActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth, mDateSetListener, year, month, day);
                // Clears the window background of the Holo dialog theme.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Zero-pads day and month to DD-MM-YYYY
                month = month + 1;
                // DatePicker months start at 0, hence the +1 above. Values under 10 get a leading
                // 0. Picking 5 March 1999 arrives as day 5 and month 2, becomes month 3, and gives
                // 05-03-1999. Picking 12 November 2000 arrives as month 10 and gives 12-11-2000
                // with no padding.
                if (day == 1 || day == 2 || day == 3 || day == 4 || day == 5 || day == 6 || day == 7 || day == 8 || day == 9) {
                    if (month == 1 || month == 2 || month == 3 || month == 4 || month == 5 || month == 6 || month == 7 || month == 8 || month == 9) {
                        String date = 0 + "" + (day + "") + "-" + 0 + "" + month + "-" + year;
                        age.setText(date);
                    } else {
                        String date = 0 + "" + (day + "") + "-" + month + "-" + year;
                        age.setText(date);
                    }
                } else {
                    if (month == 1 || month == 2 || month == 3 || month == 4 || month == 5 || month == 6 || month == 7 || month == 8 || month == 9) {
                        String date = (day) + "-" + 0 + "" + (month + "") + "-" + year;
                        age.setText(date);
                    } else {
                        String date = (day) + "-" + (month+"") + "-" + year;
                        age.setText(date);
                    }
                }
            }
        };
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The options are stored in a field so the item listener can map the clicked index
                // back to its label. The -1 below means no entry starts checked.
                genders = new String[]{"Male", "Female",};
                AlertDialog.Builder builder = new AlertDialog.Builder(SingUpActivity.this);
                builder.setSingleChoiceItems(genders, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        gender.setText(genders[item]);
                        dialog.dismiss();
                    }
                });

                // Cancel closes the dialog and leaves the current text as it was.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        profession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as gender: the clicked index picks the label, and the dialog closes
                // on the first choice.
                professions = new String[]{"Student", "Salaried", "Self Employeed", "Artist", "Influencer", "Youtuber", "Blogger", "Other"};
                AlertDialog.Builder builder = new AlertDialog.Builder(SingUpActivity.this);
                builder.setSingleChoiceItems(professions, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        profession.setText(professions[item]);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fixed city list ending in "Other"; the chosen name is written into the city
                // field as shown.
                citys = new String[]{"Mumbai", "Bangalore", "Hyderabad", "Ahmedabad", "Chennai", "Kolkata", "Surat", "Pune", "Jaipur", "Lucknow", "Kanpur", "Nagpur",
                        "Indore", "Thane", "Bhopal", "Visakhapatnam", "Pimpri-Chinchwad", "Patna", "Vadodara", "Ghaziabad", "Ludhiana", "Agra", "Nashik", "Faridabad",
                        "Rajkot", "Srinagar", "Varanasi", "Navi Mumbai", "Amritsar", "Dhanbad", "Allahabad", "Howrah", "Ranchi", "Gwalior", "Jodhpur", "Raipur",
                        "Kota", "Chandigarh", "Guwahati", "Mysore", "Tiruppur", "Jalandhar", "Gurgaon", "Aligarh", "Bhubaneswar", "Jalgaon", "Gorakhpur", "Noida",
                        "Bikaner", "Amravati", "Jamshedpur", "Kochi", "Kolhapur", "Ajmer", "Jhansi", "Ulhasnagar", "Jammu", "Delhi", "Aurangabad", "Bhusawal",
                        "Gandhinagar", "Haridwar", "Pali", "Mirzapur", "Pondicherry", "New Delhi", "Sonipat", "Mangalore", "Belgaum", "Tirunelveli", "Malegaon",
                        "Thiruvananthapuram", "Udaipur", "Muzaffarnagar", "Latur", "Dhule", "Tirupati", "Satara", "Panipat", "Other"};
                AlertDialog.Builder builder = new AlertDialog.Builder(SingUpActivity.this);
                builder.setSingleChoiceItems(citys, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        city.setText(citys[item]);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        looking_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the other pickers. An empty looking_for text later fails
                // validation with the interest message.
                looking_fors = new String[]{"Friendship", "Relationship", "Brand Promotion", "Collaboration", "Sponsorship", "Other"};
                AlertDialog.Builder builder = new AlertDialog.Builder(SingUpActivity.this);
                builder.setSingleChoiceItems(looking_fors, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        looking_for.setText(looking_fors[item]);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK on the shared image store. The chosen item comes back in
                // onActivityResult under SELECT_FILE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_FILE);
            }
        });

        profile_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caption opens the same picker, so both views lead to onSelectFromGallery.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_FILE);
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before validation. Every failing branch in validateData dismisses it. On
                // the success path onPostExecute dismisses it, in either branch.
                dialog = new ProgressDialog(context);
                dialog.setCancelable(false);
                dialog.setMessage(Html.fromHtml("<b>Uploading information </b><br/>Please Wait..."));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

               // The values passed are the current texts. Only an exactly empty string fails, so a
               // field holding only spaces counts as filled.
               validateData(compressedImageLocation, name.getText().toString(),email.getText().toString(),
                        bio.getText().toString(),age.getText().toString(),gender.getText().toString()
                       ,city.getText().toString(),profession.getText().toString(),looking_for.getText().toString());
            }
        });
    }

    /**
     * Checks the image first, then name, email, date of birth, gender, city, profession and
     * interest, in that order. The first empty one dismisses the dialog and shows its own message,
     * so one problem is reported per tap. Bio and the social links are never checked. Email is
     * checked only for emptiness, not format.
     */
    private void validateData(String imageLocation, String name, String email, String bio, String age, String gender, String city, String profession, String looking_for) {
        if (imageLocation==null) {
            dialog.dismiss();
            Toast.makeText(context, "Please select image", Toast.LENGTH_SHORT).show();
        }
        else if (name.equals("")){
            dialog.dismiss();
            Toast.makeText(SingUpActivity.this, "Please enter your name", Toast.LENGTH_SHORT).show();
            // setError also marks the field itself, besides the toast.
            this.name.setError("Please enter your name");
        }else if (email.equals("")){
            dialog.dismiss();
            Toast.makeText(SingUpActivity.this, "Please enter your email", Toast.LENGTH_SHORT).show();
            this.email.setError("Please enter your email");
        }else if (age.equals("")) {
            dialog.dismiss();
            Toast.makeText(this, "Please select your age", Toast.LENGTH_SHORT).show();
        }else if (gender.equals("")) {
            dialog.dismiss();
            Toast.makeText(this, "Please select your gender", Toast.LENGTH_SHORT).show();
        }else if (city.equals("")) {
            dialog.dismiss();
            Toast.makeText(this, "Please select your city", Toast.LENGTH_SHORT).show();
        }else if (profession.equals("")) {
            dialog.dismiss();
            Toast.makeText(this, "Please select your profession", Toast.LENGTH_SHORT).show();
        }else if (looking_for.equals("")) {
            dialog.dismiss();
            Toast.makeText(this, "Please select your Interest", Toast.LENGTH_SHORT).show();
        }else{
            // Religion, mother tongue and relationship status are sent as empty strings. The
            // social links are read straight from their edit texts here.
            sendInfoToServer sendInfoTask = new sendInfoToServer(imageLocation,name,email,age,gender,"","",
                    city,profession,"",looking_for,
                    et_website.getText().toString(),et_youtube.getText().toString(),et_facebook.getText().toString(),
                    et_instagram.getText().toString(),et_tiktok.getText().toString(),bio);
            // execute returns at once. The request runs off the main thread, and its result comes
            // back in onPostExecute.
            sendInfoTask.execute();
        }
    }
    /**
     * One-shot upload of the form. It holds its own copies of the values, builds its own OkHttp
     * client, sends in doInBackground and reacts in onPostExecute. The String type parameters go
     * unused; all input comes through the constructor.
     */
    private class sendInfoToServer extends AsyncTask<String, String, String> {
        /**
         * Stays empty unless the server answers with a successful status, so onPostExecute gets ""
         * on any failure.
         */
        private String serverResponse = "";
        boolean internet = false;
        /**
         * Second dialog, separate from the activity's dialog field. Both are dismissed in
         * onPostExecute.
         */
        private ProgressDialog progress;
        private String name, email, compressedImageLocation, age, gender, religion,
                mother_tounge, city, profession, relationship_Status, looking_For,
                website, youtube, facebook, instagram, tiktok, bio;
        private OkHttpClient client;
        public sendInfoToServer(String compressedImageLocation, String name, String email, String age, String gender, String religion,
                                String mother_tounge, String city, String profession, String relationship_Status, String looking_For,
                                String website, String youtube, String facebook, String instagram, String tiktok, String bio) {

            this.compressedImageLocation = compressedImageLocation;
            this.name = name;
            this.email = email;
            this.age = age;
            this.gender = gender;
            this.religion = religion;
            this.mother_tounge = mother_tounge;
            this.city = city;
            this.profession = profession;
            this.relationship_Status = relationship_Status;
            this.looking_For = looking_For;
            this.website = website;
            this.youtube = youtube;
            this.facebook = facebook;
            this.instagram = instagram;
            this.tiktok = tiktok;
            this.bio = bio;
            // Connect and read may each wait up to 300 seconds, and writing the body up to 30. The
            // Stetho interceptor sees each network request.
            client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new StethoInterceptor())
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS) // Write timeout
                    .readTimeout(300, TimeUnit.SECONDS) // Wait for the server response for 300 sec
                    .build();
        }

        @Override
        protected void onPreExecute() {
            // Shown on top of the dialog opened by the submit tap.
            progress = new ProgressDialog(context);
            progress.setCancelable(false);
            progress.setMessage(Html.fromHtml("<b>Uploading information </b><br/>Please Wait..."));
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }


        @Override
        protected String doInBackground(String... params) {
            // FORM sends the body as multipart/form-data, so the file and the text fields travel
            // in one request.
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            // validateData only starts this task with a non-null location, so the image part is
            // always added. Its file name is the name of the file sent.
            if (compressedImageLocation != null) {
                // The part is labelled image/jpg whatever the file's real format.
                MediaType MEDIA_TYPE = MediaType.parse("image/jpg");
                final File mFile = new File(compressedImageLocation);
                requestBodyBuilder.addFormDataPart("profile_image", mFile.getName(), RequestBody.create(MEDIA_TYPE, mFile));
            }
            // Every text field becomes a part, including empty ones.
            requestBodyBuilder.addFormDataPart("name", name);
            requestBodyBuilder.addFormDataPart("email", email);
            requestBodyBuilder.addFormDataPart("age", age);
            requestBodyBuilder.addFormDataPart("gender", gender);
            requestBodyBuilder.addFormDataPart("religion", religion);
            requestBodyBuilder.addFormDataPart("mother_tounge", mother_tounge);
            requestBodyBuilder.addFormDataPart("city", city);
            requestBodyBuilder.addFormDataPart("profession", profession);
            requestBodyBuilder.addFormDataPart("relationship_Status", relationship_Status);
            requestBodyBuilder.addFormDataPart("looking_For", looking_For);
            requestBodyBuilder.addFormDataPart("website", website);
            requestBodyBuilder.addFormDataPart("youtube", youtube);
            requestBodyBuilder.addFormDataPart("facebook", facebook);
            requestBodyBuilder.addFormDataPart("instagram", instagram);
            requestBodyBuilder.addFormDataPart("tiktok", tiktok);
            requestBodyBuilder.addFormDataPart("bio", bio);
            RequestBody requestBody = requestBodyBuilder.build();
            // The address is the base_url resource plus a fixed path. The bearer token comes from
            // PreferencesUtil, not from the accessToken extra.
            Request request = new Request.Builder()
                    .url(context.getString(R.string.base_url) + "update-Profile-Details")
                    .post(requestBody)
                    .addHeader("Authorization", "Bearer " + PreferencesUtil.getAccessToken())
                    .addHeader("Accept", "application/json")
                    .build();
            try {
                // A blocking call, which is allowed here because doInBackground runs off the main
                // thread.
                okhttp3.Response response = client.newCall(request).execute();
                // A non-2xx status leaves serverResponse as "" and the body unread.
                if (response.isSuccessful()) {
                    serverResponse = response.body().string();
                    internet = true;
                }
                // Closing releases the connection whether or not the body was read.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
                internet = false;
            }
            return serverResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so it goes away on both branches.
            progress.dismiss();
            try {
                // An empty or non-JSON result throws here. For example, "" from a failed call
                // raises JSONException and leads to the toast below.
                JSONObject jsonObject = new JSONObject(result);
                // getString throws when the key is missing, so only a reply with a success key
                // reaches the home screen. The value itself is not used.
                jsonObject.getString("success");
                Intent intent = new Intent(context, HomeActivity.class);
                // Passes on the token this activity received in its own intent.
                intent.putExtra("token",accessToken);
                startActivity(intent);
                // The submit dialog is dismissed before finish.
                dialog.dismiss();
                finish();
            } catch (JSONException e) {
                dialog.dismiss();
                e.printStackTrace();
                Log.d("Log20", "" + e.getMessage());
                // Every failure shows this same message, network errors included.
                Toast.makeText(context, "Please upload your photo", Toast.LENGTH_LONG).show();
            }

        }
    }


    private final int WRITE_EXTERNAL_STORAGE = 200;


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Each denial asks again, so the prompt returns until the permission is granted, unless it
        // is denied for good (or can never be granted), when asking again is refused at once.
        if (!EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            permission();
        }
    }

    /**
     * Nothing to do here. Once the permission is granted, EasyPermissions calls permission through
     * its annotation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Runs at start and after each denial that is not permanent. After a grant, the annotated call
     * finds hasPermissions true and returns without asking. The rationale string is shown when the
     * system asks for one.
     */
    @AfterPermissionGranted(WRITE_EXTERNAL_STORAGE)
    private void permission() {

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.external_rationale), WRITE_EXTERNAL_STORAGE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions is what makes the granted and denied callbacks run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity, and the call still goes on to super.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button

            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Sized in onCreate to the length of the interested array.
     */
    boolean[] checkItem;
    boolean ischeck;

    /**
     * Queues the user request through Retrofit. Its callbacks run on the main thread, so the views
     * are set directly. A late reply overwrites whatever the user has typed by then.
     */
    private void setUserData() {
        SoleInstance.getApiServiceInstance().update(Constant.getHttpHeaderMap()).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // A missing body sends control to the else branch, which toasts the error body's
                // string form.
                if (response.body() != null) {

                    Log.d("add", "onResponse: " + Constant.getHttpHeaderMap());
                    // The user is appended and index 0 is read. This runs once per activity, so
                    // index 0 holds this reply's user.
                    userProfile.add(response.body().getSuccess());
                    users = response.body().getSuccess();
                    // The fetched user is stored in preferences as well as in the users field.
                    PreferencesUtil.setUserLoginResponse(users);
                    name.setText(userProfile.get(0).getName());
                    email.setText(userProfile.get(0).getEmail());
                    mobile.setText(userProfile.get(0).getMobile());
                    age.setText(userProfile.get(0).getDate_Of_Birth());
                    gender.setText(userProfile.get(0).getGender());
                    city.setText(userProfile.get(0).getCity());
                    profession.setText(userProfile.get(0).getProfession());
                    looking_for.setText(userProfile.get(0).getLooking_For());
                    et_website.setText(userProfile.get(0).getWebsite());
                    et_facebook.setText(userProfile.get(0).getFacebook());
                    et_instagram.setText(userProfile.get(0).getInstagram());
                    et_tiktok.setText(userProfile.get(0).getTiktok());
                    et_youtube.setText(userProfile.get(0).getYoutube());
                    bio.setText(userProfile.get(0).getBio());


                    // The image address is the user_profile_image resource plus the server's file
                    // name. ic_user shows while loading and when the load fails.
                    Picasso.with(context)
                            .load(context.getResources().getString(R.string.user_profile_image) +
                                    response.body().getSuccess().getProfile_image())
                            .placeholder(R.drawable.ic_user)
                            .error(R.drawable.ic_user)
                            .into(profile_image);
                    // A previously saved path replaces any location picked before the response
                    // arrived. That lets a returning user pass the image check without choosing a
                    // new picture. Without one, such a location is replaced by the local copy of
                    // the profile image shown above, whose download is queued here.
                    if (PreferencesUtil.getpath() != null) {
                        compressedImageLocation = PreferencesUtil.getpath();
                    } else {

                        if (compressedImageLocation != null) {
                            saveBitmap(context.getResources().getString(R.string.user_profile_image) +
                                    response.body().getSuccess().getProfile_image());
                            compressedImageLocation = PreferencesUtil.getpath();
                        }
                    }
                } else {
                    Toast.makeText(SingUpActivity.this, "" + response.errorBody(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {

                // Network or parsing failures only show the throwable's message, and the form
                // stays as it was.
                Toast.makeText(SingUpActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Binds every view used by this activity. The email field is bound to et_info_status.
     */
    private void init() {
        age = findViewById(R.id.tv_info_age);
        gender = findViewById(R.id.tv_info_gender);
        youtube = findViewById(R.id.tv_info_youtube);
        website = findViewById(R.id.tv_info_website);
        city = findViewById(R.id.tv_info_city);
        profession = findViewById(R.id.tv_info_profession);
        looking_for = findViewById(R.id.tv_info_looking_for);
        name = findViewById(R.id.et_info_name);
        email = findViewById(R.id.et_info_status);
        bio = findViewById(R.id.et_info_bio);
        et_website = findViewById(R.id.et_info_website);
        et_youtube = findViewById(R.id.et_info_youtube);
        et_facebook = findViewById(R.id.et_info_facebook);
        et_instagram = findViewById(R.id.et_info_instagram);
        et_tiktok = findViewById(R.id.et_info_tik_tok);
        submit = findViewById(R.id.btn_submit);
        mobile = findViewById(R.id.tv_mobile);
        profile_image = findViewById(R.id.civ_per_info_profile);
        profile_text = findViewById(R.id.tv_info_change_image);
    }


    /**
     * Filled by setUserData, which adds the fetched user and reads index 0.
     */
    ArrayList<User> userProfile = new ArrayList<User>();
    /**
     * Option arrays are filled when their picker opens and read by its item listener. The other
     * arrays below are not assigned in this activity.
     */
    String[] looking_fors;

    String image;
    String[] ages;
    String[] motherTongue;
    String[] citys;
    String[] genders;
    String[] smokings;
    String[] drinkings;
    String[] diets;
    String[] professions;
    String[] religions;
    String[] rl_statuss;
    String[] interestedIns;
    ArrayList<Integer> interested = new ArrayList<Integer>();
    List<String> images = new ArrayList<String>();
    /**
     * accessToken comes from the "token" extra in onCreate and is forwarded to HomeActivity after
     * a successful upload.
     */
    private String imageName,accessToken;
    File uploadFolder;
    ArrayList<String> profile = new ArrayList<String>();
    public boolean is_valid = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picks and other request codes are ignored, but super is always called.
        if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {
            if (data != null) {
                onSelectFromGallery(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onSelectFromGallery(Intent data) {
        // The file path is looked up through the DATA column of the returned content Uri.
        Uri selectedImage = data.getData();
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(selectedImage, projection, null, null, null);
        // No cursor, no row or no DATA column gives no path, and the pick is then ignored.
        if (cursor == null) return;
        try {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            imagePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        } finally {
            cursor.close();
        }
        if (imagePath == null) return;
        // destination and imageName first describe the original file. destination is replaced
        // below once the compressed copy exists.
        destination = new File(imagePath);
        imageName = destination.getName();
        // The full original file is decoded before compression.
        Bitmap selectedBitmap = BitmapFactory.decodeFile(imagePath);


        // The decoded bitmap goes through CompressImage, which gives a Uri for it and then writes
        // a compressed copy from that Uri.
        CompressImage compressImage = new CompressImage(context);
        Uri tempUri = compressImage.getImageUri(selectedBitmap);
        String image = String.valueOf(tempUri);
        compressImage.compressImage(image);
        // A picked file that can't be read as an image leaves no compressed copy and is ignored.
        if (compressImage.getCompressedImageLocation() == null) return;
        compressedImageName = compressImage.getCompressedImageName();
        // This replaces any earlier location, including one taken from preferences by setUserData.
        compressedImageLocation = compressImage.getCompressedImageLocation();
        destination = new File(compressImage.getCompressedImageLocation());
        // The preview shows the compressed file, which is the same file the upload sends.
        profile_image.setImageURI(Uri.parse(compressedImageLocation));
    }

    /**
     * Queues a download of imageUrl into the public DatingUpload directory, named by the current
     * time in milliseconds. For example, time 123456 gives "DatingUpload/123456.jpg".
     */
    public void saveBitmap(String imageUrl) {
        // The folder sits directly under external storage. mkdir creates one level, and its result
        // is not checked.
        uploadFolder = new File(Environment.getExternalStorageDirectory()
                + "/DatingUpload");
        if (!uploadFolder.exists()) {
            uploadFolder.mkdir();
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadUri = Uri.parse(imageUrl);
        // Milliseconds since the epoch name the file, so each call gets a new name.
        currentTime = Calendar.getInstance().getTimeInMillis();
        request = new DownloadManager.Request(downloadUri);
        // The download may run over wifi or mobile data but not while roaming, with a visible
        // notification, into the timestamped file in the folder.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("DatingUpload")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDescription("Something useful. No,really.")
                .setDestinationUri(Uri.fromFile(new File(uploadFolder, currentTime + ".jpg")))
                .setShowRunningNotification(true);
        // enqueue returns at once, and the system download service fetches the file afterwards.
        dm.enqueue(request);
        // The path is stored as soon as the request is queued. The file appears only when the
        // download manager finishes.
        PreferencesUtil.setPath(uploadFolder + "/" + currentTime + ".jpg");
        try {
            // Nothing is written unless a bitmap is held, so no file is opened and emptied.
            if (mBitmap == null) return;
            // The file name matches the download destination.
            FileOutputStream out = new FileOutputStream(new File(uploadFolder, currentTime + ".jpg"));
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by saveBitmap: the timestamp used in the file name, the queued request and the source
     * address.
     */
    long currentTime;
    DownloadManager.Request request;
    Uri downloadUri;
}
