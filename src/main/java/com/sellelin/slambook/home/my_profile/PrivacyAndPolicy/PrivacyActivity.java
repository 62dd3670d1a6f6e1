/*
 * Lists the privacy options and sends a tap on a row to the matching screen. onCreate styles the
 * action bar, then calls setRecyclerViewData. That method pairs each name from the privacy_name
 * array with an icon, creates the adapter through setRecyclerView, and hands it the list. Only
 * after that does onCreate set the adapter's listener, whose switch maps row 0 to
 * ChangeNumberActivity and row 1 to DeleteAccountActivity.
 */
package com.sellelin.slambook.home.my_profile.PrivacyAndPolicy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.slambook.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends AppCompatActivity {

    private Context context;
    private RecyclerView rvPrivacy;
    private List<PrivacyModel> privacyModelList;
    private PrivacyAdapter privacyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        this.context = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.app_name, null);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "font/Billabong.ttf");
        TextView textView = view.findViewById(R.id.title);
        textView.setText(this.getTitle());
        ((TextView) view.findViewById(R.id.title)).setTypeface(myCustomFont);
        getSupportActionBar().setCustomView(view);

        this.rvPrivacy = findViewById(R.id.rv_privacy);


        // Must run before setListener below, because privacyAdapter is created inside it and is
        // null until then.
        setRecyclerViewData();

        // Positions other than 0 and 1 do nothing.
        this.privacyAdapter.setListener(position -> {
            switch (position) {
                case 0:
                    startActivity(new Intent(context, ChangeNumberActivity.class));
                    return;
                case 1:
                    startActivity(new Intent(context, DeleteAccountActivity.class));
                    return;
                default:
                    return;
            }
        });
    }

    private void setRecyclerViewData() {
        String[] privacyName = getResources().getStringArray(R.array.privacy_name);
        this.privacyModelList = new ArrayList<>();
        // Icons are matched to names by index, so privacy_name must have no more entries than this
        // array's two. A third name would make privacyImage[2] throw
        // ArrayIndexOutOfBoundsException.
        int[] privacyImage = {R.drawable.ic_changenumber, R.drawable.ic_delete_black_24dp};
        for (int i = 0; i < privacyName.length; i++) {
            PrivacyModel privacyModel = new PrivacyModel();
            privacyModel.setImage(privacyImage[i]);
            privacyModel.setName(privacyName[i]);
            this.privacyModelList.add(privacyModel);
        }
        // setRecyclerView creates privacyAdapter, so it must come before addPrivacy.
        setRecyclerView();
        this.privacyAdapter.addPrivacy(this.privacyModelList);
        Log.d("Log11", "image: " + this.privacyModelList);
    }

    private void setRecyclerView() {
        this.rvPrivacy.setLayoutManager(new LinearLayoutManager(this.context));
        this.privacyAdapter = new PrivacyAdapter(this.context);
        this.rvPrivacy.setAdapter(this.privacyAdapter);
    }

    /**
     * The up arrow closes this screen. super still handles any other item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
