/*
 * Robolectric tests of the two sign-up screens: ProfileImagesActivity, whose three slots hold
 * photos that Save uploads, and SingUpActivity, the profile form that Submit sends. The helpers do
 * the device's part. picture writes real PNGs under the public Pictures folder, pick drives the
 * real Matisse picker and returns its result, finishDownloads performs the downloads queued with
 * the download manager, and the Media provider answers gallery Uris with a file path. Results are
 * checked on the screens and on the server, whose stored files are compared byte for byte with the
 * local ones.
 */
package com.sellelin.slambook.singup_form;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sellelin.slambook.AppTestCase;
import com.sellelin.slambook.R;
import com.sellelin.slambook.User;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.HomeActivity;
import com.zhihu.matisse.PickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class PhotosTest extends AppTestCase {

    /** The saved photo path outlives a test in PreferencesUtil, so each test starts without one. */
    @Before
    public void noSavedPhotoPath() {
        PreferencesUtil.setPath(null);
    }

    /** Writes a small real PNG of one colour under Pictures, where the pickers look. */
    private static File picture(String name, int color) throws Exception {
        // The parent folder may not exist yet in a fresh test environment, so it is created first.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        // 40 by 30 pixels. createProfileAndSubmit later checks that the stored upload decodes to
        // width 40, which shows the server kept this very picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 is ignored and the file decodes back to
            // exactly these pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean visible(Activity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The slot's preview bitmap, or null once cleared. */
    private static Bitmap preview(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // Any drawable that is not a bitmap, or no drawable at all, gives null, which is how a
        // cleared slot shows.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Checks that the server now lists exactly these files' contents, in order. */
    private void assertServerPhotos(File... files) throws Exception {
        // myPhotos gives the file names the server lists for this user. Each is read from the
        // server's data folder and compared with the local file at the same position, so order
        // matters; called with no files, the list must be empty.
        List<String> names = myPhotos();
        assertEquals(files.length, names.size());
        for (int i = 0; i < files.length; i++) {
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), Files.readAllBytes(new File(server.dataDir(), names.get(i)).toPath()));
        }
    }

    /** Does the system download service's part: fetches each queued download into its file. */
    private List<File> finishDownloads() throws Exception {
        ShadowDownloadManager downloads = downloadManager();
        List<File> files = new ArrayList<>();
        // Visits request ids from 0 up to the request count, taking one queued download per id.
        for (int id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            // The destination is the file the screen asked the download to fill; it is created
            // here as the system service would create it.
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                // Files.copy without options throws if the destination already exists, so a test
                // can finish its downloads only once.
                Files.copy(in, file.toPath());
            }
            files.add(file);
        }
        return files;
    }

    /** Taps a slot, taps the file's cell in the real Matisse picker screen and hands its result back. */
    private static void pick(ProfileImagesActivity a, int slot, File file) {
        a.findViewById(slot).performClick();
        // The slot click must start the picker for a result; that intent is taken from the
        // shadow's record of started-for-result activities.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), started.intent.getComponent().getClassName());
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, started.intent).setup().get();
        // cell finds the grid cell whose content description is the file's absolute path. Clicking
        // it must finish the picker with that file chosen.
        cell(picker.getWindow().getDecorView(), file.getAbsolutePath()).performClick();
        assertTrue(picker.isFinishing());
        // Handing the picker's result code and intent back runs the screen's result handling,
        // which fills the slot.
        shadowOf(a).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static View cell(View view, String path) {
        // Depth-first search of the view tree for the ImageView described by the path. It returns
        // null when nothing matches, and pick then fails on performClick.
        if (view instanceof ImageView && path.equals(view.getContentDescription())) {
            return view;
        }
        View found = null;
        // The loop stops at the first match, so a match in an earlier child wins.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = cell(((ViewGroup) view).getChildAt(i), path);
        }
        return found;
    }

    private static Intent save(ProfileImagesActivity a) {
        a.findViewById(R.id.save).performClick();
        // Returns the intent of the screen that Save opens once uploading is done.
        return waitForStarted(a);
    }

    /** Job 2: a stored photo fills slot 1, a picked one slot 2; Save uploads both and opens the form. */
    @Test
    public void choosePhotosAndSave() throws Exception {
        signIn("9876543210");
        makeProfile("Asha", "", 1);
        // The URL the screen should load for the user's stored photo: the configured image base
        // followed by the first file name the server listed.
        String stored = app.getString(R.string.user_profile_image) + myPhotos().get(0);
        File photo = picture("beach.png", Color.BLUE);
        ProfileImagesActivity a = Robolectric.buildActivity(ProfileImagesActivity.class).setup().get();
        // Slot 1 is filled from the stored photo, so its clear button shows and its plus sign
        // hides, while slot 2 stays empty.
        waitFor(() -> visible(a, R.id.clear) && imagesRequested.contains(stored));
        assertFalse(visible(a, R.id.plus1));
        assertTrue(visible(a, R.id.plus2));
        // The stored photo is also queued for download; finishing it gives the local copy that
        // Save uploads for slot 1.
        List<File> downloaded = finishDownloads();

        pick(a, R.id.img_pic2, photo);
        assertTrue(visible(a, R.id.clear2));
        assertFalse(visible(a, R.id.plus2));
        assertNotNull(preview(a, R.id.img_pic2));

        Intent next = save(a);
        assertEquals(SingUpActivity.class.getName(), next.getComponent().getClassName());
        // MEDIA_LIST carries only the newly picked path, while the server must hold both photos:
        // the downloaded copy first, then the picked one.
        assertEquals(List.of(photo.getAbsolutePath()), next.getStringArrayListExtra(Constant.MEDIA_LIST));
        assertServerPhotos(downloaded.get(0), photo);
    }

    /** Clearing a slot drops that slot's photo, in whatever order the slots were filled. */
    @Test
    public void clearingASlotDropsThatSlotsPhoto() throws Exception {
        signIn("9876543210");
        File green = picture("green.png", Color.GREEN);
        ProfileImagesActivity a = Robolectric.buildActivity(ProfileImagesActivity.class).setup().get();
        // Slots are filled in the order 3, 1, 2. Clearing slots 1 and 3 must remove red and blue,
        // leaving only green for Save to upload.
        pick(a, R.id.img_pic3, picture("blue.png", Color.BLUE));
        pick(a, R.id.img_pic1, picture("red.png", Color.RED));
        pick(a, R.id.img_pic2, green);
        a.findViewById(R.id.clear).performClick();
        assertNull(preview(a, R.id.img_pic1));
        assertFalse(visible(a, R.id.clear));
        assertTrue(visible(a, R.id.plus1));

        a.findViewById(R.id.clear3).performClick();
        assertNull(preview(a, R.id.img_pic3));
        assertFalse(visible(a, R.id.clear3));
        assertTrue(visible(a, R.id.plus3));

        save(a);
        assertServerPhotos(green);
    }

    /** A Save that can't upload (a reply that isn't the expected JSON, or offline) leaves no dialog up and Save tappable. */
    @Test
    public void failedSaveLeavesTheScreenUsable() throws Exception {
        signIn("9876543210");
        makeProfile("Asha", "", 1);
        ProfileImagesActivity a = Robolectric.buildActivity(ProfileImagesActivity.class).setup().get();
        waitFor(() -> visible(a, R.id.clear));
        a.findViewById(R.id.save).performClick();            // stored photo not downloaded yet: nothing is sent
        // The failure must surface as a toast starting with "Exception occur"; String.valueOf
        // keeps the wait from throwing while no toast exists yet.
        waitFor(() -> String.valueOf(lastToast()).startsWith("Exception occur"));
        assertUsable(a);

        // With no active network, the second Save fails before reaching the server and must still
        // leave the screen usable.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.save).performClick();
        assertUsable(a);
    }

    private static void assertUsable(Activity a) {
        // Every dialog shown during the test must be dismissed by now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertTrue(a.findViewById(R.id.save).isEnabled());
    }

    /** Save with no photo says so, uploads nothing, and stays tappable for the next try. */
    @Test
    public void saveWithoutAPhotoAsksForOne() throws Exception {
        signIn("9876543210");
        ProfileImagesActivity a = Robolectric.buildActivity(ProfileImagesActivity.class).setup().get();
        a.findViewById(R.id.save).performClick();
        assertEquals("Please select atleast one image", lastToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Called with no files, this checks that the server lists no photos for the user.
        assertServerPhotos();
        assertTrue(a.findViewById(R.id.save).isEnabled());
    }

    /** Stands in for the media store: every Uri resolves to the one file path given (no row for none). */
    public static class Media extends ContentProvider {
        /**
         * Set by galleryPick after the provider is registered. When it is null, every query
         * returns a cursor with the DATA column but no rows.
         */
        String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column, the one holding a file path, is offered.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not supported: insert gives null, and delete and update change no rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Opens the form and waits for the server's profile to fill it. */
    private SingUpActivity openForm() {
        // Storage permission is granted before setup, so the form finds it granted. The wait ends
        // once the server's profile has filled the mobile field.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SingUpActivity a = Robolectric.buildActivity(SingUpActivity.class).setup().get();
        waitFor(() -> "9876543210".equals(text(a, R.id.tv_mobile)));
        return a;
    }

    /** Taps the photo and answers the gallery pick with a media Uri of the file (or of no file, for null). */
    private static void galleryPick(SingUpActivity a, File file) {
        a.findViewById(R.id.civ_per_info_profile).performClick();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The photo tap must ask for a gallery pick.
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        // Registers Media under the "media" authority, which MediaStore content Uris use, so the
        // screen's query of the picked Uri reaches this provider.
        Robolectric.setupContentProvider(Media.class, "media").path = file == null ? null : file.getAbsolutePath();
        // Row id 7 is arbitrary, because Media answers every Uri the same way.
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Opens the field's single-choice list, clicks the item and gives the field's text. */
    private static String choose(SingUpActivity a, int id, int item) {
        a.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The item's view is built from the adapter and clicked at that position, as a tap would
        // be. In createProfileAndSubmit, index 1 of gender gives "Female" and index 7 of city
        // gives "Pune".
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        // A single choice must close the dialog.
        assertFalse(dialog.isShowing());
        return text(a, id);
    }

    /** Opens the date dialog, sets the date, presses OK and gives the age field's text. */
    private static String pickDate(SingUpActivity a, int year, int month, int day) {
        a.findViewById(R.id.tv_info_age).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 1994, 2, 7 means 7 March 1994 and must read "07-03-1994".
        dialog.updateDate(year, month, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs posted main-thread work, so the field shows the chosen date before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return text(a, R.id.tv_info_age);
    }

    /** Job 3: the form comes prefilled, its pickers fill the fields, Submit stores it all and opens home. */
    @Test
    public void createProfileAndSubmit() throws Exception {
        signIn("9876543210");
        // Seeds name, email and bio on the server, so the form must show them when it opens.
        updateProfile("name", "Asha", "email", "asha@example.com", "bio", "Loves hills");
        SingUpActivity a = openForm();
        assertEquals("Asha|asha@example.com|Loves hills", String.join("|",
                text(a, R.id.et_info_name), text(a, R.id.et_info_status), text(a, R.id.et_info_bio)));

        assertEquals("07-03-1994", pickDate(a, 1994, 2, 7));
        assertEquals("Female", choose(a, R.id.tv_info_gender, 1));
        assertEquals("Pune", choose(a, R.id.tv_info_city, 7));
        assertEquals("Artist", choose(a, R.id.tv_info_profession, 3));
        assertEquals("Relationship", choose(a, R.id.tv_info_looking_for, 1));
        galleryPick(a, picture("me.png", Color.MAGENTA));

        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        // Reads the stored profile back through the app's own API client, using the saved session
        // headers.
        User me = SoleInstance.getApiServiceInstance().update(Constant.getHttpHeaderMap()).execute().body().getSuccess();
        assertEquals("Asha|asha@example.com|07-03-1994|Female|Pune|Artist|Relationship|Loves hills",
                String.join("|", me.getName(), me.getEmail(), me.getDate_Of_Birth(), me.getGender(), me.getCity(),
                        me.getProfession(), me.getLooking_For(), me.getBio()));
        // The stored profile image must decode with width 40, the width picture() drew, so the
        // picked file itself was uploaded.
        Bitmap stored = BitmapFactory.decodeFile(new File(server.dataDir(), me.getProfile_image()).getPath());
        assertEquals(40, stored.getWidth());
    }

    /** Submit names the first missing field: image, name, email, age, gender, city, profession, interest. */
    @Test
    public void submitReportsTheFirstEmptyFieldInOrder() throws Exception {
        signIn("9876543210");
        SingUpActivity a = openForm();
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select image", lastToast());
        galleryPick(a, picture("me.png", Color.CYAN));
        // Each row gives the toast Submit must show, the field at fault and a value to put in it.
        // Filling the field lets the next click move on to the following field.
        Object[][] steps = {
                {"Please enter your name", R.id.et_info_name, "Asha"},
                {"Please enter your email", R.id.et_info_status, "asha@example.com"},
                {"Please select your age", R.id.tv_info_age, "07-03-1994"},
                {"Please select your gender", R.id.tv_info_gender, "Female"},
                {"Please select your city", R.id.tv_info_city, "Pune"},
                {"Please select your profession", R.id.tv_info_profession, "Artist"},
                {"Please select your Interest", R.id.tv_info_looking_for, "Other"}};
        for (Object[] step : steps) {
            a.findViewById(R.id.btn_submit).performClick();
            assertEquals(step[0], lastToast());
            ((TextView) a.findViewById((Integer) step[1])).setText((String) step[2]);
        }
    }

    /** The birth date reads DD-MM-YYYY, day and month zero-padded below 10. */
    @Test
    public void birthDateIsZeroPadded() throws Exception {
        signIn("9876543210");
        SingUpActivity a = openForm();
        // Month 0 is January and 10 is November. Day 5 and month 1 get a leading zero; 15 and 11
        // do not.
        assertEquals("05-01-1990", pickDate(a, 1990, 0, 5));
        assertEquals("05-11-1990", pickDate(a, 1990, 10, 5));
        assertEquals("15-01-1990", pickDate(a, 1990, 0, 15));
        assertEquals("25-12-1990", pickDate(a, 1990, 11, 25));
    }

    /** A gallery pick made before the profile arrives: no crash, the picked file stays whole, the profile photo is fetched. */
    @Test
    public void galleryPickBeforeTheProfileArrives() throws Exception {
        signIn("9876543210");
        File old = picture("old.png", Color.RED), picked = picture("me.png", Color.MAGENTA);
        // Posts old.png as the profile image directly over OkHttp, so the profile the form loads
        // carries a profile_image to download.
        new OkHttpClient().newCall(new Request.Builder().url(app.getString(R.string.base_url) + "update-Profile-Details")
                .addHeader("Authorization", "Bearer " + PreferencesUtil.getAccessToken())
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("profile_image", "old.png",
                        RequestBody.create(MediaType.parse("image/png"), old)).build()).build()).execute().close();
        byte[] pickedBytes = Files.readAllBytes(picked.toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SingUpActivity a;
        // The backend serves each API call while holding its own monitor, so holding that same
        // object here keeps the profile request waiting until the pick is done.
        synchronized (server) {                                // holds the profile reply back until after the pick
            a = Robolectric.buildActivity(SingUpActivity.class).setup().get();
            galleryPick(a, picked);
        }
        waitFor(() -> "9876543210".equals(text(a, R.id.tv_mobile)));
        // The picked file must be unchanged after the profile arrives.
        assertArrayEquals(pickedBytes, Files.readAllBytes(picked.toPath()));
        String image = SoleInstance.getApiServiceInstance().update(Constant.getHttpHeaderMap()).execute().body().getSuccess().getProfile_image();
        // The first queued download must fetch the profile image by its URL, and its destination
        // must be what is saved as the photo path.
        assertEquals(app.getString(R.string.user_profile_image) + image, shadowOf(downloadManager().getRequest(0)).getUri().toString());
        assertEquals(shadowOf(downloadManager().getRequest(0)).getDestination().getPath(), PreferencesUtil.getpath());
    }

    private ShadowDownloadManager downloadManager() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Storage permission denied for good is not asked for again. */
    @Test
    public void storagePermissionDeniedForGoodIsNotAskedAgain() throws Exception {
        signIn("9876543210");
        // A rationale value of false marks the permission as denied for good. After the denial,
        // the screen must not request again, so the last request stays the very same object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        SingUpActivity a = Robolectric.buildActivity(SingUpActivity.class).setup().get();
        PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
    }

    /** A pick the media store gives no file for, or whose file is no picture, is ignored. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                      // decodes files as a device does
    public void unusableGalleryPickIsIgnored() throws Exception {
        signIn("9876543210");
        SingUpActivity a = openForm();
        // With no file, Media returns a cursor with no rows.
        galleryPick(a, null);
        File notes = picture("notes.png", Color.GRAY);
        // Overwrites the PNG with text, so the file exists but cannot be decoded as an image.
        Files.write(notes.toPath(), "not a picture".getBytes());
        galleryPick(a, notes);
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select image", lastToast());
    }

    /** A photo path saved in an earlier session is sent as a file, under its own name. */
    @Test
    public void savedPhotoPathIsSentAsAFile() throws Exception {
        signIn("9876543210");
        // Fills every required field on the server, so only the image decides whether Submit
        // passes.
        updateProfile("name", "Asha", "email", "asha@example.com", "age", "07-03-1994", "gender", "Female",
                "city", "Pune", "profession", "Artist", "looking_For", "Other");
        File saved = picture("saved.png", Color.GREEN);
        // Set before the form opens, as an earlier session would have left it.
        PreferencesUtil.setPath(saved.getAbsolutePath());
        SingUpActivity a = openForm();
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        // The backend keeps an upload's extension from its filename and falls back to .jpg without
        // one, so a .png name shows the saved file was sent under its own name.
        String image = SoleInstance.getApiServiceInstance().update(Constant.getHttpHeaderMap()).execute().body().getSuccess().getProfile_image();
        assertTrue(image, image.endsWith(".png"));             // the server names a stored upload after its file
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(new File(server.dataDir(), image).toPath()));
    }
}
