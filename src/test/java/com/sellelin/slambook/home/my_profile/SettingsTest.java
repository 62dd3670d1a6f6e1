/*
 * Tests the settings and privacy row screens and the change-number and delete-account flows,
 * signing in first where a login is needed. A row is clicked by laying out the list and clicking
 * its holder's cl_privacy view; the started intent is then read from the activity's shadow. Number
 * change and account deletion both pass through SmsVerificationActivity, which verify() answers
 * with the code the test server recorded for the number. Their outcome is then checked against the
 * backend through the API service from SoleInstance.
 */
package com.sellelin.slambook.home.my_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.slambook.AppTestCase;
import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.extra.SoleInstance;
import com.sellelin.slambook.home.my_profile.PrivacyAndPolicy.ChangeNumberActivity;
import com.sellelin.slambook.home.my_profile.PrivacyAndPolicy.ChangeNumberDetailsActivity;
import com.sellelin.slambook.home.my_profile.PrivacyAndPolicy.DeleteAccountActivity;
import com.sellelin.slambook.home.my_profile.PrivacyAndPolicy.PrivacyActivity;
import com.sellelin.slambook.home.my_profile.setting.SettingActivity;
import com.sellelin.slambook.login.LoginActivity;
import com.sellelin.slambook.login.SmsVerificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Settings, privacy, change number, delete account and log out. */
public class SettingsTest extends AppTestCase {

    private static Intent clickRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_privacy);
        list.measure(0, 0);
        // A RecyclerView creates no holders until measured and laid out; without this,
        // findViewHolderForAdapterPosition would return null. The 1080 by 1920 box is large enough
        // for both rows.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cl_privacy).performClick();
        waitFor(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Opens the verification screen the intent names and answers it with the code texted. */
    private SmsVerificationActivity verify(Intent intent, String number) {
        SmsVerificationActivity sms = Robolectric.buildActivity(SmsVerificationActivity.class, intent).setup().get();
        // The code arrives asynchronously, so the test waits until the server holds one for this
        // number before typing it.
        waitFor(() -> server.lastCode(number) != null);
        ((EditText) sms.findViewById(R.id.et_otp)).setText(server.lastCode(number));
        sms.findViewById(R.id.btn_verify).performClick();
        // The activity is returned so callers can wait for what it starts after verifying.
        return sms;
    }

    @Test
    public void settingsRowsOpenPrivacyAndLogOut() throws Exception {
        signIn("9876543210");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(PrivacyActivity.class.getName(), started(clickRow(settings, 0)));

        Intent login = clickRow(settings, 1);
        assertEquals(LoginActivity.class.getName(), started(login));
        // Logging out clears the task, and the flags must be exactly NEW_TASK and CLEAR_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Logging out leaves no login: the flag is false, the token is the empty string and the
        // saved login response is null.
        assertFalse(PreferencesUtil.isLoggedIn());
        assertEquals("", PreferencesUtil.getAccessToken());
        assertNull(PreferencesUtil.getUserLoginResponse());
    }

    @Test
    public void privacyRowsOpenChangeNumberAndDeleteAccount() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(ChangeNumberActivity.class.getName(), started(clickRow(privacy, 0)));
        assertEquals(DeleteAccountActivity.class.getName(), started(clickRow(privacy, 1)));
    }

    @Test
    public void changeNumberSendsTheCodeOfTheNewNumberAndTheServerChangesIt() throws Exception {
        signIn("9876543210");
        ChangeNumberActivity change = Robolectric.buildActivity(ChangeNumberActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_old_number)).setText("9876543210");
        ((EditText) change.findViewById(R.id.et_new_number)).setText("12345");
        change.findViewById(R.id.rl_change_number).performClick();
        // A five-digit new number is rejected with a toast, and no verification screen is reached.
        assertEquals("enter valid number", lastToast());
        ((EditText) change.findViewById(R.id.et_new_number)).setText("9123456780");
        change.findViewById(R.id.rl_change_number).performClick();

        // The code is sent to the new number, and verifying it starts the details screen.
        Intent details = waitForStarted(verify(shadowOf(change).getNextStartedActivity(), "9123456780"));
        assertEquals(ChangeNumberDetailsActivity.class.getName(), started(details));
        ChangeNumberDetailsActivity confirm = Robolectric.buildActivity(ChangeNumberDetailsActivity.class, details).setup().get();
        confirm.findViewById(R.id.rl_change_number_details).performClick();
        // The wait needs a toast other than the earlier validation one, so it ends on the confirm
        // result.
        waitFor(() -> lastToast() != null && !lastToast().equals("enter valid number"));
        // The mobile the server returns for the current headers must now be the new one.
        assertEquals("9123456780", SoleInstance.getApiServiceInstance().update(Constant.getHttpHeaderMap()).execute().body().getSuccess().getMobile());
    }

    @Test
    public void changeNumberRefusedWithAnErrorStatusShowsIt() throws Exception {
        signIn("9876543210");
        // An unaccepted token makes the server refuse the confirm, so the test can check that its
        // error status is shown.
        PreferencesUtil.setAccessToken("expired");
        // The details intent is built directly, so this test skips the verification step.
        Intent details = ChangeNumberDetailsActivity.startIntent(app, Constant.CHANGE_NUMBER, "1234", "9123456780");
        ChangeNumberDetailsActivity confirm = Robolectric.buildActivity(ChangeNumberDetailsActivity.class, details).setup().get();
        confirm.findViewById(R.id.rl_change_number_details).performClick();
        waitForToast("Unauthorized");
    }

    @Test
    public void deleteAccountAfterTheCodeDeletesTheUserAndLogsOut() throws Exception {
        signIn("9876543210");
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        ((EditText) delete.findViewById(R.id.et_number)).setText("9876543210");
        delete.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);

        Intent sms = shadowOf(delete).getNextStartedActivity();
        assertEquals(Constant.DELETE, sms.getStringExtra(Constant.CameFrom));
        // The token is kept before verifying, because logging out clears it.
        String token = PreferencesUtil.getAccessToken();
        verify(sms, "9876543210");
        waitFor(() -> !PreferencesUtil.isLoggedIn());
        // The login screen is started from the application context, so it is read from the app's
        // shadow rather than the activity's.
        assertEquals(LoginActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
        // The deleted account's old token is now refused with 401.
        assertEquals(401, SoleInstance.getApiServiceInstance().update(java.util.Map.of("Authorization", "Bearer " + token)).execute().code());
    }
}
