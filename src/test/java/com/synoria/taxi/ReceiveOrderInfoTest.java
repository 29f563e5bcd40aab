package com.synoria.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.taxi.activitys.OrderDetailActivity;
import com.synoria.taxi.activitys.ReceiveOrderInfoActivity;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.utils.SettingUtil;

import org.junit.Test;

/** Job 7: following a booked taxi until the order changes. */
public class ReceiveOrderInfoTest extends AppTestBase {

    @Test
    public void showsTheDriverItsPositionAndLeavesWhenCancelled() {
        SettingUtil.getInstance().setUserId(6001);
        OrderBean order = OrderDetailTest.order(9004, 6002, 12);
        ReceiveOrderInfoActivity screen = open(ReceiveOrderInfoActivity.class, new Intent().putExtra("orderBean", order));
        TextView driver = screen.findViewById(R.id.name_tv);
        waitFor(() -> "Marc".equals(driver.getText().toString()));
        assertEquals(screen.getString(com.dorlanor.R.string.sWaitingForPickup),
                ((TextView) screen.findViewById(com.dorlanor.R.id.top_bar_title)).getText().toString());

        TextView arrive = screen.findViewById(R.id.arrive_in_info_tv);
        String before = arrive.getText().toString();
        app().sendBroadcast(new Intent("com.synoria.action.taxiposition").setPackage(app().getPackageName())
                .putExtra("posx", 0f).putExtra("posy", 0f));
        waitFor(() -> !before.equals(arrive.getText().toString()));
        assertTrue(((TextView) screen.findViewById(R.id.distance_tv)).getText().length() > 0);

        app().sendBroadcast(new Intent("push.action.order.canceled").setPackage(app().getPackageName())
                .putExtra("orderBean", OrderDetailTest.order(9004, 6002, 100)));
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("pageCode", 0));
    }
}
