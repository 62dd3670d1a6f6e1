/*
 * Hosts the main screen: a bottom navigation bar chooses which fragment fills R.id.frame_layout,
 * and the bar's checked item follows the fragment on screen. onCreate marks the user logged in
 * when a "token" extra arrives and shows the home fragment if the network is up. It then wires two
 * listeners. A tap on the bar goes through loadFragment, which clears the back stack and commits
 * the chosen fragment as its only entry, named after its class. The back-stack listener then reads
 * the fragment in the frame and passes it to updateBottomView, which checks the matching item.
 * Each navigation step asks Constant.isNetworkAvailable first and only shows a toast when it
 * reports no network.
 */
package com.sellelin.slambook.home;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DatabaseReference;
import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.add.AddFragment;
import com.sellelin.slambook.home.chat.ChatFragment;
import com.sellelin.slambook.home.home.HomeFragment;
import com.sellelin.slambook.home.likes.LikesFragment;
import com.sellelin.slambook.home.profile.ProfileFragment;
import com.sellelin.slambook.singup_form.images_model.Images;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {
    BottomNavigationView bottomNavigationView;
    private HomeFragment fragment;
    String token;
    DatabaseReference reference;
    /**
     * Set to this in onCreate; the toasts and the Picasso call use it from inside listeners and
     * callbacks.
     */
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        context = this;
        token = getIntent().getStringExtra("token");
        // Any non-null token sets the logged-in flag; a missing extra leaves the stored flag as it
        // was.
        if (token!=null)
        {
            PreferencesUtil.setLoggedIn(true);
        }
        // When offline at start the frame stays empty until the user picks an item from the bar
        // again.
        if (Constant.isNetworkAvailable()) {
            loadFragment(new HomeFragment());
        } else {
            Toast.makeText(context, "No Internet connected", Toast.LENGTH_SHORT).show();
        }
        // Runs after every back-stack change, including each commit in loadFragment and each pop
        // from onBackPressed, so the checked item always matches the fragment shown.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);

                // The frame can hold no fragment, for example after an offline start, so there is
                // nothing to match.
                if (fragment != null) {
                    updateBottomView(fragment);
                }
            }
        });
        bottomNavigationView.setOnNavigationItemSelectedListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.navigation_chat:
                    if (Constant.isNetworkAvailable()) {
                        loadFragment(new ChatFragment());
                    } else {
                        Toast.makeText(context, "No Internet connected", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.navigation_home:
                    if (Constant.isNetworkAvailable()) {
                        loadFragment(new HomeFragment());
                    } else {
                        Toast.makeText(context, "No Internet connected", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.navigation_like:
                    if (Constant.isNetworkAvailable()) {
                        loadFragment(new LikesFragment());
                    } else {
                        Toast.makeText(context, "No Internet connected", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // This item only shows a toast and loads no fragment, so it does not become
                // checked.
                case R.id.navigation_sell:
                    if (Constant.isNetworkAvailable()) {
                        Toast.makeText(context, "Photo Sharing Coming Soon ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "No Internet connected", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.navigation_profile:
                    if (Constant.isNetworkAvailable()) {
                        loadFragment(new ProfileFragment());
                    } else {
                        Toast.makeText(context, "No Internet connected", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Returning false stops BottomNavigationView from checking the tapped item itself;
            // only updateBottomView sets the check, once a new fragment reaches the back stack. So
            // an offline tap, or a tap on the sell item, leaves the check where it was.
            return false;
        });
    }

    /**
     * Shows the given fragment as the single back-stack entry. Clearing the stack first means
     * every tab switch starts from nothing, so onBackPressed, which needs more than one entry
     * before it pops, finishes the activity from any tab.
     */
    private void loadFragment(Fragment fragment) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        // popBackStackImmediate first runs the pending pop-all, so with the stack emptied it finds
        // no entry with this name and returns false, and the branch below runs unless a fragment
        // tagged with this name already exists.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) { //fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            boolean fragmentPopped1 = manager.popBackStackImmediate(backStateName, 0);
            if (!fragmentPopped1) {
                ft.replace(R.id.frame_layout, fragment);
            }
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // The entry name is the class name, the same string the lookups above search for.
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Because loadFragment keeps one entry, a back press finishes the activity rather than
        // popping the last entry and leaving an empty frame.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Matches on the fully qualified class name; a fragment of any other class leaves the checked
     * item unchanged.
     */
    private void updateBottomView(Fragment fragment) {
        String name = fragment.getClass().getName();
        if (name.equals(HomeFragment.class.getName())) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_home).setChecked(true);
        } else if (name.equals(ChatFragment.class.getName())) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_chat).setChecked(true);
        } else if (name.equals(LikesFragment.class.getName())) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_like).setChecked(true);
        } else if (name.equals(AddFragment.class.getName())) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_sell).setChecked(true);
        } else if (name.equals(ProfileFragment.class.getName())) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_profile).setChecked(true);
        }
    }

    /**
     * Requests the user's photos from the API and loads the first URL into the profile menu item,
     * with the user icon as placeholder and error image.
     */
    private void getImages() {

        MenuItem settingsItem = bottomNavigationView.getMenu().findItem(R.id.navigation_profile);
        SoleInstance.getApiServiceInstance().images(Constant.getHttpHeaderMap()).enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, Response<Images> response) {
                // Needs both a successful response and a non-null photo list before it reads entry
                // 0.
                if (response.isSuccessful() && response.body().getPhotos_url() != null) {
                    Picasso.with(context)
                            .load(response.body().getPhotos_url().get(0))
                            .placeholder(R.drawable.ic_user)
                            .error(R.drawable.ic_user)
                            .into((ImageView) settingsItem);
                }
            }

            // A failed call is ignored, so the menu item keeps its current icon.
            @Override
            public void onFailure(Call<Images> call, Throwable t) {

            }
        });
    }
}
