package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pulltorefresh.library.PullToRefreshListView;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.db.OrderOperDb;
import com.synoria.standin.HotelRoutes;
import com.synoria.utils.SettingUtil;

import org.junit.Before;
import org.junit.Test;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The user's orders from the side menu, and opening each kind. */
public class HotelOrdersTest extends AppTestBase {

    private static final String ORDERS = "POST /TravelAction/outer/order/getOrderByTypeByPage.do";

    /** Julie signed in, with the paid orders of paid-orders.json, which only a test sets at the stand-in. */
    @Before
    public void julieWithPaidOrders() {
        SettingUtil.getInstance().setUserId(6001);
        InputStreamReader file = new InputStreamReader(getClass().getResourceAsStream("paid-orders.json"), StandardCharsets.UTF_8);
        for (JsonElement order : JsonParser.parseReader(file).getAsJsonObject().getAsJsonArray("orders")) {
            server.group(HotelRoutes.class).keep(order.getAsJsonObject());
        }
    }

    /** The order list once every page is in: the list ends with "No more data". */
    private static ListView allOrders(OrderFragmentActivity activity) {
        ListView list = refreshList(activity, 1);
        waitFor(() -> list.getFooterViewsCount() == 1
                && "No more data".equals(footer(list)));
        return list;
    }

    /** The title of the order row at position (from 0). */
    private static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(R.id.textview_title)).getText().toString();
    }

    /** Taps the order row with that title and returns the screen it opens. */
    private static Intent tap(OrderFragmentActivity activity, ListView list, String title) {
        int position = 0;
        while (!title.equals(title(list, position))) {
            position++;
        }
        int row = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sideMenuOrdersListAndOpenEachKind() {
        OrderFragmentActivity activity = open(OrderFragmentActivity.class, new Intent(app(), OrderFragmentActivity.class));
        ListView list = allOrders(activity);
        assertEquals(rows(list), OrderOperDb.getInstance().findAllOrderByType(null).size());

        Intent paid = tap(activity, list, "Hotel Ritz Paris");
        assertEquals(HotelOrderDetailActivity.class.getName(), paid.getComponent().getClassName());
        HotelOrderDetailActivity detail = open(HotelOrderDetailActivity.class, paid);
        assertEquals("700101", ((TextView) detail.findViewById(R.id.textview_itinerary)).getText().toString());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.layout_rooms)).getChildCount());

        assertEquals("$2259.02", ((TextView) detail.findViewById(R.id.textview_price)).getText().toString());

        Intent unpaid = tap(activity, list, "Tower Bridge Hotel");
        assertEquals(CreditCardPayActivity.class.getName(), unpaid.getComponent().getClassName());
        CreditCardPayActivity card = open(CreditCardPayActivity.class, unpaid);
        assertEquals("Tower Bridge Hotel", ((TextView) card.findViewById(R.id.textview_name)).getText().toString());
        assertEquals("$321.69", ((TextView) card.findViewById(R.id.textview_price)).getText().toString());

        Intent tour = tap(activity, list, "Seine river cruise");
        AttractionOrderDetailActivity voucher = open(AttractionOrderDetailActivity.class, tour);
        assertEquals("VCH-9001", ((TextView) voucher.findViewById(R.id.textview_voucher)).getText().toString());
    }

    /** Books a hotel for Julie at the stand-in, which keeps it as her unpaid order. */
    private static void bookUnpaid(long hotelId) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl()
                + "/TravelAction/outer/hotel/bookExpediaHotel.do").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("userId=6001&hotelId=" + hotelId + "&currencyCode=EUR&room=2").getBytes(StandardCharsets.UTF_8));
        post.getInputStream().close();
    }

    @Test
    public void ordersComeInPagesOfTenUntilAnEmptyPage() throws Exception {
        for (int i = 0; i < 10; i++) {
            bookUnpaid(201001);
        }
        long before = requests(ORDERS);
        OrderFragmentActivity activity = open(OrderFragmentActivity.class, new Intent(app(), OrderFragmentActivity.class));
        ListView list = allOrders(activity);
        // the pages of 10 that hold the orders, then the page that comes back empty
        int pages = (rows(list) + 9) / 10;
        assertEquals(pages + 1, requests(ORDERS) - before);
        assertTrue(pages >= 2);
        assertEquals("Hotel Tour Eiffel", title(list, 0));
        assertEquals("Seine river cruise", title(list, rows(list) - 1));
    }

    /** A pull to refresh after the last page has come starts the pages again: every order shows again. */
    @Test
    public void aRefreshAfterTheLastPageLoadsThePagesAgain() throws Exception {
        // with Julie's three orders, two pages at least
        for (int i = 0; i < 8; i++) {
            bookUnpaid(201001);
        }
        OrderFragmentActivity activity = open(OrderFragmentActivity.class, new Intent(app(), OrderFragmentActivity.class));
        ListView list = allOrders(activity);
        int all = rows(list);
        long before = requests(ORDERS);
        ((PullToRefreshListView) activity.findViewById(R.id.refresh_list_view)).autoRefresh();
        // the refresh starts a second after the pull
        waitFor(() -> requests(ORDERS) > before + 1 && rows(list) == all && "No more data".equals(footer(list)), Duration.ofMillis(100));
    }

    /** Each user gets their own orders: Marc, who booked nothing, is told he has none. */
    @Test
    public void anotherUserHasNoneOfThem() {
        SettingUtil.getInstance().setUserId(6002);
        OrderFragmentActivity activity = open(OrderFragmentActivity.class, new Intent(app(), OrderFragmentActivity.class));
        waitFor(() -> activity.findViewById(R.id.no_result_view) != null
                && activity.findViewById(R.id.no_result_view).getVisibility() == View.VISIBLE);
    }
}
