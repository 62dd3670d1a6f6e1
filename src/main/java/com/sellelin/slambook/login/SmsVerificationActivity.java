/*
 * Reads the number and flow tag from its intent, requests a code as soon as it opens, and on
 * Verify routes the typed code by flow tag. Login stores the returned user and token through
 * PreferencesUtil, deletion calls the backend with the stored token and then logs out, and a
 * number change is handed to ChangeNumberDetailsActivity. Every server-side refusal ends in a
 * toast built by message().
 */
package com.sellelin.slambook.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.sellelin.slambook.R;
import com.sellelin.slambook.User;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.HomeActivity;
import com.sellelin.slambook.home.model.NetworkResponse;
import com.sellelin.slambook.home.my_profile.PrivacyAndPolicy.ChangeNumberDetailsActivity;
import com.sellelin.slambook.singup_form.ProfileImagesActivity;
import com.sellelin.slambook.singup_form.singup_response_model.UserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has the backend send a one-time code to the "number" extra, then acts on the code typed by the
 * flow named in "comingFrom": log in (Constant.SMS), change the number (Constant.CHANGE_NUMBER) or
 * delete the account (Constant.DELETE).
 */
public class SmsVerificationActivity extends AppCompatActivity {
    private Context context;
    private TextView tvNumber;
    private EditText etOtp;
    private Button btnVerify;
    private String number;
    /**
     * Any value other than CHANGE_NUMBER or DELETE, including a missing extra, takes the login
     * path.
     */
    private String comingFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verification);
        this.context = this;
        this.tvNumber = findViewById(R.id.tv_number);
        this.etOtp = findViewById(R.id.et_otp);
        this.btnVerify = findViewById(R.id.btn_verify);

        this.number = getIntent().getStringExtra(Constant.PHONE_NUMBER);
        this.comingFrom = getIntent().getStringExtra(Constant.CameFrom);
        // The +91 prefix is only shown; the number itself is sent without it.
        this.tvNumber.setText("Enter the code sent to +91 " + this.number);
        // Runs on each onCreate, so an activity recreated by a configuration change asks the
        // backend for another code.
        sendCode();

        this.btnVerify.setOnClickListener(v -> {
            String otp = etOtp.getText().toString();
            // An empty code never reaches the network.
            if (otp.equals("")) {
                Toast.makeText(context, "Enter the code", Toast.LENGTH_SHORT).show();
            } else if (Constant.CHANGE_NUMBER.equals(comingFrom)) {
                // ChangeNumberDetailsActivity sends the number and code to the server.
                startActivity(ChangeNumberDetailsActivity.startIntent(context, comingFrom, otp, number));
            } else if (Constant.DELETE.equals(comingFrom)) {
                deleteAccount(otp);
            } else {
                login(otp);
            }
        });
    }

    private void sendCode() {
        SoleInstance.getApiServiceInstance().sendOtp(this.number).enqueue(new Callback<NetworkResponse>() {
            public void onResponse(Call<NetworkResponse> call, Response<NetworkResponse> response) {
                // A body means the code was sent, so success shows nothing; only a missing body is
                // reported.
                if (response.body() == null) {
                    Toast.makeText(context, message(response), Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(Call<NetworkResponse> call, Throwable t) {
                Toast.makeText(context, Constant.FAIL_ERROR, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the login in the order PreferencesUtil.setAccessToken asks for. A user without photos
     * goes on to choose them; anyone else goes home.
     */
    private void login(String otp) {
        SoleInstance.getApiServiceInstance().login(this.number, otp).enqueue(new Callback<UserResponse>() {
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.body() == null || response.body().getSuccess() == null) {
                    Toast.makeText(context, message(response), Toast.LENGTH_SHORT).show();
                    return;
                }
                User user = response.body().getSuccess();
                // All four values are saved before the next screen starts, so it already sees the
                // user as logged in.
                PreferencesUtil.setLoggedIn(true);
                PreferencesUtil.setLoginType(Constant.SMS);
                PreferencesUtil.setAccessToken(user.getToken());
                PreferencesUtil.setUserLoginResponse(user);
                Intent intent;
                // A null or empty photo list sends the user to pick photos first, without the
                // TOKEN extra.
                if (user.getPhotos_url() == null || user.getPhotos_url().isEmpty()) {
                    intent = new Intent(context, ProfileImagesActivity.class);
                } else {
                    intent = new Intent(context, HomeActivity.class);
                    intent.putExtra(Constant.TOKEN, user.getToken());
                }
                // NEW_TASK with CLEAR_TASK removes this screen and the login screen from the back
                // stack, so Back cannot return to them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(context, Constant.FAIL_ERROR, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteAccount(String otp) {
        // Sends the signed-in user's token along with the number and the code just typed.
        SoleInstance.getApiServiceInstance().deleteAccount(Constant.getHttpHeaderMap(), this.number, otp).enqueue(new Callback<NetworkResponse>() {
            public void onResponse(Call<NetworkResponse> call, Response<NetworkResponse> response) {
                // Success needs a body with a successMsg; a body with only errorMsg goes to
                // message() and the user stays logged in.
                if (response.body() != null && response.body().getSuccessMsg() != null) {
                    Toast.makeText(context, response.body().getSuccessMsg(), Toast.LENGTH_SHORT).show();
                    PreferencesUtil.logout();
                } else {
                    Toast.makeText(context, message(response), Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(Call<NetworkResponse> call, Throwable t) {
                Toast.makeText(context, Constant.FAIL_ERROR, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The server's errorMsg, from the body or the error body, else Constant.FAIL_ERROR.
     */
    private static String message(Response<?> response) {
        NetworkResponse error = null;
        try {
            // Only sendOtp and deleteAccount bodies are NetworkResponse; a login UserResponse body
            // is neither, and a 2xx answer has no error body, so a login with null success ends as
            // FAIL_ERROR.
            if (response.body() instanceof NetworkResponse) {
                error = (NetworkResponse) response.body();
            } else if (response.errorBody() != null) {
                // A 4xx or 5xx error body is parsed with the same fields, so {"errorMsg":"Invalid
                // OTP"} yields "Invalid OTP".
                error = new Gson().fromJson(response.errorBody().charStream(), NetworkResponse.class);
            }
        } catch (RuntimeException e) {
            // Malformed JSON makes Gson throw a RuntimeException, which falls back to FAIL_ERROR
            // instead of crashing the callback.
            error = null;
        }
        // A parsed body with no errorMsg also gives FAIL_ERROR.
        return error != null && error.getErrorMsg() != null ? error.getErrorMsg() : Constant.FAIL_ERROR;
    }
}
