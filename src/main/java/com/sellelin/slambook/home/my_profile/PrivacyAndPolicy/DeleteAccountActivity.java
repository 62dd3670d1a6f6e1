/*
 * Starts account deletion, or switches to changing the phone number. onCreate styles the action
 * bar like the other privacy screens, binds the views in init, and reads two intent extras. The
 * delete button checks the typed number, then asks for confirmation in showDialogBox. On Yes, the
 * typed number goes to SmsVerificationActivity tagged "delete" and this screen finishes. The
 * change-number link opens ChangeNumberActivity.
 */
package com.sellelin.slambook.home.my_profile.PrivacyAndPolicy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sellelin.slambook.R;
import com.sellelin.slambook.login.SmsVerificationActivity;

public class DeleteAccountActivity extends AppCompatActivity {
    private TextView tvChangeNumber;
    private TextView tvDelete;
    private Context context;
    private EditText etNumber;
    private String phoneNumber;
    private String comingFrom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        this.context = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //setting custom fonts for text
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.app_name, null);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "font/Billabong.ttf");
        TextView textView = view.findViewById(R.id.title);
        textView.setText(this.getTitle());
        ((TextView) view.findViewById(R.id.title)).setTypeface(myCustomFont);
        getSupportActionBar().setCustomView(view);

        // Must run before the listeners below, which use the views init assigns.
        init();

        this.phoneNumber = getIntent().getStringExtra("number");
        // Read under the key "sms verification"; it is null when the launching intent lacks that
        // extra.
        this.comingFrom = getIntent().getStringExtra("sms verification");


        this.tvChangeNumber.setOnClickListener(v -> startActivity(new Intent(context, ChangeNumberActivity.class)));

        // Same order as ChangeNumberActivity's checks: empty text first, then any length other
        // than 10 characters. For example, 9 characters gives "Enter a valid number". Only a
        // 10-character entry reaches the dialog.
        this.tvDelete.setOnClickListener(v -> {

            if (etNumber.getText().toString().equals("")) {
                Toast.makeText(context, "enter number", Toast.LENGTH_SHORT).show();
            } else if (etNumber.getText().toString().length() != 10) {
                Toast.makeText(context, "Enter a valid number", Toast.LENGTH_SHORT).show();
            } else {
                showDialogBox();
            }
        });
    }

    private void init() {
        this.tvChangeNumber = findViewById(R.id.tv_chnage_number);
        this.tvDelete = findViewById(R.id.tv_delete);

        this.etNumber = findViewById(R.id.et_number);
    }

    /**
     * The title embeds the app_name resource. Yes dismisses the dialog, starts verification with
     * the field's current text, and finishes this activity so Back does not return to it. No only
     * dismisses. The builder leaves the dialog cancelable, so Back also closes it without acting.
     */
    private void showDialogBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!")
                .setMessage("Are you sure you want to delete your " + context.getResources().getString(R.string.app_name) + " account?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, SmsVerificationActivity.class);
                        intent.putExtra("comingFrom", "delete");
                        intent.putExtra("number", etNumber.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }
}
