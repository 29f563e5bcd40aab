/*
 * Checks the hotel path from cart to payment, using a cart entry built from JSON: the cart total,
 * the checkout's price lines and guest form checks, and the card screen. louvreRooms gives two
 * rooms for three nights, starting ten days ahead, in a chosen currency with pay now or pay later.
 * Booking calls at BOOK are counted around the card payment, which fails with a toast and leaves
 * the entry in CartOperDb. The entry is cleared only when RESULT_OK reaches the checkout. The
 * other tests open the checkout straight from an entry to check how currencies are shown and the
 * order of the form's checks.
 */
package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.db.CartOperDb;
import com.synoria.map.bean.CartBean;
import com.synoria.utils.CartUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The cart, the checkout of a hotel entry and its payment, which the stand-in leaves unpaid. */
public class HotelCheckoutTest extends AppTestBase {

    /**
     * Request line of the booking call. requests() counts it to show how many booking calls a
     * payment makes; other tests in the package can read it too.
     */
    static final String BOOK = "POST /TravelAction/outer/hotel/bookExpediaHotel.do";
    /**
     * Milliseconds in a day, held as a long so that multiples such as 10 * DAY do not overflow
     * int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Two rooms of the Hotel du Louvre for three nights at a rate in currency, as a cart entry. */
    static CartBean louvreRooms(String currency, boolean payNow) {
        // Check-in is ten days from now, so the dates lie in the future on every run; check-out
        // three days later gives three nights.
        long checkIn = System.currentTimeMillis() + 10 * DAY;
        String json = "{\"type\":1,\"count\":2,\"price\":345.6,\"title\":\"Hotel du Louvre\",\"address\":\"Place Andre Malraux\","
                + "\"hotelId\":120110,\"supplierType\":\"E\",\"currencyCode\":\"" + currency + "\",\"checkIn\":" + checkIn
                + ",\"checkOut\":" + (checkIn + 3 * DAY) + ",\"roomGroup\":\"2|2\",\"bPayNow\":" + payNow + ","
                + "\"bookInfoBean\":{\"hotelRoomBean\":{\"roomTypeCode\":\"STD\",\"roomDescription\":\"Double room\","
                + "\"BedTypes\":{\"BedType\":[{\"id\":\"1\",\"description\":\"1 king bed\"},{\"id\":\"2\",\"description\":\"2 twin beds\"}]}}},"
                + "\"rateInfoBean\":{\"nonRefundable\":false,\"cancellationPolicy\":\"Free cancellation\","
                + "\"RoomGroup\":{\"Room\":[{\"rateKey\":\"120110-STD-NOW-1\"}]},"
                + "\"ChargeableRateInfo\":{\"averageRate\":345.6,\"surchargeTotal\":124.42,\"currencyCode\":\"" + currency + "\","
                + "\"Surcharges\":{\"Surcharge\":[{\"type\":\"TaxAndServiceFee\",\"amount\":124.42}]}}}}";
        // Gson fills the bean and its nested beans by matching the JSON field names.
        return new Gson().fromJson(json, CartBean.class);
    }

