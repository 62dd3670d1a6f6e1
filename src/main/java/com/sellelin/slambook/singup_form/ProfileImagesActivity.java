/*
 * Lets the user fill nine photo slots and upload them to the server as a multipart form. At start
 * it asks the API for the user's stored photo URLs, queues a download of each one to external
 * storage and shows each one in its slot. Clicking a slot opens an image picker, and the result
 * comes back through onActivityResult. The list all and the array slotPaths, kept in step by
 * setSlotPath, hold the local paths to send, and the cancel buttons clear a slot's entry. Save
 * hands a copy of all to the inner sendImage task, which posts each file that exists and opens
 * SingUpActivity when the reply holds a success key.
 */
package com.sellelin.slambook.singup_form;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.GifSizeFilter;
import com.sellelin.slambook.extra.Glide4Engine;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.show_images.CompressImage;
import com.sellelin.slambook.singup_form.images_model.Images;
import com.squareup.picasso.Picasso;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each slot N from 1 to 9 is a group of three views: imageViewN shows the photo, pN is the plus
 * icon shown while the slot is empty, and the cancel button clears the slot. Slot 1's cancel
 * button is the field named cancel, with no number.
 */
public class ProfileImagesActivity extends AppCompatActivity {

    /**
     * Path list from the latest picker result, empty until the first pick. Each pick replaces the
     * whole list, and every caller asks for one picture, so it holds the last path picked.
     * onPostExecute passes this list on as the MEDIALIST extra, not all.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Request codes 1 to 9 tie each slot's picker launch to its branch in onActivityResult. Code 9
     * has no branch of its own and is handled by the final else there.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Disabled from a save tap until the upload ends or an early branch of the save listener turns
     * it back on, so only one upload runs at a time.
     */
    Button save;
    private static final int PICK_SECOND_IMAGE = 2;
    private static final int PICK_Third_IMAGE = 3;
    private static final int PICK_Fourth_IMAGE = 4;
    private static final int PICK_Five_IMAGE = 5;
    private static final int PICK_Six_IMAGE = 6;
    private static final int PICK_Seven_IMAGE = 7;
    private static final int PICK_Eight_IMAGE = 8;
    private static final int PICK_Nine_IMAGE = 9;
    int count = 0;
    ArrayList<String[]> profile = new ArrayList<>();

    /**
     * All of these are looked up in init. A view's number ties it to its slot, so imageView3, p3
     * and cancel3 all belong to slot 3.
     */
    ImageView p1, p2, p3, p4, p5, p6, p7, p8, p9, imageView1, imageView2,
            imageView3, imageView4, imageView5, imageView6, imageView7,
            imageView8, imageView9, cancel, cancel2, cancel3, cancel4, cancel5, cancel6, cancel7, cancel8, cancel9;
    private String compressedImageName = "NF";

    /**
     * Holds the local file paths sent on save, in the order they were added. slotPaths[k] is the
     * entry of all that slot k+1 shows, and the cancel handlers remove that entry.
     */
    private ArrayList<String> all = new ArrayList<>();
    /**
     * Index k is slot k+1, and null means the slot holds no entry of all.
     */
    private String[] slotPaths = new String[9];
    private ArrayList<String> abc = new ArrayList<>();
    /**
     * Created anew on each save tap. sendImage.onPostExecute reaches it through
     * ProfileImagesActivity.this, so the task must start only after the save listener has set this
     * field.
     */
    private ProgressDialog progress;

