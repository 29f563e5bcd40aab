package com.synoria.map.bean;

import com.common.beans.hotelbean.BedTypeBean;
import com.common.beans.hotelbean.HotelFeeBean;
import com.common.beans.hotelbean.RateInfoBean;
import com.common.beans.hotelbean.RoomRateDetails;
import com.common.beans.hotelbean.Surcharge;
import com.synoria.bean.POIDetailBookInfoBean;
import com.synoria.utils.UnitConvert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A hotel cart entry on its way to payment: the room, rate and stay read from the cart entry,
 * one guest per room, and the contact the booker enters. Prices are per room and night in the
 * rate's currency; taxes and fees are per room for the whole stay.
 */
public class CheckOutBean implements Serializable {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private CartBean cartBean;
    private double staticLat;
    private double staticLng;
    private String staticName;
    private List<GuestInfoBean> guestList;
    private int adultCount;
    private int childCount;
    private String email;
    private String phone;

    /**
     * Takes the cart entry and makes one empty guest per room.
     */
    public void setCartBean(CartBean cartBean) {
        this.cartBean = cartBean;
        guestList = new ArrayList<GuestInfoBean>();
        for (int i = 0; i < cartBean.count; i++) {
            guestList.add(new GuestInfoBean());
        }
    }

    public List<GuestInfoBean> getGuestList() {
        return guestList;
    }

    public double getStaticLat() {
        return staticLat;
    }

    public void setStaticLat(double staticLat) {
        this.staticLat = staticLat;
    }

    public double getStaticLng() {
        return staticLng;
    }

    public void setStaticLng(double staticLng) {
        this.staticLng = staticLng;
    }

    public String getStaticName() {
        return staticName;
    }

    public void setStaticName(String staticName) {
        this.staticName = staticName;
    }

    public void setAdultCount(int adultCount) {
        this.adultCount = adultCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public POIDetailBookInfoBean getPoiDetailBookInfoBean() {
        return cartBean.bookInfoBean;
    }

    private RoomRateDetails getRoom() {
        return cartBean.bookInfoBean == null ? null : cartBean.bookInfoBean.hotelRoomBean;
    }

    /**
     * The rate chosen for the rooms.
     */
    public RateInfoBean getRateInfoBean() {
        return cartBean.rateInfoBean;
    }

    public long getHotelId() {
        return cartBean.hotelId;
    }

    public String getSupplierType() {
        return cartBean.supplierType;
    }

    public String getTitle() {
        return cartBean.title;
    }

    public String getAddress() {
        return cartBean.address;
    }

    public String getHotelPhoneNumber() {
        return cartBean.hotelPhoneNumber;
    }

    public String getRoomUrl() {
        return cartBean.roomUrl;
    }

    public String getRoomArea() {
        return cartBean.roomArea;
    }

    public int getCount() {
        return cartBean.count;
    }

    public String getRoomGroup() {
        return cartBean.roomGroup;
    }

    public long getCheckIn() {
        return cartBean.checkIn;
    }

    public long getCheckOut() {
        return cartBean.checkOut;
    }

    /**
     * Nights between check-in and check-out, rounded to whole days.
     */
    public int getNights() {
        return (int) Math.round((cartBean.checkOut - cartBean.checkIn) / (double) DAY_MILLIS);
    }

    public boolean isbPayNow() {
        return cartBean.bPayNow;
    }

    public String getCheckInInstructionStr() {
        return cartBean.checkInInstructions;
    }

    /**
     * The gift per room and night.
     */
    public float getGrossProfitOnline() {
        return cartBean.grossProfitOnline;
    }

    public String getRoomName() {
        RoomRateDetails room = getRoom();
        return room == null ? null : room.getRoomDescription();
    }

    public List<BedTypeBean> getBedTypeBeanList() {
        RoomRateDetails room = getRoom();
        return room == null ? null : room.getBedTypeList();
    }

    /**
     * The bed type a guest gets unless he chooses another: the room's first.
     */
    public BedTypeBean getBedTypeBean() {
        List<BedTypeBean> list = getBedTypeBeanList();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The rate's currency code, else the cart entry's.
     */
    public String getCurrencyCode() {
        RateInfoBean rate = getRateInfoBean();
        if (rate != null && rate.ChargeableRateInfo != null && rate.ChargeableRateInfo.getCurrencyCode() != null) {
            return rate.ChargeableRateInfo.getCurrencyCode();
        }
        return cartBean.currencyCode;
    }

    /**
     * The currency code as the app's currency number (UnitConvert).
     */
    public int getUnit() {
        return UnitConvert.getCurrencyByStr(getCurrencyCode());
    }

    /**
     * The price of one room for one night.
     */
    public float getPrice() {
        RateInfoBean rate = getRateInfoBean();
        return rate == null || rate.ChargeableRateInfo == null ? 0 : rate.ChargeableRateInfo.getAverageRate();
    }

    /**
     * The price of one room for one night when paid at the hotel: the same rate, in its currency.
     */
    public float getPayLaterPrice() {
        return getPrice();
    }

    /**
     * Taxes and fees of one room for the stay.
     */
    public float getTaxFeePrice() {
        RateInfoBean rate = getRateInfoBean();
        return rate == null || rate.ChargeableRateInfo == null ? 0 : rate.ChargeableRateInfo.getSurchargeTotal();
    }

    public List<Surcharge> getSurchargeList() {
        RateInfoBean rate = getRateInfoBean();
        return rate == null || rate.ChargeableRateInfo == null ? null : rate.ChargeableRateInfo.getSurchargeList();
    }

    /**
     * The fees paid at the hotel, or null when there are none.
     */
    public List<HotelFeeBean> getHotelFeeBeanList() {
        RateInfoBean rate = getRateInfoBean();
        return rate == null || rate.HotelFees == null ? null : rate.HotelFees.getHotelFee();
    }

    public boolean isbFreeCancel() {
        RateInfoBean rate = getRateInfoBean();
        return rate != null && !rate.isNonRefundable();
    }

    public String getCancellationPolicyStr() {
        RateInfoBean rate = getRateInfoBean();
        return rate == null ? null : rate.getCancellationPolicy();
    }
}
