/*
 * Drives the speed limit picker under Robolectric and checks the "limit" extra of its result
 * intent, which is in km/h in every case tested, whether the limit is tapped in the grid or typed
 * and submitted. Each screen gets the "NormalSLType" flag and a "SLunitkph" flag that picks the
 * unit it works in. One test recreates the activity through its controller to show that typed text
 * outlives the rebuild. Another waits for the screen to finish by itself when nothing is touched.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.map.SpeedLimitActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The speed limit picker. */
public class SpeedLimitTest extends AppTestBase {

    /**
     * Opens the picker in km/h when kph is true and in mph otherwise; both extras are always set,
     * so only the unit differs between calls.
     */
    private static SpeedLimitActivity open(boolean kph) {
        return open(SpeedLimitActivity.class, new Intent(app(), SpeedLimitActivity.class)
                .putExtra("NormalSLType", true).putExtra("SLunitkph", kph));
    }

    /** The limit comes back in km/h: picked in km/h as it is, in mph converted (35 mph is 56 km/h). */
    @Test
    public void limitIsReturnedInKmh() {
        SpeedLimitActivity kph = open(true);
        GridView grid = kph.findViewById(R.id.mGridView);
        // Position 3 of the km/h grid returns 50, which is passed back without conversion.
        shadowOf(grid).performItemClick(3);
        assertEquals(Activity.RESULT_OK, shadowOf(kph).getResultCode());
        assertEquals(50, shadowOf(kph).getResultIntent().getIntExtra("limit", 0));

        SpeedLimitActivity mph = open(false);
        // The fifth cell of the mph grid is 35 mph: 35 × 1.609344 = 56.33, returned as 56.
        shadowOf((GridView) mph.findViewById(R.id.mGridView)).performItemClick(4);
        assertEquals(56, shadowOf(mph).getResultIntent().getIntExtra("limit", 0));

        SpeedLimitActivity typed = open(false);
        ((EditText) typed.findViewById(R.id.speedlimitEt)).setText("70");
        typed.findViewById(R.id.btn_submit).performClick();
        // 70 mph × 1.609344 = 112.65 comes back as 113, so the conversion rounds to the nearest
        // km/h; the 56.33 above rounds down.
        assertEquals(113, shadowOf(typed).getResultIntent().getIntExtra("limit", 0));
    }

    /** A typed limit is kept when Android recreates the screen, and can still be sent. */
    @Test
    public void typedLimitSurvivesTheScreenBeingRecreated() {
        ActivityController<SpeedLimitActivity> controller = openController(SpeedLimitActivity.class,
                new Intent(app(), SpeedLimitActivity.class).putExtra("NormalSLType", true).putExtra("SLunitkph", true));
        ((EditText) controller.get().findViewById(R.id.speedlimitEt)).setText("80");
        // recreate() destroys the activity and builds a new one, so controller.get() must be
        // called again to reach the new instance.
        controller.recreate();
        SpeedLimitActivity recreated = controller.get();
        assertEquals("80", ((EditText) recreated.findViewById(R.id.speedlimitEt)).getText().toString());
        recreated.findViewById(R.id.btn_submit).performClick();
        assertEquals(80, shadowOf(recreated).getResultIntent().getIntExtra("limit", 0));
    }

    @Test
    public void closesAfterFiveSecondsIdle() {
        SpeedLimitActivity limit = open(true);
        long start = System.currentTimeMillis();
        waitFor(limit::isFinishing);
        // This uses the real clock. If the screen finished in 4 s or less, the idle timeout fired
        // too early.
        assertTrue(System.currentTimeMillis() - start > 4000);
    }
}
