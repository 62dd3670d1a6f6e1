/*
 * Collects an old and a new phone number and checks both. Once both pass, it hands the new number
 * to SmsVerificationActivity tagged "change number". onCreate gives the action bar a black back
 * arrow and a custom title view in the Billabong font, then binds the two fields and the button
 * layout. Each tap copies both fields into the string fields and passes them to validateData.
 * validateData shows one toast for the first failed check, or starts verification. The up arrow
 * only finishes the activity.
 */
package com.sellelin.slambook.home.my_profile.PrivacyAndPolicy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sellelin.slambook.R;
import com.sellelin.slambook.login.SmsVerificationActivity;

public class ChangeNumberActivity extends AppCompatActivity {
    EditText new_number;
    EditText old_number;
    RelativeLayout rlChangeNumber;
    private String newNumber;
    private String oldNumber;
    private Context context;
    private String comingFrom;
    private String otp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        // SRC_ATOP tints only the arrow's opaque pixels black and keeps its transparent
        // background.
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //setting custom fonts for text
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated with a null parent because it is attached later through
        // setCustomView. The lint warning about that is suppressed.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.app_name, null);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "font/Billabong.ttf");
        TextView textView = view.findViewById(R.id.title);
        textView.setText(this.getTitle());
        ((TextView) view.findViewById(R.id.title)).setTypeface(myCustomFont);
        getSupportActionBar().setCustomView(view);

        this.rlChangeNumber = findViewById(R.id.rl_change_number);
        this.old_number = findViewById(R.id.et_old_number);
        this.new_number = findViewById(R.id.et_new_number);
        this.context = this;


        this.rlChangeNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                newNumber = new_number.getText().toString();
                oldNumber = old_number.getText().toString();

                validateData(newNumber,oldNumber);
            }
        });

    }

    /**
     * The checks run in order and stop at the first failure: old number empty, old number not
     * exactly 10 characters, then the same two checks for the new number. For example, an old
     * number "12345" gets "enter valid number" before the new one is looked at. length counts
     * characters, so only the count is checked, not whether they are digits.
     */
    private void validateData(String newNumber,String oldNumber) {

        if (oldNumber.equals("")) {
            Toast.makeText(this.context, "Enter Old number", Toast.LENGTH_SHORT).show();
        } else if (oldNumber.length() != 10) {
            Toast.makeText(this.context, "enter valid number", Toast.LENGTH_SHORT).show();
        }else if (newNumber.equals("")) {
            Toast.makeText(this.context, "Enter new number", Toast.LENGTH_SHORT).show();
        } else if (newNumber.length() != 10) {
            Toast.makeText(this.context, "enter valid number", Toast.LENGTH_SHORT).show();
        } else {
            // Only the new number goes to verification; the old one is checked for length but not
            // sent.
            Intent intent = new Intent(this.context, SmsVerificationActivity.class);
            intent.putExtra("number", newNumber);
            intent.putExtra("comingFrom", "change number");
            // With CLEAR_TOP, an existing SmsVerificationActivity in this task is brought back and
            // the activities above it are closed, instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to whichever screen launched this one. super still runs afterwards
            // for any other item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