    /**
     * Sets up the action bar with a tinted back arrow and a custom title view, binds the views,
     * starts the fetch of stored photos and wires the save, slot and cancel listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_images);
        // The home arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The save listener, the API callback and saveBitmap all read context, so it is set before
        // getImages starts the request.
        context=this;
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);

        // SRC_ATOP keeps the arrow's shape from its own alpha and paints it with the colour black.
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // With the custom view on and the default title off, only the inflated title view shows
        // the heading.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.titleview, null);
        TextView title = v.findViewById(R.id.title);

        title.setText("Choose Your Photos");
        getSupportActionBar().setCustomView(v);

        // init fills every view field, so it must run before any of the setOnClickListener calls
        // below.
        init();
        // The overload with no arguments starts the fetch of stored photos. Retrofit delivers its
        // callback later on the main thread, so the listeners below are already in place when it
        // fills the slots.
        getImages();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is disabled before anything else so that a second tap cannot queue a second
                // upload. Every branch below either turns it back on directly or leaves that to
                // onPostExecute.
                save.setEnabled(false);
                // A fresh dialog is made on each tap. The dialog from a previous tap is already
                // gone, because save stays disabled until that dialog is dismissed.
                progress = new ProgressDialog(context);
                progress.setCancelable(false);
                progress.setMessage(Html.fromHtml("<b>Uploading Image </b><br/>Please Wait..."));
                progress.setCanceledOnTouchOutside(false);
                progress.show();
                // Compression and upload run only when Constant.isNetworkAvailable() returns true;
                // otherwise the dialog is dismissed and the button enabled again.
                if (Constant.isNetworkAvailable()) {
                    CompressImage compressImage = new CompressImage(ProfileImagesActivity.this);
                    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                    List<String> list = new ArrayList<>();
                    if (all.size() != 0) {
                        if (all.size() > 0) {
                            for (String pp : all) {
                                Bitmap bmp = BitmapFactory.decodeFile(pp,
                                        bmpFactoryOptions);
                                Uri uri = compressImage.getImageUri(bmp);
                                compressImage.compressImage(String.valueOf(uri));
                                list.add(compressImage.getCompressedImageLocation());
                            }
                        }
                        // sendImage receives a copy of all, so a later change to all cannot reach the
                        // upload running in the background.
                        new sendImage(new ArrayList<>(all), ProfileImagesActivity.this).execute();
                    } else {
                        // all is empty, so there is nothing to send: the dialog closes, save works
                        // again, and a toast asks for at least one image.
                        progress.dismiss();
                        save.setEnabled(true);
                        Toast.makeText(ProfileImagesActivity.this, "Please select atleast one image", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // There is no network: the dialog closes and save works again, and no message
                    // is shown on this path.
                    progress.dismiss();
                    save.setEnabled(true);
                }
            }
        });

        // Each slot's image view opens the picker with that slot's request code and a limit of one
        // picture. The result comes back to the matching branch of onActivityResult.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(1, PICK_IMAGE);
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(1, PICK_SECOND_IMAGE);
            }
        });

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(1, PICK_Third_IMAGE);
            }
        });

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(1, PICK_Fourth_IMAGE);
            }
        });
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(1, PICK_Five_IMAGE);
            }
        });
        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(1, PICK_Six_IMAGE);
            }
        });

        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(1, PICK_Seven_IMAGE);
            }
        });

        imageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(1, PICK_Eight_IMAGE);
            }
        });

        imageView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImages(1, PICK_Nine_IMAGE);
            }
        });

        // Clearing slot N removes the entry of all that slot N shows, and only when it shows one.
        // Otherwise the preview is cleared but the list and the icons stay as they were.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView1.setImageBitmap(null);
                if (slotPaths[0] != null) {
                    // Passing null removes the slot's old path from all and marks the slot as
                    // empty, so a later pick in this slot only adds a path.
                    setSlotPath(0, null);

                    // Hiding cancel and showing the plus icon returns the slot to its empty look.
                    cancel.setVisibility(View.GONE);
                    p1.setVisibility(View.VISIBLE);
                }
            }
        });
        // The handlers for slots 2 to 9 follow the slot 1 pattern. Slot N uses index N-1 of
        // slotPaths and its own image view, cancel button and plus icon.
        cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView2.setImageBitmap(null);
                if (slotPaths[1] != null) {
                    setSlotPath(1, null);
                    cancel2.setVisibility(View.GONE);
                    p2.setVisibility(View.VISIBLE);
                }
            }
        });
        cancel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView3.setImageBitmap(null);
                if (slotPaths[2] != null) {
                    setSlotPath(2, null);
                    cancel3.setVisibility(View.GONE);
                    p3.setVisibility(View.VISIBLE);
                }
            }
        });
        cancel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView4.setImageBitmap(null);
                if (slotPaths[3] != null) {
                    setSlotPath(3, null);
                    cancel4.setVisibility(View.GONE);
                    p4.setVisibility(View.VISIBLE);
                }
            }
        });
        cancel5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView5.setImageBitmap(null);
                if (slotPaths[4] != null) {
                    setSlotPath(4, null);
                    cancel5.setVisibility(View.GONE);
                    p5.setVisibility(View.VISIBLE);
                }
            }
        });
        cancel6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView6.setImageBitmap(null);
                if (slotPaths[5] != null) {
                    setSlotPath(5, null);
                    cancel6.setVisibility(View.GONE);
                    p6.setVisibility(View.VISIBLE);
                }
            }
        });
        cancel7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView7.setImageBitmap(null);
                if (slotPaths[6] != null) {
                    setSlotPath(6, null);
                    cancel7.setVisibility(View.GONE);
                    p7.setVisibility(View.VISIBLE);
                }
            }
        });
        cancel8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView8.setImageBitmap(null);
                if (slotPaths[7] != null) {
                    setSlotPath(7, null);
                    cancel8.setVisibility(View.GONE);
                    p8.setVisibility(View.VISIBLE);
                }
            }
        });
        cancel9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView9.setImageBitmap(null);
                if (slotPaths[8] != null) {
                    setSlotPath(8, null);
                    cancel9.setVisibility(View.GONE);
                    p9.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Set in onCreate and read by the listeners, the API callback and saveBitmap.
     */
    Context context;

