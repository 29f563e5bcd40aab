/*
 * Walks through the user's own places. ManagePlaceActivity starts empty, OwnNewPlaceActivity adds
 * a place chosen through the search, and OwnPlaceEditActivity saves a summary. A fresh
 * ManagePlaceActivity then reads the saved place back. Each child screen is opened by hand from
 * the intent the parent started, and its result code and intent are handed back through
 * receiveResult, so the parent's list updates as after a real return. A second test registers an
 * owner and checks that the owner row then leads to OwnerInfoActivity instead of
 * OwnerRegisterActivity.
 */
package com.synoria.taxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.map.SearchActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.OwnPlaceLogic;
import com.synoria.taxi.activitys.ManagePlaceActivity;
import com.synoria.taxi.activitys.OwnNewPlaceActivity;
import com.synoria.taxi.activitys.OwnPlaceEditActivity;
import com.synoria.taxi.activitys.OwnerInfoActivity;
import com.synoria.taxi.activitys.OwnerRegisterActivity;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;

import org.junit.Test;

/** The user's own places. */
public class ManagePlaceTest extends AppTestBase {

    @Test
    public void addsAPlaceFromTheSearchAndEditsIt() {
        // User 6002 starts with no places here, so the no-result view shows first.
        SettingUtil.getInstance().setUserId(6002);
        ManagePlaceActivity places = open(ManagePlaceActivity.class, new Intent());
        View noResult = places.findViewById(com.dorlanor.R.id.no_result_view);
        waitFor(() -> noResult.getVisibility() == View.VISIBLE);

        places.findViewById(R.id.img_add_place).performClick();
        Intent addIntent = shadowOf(places).getNextStartedActivity();
        OwnNewPlaceActivity add = open(OwnNewPlaceActivity.class, addIntent);
        add.findViewById(R.id.btn_choose_place).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // Choosing a place leaves SynoriaApplication.currState at 4 while SearchActivity is open.
        assertEquals(4, SynoriaApplication.currState);
        InfoBarItem picked = new InfoBarItem();
        picked.m_strSimpleName = "Le Petit Bistro";
        picked.m_sStaticName = "Bistro";
        picked.m_nStaticLat = 48856600;
        picked.m_nStaticLng = 2352200;
        // Instead of running SearchActivity, the pick is delivered through
        // OwnPlaceLogic.notifyChange, and the add screen is expected to finish after it.
        OwnPlaceLogic.getInstance().notifyChange(picked);
        waitFor(add::isFinishing);
        // The add screen's result goes back to the list screen, which then holds one row.
        shadowOf(places).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView list = places.findViewById(R.id.mListView);
        assertEquals(1, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        // A row tap opens the edit screen with the place's static name as "staticPoiName", while
        // the row itself shows the simple name.
        list.performItemClick(row, 0, 0);
        Intent editIntent = shadowOf(places).getNextStartedActivity();
        assertEquals("Bistro", editIntent.getStringExtra("staticPoiName"));
        OwnPlaceEditActivity edit = open(OwnPlaceEditActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.et_summary)).setText("Open late");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(edit::isFinishing);
        shadowOf(places).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The row is rendered again, because the one rendered before the edit still holds the old
        // summary.
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Le Petit Bistro", ((TextView) row.findViewById(R.id.own_place_name)).getText().toString());
        assertEquals("Open late", ((TextView) row.findViewById(R.id.own_place_summary)).getText().toString());

        // No result is handed to this new screen, so the summary it shows must come from what was
        // saved.
        ManagePlaceActivity again = open(ManagePlaceActivity.class, new Intent());
        ListView reloaded = again.findViewById(R.id.mListView);
        waitFor(() -> reloaded.getVisibility() == View.VISIBLE);
        assertEquals("Open late", ((TextView) reloaded.getAdapter().getView(0, null, reloaded)
                .findViewById(R.id.own_place_summary)).getText().toString());
    }

    @Test
    public void registeredOwnerSeesTheOwnerPage() {
        // Signs in with the account that GuideLoginTest checks as user 6002.
        LoginTest.signIn("698765432", "secret34");
        ManagePlaceActivity places = open(ManagePlaceActivity.class, new Intent());
        places.findViewById(R.id.layout_owner).performClick();
        Intent next = shadowOf(places).getNextStartedActivity();
        assertEquals(OwnerRegisterActivity.class.getName(), next.getComponent().getClassName());
        OwnerRegisterActivity register = open(OwnerRegisterActivity.class, next);
        ((EditText) register.findViewById(R.id.et_company)).setText("Taxi Parisien");
        ((EditText) register.findViewById(R.id.et_contact_name)).setText("Marc");
        ((EditText) register.findViewById(R.id.et_phone)).setText("+33698765432");
        register.findViewById(R.id.btn_submit).performClick();
        waitFor(register::isFinishing);

        // After registering, the same row opens the owner info page, and the wait ends once it
        // shows the company name.
        places.findViewById(R.id.layout_owner).performClick();
        next = shadowOf(places).getNextStartedActivity();
        assertEquals(OwnerInfoActivity.class.getName(), next.getComponent().getClassName());
        OwnerInfoActivity info = open(OwnerInfoActivity.class, next);
        TextView company = info.findViewById(R.id.txt_company);
        waitFor(() -> "Taxi Parisien".equals(company.getText().toString()));
    }
}
