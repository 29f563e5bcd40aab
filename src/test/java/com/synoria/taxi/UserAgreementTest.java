/*
 * Opens UserAgreementActivity with different type extras and checks the title, the body text and
 * whether the call-centre panel shows. One test also taps the call entry and expects a dial
 * intent. The gift instruction screen is reached through a helper in Tools, whose started intent
 * is opened as a second screen.
 */
package com.synoria.taxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.common.utils.R;
import com.synoria.AppTestBase;
import com.synoria.taxi.activitys.UserAgreementActivity;
import com.synoria.utils.Tools;

import org.junit.Test;

/** The terms and the partners' guarantees. */
public class UserAgreementTest extends AppTestBase {

    private static UserAgreementActivity terms(Intent intent) {
        return open(UserAgreementActivity.class, intent);
    }

    @Test
    public void expediaGuaranteeShowsItsCallCenter() {
        // Type 5 shows a guarantee with the call-centre panel, its group name and a dial action on
        // tap.
        UserAgreementActivity screen = terms(new Intent(app(), UserAgreementActivity.class).putExtra("type", 5));
        assertEquals(screen.getString(R.string.sExpediaLowPriceGuaranteeTitle), text(screen, R.id.top_bar_title));
        assertEquals(screen.getString(R.string.sExpediaLowPriceGuaranteeContent), text(screen, com.synoria.booking.R.id.contentTv));
        assertEquals(View.VISIBLE, screen.findViewById(com.synoria.booking.R.id.callcenter).getVisibility());
        assertEquals(screen.getString(R.string.sCallCenterGroup2), text(screen, com.synoria.booking.R.id.call_name));
        screen.findViewById(com.synoria.booking.R.id.call_view).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void typesPickTitleAndText() {
        UserAgreementActivity plain = terms(new Intent());
        // The helper starts the screen with its own intent; that intent is opened to read what it
        // shows.
        Tools.jump2BoobuzGiftInstruction(plain, true);
        UserAgreementActivity gift = terms(shadowOf(plain).getNextStartedActivity());
        assertEquals(gift.getString(com.synoria.booking.R.string.sBoobuzGiftTitle), text(gift, R.id.top_bar_title));
        assertEquals(gift.getString(com.synoria.booking.R.string.sBoobuzGiftTourContent), text(gift, com.synoria.booking.R.id.contentTv));

        // Each row holds a type, its title string and its body string; type 9 gets the same title
        // and text as type 1, and among these rows only type 6 shows the call centre.
        int[][] expected = {{1, R.string.sRegistrationProvisionTitle, R.string.sRegistrationProvision},
                {4, R.string.sRegistrationProvisionTitle, R.string.sRegistrationProvisionDriver},
                {6, R.string.sViatorLowPriceGuaranteeTitle, R.string.sViatorLowPriceGuaranteeContent},
                {9, R.string.sRegistrationProvisionTitle, R.string.sRegistrationProvision}};
        for (int[] row : expected) {
            UserAgreementActivity screen = terms(new Intent().putExtra("type", row[0]));
            assertEquals(screen.getString(row[1]), text(screen, R.id.top_bar_title));
            assertEquals(screen.getString(row[2]), text(screen, com.synoria.booking.R.id.contentTv));
            assertEquals(row[0] == 6 ? View.VISIBLE : View.GONE, screen.findViewById(com.synoria.booking.R.id.callcenter).getVisibility());
        }
    }
}
