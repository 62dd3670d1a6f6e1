/*
 * Shows a feed of posts in a RecyclerView held inside a NestedScrollView, fetched page by page
 * from the API service and rendered through HomeAdapter. The first page and each refresh replace
 * the adapter's list (max id "0"); scrolling to the bottom appends the page after the adapter's
 * last id. A submitted search stores its text in keyword, which later page loads and refreshes
 * also send. Adapter callbacks drive likes, profile navigation and image downloads; downloads
 * first need the external-storage write permission.
 */
package com.sellelin.slambook.home.home;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.model.Alldata;
import com.sellelin.slambook.home.model.NetworkResponse;
import com.sellelin.slambook.home.my_profile.setting.SettingActivity;
import com.sellelin.slambook.home.profile_details.ProfileDetailsActivity;
import com.sellelin.slambook.singup_form.images_model.Images;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    private RecyclerView rv_home;
    private HomeAdapter homeAdapter;
    private TextView no_post_found, app_name;
    private CircleImageView profile_image;
    private Context context;
    private SearchView searchView;
    private ImageView filter;
    /**
     * Search text shared by searchPost and getPost, so paging and refresh after a search keep
     * returning results for that query; null or empty is sent as "".
     */
    private String keyword;
    private ProgressDialog progress;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView nestedScrollView;
    /**
     * Guards bottom-of-scroll paging: set by the scroll listener, cleared only by append responses
     * or failures, so one append request is in flight at a time.
     */
    private boolean loadingPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        app_name = root.findViewById(R.id.tv_app_name);
        rv_home = root.findViewById(R.id.rv_home);
        no_post_found = root.findViewById(R.id.tv_no_post_found);
        profile_image = root.findViewById(R.id.civ_profile);
        nestedScrollView = root.findViewById(R.id.nestedscroll);
        swipeRefreshLayout = root.findViewById(R.id.swip_refresh);
        searchView = root.findViewById(R.id.search_bar);
        filter = root.findViewById(R.id.img_filter);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached here because onActivityCreated, which runs after this callback, uses context for
        // fonts, the adapter, toasts and services.
        context = getContext();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views were bound in onCreateView, so all listeners and the first requests are set up
        // here, once the view exists.
        super.onActivityCreated(savedInstanceState);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Billabong.ttf");
        app_name.setTypeface(typeface);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv_home.setLayoutManager(layoutManager);
        rv_home.setFocusable(false);
        homeAdapter = new HomeAdapter(context);
        // With its own nested scrolling off, the RecyclerView lays out at full height and the
        // outer NestedScrollView scrolls it, which is why paging listens to the NestedScrollView
        // below.
        rv_home.setNestedScrollingEnabled(false);
        rv_home.setAdapter(homeAdapter);
        ViewCompat.setNestedScrollingEnabled(rv_home, false);
        // Loads the header avatar in its own request, independent of the feed.
        getImages();

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context,"Story Sharing coming soon",Toast.LENGTH_SHORT).show();
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, SettingActivity.class);
                startActivity(i);
            }
        });


        // Max id "0" with clearing asks for the first page and replaces whatever the adapter
        // holds.
        getPost("0", true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                keyword = query;
                searchPost(false, "0", true, query);
                // Returning false lets the SearchView run its default action as well; the query is
                // only acted on when submitted, since onQueryTextChange does nothing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findFirstCompletelyVisibleItemPosition();
                    for (int i = pos; i <= last; i++) {
                        HomeFragment.currentItem = layoutManager.getInitialPrefetchItemCount();
                    }
                    new HomeAdapter(pos);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // on scroll change we are checking when users scroll as bottom.
            if (v.getChildAt(v.getChildCount() - 1) != null) {
                // Bottom is reached when scrollY covers the content height minus the viewport,
                // e.g. content 3000 px and viewport 1200 px triggers at scrollY 1800 or more, and
                // only while scrolling downward.
                if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())
                        && scrollY > oldScrollY && !loadingPage) {
                    // load the next posts after the last loaded post id, once until it answers.
                    loadingPage = true;
                    getPost(homeAdapter.getLastId(), false);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network no request is made: the spinner stops and a toast is shown.
                if (Constant.isNetworkAvailable()) {
                    // The spinner is stopped right after the request is queued, not when the
                    // response arrives.
                    getPost("0", true);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "Refresh", Toast.LENGTH_SHORT).show();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "No Internet connected", Toast.LENGTH_SHORT).show();
                }
            }
        });

        homeAdapter.setListener(new HomeAdapter.ItemListener() {
            @Override
            public void onLikeClicked(String postId, int pos, boolean isLiked) {
                // Both the server call and the adapter change are started from likeOrDislikePost.
                likeOrDislikePost(postId, pos, isLiked);
            }

            @Override
            public void onPostClick(String postId, String postImage) {

            }

            @Override
            public void onSendClicked(String postId, String sendTxt) {

            }

            @Override
            public void onMoreClicked(String postId, List<String> images) {
                showMoreDialog(postId, images);
            }

            @Override
            public void onProfileClicked(String postId) {
                // Integer.parseInt throws NumberFormatException if the post id is not numeric; the
                // Intent built by ProfileDetailsActivity.startIntent is copied into a new Intent
                // before starting.
                startActivity(new Intent(ProfileDetailsActivity.startIntent(context, Integer.parseInt(postId))));
            }

        });

    }

    /*Call home fragment api for getting all post info's*/
    private void getPost(String maxId, boolean isClearData) {
        // A null keyword becomes "", so the request never carries null.
        if (keyword == null || keyword.isEmpty()) {
            keyword = "";
        }
        SoleInstance.getApiServiceInstance().searchPostResult(Constant.getHttpHeaderMap(), keyword, maxId).enqueue(new Callback<List<Alldata>>() {
            @Override
            public void onResponse(Call<List<Alldata>> call, Response<List<Alldata>> response) {
                // Only append requests clear the paging guard; a clearing load leaves it as it is.
                if (!isClearData) loadingPage = false;
                if (response.body() != null) {
                    if (response.body().size() > 0){
                        // Clearing loads replace the list with addData; page loads add to the end
                        // with appendData.
                        if (isClearData) {
                            homeAdapter.addData(response.body());
                        } else {
                            homeAdapter.appendData(response.body());
                        }
                    }else{
                        // An empty first page empties the adapter so the "no post" label appears;
                        // an empty appended page changes nothing, so paging simply stops yielding
                        // rows.
                        if(isClearData){
                            homeAdapter.addData(new ArrayList<>());
                        }
                    }
                } else {
                    // A null body, such as from an error response, keeps the current list but
                    // still runs the visibility check below.
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                }
                setPostVisibility();
            }

            @Override
            public void onFailure(Call<List<Alldata>> call, Throwable t) {
                if (!isClearData) loadingPage = false;
                Toast.makeText(context, "Please refresh your account", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /*Call search api for search post and show on HomeFragment */
    private void searchPost(boolean isShowProgress, String maxId, boolean isClean, String s) {
        // Same normalisation as getPost, applied to the passed query rather than the field.
        if (s == null || s.isEmpty()) {
            s = "";
        }
        Call<List<Alldata>> call = SoleInstance.getApiServiceInstance().searchPostResult(Constant.getHttpHeaderMap(), s, maxId);

        // When requested, the dialog is shown before the call is queued and dismissed in both
        // callbacks; the one caller in this class passes false.
        if (isShowProgress) {
            progress.setCancelable(false);
            progress.setMessage(Html.fromHtml("<b>Search post</b><br/>Please wait while we are searching for you..."));
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }

        call.enqueue(new Callback<List<Alldata>>() {
            @Override
            public void onResponse(Call<List<Alldata>> call, Response<List<Alldata>> response) {

                if (isShowProgress)
                    progress.dismiss();

                // Same add/replace and empty-page rules as getPost, using isClean; unlike getPost,
                // a failure shows no toast and does not touch the paging guard.
                if (response.body() != null) {
                    if (response.body().size() > 0){
                        if (isClean) {
                            homeAdapter.addData(response.body());
                        } else {
                            homeAdapter.appendData(response.body());
                        }
                    }else{
                        if(isClean){
                            homeAdapter.addData(new ArrayList<>());
                        }
                    }
                } else {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                }
                setPostVisibility();
            }

            @Override
            public void onFailure(Call<List<Alldata>> call, Throwable t) {
                if (isShowProgress)
                    progress.dismiss();
            }
        });
    }

    /*set visibility of post if it is a empty or not*/
    private void setPostVisibility() {
        // Runs after every feed or search response so the empty-state label and the list are never
        // both visible.
        if (homeAdapter.getItemCount() > 0) {
            rv_home.setVisibility(View.VISIBLE);
            no_post_found.setVisibility(View.GONE);
        } else {
            rv_home.setVisibility(View.GONE);
            no_post_found.setVisibility(View.VISIBLE);
        }
    }

    /*like and dislike post for every user*/
    private void likeOrDislikePost(String id, int pos, boolean isLiked) {
        // The post id must parse as an int; a non-numeric id throws before any request is made.
        SoleInstance.getApiServiceInstance().likes(Constant.getHttpHeaderMap(), Integer.parseInt(id)).enqueue(new Callback<NetworkResponse>() {
            @Override
            public void onResponse(Call<NetworkResponse> call, Response<NetworkResponse> response) {

            }

            @Override
            public void onFailure(Call<NetworkResponse> call, Throwable t) {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        // The adapter is updated at once, without waiting for the server; the response body is
        // ignored, and a failure only shows a toast, leaving the local like state as toggled.
        homeAdapter.likeOrDislikePost(pos, isLiked);
    }

    /*set profile image after call this function */
    private void getImages() {
        SoleInstance.getApiServiceInstance().images(Constant.getHttpHeaderMap()).enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, Response<Images> response) {
                // Only the first photo URL is used; a non-successful response or an empty list
                // leaves the current avatar.
                if (response.isSuccessful() && response.body().getPhotos_url() != null
                        && !response.body().getPhotos_url().isEmpty()) {
                    // The stored path is appended to a base URL from the string resources, and the
                    // user icon is shown while loading and on error.
                    Picasso.with(context).load(context.getResources().getString(R.string.user_profile_image) + response.body().getPhotos_url().get(0)).
                            placeholder(R.drawable.ic_user).
                            error(R.drawable.ic_user).
                            into(profile_image);
                }

            }

            @Override
            public void onFailure(Call<Images> call, Throwable t) {

            }
        });
    }

    /*Download the post images when the more option of a post is clicked*/
    private File imagePath;
    private Bitmap mBitmap;
    private static final int PERMISSION_REQUEST_CODE = 786;

    private void showMoreDialog(String postId, List<String> images) {
        if (Constant.isNetworkAvailable()) {
            // Without the permission the request dialog is raised and nothing is downloaded, so
            // the user must tap again after granting it.
            if (checkPermission()) {
                if (images != null) {
                    for (int i = 0; i < images.size(); i++) {
                        String linkUrl = images.get(i);
                        // Each stored path gets the same resource base URL as the avatar before
                        // being queued with DownloadManager.
                        saveBitmap(context.getResources().getString(R.string.user_profile_image) + linkUrl);
                    }
                    // Shown once the downloads are queued, not when they finish.
                    Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "There is No image", Toast.LENGTH_SHORT).show();
                }
            } else {
                requestPermission();
            }
        } else {
            Toast.makeText(context, "No Internet connected", Toast.LENGTH_SHORT).show();
        }

    }

    public void saveBitmap(String imageUrl) {
        // mkdir creates just this one directory under external storage; a missing parent is not
        // created.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/" + "Dating");
        if (!imagePath.exists()) {
            imagePath.mkdir();
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri image_uri = Uri.parse(imageUrl);
        DownloadManager.Request request = new DownloadManager.Request(image_uri);
        // Downloads may use Wi-Fi or mobile data but not roaming, and show a notification while
        // running and on completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Dating")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDescription("Something useful. No,really.")
                .setDestinationUri(Uri.fromFile(new File(imagePath, "Dating" + ".jpg")))
                .setShowRunningNotification(true);
        // Every call names the same destination file in the same folder, so several images from
        // one post all target one path.
        downloadManager.enqueue(request);

        try {
            // Nothing is written unless a bitmap is held; it would go to the download's file.
            if (mBitmap == null) return;
            FileOutputStream fout = new FileOutputStream(new File(imagePath, "Dating" + ".jpg"));
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The result comes back to the hosting activity, which then reaches
        // onRequestPermissionsResult here only if it forwards the result to this fragment.
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is also handed to EasyPermissions before this class handles its own request
        // code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults, as when the prompt is cancelled, counts as denied; a
                // grant only closes the prompt and does not resume the download.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Static, so the value is shared by all instances of this fragment; it is written from the
     * RecyclerView scroll listener.
     */
    public static int currentItem;

}
