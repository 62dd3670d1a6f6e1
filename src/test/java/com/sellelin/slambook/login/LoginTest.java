/*
 * Robolectric tests of the phone-number login. enterNumber types a number on LoginActivity, checks
 * that the click starts SmsVerificationActivity marked as coming from SMS, and builds that screen
 * from the started intent. It then polls until the server has texted a code. enterCode types a
 * code there and returns the intent of whatever screen verification opens. The tests read the real
 * code back with server.lastCode, so no code is hard-wired, and they check the preferences that
 * login leaves behind; refusals show up as the last toast with no activity started.
 */
package com.sellelin.slambook.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sellelin.slambook.AppTestCase;
import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.Constant;
import com.sellelin.slambook.extra.PreferencesUtil;
import com.sellelin.slambook.home.HomeActivity;
import com.sellelin.slambook.singup_form.ProfileImagesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestCase {

    /** Types the number on the launcher screen and opens the verification screen it starts. */
    private SmsVerificationActivity enterNumber(String number) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_number)).setText(number);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SmsVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constant.SMS, next.getStringExtra(Constant.CameFrom));
        SmsVerificationActivity sms = Robolectric.buildActivity(SmsVerificationActivity.class, next).setup().get();
        // Polls because the code exists only once the screen's request reaches the server;
        // returning earlier would let server.lastCode give null.
        waitFor(() -> server.lastCode(number) != null);
        return sms;
    }

    private Intent enterCode(SmsVerificationActivity sms, String code) {
        ((EditText) sms.findViewById(R.id.et_otp)).setText(code);
        sms.findViewById(R.id.btn_verify).performClick();
        return waitForStarted(sms);
    }

    @Test
    public void newNumberWithTheTextedCodeLogsInAndAsksForPhotos() {
        SmsVerificationActivity sms = enterNumber("9876543210");
        Intent next = enterCode(sms, server.lastCode("9876543210"));

        assertEquals(ProfileImagesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PreferencesUtil.isLoggedIn());
        assertNotNull(PreferencesUtil.getAccessToken());
        assertEquals("9876543210", PreferencesUtil.getUserLoginResponse().getMobile());
    }

    @Test
    public void userWithPhotosGoesHomeAndLaterStartsThere() throws Exception {
        // Creates a user who already has photos, then clearPrefs wipes local login state so the
        // next login goes through the screens again.
        signIn("9876543210");
        makeProfile("Asha", "", 1);
        PreferencesUtil.clearPrefs();

        Intent next = enterCode(enterNumber("9876543210"), server.lastCode("9876543210"));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PreferencesUtil.getAccessToken(), next.getStringExtra(Constant.TOKEN));

        // A fresh launcher screen with the session just saved must open home by itself on setup,
        // without any click.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOrEmptyCodeStays() {
        SmsVerificationActivity sms = enterNumber("9876543210");
        ((EditText) sms.findViewById(R.id.et_otp)).setText("");
        sms.findViewById(R.id.btn_verify).performClick();
        assertEquals("Enter the code", lastToast());

        // Texted codes are four digits, so this uses 1111 when the real code happens to be 0000
        // and 0000 otherwise, which guarantees a wrong code.
        String wrong = server.lastCode("9876543210").equals("0000") ? "1111" : "0000";
        ((EditText) sms.findViewById(R.id.et_otp)).setText(wrong);
        sms.findViewById(R.id.btn_verify).performClick();
        // A wrong code fails only after the server answers, so this waits for a new toast before
        // checking that nothing started.
        waitFor(() -> !"Enter the code".equals(lastToast()));
        assertNull(shadowOf(sms).getNextStartedActivity());
        assertTrue(!PreferencesUtil.isLoggedIn());
    }

    @Test
    public void emptyOrShortNumberIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter number", lastToast());
        ((EditText) login.findViewById(R.id.et_number)).setText("98765");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("enter valid number", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