    /**
     * imageUri is set from the returned Intent on each OK result. downloadUri holds the last URL
     * given to saveBitmap.
     */
    Uri imageUri, downloadUri;

    /**
     * Rebuilt on each saveBitmap call, so after several downloads only the latest request object
     * stays here.
     */
    DownloadManager.Request request;

    /**
     * saveBitmap writes this bitmap into the download's target file only when it is not null.
     */
    private Bitmap mBitmap;

    Dialog dialog;

    /**
     * Starts at 0 and only grows, because of the max rule in saveBitmap. getImages reads it right
     * after each saveBitmap call to name the recorded path.
     */
    long currentTime;
    File file;

    /**
     * A result other than RESULT_OK, such as the picker being closed, leaves the slots and all
     * unchanged. For an OK result the request code picks the slot: codes 1 to 8 have their own
     * branches, and any other code fills slot 9.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            imageUri = data.getData();

            if (requestCode == PICK_IMAGE) {
                // obtainPathResult gives the file paths stored in all, while obtainResult gives
                // the content Uris that MediaStore decodes for the preview. images.get(0) needs
                // the picker to return at least one path.
                images = (ArrayList<String>) Matisse.obtainPathResult(data);
                List<Uri> mSelected = Matisse.obtainResult(data);

                try {
                    //Getting the Bitmap from Gallery
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelected.get(0));
                    imageView1.setImageBitmap(bitmap);
                } catch (IOException e) {
                    // Only the stack trace is printed. The preview stays as it was, but the path
                    // is still recorded below.
                    e.printStackTrace();
                }
                // Paths are appended, not placed by slot, so their position in all follows the
                // order of loads and picks rather than the slot number. slotPaths records the
                // slot's entry, and the entry it replaces is removed.
                setSlotPath(0, images.get(0));
                cancel.setVisibility(View.VISIBLE);
                p1.setVisibility(View.GONE);
            } else if (requestCode == PICK_SECOND_IMAGE) {
                // This branch records the path before it decodes the preview, while slot 1 does
                // the reverse. The order does not matter, because a failed decode does not stop
                // the path from being recorded.
                images = (ArrayList<String>) Matisse.obtainPathResult(data);
                setSlotPath(1, images.get(0));
                List<Uri> mSelected = Matisse.obtainResult(data);

                try {
                    //Getting the Bitmap from Gallery
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelected.get(0));
                    imageView2.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cancel2.setVisibility(View.VISIBLE);
                p2.setVisibility(View.GONE);

            } else if (requestCode == PICK_Third_IMAGE) {
                images = (ArrayList<String>) Matisse.obtainPathResult(data);
                setSlotPath(2, images.get(0));
                List<Uri> mSelected = Matisse.obtainResult(data);

                try {
                    //Getting the Bitmap from Gallery
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelected.get(0));
                    imageView3.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cancel3.setVisibility(View.VISIBLE);
                p3.setVisibility(View.GONE);

            } else if (requestCode == PICK_Fourth_IMAGE) {
                images = (ArrayList<String>) Matisse.obtainPathResult(data);
                setSlotPath(3, images.get(0));
                List<Uri> mSelected = Matisse.obtainResult(data);

                try {
                    //Getting the Bitmap from Gallery
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelected.get(0));
                    imageView4.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cancel4.setVisibility(View.VISIBLE);
                p4.setVisibility(View.GONE);

            } else if (requestCode == PICK_Five_IMAGE) {
                images = (ArrayList<String>) Matisse.obtainPathResult(data);
                setSlotPath(4, images.get(0));
                List<Uri> mSelected = Matisse.obtainResult(data);

                try {
                    //Getting the Bitmap from Gallery
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelected.get(0));
                    imageView5.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cancel5.setVisibility(View.VISIBLE);
                p5.setVisibility(View.GONE);

            } else if (requestCode == PICK_Six_IMAGE) {
                images = (ArrayList<String>) Matisse.obtainPathResult(data);
                setSlotPath(5, images.get(0));
                List<Uri> mSelected = Matisse.obtainResult(data);

                try {
                    //Getting the Bitmap from Gallery
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelected.get(0));
                    imageView6.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cancel6.setVisibility(View.VISIBLE);
                p6.setVisibility(View.GONE);

            } else if (requestCode == PICK_Seven_IMAGE) {
                images = (ArrayList<String>) Matisse.obtainPathResult(data);
                setSlotPath(6, images.get(0));
                List<Uri> mSelected = Matisse.obtainResult(data);

                try {
                    //Getting the Bitmap from Gallery
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelected.get(0));
                    imageView7.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cancel7.setVisibility(View.VISIBLE);
                p7.setVisibility(View.GONE);


            } else if (requestCode == PICK_Eight_IMAGE) {
                images = (ArrayList<String>) Matisse.obtainPathResult(data);
                setSlotPath(7, images.get(0));
                List<Uri> mSelected = Matisse.obtainResult(data);

                try {
                    //Getting the Bitmap from Gallery
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelected.get(0));
                    imageView8.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cancel8.setVisibility(View.VISIBLE);
                p8.setVisibility(View.GONE);


            } else {
                // Here the icons switch before the path is read, so they change even if
                // images.get(0) throws on an empty result.
                cancel9.setVisibility(View.VISIBLE);
                p9.setVisibility(View.GONE);
                images = (ArrayList<String>) Matisse.obtainPathResult(data);
                setSlotPath(8, images.get(0));
                List<Uri> mSelected = Matisse.obtainResult(data);

                try {
                    //Getting the Bitmap from Gallery
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mSelected.get(0));
                    imageView9.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


        }
    }

    /**
     * Makes path the entry of all that slot index+1 shows, in place of the one it showed before.
     * A null path only removes the old entry.
     */
    private void setSlotPath(int index, String path) {
        // ArrayList.remove(Object) drops only the first equal string. If two slots hold the same
        // path, clearing one of them still leaves one copy in all for the other. When the old
        // entry is null, nothing is removed, because every add to all is a non-null string.
        all.remove(slotPaths[index]);
        // For example, with slotPaths[0] = "a" and all = [a, b], setSlotPath(0, "c") leaves all =
        // [b, c] and slotPaths[0] = "c". A replaced slot's entry therefore moves to the end of
        // all.
        slotPaths[index] = path;
        if (path != null) {
            all.add(path);
        }
    }

