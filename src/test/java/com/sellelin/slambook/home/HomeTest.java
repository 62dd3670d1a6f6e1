/*
 * Drives HomeActivity and the screens it opens against the BackendServer, filled through
 * AppTestCase helpers. setUpUsers signs in as each other user to build a profile, then leaves the
 * session on the own user before the activity starts. Tests force a layout on the feed
 * RecyclerView to read its rows and poll asynchronous answers with waitFor. Images are checked by
 * URL in imagesRequested. To reach the error paths, some tests mark the network offline or swap
 * the backend for a bare HttpServer.
 */
package com.sellelin.slambook.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sellelin.slambook.AppTestCase;
import com.sellelin.slambook.R;
import com.sellelin.slambook.User;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.likes.ImageClickActivity;
import com.sellelin.slambook.home.likes.LikesFragment;
import com.sellelin.slambook.home.my_profile.setting.SettingActivity;
import com.sellelin.slambook.home.profile.ProfileFragment;
import com.sellelin.slambook.home.profile_details.ProfileDetailsActivity;
import com.sellelin.slambook.singup_form.ProfileImagesActivity;
import com.sellelin.slambook.singup_form.SingUpActivity;
import com.squareup.picasso.Picasso;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The home screen: feed, search, likes, reports, saving, profiles and the bottom tabs. */
public class HomeTest extends AppTestCase {
    /**
     * Image URLs are this prefix plus a file name from myPhotos; the host and port must match
     * PORT.
     */
    private final String prefix = "http://127.0.0.1:8089/datingapp/public/images/";

    /** Other users with photos, then the signed-in user (one photo). */
    private User setUpUsers(String... names) throws Exception {
        // The other users get the mobile numbers 9000000000 plus a two-digit index, so index 3
        // signs in as 9000000003.
        for (int i = 0; i < names.length; i++) {
            signIn("90000000" + String.format("%02d", i));
            // Each other user gets two photos plus a city, profession and looking_For, which the
            // profile screens display.
            makeProfile(names[i], "bio of " + names[i], 2);
            updateProfile("city", "Pune", "profession", "Artist", "looking_For", "Friendship");
        }
        // The own user signs in last, so the stored token belongs to them when HomeActivity
        // starts.
        User me = signIn("9999999999");
        makeProfile("Me", "my bio", 1);
        return me;
    }

    private HomeActivity openHome() {
        // setup() drives the activity through create, start and resume, so the first feed request
        // has already been sent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return home;
    }

    private static RecyclerView feed(HomeActivity home) {
        return home.findViewById(R.id.rv_home);
    }

