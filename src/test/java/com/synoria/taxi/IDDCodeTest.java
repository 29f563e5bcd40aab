/*
 * Checks IDDCodeActivity's list of dialling codes: the row order, that tapping a letter header row
 * leaves the screen open, and what comes back when a country is picked. A picked country is handed
 * back with RESULT_OK as an "info" label and a "nationalAbb" code. A French-language run checks
 * that names are localized and France moves to the top. list and rowOf read the rows straight from
 * the adapter.
 */
package com.synoria.taxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.taxi.activitys.IDDCodeActivity;
import com.synoria.taxi.bean.IDDCodeBean;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Picking a dialling code, handed back to the login screens. */
public class IDDCodeTest extends AppTestBase {

    /**
     * The ListView is the first child of the lv container, not the lv view itself.
     */
    private static ListView list(Activity screen) {
        return (ListView) ((android.view.ViewGroup) screen.findViewById(R.id.lv)).getChildAt(0);
    }

    /**
     * Looks a row up by country name. Header rows hold their letter as the name, so rowOf(list,
     * "F") finds the F header.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((IDDCodeBean) list.getAdapter().getItem(i)).getCountryName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void pickedCountryGoesBackWithItsCode() {
        IDDCodeActivity screen = open(IDDCodeActivity.class, new Intent());
        ListView list = list(screen);
        // In the default locale the bean at position 1 is the US.
        IDDCodeBean first = (IDDCodeBean) list.getAdapter().getItem(1);
        assertEquals("US", first.getCountryAbbreviation());
        int header = rowOf(list, "F");
        list.performItemClick(null, header, header);
        assertEquals(false, screen.isFinishing());
        int france = rowOf(list, "France");
        list.performItemClick(null, france, france);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The label joins the name and the code with two spaces, as in "France  +33".
        assertEquals("France  +33", result.getStringExtra("info"));
        assertEquals("FR", result.getStringExtra("nationalAbb"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void frenchNamesPutFranceFirst() {
        IDDCodeActivity screen = open(IDDCodeActivity.class, new Intent());
        ListView list = list(screen);
        assertEquals("FR", ((IDDCodeBean) list.getAdapter().getItem(1)).getCountryAbbreviation());
        // rowOf fails with an AssertionError if the French name is not listed.
        rowOf(list, "Allemagne");
    }
}