    /**
     * Binds nine image views, nine cancel buttons, nine plus icons and the save button by id. A
     * missing id leaves its field null, and setting that field's listener in onCreate then throws.
     */
    private void init() {

        imageView1 = findViewById(R.id.img_pic1);
        imageView2 = findViewById(R.id.img_pic2);
        imageView3 = findViewById(R.id.img_pic3);
        imageView4 = findViewById(R.id.img_pic4);
        imageView5 = findViewById(R.id.img_pic5);
        imageView6 = findViewById(R.id.img_pic6);
        imageView7 = findViewById(R.id.img_pic7);
        imageView8 = findViewById(R.id.img_pic8);
        imageView9 = findViewById(R.id.img_pic9);


        cancel = findViewById(R.id.clear);
        cancel2 = findViewById(R.id.clear2);
        cancel3 = findViewById(R.id.clear3);
        cancel4 = findViewById(R.id.clear4);
        cancel5 = findViewById(R.id.clear5);
        cancel6 = findViewById(R.id.clear6);
        cancel7 = findViewById(R.id.clear7);
        cancel8 = findViewById(R.id.clear8);
        cancel9 = findViewById(R.id.clear9);


        p1 = findViewById(R.id.plus1);
        p2 = findViewById(R.id.plus2);
        p3 = findViewById(R.id.plus3);
        p4 = findViewById(R.id.plus4);
        p5 = findViewById(R.id.plus5);
        p6 = findViewById(R.id.plus6);
        p7 = findViewById(R.id.plus7);
        p8 = findViewById(R.id.plus8);
        p9 = findViewById(R.id.plus9);

        save = findViewById(R.id.save);

    }

