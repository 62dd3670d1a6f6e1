/*
 * Builds the two-row settings list from a string array and matching icons, shows it in the privacy
 * screen's layout, and opens privacy or logs out depending on the tapped position.
 */
package com.sellelin.slambook.home.my_profile.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.home.my_profile.PrivacyAndPolicy.PrivacyActivity;
import com.sellelin.slambook.home.my_profile.PrivacyAndPolicy.PrivacyAdapter;
import com.sellelin.slambook.home.my_profile.PrivacyAndPolicy.PrivacyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings list: privacy, and log out.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme with one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Positions follow R.array.setting_name and settingImage: 0 is privacy, 1 is log out.
        String[] settingName = getResources().getStringArray(R.array.setting_name);
        int[] settingImage = {R.drawable.ic_privacy, R.drawable.ic_logout};
        List<PrivacyModel> settingList = new ArrayList<>();
        // Each name index also reads settingImage, so setting_name can have at most two entries.
        for (int i = 0; i < settingName.length; i++) {
            PrivacyModel model = new PrivacyModel();
            model.setImage(settingImage[i]);
            model.setName(settingName[i]);
            settingList.add(model);
        }
        RecyclerView rvSetting = findViewById(R.id.rv_privacy);
        rvSetting.setLayoutManager(new LinearLayoutManager(this));
        // PrivacyAdapter is reused here, so each row is a PrivacyModel with an icon id and a
        // label.
        PrivacyAdapter adapter = new PrivacyAdapter(this);
        rvSetting.setAdapter(adapter);
        adapter.addPrivacy(settingList);

        // The listener reports the row position, so the branches below must stay in the order of
        // the arrays.
        adapter.setListener(position -> {
            if (position == 0) {
                startActivity(new Intent(this, PrivacyActivity.class));
            } else if (position == 1) {
                PreferencesUtil.logout();
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back: the activity just finishes.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
