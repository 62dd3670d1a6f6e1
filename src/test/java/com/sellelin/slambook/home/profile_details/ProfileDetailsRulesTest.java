/*
 * Writes profile fields through updateProfile, opens ProfileDetailsActivity for the signed-in
 * user's own id and checks which texts are blank and which rows are hidden. "Other" for city,
 * profession or looking_For shows nothing. Only link fields that were given show a row, and each
 * interest value has its own fixed line.
 */
package com.sellelin.slambook.home.profile_details;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.sellelin.slambook.AppTestCase;
import com.sellelin.slambook.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** How a profile's fields are shown: "Other" values, the interest line and the link rows. */
public class ProfileDetailsRulesTest extends AppTestCase {

    private ProfileDetailsActivity open(int userId) {
        ProfileDetailsActivity profile = Robolectric.buildActivity(ProfileDetailsActivity.class,
                ProfileDetailsActivity.startIntent(app, userId)).setup().get();
        // A non-empty name is taken as the sign that the profile has loaded; the checks that
        // follow rely on it.
        waitFor(() -> ((TextView) profile.findViewById(R.id.tv_name)).getText().length() > 0);
        return profile;
    }

    @Test
    public void otherCityAndProfessionAreHiddenAndOnlyGivenLinksShow() throws Exception {
        // The id comes back as a numeric string, and startIntent takes an int.
        int id = Integer.parseInt(signIn("9876543210").getId());
        updateProfile("name", "Asha", "city", "Other", "profession", "Other", "looking_For", "Other", "website", "asha.example");
        ProfileDetailsActivity profile = open(id);

        assertEquals("", text(profile, R.id.head_city));
        assertEquals(View.GONE, profile.findViewById(R.id.small_profession).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.small_interest).getVisibility());
        // With only a website given, ll2 is the one link row shown, and ll1, ll3, ll4 and ll5 stay
        // hidden.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll2).getVisibility());
        for (int hidden : new int[]{R.id.ll1, R.id.ll3, R.id.ll4, R.id.ll5}) {
            assertEquals(View.GONE, profile.findViewById(hidden).getVisibility());
        }
    }

    @Test
    public void aProfileWithOnlyANameShowsNoCityOrInterest() throws Exception {
        int id = Integer.parseInt(signIn("9876543210").getId());
        updateProfile("name", "Asha");
        ProfileDetailsActivity profile = open(id);

        assertEquals("", text(profile, R.id.head_city));
        // Without a city or looking_For, the city text is empty and the interest line is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.small_interest).getVisibility());
    }

    @Test
    public void eachInterestHasItsOwnLine() throws Exception {
        int id = Integer.parseInt(signIn("9876543210").getId());
        String[][] lines = {
                {"Friendship", "# Interested in Friendship"},
                {"Relationship", "# Interested in Relationship"},
                {"Brand Promotion", "# DM for business inquiries and brand promotion"},
                {"Collaboration", "# DM for business inquiries and collaboration"},
                {"Sponsorship", "# DM for Sponsorship"}};
        for (String[] line : lines) {
            updateProfile("name", "Asha", "city", "Pune", "profession", "Artist", "looking_For", line[0]);
            // A fresh activity is opened after each update so it reads the new value; for example
            // "Sponsorship" must give "# DM for Sponsorship".
            assertEquals(line[1], text(open(id), R.id.small_interest));
        }
    }
}