    @Test
    public void cartEntryIsCheckedOutAndPaidByCardWhichStaysUnpaid() {
        CartOperDb.getInstance().saveAll(Collections.singletonList(louvreRooms("USD", true)));
        // Loads the saved entry into CartUtils before the cart screen opens.
        CartUtils.getCartList();
        ShoppingCartActivity cart = open(ShoppingCartActivity.class);
        assertEquals(1, ((ListView) cart.findViewById(R.id.listview)).getAdapter().getCount());
        // The cart total is count × price: 2 × 345.60 = 691.20, with no nights or taxes added.
        assertEquals("$691.20", ((TextView) cart.findViewById(R.id.textview_total_price)).getText().toString());

        cart.findViewById(R.id.button_buy).performClick();
        CheckOutActivity entries = open(CheckOutActivity.class, shadowOf(cart).getNextStartedActivity());
        ListView list = entries.findViewById(R.id.listview);
        // A null view is enough for ListView.performItemClick to fire the item listener for row 0.
        list.performItemClick(null, 0, 0);
        // The checkout is opened from a parcelled copy, so the cart entry inside must survive
        // being written to a Parcel and read back.
        ExpediaCheckOutActivity checkout = open(ExpediaCheckOutActivity.class, handedOver(shadowOf(entries).getNextStartedActivity()));
        // 2 rooms x (3 nights x 345.60 + 124.42 taxes)
        assertEquals("$2322.44", ((TextView) checkout.findViewById(R.id.textview_total_price)).getText().toString());
        LinearLayout guests = checkout.findViewById(R.id.layout_people_info);
        // Two guest rows, one for each of the entry's count of 2 rooms.
        assertEquals(2, guests.getChildCount());

        ((EditText) guests.getChildAt(0).findViewById(R.id.edittext1)).setText("李");
        ((EditText) guests.getChildAt(0).findViewById(R.id.edittext2)).setText("Wang");
        ((EditText) guests.getChildAt(1).findViewById(R.id.edittext1)).setText("Anna");
        ((EditText) guests.getChildAt(1).findViewById(R.id.edittext2)).setText("Smith");
        type(checkout, R.id.edittext_book_phone, "+33 600000000");
        type(checkout, R.id.edittext_book_email, "li.wang@example.com");
        checkout.findViewById(R.id.textview_card).performClick();
        // A first name in non-Latin letters is refused at the card step with a toast, and no
        // screen is started.
        assertEquals("Please write the names in Latin letters.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());

        ((EditText) guests.getChildAt(0).findViewById(R.id.edittext1)).setText("Li");
        checkout.findViewById(R.id.textview_card).performClick();
        // The card screen is started for a result, and its price extra carries the same 2322.44
        // total as a float.
        Intent pay = shadowOf(checkout).getNextStartedActivityForResult().intent;
        assertEquals(2322.44f, pay.getFloatExtra("price", 0), 0.01f);

        // Booking calls made so far, kept so the payment can be shown to add exactly one.
        long before = requests(BOOK);
        CreditCardPayActivity card = open(CreditCardPayActivity.class, pay);
        // The card form is prefilled from the first guest's corrected first name.
        assertEquals("Li", ((EditText) card.findViewById(R.id.edittext_first_name)).getText().toString());
        type(card, R.id.edittext_card_number, "4111111111111111");
        type(card, R.id.edittext_month, "12");
        type(card, R.id.edittext_year, "2030");
        type(card, R.id.edittext_cvv, "123");
        card.findViewById(R.id.button_pay).performClick();
        waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, requests(BOOK) - before);
        // After the failed payment the card screen stays open and the entry is still stored.
        assertFalse(card.isFinishing());
        assertEquals(1, CartOperDb.getInstance().findAll().size());

        // A payment taken (RESULT_OK to request 111) takes the entry out of the cart.
        shadowOf(checkout).receiveResult(pay, Activity.RESULT_OK, null);
        assertTrue(checkout.isFinishing());
        // Both the in-memory list in CartUtils and the stored entries are emptied.
        assertTrue(CartUtils.cartBeanList.isEmpty());
        assertTrue(CartOperDb.getInstance().findAll().isEmpty());
    }

    private static ExpediaCheckOutActivity checkout(CartBean entry) {
        // Puts the entry in the "cart" extra and opens the checkout directly, skipping the cart
        // and entries screens.
        return open(ExpediaCheckOutActivity.class, new Intent(app(), ExpediaCheckOutActivity.class).putExtra("cart", entry));
    }

    @Test
    public void payLaterShowsTheRateCurrencyAndNothingDueWhilePayNowConverts() {
        ExpediaCheckOutActivity later = checkout(louvreRooms("EUR", false));
        // Pay later shows the rate in the entry's own euros, nothing due now (€0.00), and the full
        // 2 × (3 × 345.60 + 124.42) = 2322.44 due later.
        assertEquals("€345.60", text(later, R.id.textview_average_price));
        assertEquals("€0.00", text(later, R.id.textview_total_price));
        assertEquals("€2322.44", text(later, R.id.textview_pay_later));

        ExpediaCheckOutActivity now = checkout(louvreRooms("EUR", true));
        // 345.60 EUR a night at the app's rate of 1.061571 USD per EUR
        assertEquals("$366.88", text(now, R.id.textview_average_price));
        // Paying now hides the pay-later line.
        assertEquals(android.view.View.GONE, now.findViewById(R.id.layout_pay_later).getVisibility());
    }

    @Test
    public void checkoutAsksForEveryNameThePhoneAndAValidEmail() {
        ExpediaCheckOutActivity checkout = checkout(louvreRooms("USD", true));
        LinearLayout guests = checkout.findViewById(R.id.layout_people_info);
        // The checks run in a fixed order: first names, last names, phone, then e-mail. Each toast
        // names the first check that is still failing.
        checkout.findViewById(R.id.textview_card).performClick();
        assertEquals("Please enter the First name (Latin letters)", ShadowToast.getTextOfLatestToast());

        // Every guest row needs a first name before the check moves on to last names.
        for (int i = 0; i < 2; i++) {
            ((EditText) guests.getChildAt(i).findViewById(R.id.edittext1)).setText("Anna");
        }
        checkout.findViewById(R.id.textview_card).performClick();
        assertEquals("Please enter the Last name (Latin letters)", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 2; i++) {
            ((EditText) guests.getChildAt(i).findViewById(R.id.edittext2)).setText("Smith");
        }
        checkout.findViewById(R.id.textview_card).performClick();
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());

        type(checkout, R.id.edittext_book_phone, "+33 600000000");
        // An address with nothing after "@" fails the e-mail check.
        type(checkout, R.id.edittext_book_email, "anna.smith@");
        checkout.findViewById(R.id.textview_card).performClick();
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        // None of the failed checks started the payment screen.
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }
}