    /**
     * Opens the Matisse picker for images only, with at most maxSelectable selections, and every
     * caller passes 1. The result returns to onActivityResult under requestNumber. GifSizeFilter
     * receives 320, 320 and 5 * Filter.K * Filter.K. With K at 1024, the last argument is 5,242,880.
     */
    private void getImages(int maxSelectable, int requestNumber) {
        // restrictOrientation with SCREEN_ORIENTATION_UNSPECIFIED leaves the picker free to
        // rotate. The grid cell size comes from the grid_expected_size dimension resource, and
        // Glide4Engine loads the thumbnails.
        Matisse.from(ProfileImagesActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(maxSelectable)
                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())    // for glide-V4
                .forResult(requestNumber);
    }

    /**
     * Fetches the stored photo URLs through the shared API service with the common header map. For
     * each URL it queues a download to local storage and records the future file path in the
     * matching slot, then shows up to nine photos with Picasso straight from their URLs. An
     * unsuccessful status is ignored, a missing list shows a toast with empty text, and a failed
     * call shows a short toast.
     */
    private void getImages() {
        // enqueue runs the call on Retrofit's own thread and returns at once. onResponse and
        // onFailure run later on the main thread, so they may change views directly.
        SoleInstance.getApiServiceInstance().images(Constant.getHttpHeaderMap()).enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, Response<Images> response) {
                // Only a successful status is read. For any other status nothing changes, and all
                // slots stay empty until the user picks photos.
                if (response.isSuccessful()) {
                    // A null list skips both the download loop and the display branches below.
                    if (response.body().getPhotos_url() != null) {
                        for (int i = 0; i < response.body().getPhotos_url().size(); i++) {
                            String url = response.body().getPhotos_url().get(i);
                            // The full URL is the user_profile_image string resource with the
                            // returned value appended. The Picasso loads below use the same
                            // prefix.
                            String image = context.getResources().getString(R.string.user_profile_image) + url;
                            saveBitmap(image);
                            // This must stay after saveBitmap, which sets both imagePath and
                            // currentTime for this URL. The entry names the file the download was
                            // told to write, so a currentTime of 123456789 gives
                            // ".../DatingUpload/123456789.jpg". The entry is added as soon as the
                            // download is queued, and sendImage skips any path whose file does not
                            // exist yet.
                            // Slot i+1 shows this photo, in place of any pick made there before.
                            if (i < slotPaths.length) {
                                setSlotPath(i, imagePath+"/"+currentTime + ".jpg");
                            } else {
                                all.add(imagePath+"/"+currentTime + ".jpg");
                            }

                        }
                        // The branch taken depends on the URL count n. For n from 1 to 9, slots 1
                        // to n swap the plus icon for cancel, and imageView k loads URL k-1. For
                        // zero URLs or more than nine, no branch matches, so no slot changes its
                        // look here, even though paths were recorded above.
                        if (response.body().getPhotos_url().size() == 1) {
                            cancel.setVisibility(View.VISIBLE);
                            p1.setVisibility(View.GONE);
                            Log.d("profile", "onResponse: " + profile);
                            // Picasso shows ic_user while the image loads and if the load fails.
                            // The image is fetched again by the download queued above, which fills
                            // the local file sent on save.
                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(0)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView1);
                        } else if (response.body().getPhotos_url().size() == 2) {
                            // With two URLs, only slots 1 and 2 change, and slots 3 to 9 keep
                            // their plus icons and stay open for picks.
                            cancel.setVisibility(View.VISIBLE);
                            p1.setVisibility(View.GONE);
                            cancel2.setVisibility(View.VISIBLE);
                            p2.setVisibility(View.GONE);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(0)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView1);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(1)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView2);
                        } else if (response.body().getPhotos_url().size() == 3) {
                            // Each later branch repeats the branch before it and adds one more
                            // slot, up to nine.
                            cancel.setVisibility(View.VISIBLE);
                            p1.setVisibility(View.GONE);
                            cancel2.setVisibility(View.VISIBLE);
                            p2.setVisibility(View.GONE);
                            cancel3.setVisibility(View.VISIBLE);
                            p3.setVisibility(View.GONE);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(0)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView1);
                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(1)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView2);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(2)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView3);

                        } else if (response.body().getPhotos_url().size() == 4) {
                            cancel.setVisibility(View.VISIBLE);
                            p1.setVisibility(View.GONE);
                            cancel2.setVisibility(View.VISIBLE);
                            p2.setVisibility(View.GONE);
                            cancel3.setVisibility(View.VISIBLE);
                            p3.setVisibility(View.GONE);
                            cancel4.setVisibility(View.VISIBLE);
                            p4.setVisibility(View.GONE);
                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(0)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView1);
                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(1)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView2);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(2)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView3);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(3)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView4);

                        } else if (response.body().getPhotos_url().size() == 5) {
                            cancel.setVisibility(View.VISIBLE);
                            p1.setVisibility(View.GONE);
                            cancel2.setVisibility(View.VISIBLE);
                            p2.setVisibility(View.GONE);
                            cancel3.setVisibility(View.VISIBLE);
                            p3.setVisibility(View.GONE);
                            cancel4.setVisibility(View.VISIBLE);
                            p4.setVisibility(View.GONE);
                            cancel5.setVisibility(View.VISIBLE);
                            p5.setVisibility(View.GONE);
                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(0)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView1);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(1)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView2);


                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(2)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView3);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(3)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView4);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(4)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView5);



                        } else if (response.body().getPhotos_url().size() == 6) {
                            cancel.setVisibility(View.VISIBLE);
                            p1.setVisibility(View.GONE);
                            cancel2.setVisibility(View.VISIBLE);
                            p2.setVisibility(View.GONE);
                            cancel3.setVisibility(View.VISIBLE);
                            p3.setVisibility(View.GONE);
                            cancel4.setVisibility(View.VISIBLE);
                            p4.setVisibility(View.GONE);
                            cancel5.setVisibility(View.VISIBLE);
                            p5.setVisibility(View.GONE);
                            cancel6.setVisibility(View.VISIBLE);
                            p6.setVisibility(View.GONE);
                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(0)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView1);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(1)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView2);


                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(2)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView3);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(3)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView4);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(4)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView5);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(5)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView6);

                        } else if (response.body().getPhotos_url().size() == 7) {
                            cancel.setVisibility(View.VISIBLE);
                            p1.setVisibility(View.GONE);
                            cancel2.setVisibility(View.VISIBLE);
                            p2.setVisibility(View.GONE);
                            cancel3.setVisibility(View.VISIBLE);
                            p3.setVisibility(View.GONE);
                            cancel4.setVisibility(View.VISIBLE);
                            p4.setVisibility(View.GONE);
                            cancel5.setVisibility(View.VISIBLE);
                            p5.setVisibility(View.GONE);
                            cancel6.setVisibility(View.VISIBLE);
                            p6.setVisibility(View.GONE);
                            cancel7.setVisibility(View.VISIBLE);
                            p7.setVisibility(View.GONE);
                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(0)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView1);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(1)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView2);


                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(2)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView3);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(3)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView4);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(4)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView5);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(5)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView6);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(6)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView7);

                        } else if (response.body().getPhotos_url().size() == 8) {
                            cancel.setVisibility(View.VISIBLE);
                            p1.setVisibility(View.GONE);
                            cancel2.setVisibility(View.VISIBLE);
                            p2.setVisibility(View.GONE);
                            cancel3.setVisibility(View.VISIBLE);
                            p3.setVisibility(View.GONE);
                            cancel4.setVisibility(View.VISIBLE);
                            p4.setVisibility(View.GONE);
                            cancel5.setVisibility(View.VISIBLE);
                            p5.setVisibility(View.GONE);
                            cancel6.setVisibility(View.VISIBLE);
                            p6.setVisibility(View.GONE);
                            cancel7.setVisibility(View.VISIBLE);
                            p7.setVisibility(View.GONE);
                            cancel8.setVisibility(View.VISIBLE);
                            p8.setVisibility(View.GONE);
                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(0)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView1);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(1)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView2);


                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(2)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView3);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(3)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView4);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(4)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView5);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(5)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView6);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(6)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView7);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(7)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView8);

                            }
                        else if (response.body().getPhotos_url().size() == 9) {
                            // Nine is the largest count handled, and it fills every slot, so a new
                            // pick then replaces a fetched photo's entry through setSlotPath.
                            cancel.setVisibility(View.VISIBLE);
                            p1.setVisibility(View.GONE);
                            cancel2.setVisibility(View.VISIBLE);
                            p2.setVisibility(View.GONE);
                            cancel3.setVisibility(View.VISIBLE);
                            p3.setVisibility(View.GONE);
                            cancel4.setVisibility(View.VISIBLE);
                            p4.setVisibility(View.GONE);
                            cancel5.setVisibility(View.VISIBLE);
                            p5.setVisibility(View.GONE);
                            cancel6.setVisibility(View.VISIBLE);
                            p6.setVisibility(View.GONE);
                            cancel7.setVisibility(View.VISIBLE);
                            p7.setVisibility(View.GONE);
                            cancel8.setVisibility(View.VISIBLE);
                            p8.setVisibility(View.GONE);
                            cancel9.setVisibility(View.VISIBLE);
                            p9.setVisibility(View.GONE);
                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(0)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView1);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(1)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView2);


                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(2)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView3);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(3)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView4);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(4)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView5);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(5)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView6);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(6)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView7);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(7)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView8);

                            Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(8)).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                                    .into(imageView9);

                        }
                    } else
                        Toast.makeText(ProfileImagesActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Images> call, Throwable t) {
                // A network or parsing failure ends here. The slots stay empty, and the user can
                // still pick photos by hand and save them.
                Toast.makeText(ProfileImagesActivity.this, "onFailure", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Set on each saveBitmap call to the DatingUpload folder under external storage, and read by
     * getImages right after that call.
     */
    private File imagePath;

    /**
     * Queues a system download of url into DatingUpload under a name taken from currentTime. If
     * mBitmap is set, it then writes that bitmap as a JPEG into the same file. The download runs
     * on its own, so the file may not exist yet when this method returns.
     */
    public void saveBitmap(String url) {

        imagePath = new File(Environment.getExternalStorageDirectory() + "/DatingUpload");

        if (!imagePath.exists()) {
            // mkdir creates only this one folder, which is enough because its parent is the
            // storage root.
            imagePath.mkdir();
        }

        // DOWNLOAD_SERVICE is the Context constant inherited by the activity, and the cast gives
        // the system DownloadManager.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
        downloadUri = Uri.parse(url);

        // This value names the download target and, through getImages, the path added to all. A
        // call in the same millisecond as the one before takes the next one, so names never repeat.
        currentTime = Math.max(Calendar.getInstance().getTimeInMillis(), currentTime + 1);

        request = new DownloadManager.Request(downloadUri);
        // Downloads may run over mobile data or Wi-Fi but not while roaming. While roaming the
        // download waits, the slot's file is missing at save time, and sendImage skips it.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(false).setTitle("DatingUpload")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDescription("Something useful. No,really.")
                .setDestinationUri(Uri.fromFile(new File(imagePath, currentTime + ".jpg")))
                .setShowRunningNotification(true);
        // The id returned by enqueue is not kept, so nothing here can later check on or cancel
        // this download.
        downloadManager.enqueue(request);

        // Any exception here is printed and swallowed, so this method never throws back into
        // getImages. Nothing is written unless a bitmap is held.
        try {
            // Returning here skips the write, but the download queued above still goes ahead.
            if (mBitmap == null) return;
            // The stream targets the same file the download was told to write.
            FileOutputStream fOutputStream = new FileOutputStream(new File(imagePath, currentTime + ".jpg"));

            // Quality 100 is the top of the JPEG scale from 0 to 100.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

            fOutputStream.flush();
            fOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The home arrow closes this screen. Every item, home included, is still passed to the
     * superclass, and the superclass's result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
               finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs the upload off the main thread. onPreExecute shows a dialog, doInBackground builds and
     * posts the multipart form, and onPostExecute, back on the main thread, closes the dialogs,
     * checks the reply and moves on. As an inner class it also reads the activity's save, progress
     * and images fields.
     */
    class sendImage extends AsyncTask<Void, Integer, String> {
        /**
         * Inside the task this field hides the activity's field of the same name, so onPostExecute
         * reaches the activity's dialog through ProfileImagesActivity.this.
         */
        private ProgressDialog progress;
        /**
         * Keeps its initial value unless the body of a successful reply is read, and that initial
         * value is what doInBackground returns on every other path.
         */
        private String serverResponse = "";
        /**
         * A new client is built for each task in the constructor and used for one call.
         */
        private OkHttpClient client;

        private ArrayList<String> selectedImagePath;
        /**
         * Hides the activity's context field. It is used for the dialog, the strings, the toasts
         * and the next Intent.
         */
        private Context context;
        /**
         * Starts false, becomes true after a successful reply, and is set false after an
         * IOException. An unsuccessful status leaves it false.
         */
        boolean internet = false;

        /**
         * Stores the list reference as given; the save listener passes a copy of all. The client
         * has 30-second connect, write and read timeouts and Stetho as a network interceptor.
         */
        public sendImage(ArrayList<String> selectedImage, Context context) {
            this.selectedImagePath = selectedImage;
            this.context = context;
            client = new OkHttpClient.Builder().addNetworkInterceptor(new StethoInterceptor()).connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }

        /**
         * This shows a second dialog of its own. The one created in the save listener is a
         * separate field of the activity, and onPostExecute dismisses both.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(context);
            progress.setCancelable(false);
            progress.setMessage(Html.fromHtml("<b>Uploading Image </b><br/>Please Wait..."));
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            File file;
            RequestBody body;
            // FORM sets multipart/form-data as the body's content type.
            MultipartBody.Builder multiPartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (selectedImagePath != null) {
                for (String pp : selectedImagePath) {
                    // Builds a folder path from the public Pictures directory plus the
                    // compressed_image_location string, and creates that folder on each pass if it
                    // is missing.
                    file = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            + context.getString(R.string.compressed_image_location));

                    if (!file.exists())
                        file.mkdirs();


                    // A path whose file is absent, such as a download still pending, adds no part.
                    // The other files are sent in the order of all, which follows the order paths
                    // were added, not the slot numbers.
                    File fileImage = new File(pp);
                    if (fileImage.exists()) {

                        // Every part is named image[] and labelled image/png, whatever the file's
                        // real format. The part's file name is the last segment of the path, for
                        // example 123456789.jpg.
                        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
                        multiPartBodyBuilder.addFormDataPart("image[]", fileImage.getName(),
                                RequestBody.create(MEDIA_TYPE_PNG, fileImage));
                    }
                }
            } else {
                // This branch runs only for a null list. The save listener always passes a new
                // list, so it does not reach this branch.
                Toast.makeText(context, "Please select atleast one image", Toast.LENGTH_SHORT).show();
            }
            // With no file to send there is no body to build, and the empty reply is returned.
            try {
                body = multiPartBodyBuilder.build();
            } catch (IllegalStateException e) {
                return serverResponse;
            }
            // Posts to the base_url string plus update-Profile, with the saved access token sent
            // as a Bearer Authorization header.
            Request request = new Request.Builder()
                    .url(context.getString(R.string.base_url) + "update-Profile")
                    .post(body)
                    .addHeader("Authorization", "Bearer " + PreferencesUtil.getAccessToken())
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Connection", "close")
                    .build();
            // execute blocks this background thread for as long as the 30-second timeouts allow.
            // Only a 2xx reply has its body read, and any other status or an IOException leaves
            // serverResponse at its initial value.
            try {
                okhttp3.Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    serverResponse = response.body().string();
                    internet =true;
                }
                // close runs after both a successful and an unsuccessful status and releases the
                // reply's connection.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
                internet = false;
            }
            return serverResponse;
        }

        @Override
        protected void onPostExecute(String serverResponse) {
            super.onPostExecute(serverResponse);
            progress.dismiss();
            ProfileImagesActivity.this.progress.dismiss();
            save.setEnabled(true);
            try {
                // The upload counts as done only if the reply is a JSON object with a success key.
                // An empty reply, one that is not JSON, or one without that key throws
                // JSONException. For example, {"success":"ok"} opens the next screen, while
                // {"error":"x"} goes to the catch.
                JSONObject jsonObject = new JSONObject(serverResponse);
                jsonObject.getString("success");
                Toast.makeText(context, "Image Uploaded Successfully", Toast.LENGTH_SHORT).show();

                // The next screen receives the last picked paths under MEDIALIST. CLEAR_TOP
                // removes any activities above an existing SingUpActivity in the back stack before
                // that activity is shown.
                Intent intent = new Intent(context, SingUpActivity.class);
                intent.putStringArrayListExtra("MEDIALIST", images);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
                // This toast also appears after a failed call, a non-2xx status or a form with no
                // files, because each of those leaves serverResponse at a value that cannot be
                // parsed.
                Toast.makeText(context, "Exception occur " + e.getMessage(), Toast.LENGTH_LONG).show();

            }
        }
    }
}
