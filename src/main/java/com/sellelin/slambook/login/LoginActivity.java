/*
 * Decides at start whether to skip itself, then validates the typed number on button press and
 * starts the verification screen with the number and flow tag as extras.
 */
package com.sellelin.slambook.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.home.HomeActivity;

/**
 * Launcher screen. A logged-in user goes straight on to HomeActivity; anyone else types a mobile
 * number, which goes on to SMS verification tagged Constant.SMS.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText etNumber;
    private Button btnLogin;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferencesUtil.isLoggedIn()) {
            startActivity(new Intent(this, HomeActivity.class));
            // Finishing and returning before setContentView means a logged-in user never sees the
            // login layout, and Back from home does not land here.
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        this.context = this;
        this.etNumber = findViewById(R.id.et_number);
        this.btnLogin = findViewById(R.id.btn_login);

        // The text is read when the button is pressed, not when the listener is set.
        this.btnLogin.setOnClickListener(v -> validateNumber(etNumber.getText().toString()));
    }

    /**
     * Same rule as ChangeNumberActivity: the number must be non-empty and exactly 10 characters.
     */
    private void validateNumber(String number) {
        if (number.equals("")) {
            Toast.makeText(this.context, "Enter number", Toast.LENGTH_SHORT).show();
        } else if (number.length() != 10) {
            Toast.makeText(this.context, "enter valid number", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this.context, SmsVerificationActivity.class);
            intent.putExtra(Constant.PHONE_NUMBER, number);
            intent.putExtra(Constant.CameFrom, Constant.SMS);
            // This screen stays open underneath, so Back from verification returns here to edit
            // the number.
            startActivity(intent);
        }
    }
}
