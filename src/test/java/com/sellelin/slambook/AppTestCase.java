/*
 * Starts a BackendServer on PORT before every Robolectric test and stops it afterwards. Between
 * those steps it points the static singletons (stored preferences, FirebaseDatabase, Picasso) at
 * the current test's Application and records each image URL Picasso fetches. Subclasses drive the
 * app through the helpers. waitFor pumps the main looper until a condition holds. signIn runs the
 * OTP login and stores the result as the login screen does. makeProfile and updateProfile post
 * multipart forms with the stored bearer token. Call signIn before makeProfile, updateProfile or
 * myPhotos, because they read the token it stores and act for whoever signed in last.
 */
package com.sellelin.slambook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import backend.BackendServer;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.extra.SoleInstance;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh stand-in backend on the port the app's settings name, with the
 * app's static state (stored login, chat database, Firebase) reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * post builds its URLs from R.string.base_url, so its requests reach this server only when
     * that resource names this port.
     */
    protected static final int PORT = 8089;
    /**
     * Set again for every test by startBackend; subclasses read it for OTP codes (lastCode) and
     * for stored reports.
     */
    protected BackendServer server;
    protected Application app;
    /** Every image URL that Picasso was asked to fetch. */
    protected final List<String> imagesRequested = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(PORT);
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive the application of one test: point them at this one.
        setStatic(PreferencesUtil.class, "preferences", PreferenceManager.getDefaultSharedPreferences(app));
        // Runs after the field swap so it reads from this test's preference store and not from the
        // previous test's.
        PreferencesUtil.loadPreferences();
        setStatic(FirebaseDatabase.class, "instance", null);
        // Picasso.setSingletonInstance refuses to replace an existing singleton, so the field is
        // nulled first.
        setStatic(Picasso.class, "singleton", null);
        // The downloader records each URI before delegating, so tests can check that a given photo
        // URL was requested without looking at any pixels.
        Picasso.setSingletonInstance(new Picasso.Builder(app).downloader(new UrlConnectionDownloader(app) {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                imagesRequested.add(uri.toString());
                return super.load(uri, networkPolicy);
            }
        }).build());
    }

    /**
     * Stopping the server frees the port, so the next test's startBackend can bind it again.
     */
    @After
    public void stopBackend() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * getDeclaredField finds private fields, but only on the named class and not its superclasses;
     * a wrong name throws NoSuchFieldException out of startBackend.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (Retrofit answers arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        // Deadline of ten seconds: a condition that becomes true on the third poll returns after
        // about 40 ms of sleeping plus the time spent idling.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Runs every task posted to the main looper first, so callbacks delivered there have
            // run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The pause lets background threads, such as HTTP calls and Picasso downloads,
                // make progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so a condition still false after the deadline ends the test here.
        fail("condition not met in time");
    }

    /**
     * The view with this id must be a TextView or a subclass; otherwise this throws
     * NullPointerException or ClassCastException.
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // The decor view spans the whole window, so fragment views inside the activity are found
        // too.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The signed-in user's photo file names, as the backend lists them. */
    protected static List<String> myPhotos() {
        try {
            // Synchronous call on the test thread that uses the current stored token's headers, so
            // it lists the photos of the user signIn stored last.
            return SoleInstance.getApiServiceInstance().images(Constant.getHttpHeaderMap()).execute().body().getPhotos_url();
        } catch (IOException e) {
            // Wrapping the IOException lets callers, including lambdas passed to waitFor, use this
            // without declaring it.
            throw new AssertionError(e);
        }
    }

    protected static String lastToast() {
        // Returns null when no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // kept in the array; a lambda cannot assign to a local variable.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Signs in as the app's login screen does and stores the login; returns the user. */
    protected User signIn(String mobile) throws Exception {
        // sendOtp comes first so the server holds a code for this number, and lastCode reads it
        // back without any SMS.
        SoleInstance.getApiServiceInstance().sendOtp(mobile).execute();
        User user = SoleInstance.getApiServiceInstance().login(mobile, server.lastCode(mobile)).execute().body().getSuccess();
        // These four writes match what the app's login stores, so screens opened afterwards treat
        // this user as signed in.
        PreferencesUtil.setLoggedIn(true);
        PreferencesUtil.setLoginType(Constant.SMS);
        PreferencesUtil.setAccessToken(user.getToken());
        PreferencesUtil.setUserLoginResponse(user);
        return user;
    }

    /** Sets the signed-in user's profile fields and photos on the backend, as the app's forms do. */
    protected void makeProfile(String name, String bio, int photos) throws Exception {
        // Text fields go first. A photos count of 0 skips the upload; 2 sends one request with
        // parts p0.jpg and p1.jpg of three bytes each.
        updateProfile("name", name, "bio", bio);
        OkHttpClient client = new OkHttpClient();
        if (photos > 0) {
            MultipartBody.Builder images = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < photos; i++) {
                images.addFormDataPart("image[]", "p" + i + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
            }
            post(client, "update-Profile", images.build());
        }
    }

    /** Posts the given form fields (name, value, ...) to update-Profile-Details. */
    protected void updateProfile(String... fields) throws Exception {
        MultipartBody.Builder details = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Reads fields in name/value pairs: ("city","Pune","profession","Artist") sends two parts.
        // An odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            details.addFormDataPart(fields[i], fields[i + 1]);
        }
        post(new OkHttpClient(), "update-Profile-Details", details.build());
    }

    private void post(OkHttpClient client, String path, RequestBody body) throws Exception {
        // close() releases the response. The status is not checked, so a rejected post shows up
        // only in later assertions.
        client.newCall(new Request.Builder().url(app.getString(R.string.base_url) + path).post(body)
                .addHeader("Authorization", "Bearer " + PreferencesUtil.getAccessToken()).build()).execute().close();
    }
}
