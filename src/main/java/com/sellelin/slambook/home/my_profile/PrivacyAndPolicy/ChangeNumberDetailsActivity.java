/*
 * Confirms and submits a phone number change. The screen is opened through startIntent with the
 * new number, an otp and a comingFrom tag. onCreate reads those extras, shows the number, and asks
 * Firebase for the instance token, storing it in fcm_token once that call succeeds. Tapping the
 * button sends the number, the otp and whatever token is stored at that moment to the
 * changeMobileNumber endpoint. The reply is shown as a toast.
 */
package com.sellelin.slambook.home.my_profile.PrivacyAndPolicy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.model.NetworkResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeNumberDetailsActivity extends AppCompatActivity {
    private Context context;
    private String comingFrom;
    private String otp;
    private String number;
    /**
     * Stays null until Firebase's success listener runs, so a tap before then passes null to
     * changeNumber.
     */
    private String fcm_token;
    RelativeLayout rlChangeNumberDetails;
    TextView tvNumberDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number_details);

        this.context = this;

        this.rlChangeNumberDetails = findViewById(R.id.rl_change_number_details);
        this.tvNumberDetails = findViewById(R.id.tv_number_details);

        this.comingFrom = getIntent().getStringExtra("comingFrom");
        this.otp = getIntent().getStringExtra("otp");
        this.number = getIntent().getStringExtra("number");

        // The token request is asynchronous, so onCreate returns before fcm_token is filled.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            public void onSuccess(InstanceIdResult instanceIdResult) {
                fcm_token = instanceIdResult.getToken();
            }
        });

        // The text is "+91 " followed by the extra. A missing extra shows "null" after the prefix,
        // because string concatenation turns null into "null".
        this.tvNumberDetails.setText("You are about to change your number to +91 " + this.number);

        this.rlChangeNumberDetails.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeNumber(number, otp, fcm_token);
            }
        });

    }

    /**
     * Sends exactly the values passed in, not the fields, so callers decide which number, otp and
     * token go out.
     */
    public void changeNumber(String number, String otp, String fcm_token) {
        SoleInstance.getApiServiceInstance().changeMobileNumber(Constant.getHttpHeaderMap(), number, otp,fcm_token).enqueue(new Callback<NetworkResponse>() {
            public void onResponse(Call<NetworkResponse> call, Response<NetworkResponse> response) {
                // A non-2xx reply has no body, so its status text is shown. Otherwise a non-null
                // success message wins, else the error message is shown, which reads "null" when
                // both are absent.
                if (response.body() == null) {
                    Toast.makeText(ChangeNumberDetailsActivity.this, "" + response.message(), Toast.LENGTH_SHORT).show();
                } else if (response.body().getSuccessMsg() != null) {
                    Toast.makeText(ChangeNumberDetailsActivity.this, "" + response.body().getSuccessMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ChangeNumberDetailsActivity.this, "" + response.body().getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(Call<NetworkResponse> call, Throwable t) {
                // Network or conversion failures show the throwable's message. The "" prefix turns
                // a null message into the text "null" instead of passing null to makeText.
                Toast.makeText(ChangeNumberDetailsActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Builds the launch intent for callers to pass to startActivity. Its extra keys must match the
     * ones onCreate reads.
     */
    public static Intent startIntent(Context context, String comingFrom, String otp, String number) {
        Intent intent = new Intent(context, ChangeNumberDetailsActivity.class);
        intent.putExtra("comingFrom", comingFrom);
        intent.putExtra("number", number);
        intent.putExtra("otp", otp);
        // Same flags as ChangeNumberActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
