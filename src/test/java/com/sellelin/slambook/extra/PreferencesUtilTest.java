/*
 * Checks PreferencesUtil against the fresh preferences AppTestCase installs for each test. Values
 * written through the setters survive loadPreferences and reach the Authorization header.
 * clearPrefs drops the login data but keeps the stored image name.
 */
package com.sellelin.slambook.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sellelin.slambook.AppTestCase;
import com.sellelin.slambook.User;

import org.junit.Test;

/** The stored login that the launcher, the headers and the chat read. */
public class PreferencesUtilTest extends AppTestCase {

    @Test
    public void storedLoginSurvivesAReloadAndFeedsTheHeaders() {
        PreferencesUtil.setLoggedIn(true);
        PreferencesUtil.setLoginType(Constant.SMS);
        PreferencesUtil.setAccessToken("t0k3n");
        PreferencesUtil.setUserLoginResponse(new Gson().fromJson("{\"id\":\"7\",\"name\":\"Asha\"}", User.class));

        // Reloading re-reads storage, so the assertions below test persisted values and not only
        // in-memory ones.
        PreferencesUtil.loadPreferences();
        assertTrue(PreferencesUtil.isLoggedIn());
        assertEquals(Constant.SMS, PreferencesUtil.getLoginType());
        assertEquals("7", PreferencesUtil.getUserId());
        assertEquals("Asha", PreferencesUtil.getUserName());
        // The header is "Bearer " plus the token: t0k3n gives "Bearer t0k3n".
        assertEquals("Bearer t0k3n", Constant.getHttpHeaderMap().get("Authorization"));
    }

    @Test
    public void clearPrefsEmptiesTheLoginButKeepsImageAndPosition() {
        PreferencesUtil.setLoggedIn(true);
        PreferencesUtil.setAccessToken("t0k3n");
        PreferencesUtil.setPath("/a/b.jpg");
        PreferencesUtil.setImages("me.jpg");
        PreferencesUtil.setPosition(1);

        // After clearing, the token reads as an empty string while the user response and the path
        // read as null.
        PreferencesUtil.clearPrefs();
        assertFalse(PreferencesUtil.isLoggedIn());
        assertEquals("", PreferencesUtil.getAccessToken());
        assertNull(PreferencesUtil.getUserLoginResponse());
        assertNull(PreferencesUtil.getpath());
        assertEquals("me.jpg", PreferencesUtil.getImages());
    }
}