    private static View row(HomeActivity home, int position) {
        RecyclerView feed = feed(home);
        // The very tall layout gives every row a view holder; findViewHolderForAdapterPosition
        // returns null for rows that were never laid out.
        feed.measure(0, 0);
        feed.layout(0, 0, 1080, 100000);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void feedShowsOtherUsersPostsAndTheOwnAvatar() throws Exception {
        setUpUsers("Asha", "Ravi");
        HomeActivity home = openHome();
        // The own post is not counted: two other users give 2 rows.
        waitFor(() -> feed(home).getAdapter().getItemCount() == 2);

        View first = row(home, 0);
        assertEquals("Asha", text(first, R.id.tv_user_name));
        assertEquals("bio of Asha", text(first, R.id.tv_bio));
        assertEquals("0 Like", text(first, R.id.tv_like));
        assertEquals(View.GONE, home.findViewById(R.id.tv_no_post_found).getVisibility());
        // The own avatar is the single photo makeProfile gave this user, so it is the first entry
        // myPhotos lists.
        waitFor(() -> imagesRequested.contains(prefix + myPhotos().get(0)));
    }

    /** Scrolls the feed to its bottom, where HomeFragment loads the next page. */
    private static void scrollToTheEnd(HomeActivity home) {
        NestedScrollView scroll = home.findViewById(R.id.nestedscroll);
        scroll.measure(0, 0);
        scroll.layout(0, 0, 1080, 1920);
        // The large offset is clamped to the bottom of the content.
        scroll.scrollTo(0, 1_000_000);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndRefreshReloads() throws Exception {
        String[] names = new String[12];
        for (int i = 0; i < names.length; i++) {
            names[i] = "User" + i;
        }
        setUpUsers(names);
        HomeActivity home = openHome();
        // With 12 other users the first page holds 10 rows, and the page loaded after scrolling
        // brings the count to 12.
        waitFor(() -> feed(home).getAdapter().getItemCount() == 10);

        scrollToTheEnd(home);
        waitFor(() -> feed(home).getAdapter().getItemCount() == 12);

        // A 13th user is added while signed in as that user, then the session switches back. The
        // refresh should drop to one page of 10.
        signIn("9000000099");
        makeProfile("Late", "", 1);
        signIn("9999999999");
        SwipeRefreshLayout refresh = home.findViewById(R.id.swip_refresh);
        // SwipeRefreshLayout has no getter for its listener, so refreshListener reads it; calling
        // it directly stands in for the pull gesture.
        refreshListener(refresh).onRefresh();
        waitFor(() -> feed(home).getAdapter().getItemCount() == 10);
        assertEquals("Refresh", lastToast());

        goOffline();
        // Setting refreshing first lets assertFalse show that the offline path stops the spinner.
        refresh.setRefreshing(true);
        refreshListener(refresh).onRefresh();
        assertEquals("No Internet connected", lastToast());
        assertFalse(refresh.isRefreshing());
    }

    private void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info is marked not connected, so the app's connectivity check sees no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, false));
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        // mListener is a private field of the androidx class; if it were renamed, this lookup
        // would throw NoSuchFieldException.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(layout);
    }

    @Test
    public void noPostsShowsTheEmptyText() throws Exception {
        // With no names only the own user exists, and the feed does not show the own user's posts,
        // so the empty text appears.
        setUpUsers();
        HomeActivity home = openHome();
        waitFor(() -> home.findViewById(R.id.tv_no_post_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, feed(home).getVisibility());
    }

    @Test
    public void searchReplacesTheListWithMatchingPostsAndLaterPagesKeepTheWord() throws Exception {
        // 13 users: slots 0 and 12 are not painters, and Painter0 to Painter10 give 11 matches,
        // one more than a page of 10, so reaching the last match needs a second page.
        String[] names = new String[13];
        for (int i = 0; i < 11; i++) {
            names[i + 1] = "Painter" + i;
        }
        names[0] = "Asha";
        names[12] = "Ravi";
        setUpUsers(names);
        HomeActivity home = openHome();
        waitFor(() -> feed(home).getAdapter().getItemCount() == 10);

        ((SearchView) home.findViewById(R.id.search_bar)).setQuery("painter", true);
        waitFor(() -> "Painter0".equals(text(row(home, 0), R.id.tv_user_name)));
        scrollToTheEnd(home);
        waitFor(() -> feed(home).getAdapter().getItemCount() >= 11);
        // The wait accepts 11 or more rows; the exact check then catches extra or unfiltered rows
        // on the second page.
        assertEquals(11, feed(home).getAdapter().getItemCount());
        assertEquals("Painter10", text(row(home, 10), R.id.tv_user_name));
    }

    @Test
    public void likeIconFlipsTheCountAndTheServerFollows() throws Exception {
        setUpUsers("Asha");
        HomeActivity home = openHome();
        waitFor(() -> feed(home).getAdapter().getItemCount() == 1);

        View like = row(home, 0).findViewById(R.id.aciv_like);
        like.performClick();
        // The count and the icon change at once on click; the server's count is checked
        // afterwards, by polling.
        assertEquals("1 Like", text(row(home, 0), R.id.tv_like));
        // getCreatedFromResId tells which drawable resource the icon now shows.
        assertEquals(R.drawable.ic_invite, shadowOf(((android.widget.ImageView) row(home, 0).findViewById(R.id.aciv_like)).getDrawable()).getCreatedFromResId());
        waitFor(() -> "1".equals(firstPostLikes()));

        // The row is looked up again because rebinding after the first click may have replaced the
        // views.
        row(home, 0).findViewById(R.id.aciv_like).performClick();
        assertEquals("0 Like", text(row(home, 0), R.id.tv_like));
        assertEquals(R.drawable.home_like, shadowOf(((android.widget.ImageView) row(home, 0).findViewById(R.id.aciv_like)).getDrawable()).getCreatedFromResId());
        waitFor(() -> "0".equals(firstPostLikes()));
    }

    private String firstPostLikes() {
        try {
            // An empty search word with page "0" returns the first page; with only one other user,
            // index 0 is that user's post.
            return SoleInstance.getApiServiceInstance().searchPostResult(Constant.getHttpHeaderMap(), "", "0").execute().body().get(0).getLikes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void reportingAPostOrAProfileSendsTheReason() throws Exception {
        setUpUsers("Asha");
        HomeActivity home = openHome();
        waitFor(() -> feed(home).getAdapter().getItemCount() == 1);

        // The more icon opens a list dialog; item 0 is the spam reason.
        row(home, 0).findViewById(R.id.aciv_more).performClick();
        pickFromLatestDialog(0);
        waitForToast("Thanks for reporting this profile");
        assertEquals("It's spam", server.reports().get(0).reason());

        // Opens the profile screen directly for user id 1; the second report must carry that id.
        Intent details = ProfileDetailsActivity.startIntent(home, 1);
        ProfileDetailsActivity profile = Robolectric.buildActivity(ProfileDetailsActivity.class, details).setup().get();
        profile.findViewById(R.id.block).performClick();
        pickFromLatestDialog(1);
        // The report arrives asynchronously, so the test waits for the second entry before reading
        // it.
        waitFor(() -> server.reports().size() == 2);
        assertEquals("It's inappropriate", server.reports().get(1).reason());
        assertEquals("1", server.reports().get(1).reportedUserId());
    }

    private static void pickFromLatestDialog(int position) {
        // The latest dialog must be an AlertDialog with a list, or the cast or getListView fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
    }

    @Test
    public void savingPhotosNeedsThePermissionThenQueuesOneDownloadEach() throws Exception {
        setUpUsers("Asha");
        HomeActivity home = openHome();
        waitFor(() -> feed(home).getAdapter().getItemCount() == 1);

        // Without the permission the first tap only requests it; no download is queued yet.
        row(home, 0).findViewById(R.id.tv_save).performClick();
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(home, 0).findViewById(R.id.tv_save).performClick();
        assertEquals("Saved", lastToast());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // After the grant one tap queues one request per photo of the post's user: two photos give
        // 2.
        assertEquals(2, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void tappingAPostsNameShowsTheProfileAndItsPhoto() throws Exception {
        setUpUsers("Asha");
        // Signs in as the first other user to set a website and note that user's first photo, then
        // switches back to the own user.
        signIn("9000000000");
        updateProfile("website", "asha.example");
        String photo = myPhotos().get(0);
        signIn("9999999999");
        HomeActivity home = openHome();
        waitFor(() -> feed(home).getAdapter().getItemCount() == 1);

        row(home, 0).findViewById(R.id.tv_user_name).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ProfileDetailsActivity profile = Robolectric.buildActivity(ProfileDetailsActivity.class, next).setup().get();
        waitFor(() -> "Asha".equals(text(profile, R.id.tv_name)));
        assertEquals("Pune", text(profile, R.id.head_city));
        assertEquals("Artist", text(profile, R.id.small_profession));
        assertEquals("asha.example", text(profile, R.id.tv_website));

        waitFor(() -> imagesRequested.contains(prefix + photo));
        // The pause and one more idle let any image load still in flight finish before its cache
        // entry is dropped.
        Thread.sleep(300);
        waitFor(() -> true);
        // Dropping the cached image and clearing the list means the later check only passes on a
        // new fetch made by ImageClickActivity.
        Picasso.with(app).invalidate(prefix + photo);
        imagesRequested.clear();

        profile.findViewById(R.id.civ_user_profile).performClick();
        Intent full = shadowOf(profile).getNextStartedActivity();
        assertEquals(ImageClickActivity.class.getName(), full.getComponent().getClassName());
        Robolectric.buildActivity(ImageClickActivity.class, full).setup();
        waitFor(() -> imagesRequested.contains(prefix + photo));
    }

    /** Replaces the backend with one that answers every call with an empty list once answer opens. */
    private HttpServer emptyListServer(CountDownLatch answer) throws Exception {
        // The BackendServer is stopped first, because the replacement needs the same port.
        server.stop();
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        // With a thread pool, requests that block on the latch do not hold up other requests.
        empty.setExecutor(Executors.newCachedThreadPool());
        empty.createContext("/", exchange -> {
            try {
                // Each request waits until the latch opens, which keeps the screens in their
                // loading state with their dialogs showing.
                answer.await();
            } catch (InterruptedException e) {
                return;
            }
            // The length 2 matches the two bytes of "[]".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        empty.start();
        return empty;
    }

    @Test
    public void profileScreensCloseTheirDialogWhenDestroyedAndSurviveAnEmptyAnswer() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer empty = emptyListServer(answer);
        try {
            ActivityController<ImageClickActivity> image = Robolectric.buildActivity(ImageClickActivity.class).setup();
            Dialog imageDialog = ShadowDialog.getLatestDialog();
            ActivityController<ProfileDetailsActivity> profile = Robolectric.buildActivity(ProfileDetailsActivity.class,
                    ProfileDetailsActivity.startIntent(app, 1)).setup();
            Dialog profileDialog = ShadowDialog.getLatestDialog();
            // Both screens are still waiting for answers, so both dialogs are open.
            assertTrue(imageDialog.isShowing() && profileDialog.isShowing());
            image.destroy();
            profile.destroy();
            // Destroying the activities must dismiss their dialogs even though no answer has
            // arrived.
            assertFalse(imageDialog.isShowing() || profileDialog.isShowing());

            // Opening the latch releases the held requests, whose answers now reach destroyed
            // activities; two fresh screens then get the same empty answer.
            answer.countDown();
            Robolectric.buildActivity(ImageClickActivity.class).setup();
            Robolectric.buildActivity(ProfileDetailsActivity.class, ProfileDetailsActivity.startIntent(app, 1)).setup();
            // Waits until four toasts have been shown in total; the latest reads "null" for an
            // empty-list answer.
            waitFor(() -> ShadowToast.shownToastCount() == 4);
            assertEquals("null", lastToast());
        } finally {
            // stop(0) shuts down at once, without waiting for open exchanges.
            empty.stop(0);
        }
    }

    @Test
    public void tabsLoadTheirFragmentsAndAreChecked() throws Exception {
        setUpUsers();
        HomeActivity home = openHome();
        BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation);

        tabs.setSelectedItemId(R.id.navigation_like);
        // The fragment swap is not done synchronously, so the test waits for it.
        waitFor(() -> current(home) instanceof LikesFragment);
        assertTrue(tabs.getMenu().findItem(R.id.navigation_like).isChecked());

        tabs.setSelectedItemId(R.id.navigation_profile);
        waitFor(() -> current(home) instanceof ProfileFragment);
        assertTrue(tabs.getMenu().findItem(R.id.navigation_profile).isChecked());

        // The sell tab only shows a toast; the previous fragment stays in place.
        tabs.setSelectedItemId(R.id.navigation_sell);
        assertEquals("Photo Sharing Coming Soon ", lastToast());
        assertTrue(current(home) instanceof ProfileFragment);

        goOffline();
        tabs.setSelectedItemId(R.id.navigation_home);
        // Going offline first makes the home tab show the connection toast.
        assertEquals("No Internet connected", lastToast());
    }

    private static Object current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void likesTabShowsOwnNameCountAndPhotoWithInviteAndBack() throws Exception {
        setUpUsers("Asha");
        HomeActivity home = openHome();
        waitFor(() -> feed(home).getAdapter().getItemCount() == 1);
        // Sets the own name to Me so the other user can find the own post by searching that word.
        updateProfile("name", "Me");
        signIn("9000000000");
        String myPost = SoleInstance.getApiServiceInstance().searchPostResult(Constant.getHttpHeaderMap(), "Me", "0").execute().body().get(0).getId();
        // The likes call takes the post id as a number, so the string id is parsed first.
        SoleInstance.getApiServiceInstance().likes(Constant.getHttpHeaderMap(), Integer.parseInt(myPost)).execute();
        signIn("9999999999");
        String photo = myPhotos().get(0);

        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_like);
        // The like comes from the other user, so the own likes tab should count 1.
        waitFor(() -> "1".equals(text(home, R.id.tv_likes_count)));
        assertEquals("Me", text(home, R.id.tv_name));
        waitFor(() -> imagesRequested.contains(prefix + photo));

        home.findViewById(R.id.btn_invite).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.img_back).performClick();
        // The back icon starts HomeActivity rather than only finishing.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likesTabOfAUserWithoutPhotosShowsNameAndCount() throws Exception {
        signIn("9999999999");
        // With 0 photos makeProfile sends no upload, so this user has no photos.
        makeProfile("Me", "my bio", 0);
        HomeActivity home = openHome();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_like);
        waitFor(() -> "Me".equals(text(home, R.id.tv_name)));
        // The pause and idle let any late answer arrive before the count is checked to still be
        // "0".
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals("0", text(home, R.id.tv_likes_count));
    }

    @Test
    public void profileTabShowsOwnPhotoAndNameAndOpensTheEditors() throws Exception {
        setUpUsers();
        // Read before HomeActivity opens, while the stored login is still the own user from
        // setUpUsers.
        String photo = myPhotos().get(0);
        HomeActivity home = openHome();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_profile);
        waitFor(() -> "Me".equals(text(home, R.id.tv_name)));
        waitFor(() -> imagesRequested.contains(prefix + photo));

        home.findViewById(R.id.btn_edit_profile).performClick();
        assertEquals(SingUpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_edit_photos).performClick();
        assertEquals(ProfileImagesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterIconOpensSettings() throws Exception {
        setUpUsers();
        HomeActivity home = openHome();
        // The filter icon is tapped without waiting for the feed; the settings screen must start
        // regardless.
        home.findViewById(R.id.img_filter).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
