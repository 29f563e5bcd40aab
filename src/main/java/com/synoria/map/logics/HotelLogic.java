package com.synoria.map.logics;

import com.common.beans.hotelbean.BedTypeBean;
import com.common.beans.hotelbean.HotelSummary;
import com.common.beans.hotelbean.RateInfoBean;
import com.common.beans.hotelbean.RoomInfo;
import com.common.beans.hotelbean.RoomRateDetails;
import com.common.download.ParseJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.POIDetailBookInfoBean;
import com.synoria.db.FilterOperDb;
import com.synoria.map.bean.AddressInfoBean;
import com.synoria.map.bean.CheckOutBean;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.bean.GuestInfoBean;
import com.synoria.map.bean.HotelRoomCallBackBean;
import com.synoria.map.bean.ReservationInfo;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.HttpUtiils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The app's calls to the hotel service (hotel/*.do on the travel server): hotel lists with their
 * prices, by location or by hotel ids, the free rooms of a hotel, booking and cancelling. Each
 * answer is {"success":..., "response":"<json text>"}; the hotel data is the text in "response",
 * a HotelListResponse, HotelRoomAvailabilityResponse, HotelRoomReservationResponse or
 * HotelRoomCancellationResponse. Dates go as MM/dd/yyyy, rooms as Tools.getRoomGroupStr writes
 * them. The callbacks run on the main thread.
 */
public class HotelLogic {
	private static final String DATE_FORMAT = "MM/dd/yyyy";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/** The rate type of the rates paid at the hotel; every other rate is paid now. */
	private static final String RATE_PAY_LATER = "DirectAgency";

	private static HotelLogic instance;

	public static synchronized HotelLogic getInstance() {
		if (instance == null) {
			instance = new HotelLogic();
		}
		return instance;
	}

	/**
	 * Hotels with their prices; sucess false when the request or the answer failed.
	 */
	public interface HotelPriceCallBack {
		void callBack(boolean sucess, List<HotelSummary> hotelSummaryList);
	}

	/**
	 * Hotels around a place with their prices. isMoreAvailable tells whether the server holds
	 * more; cacheKey and cacheLocation ask for them (getMoreHotelByLocation). requestCount is the
	 * number of hotels asked for, requestflag the caller's flag given with the request.
	 */
	public interface HotelPriceCallBack2 {
		void callBack(boolean sucess, List<HotelSummary> hotelSummaryList, boolean isMoreAvailable,
				String cacheKey, String cacheLocation, int requestCount, int requestflag);
	}

	/**
	 * The free rooms of a hotel; bean.rooms is null when there is none.
	 */
	public interface HotelRoomCallBack {
		void callBack(boolean isSuccess, HotelRoomCallBackBean bean);
	}

	/**
	 * The outcome of a booking or cancellation with the server's answer.
	 */
	public interface HotelBookCallBack {
		void result(boolean isSuccess, String result);
	}

	/**
	 * The hotels of a HotelListResponse with its paging keys.
	 */
	private static class HotelListResult {
		List<HotelSummary> hotels = new ArrayList<HotelSummary>();
		boolean moreResultsAvailable;
		String cacheKey;
		String cacheLocation;
	}

	/**
	 * Prices of the hotels whose ids are listed (comma-separated), for the dates and guests saved
	 * for the city (tomorrow for one night and 2 adults when nothing is saved).
	 */
	public void getHotelPriceByCityByList(int cityId, String strIds, HotelPriceCallBack callBack) {
		DBFilterBean record = FilterOperDb.getInstance().getRecord(cityId, FilterOperDb.TYPE_HOTEL);
		long checkIn = record == null ? 0 : record.getCheckIn();
		long checkOut = record == null ? 0 : record.getCheckOut();
		String roomGroup = record == null || record.getRoomGroup() == null ? "2" : record.getRoomGroup();
		if (checkIn == 0) {
			Calendar calendar = new GregorianCalendar();
			calendar.add(Calendar.DATE, 1);
			checkIn = calendar.getTimeInMillis();
			calendar.add(Calendar.DATE, 1);
			checkOut = calendar.getTimeInMillis();
		}
		int days = (int) Math.round((checkOut - checkIn) / (double) DAY_MILLIS);
		getHotelPriceByList(strIds, DateUtils.showDate(checkIn / 1000, DATE_FORMAT),
				DateUtils.showDate(checkOut / 1000, DATE_FORMAT), 100, roomGroup, days, callBack);
	}

	/**
	 * Prices of the hotels whose ids are listed (comma-separated) for the stay and guests given;
	 * each hotel is told the number of nights (days).
	 */
	public void getHotelPriceByList(String hotelIds, String arrivalDate, String departureDate, int numberOfResults,
			String roomGroup, final int days, final HotelPriceCallBack callBack) {
		HttpServicesImp.getInstance().searchExpediaHotelByIdList(Tools.getHotelLocale(), Tools.getHotelCurrencyCode(),
				hotelIds, arrivalDate, departureDate, numberOfResults, roomGroup, new HttpServicesImp.HttpRequestCallBack() {
					@Override
					public void onSuccess(String result, boolean isSuccess) {
						HotelListResult list = parseHotelList(result);
						if (list == null) {
							callBack.callBack(false, null);
							return;
						}
						for (HotelSummary hotel : list.hotels) {
							hotel.setDays(days);
						}
						callBack.callBack(true, list.hotels);
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						callBack.callBack(false, null);
					}
				});
	}

	/**
	 * Hotels within radius (radiusUnit "KM" or "MI") of a place, with their prices for the stay
	 * and guests given, in the order sort names (Tools.getExpediaSortType). minRate and maxRate
	 * bound the nightly price (0 for no bound), minStarRating and maxStarRating the stars;
	 * propertyCategory limits the kind of property (empty for all); includeDetails asks for the
	 * room rate details. Each hotel is told the number of nights (days).
	 */
	public void getHotelPriceListByLocation(final int requestFlag, LatLngPoint latLng, int radius, String radiusUnit,
			String arrivalDate, String departureDate, final int numberOfResults, String roomGroup,
			boolean includeDetails, String sort, int minRate, int maxRate, int minStarRating, int maxStarRating,
			String propertyCategory, int days, HotelPriceCallBack2 callBack) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("locale", Tools.getHotelLocale());
		params.put("currencyCode", Tools.getHotelCurrencyCode());
		params.put("latitude", String.valueOf(latLng.dlat));
		params.put("longitude", String.valueOf(latLng.dlng));
		params.put("searchRadius", String.valueOf(radius));
		params.put("searchRadiusUnit", radiusUnit);
		params.put("arrivalDate", arrivalDate);
		params.put("departureDate", departureDate);
		params.put("numberOfResults", String.valueOf(numberOfResults));
		params.put("room", roomGroup);
		params.put("includeDetails", String.valueOf(includeDetails));
		params.put("sort", sort);
		params.put("minRate", String.valueOf(minRate));
		params.put("maxRate", String.valueOf(maxRate));
		params.put("minStarRating", String.valueOf(minStarRating));
		params.put("maxStarRating", String.valueOf(maxStarRating));
		params.put("propertyCategory", propertyCategory);
		HttpUtiils.searchExpediaHotelByLocation(params, hotelListCallback(requestFlag, numberOfResults, days, callBack));
	}

	/**
	 * The next hotels of a search by location, by the keys its last answer gave.
	 */
	public void getMoreHotelByLocation(int requestFlag, String cacheKey, String cacheLocation, int numberOfResults,
			int days, HotelPriceCallBack2 callBack) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("locale", Tools.getHotelLocale());
		params.put("currencyCode", Tools.getHotelCurrencyCode());
		params.put("cacheKey", cacheKey);
		params.put("cacheLocation", cacheLocation);
		HttpUtiils.queryMoreHotelByLocation(params, hotelListCallback(requestFlag, numberOfResults, days, callBack));
	}

	private StringCallback hotelListCallback(final int requestFlag, final int numberOfResults, final int days,
			final HotelPriceCallBack2 callBack) {
		return new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				callBack.callBack(false, null, false, null, null, numberOfResults, requestFlag);
			}

			@Override
			public void onResponse(String response, int id) {
				HotelListResult list = parseHotelList(response);
				if (list == null) {
					callBack.callBack(false, null, false, null, null, numberOfResults, requestFlag);
					return;
				}
				for (HotelSummary hotel : list.hotels) {
					hotel.setDays(days);
				}
				callBack.callBack(true, list.hotels, list.moreResultsAvailable, list.cacheKey, list.cacheLocation,
						numberOfResults, requestFlag);
			}
		};
	}

	/**
	 * The free rooms of a hotel (its booking id) for the stay (epoch milliseconds) and guests. Each
	 * room comes as a POIDetailBookInfoBean holding it (hotelRoomBean); a room is in payNowList
	 * when one of its rates is paid now and in payLaterList when one is paid at the hotel. The
	 * cancellation terms are those of the first room's first rate.
	 */
	public void searchAvailableRoom(String bookingId, long checkIn, long checkOut, String roomGroup, String hotelName,
			String address, final HotelRoomCallBack callBack) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("locale", Tools.getHotelLocale());
		params.put("currencyCode", Tools.getHotelCurrencyCode());
		params.put("hotelId", bookingId);
		params.put("arrivalDate", DateUtils.showDate(checkIn / 1000, DATE_FORMAT));
		params.put("departureDate", DateUtils.showDate(checkOut / 1000, DATE_FORMAT));
		params.put("room", roomGroup);
		params.put("hotelName", hotelName);
		params.put("address", address);
		HttpServicesImp.post("hotel/getExpediaRoomAvailability.do", params, new HttpServicesImp.HttpRequestCallBack2() {
			@Override
			public void onSuccess(String result, boolean isSuccess) {
				HotelRoomCallBackBean bean = isSuccess ? parseRooms(result) : null;
				callBack.callBack(bean != null, bean);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				callBack.callBack(false, null);
			}
		});
	}

	/**
	 * Books the rooms of a checkout for its guests and pays them with the card of reservationInfo
	 * (billing address addressInfoBean), as an order of the signed-in user. checkOutBean may be
	 * null when an unpaid order is paid again; then only the person and the card go.
	 */
	public void bookHotel(CheckOutBean checkOutBean, ReservationInfo reservationInfo, AddressInfoBean addressInfoBean,
			final HotelBookCallBack callBack) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("locale", Tools.getHotelLocale());
		params.put("userId", String.valueOf(SettingUtil.getInstance().getUserId()));
		if (checkOutBean != null) {
			params.put("hotelId", String.valueOf(checkOutBean.getHotelId()));
			params.put("supplierType", checkOutBean.getSupplierType());
			params.put("arrivalDate", DateUtils.showDate(checkOutBean.getCheckIn() / 1000, DATE_FORMAT));
			params.put("departureDate", DateUtils.showDate(checkOutBean.getCheckOut() / 1000, DATE_FORMAT));
			params.put("room", checkOutBean.getRoomGroup());
			params.put("roomCount", String.valueOf(checkOutBean.getCount()));
			params.put("currencyCode", checkOutBean.getCurrencyCode());
			params.put("chargeableRate", String.valueOf(checkOutBean.getTaxFeePrice() * checkOutBean.getCount()
					+ checkOutBean.getPrice() * checkOutBean.getNights() * checkOutBean.getCount()));
			params.put("payNow", String.valueOf(checkOutBean.isbPayNow()));
			RateInfoBean rate = checkOutBean.getRateInfoBean();
			if (rate != null && rate.RoomGroup != null && rate.RoomGroup.getRoom() != null
					&& !rate.RoomGroup.getRoom().isEmpty()) {
				RoomInfo room = rate.RoomGroup.getRoom().get(0);
				params.put("rateKey", room.getRateKey());
			}
			StringBuilder guests = new StringBuilder();
			StringBuilder beds = new StringBuilder();
			for (GuestInfoBean guest : checkOutBean.getGuestList()) {
				guests.append(guests.length() > 0 ? "|" : "").append(guest.getFirstName()).append(',')
						.append(guest.getLastName());
				BedTypeBean bed = guest.getBedTypeBean();
				beds.append(beds.length() > 0 ? "|" : "").append(bed == null ? "" : bed.getId());
			}
			params.put("guests", guests.toString());
			params.put("bedTypeIds", beds.toString());
			params.put("staticName", checkOutBean.getStaticName());
			params.put("staticLat", String.valueOf(checkOutBean.getStaticLat()));
			params.put("staticLng", String.valueOf(checkOutBean.getStaticLng()));
			params.put("hotelImgURL", checkOutBean.getRoomUrl());
			params.put("email", checkOutBean.getEmail());
			params.put("homePhone", checkOutBean.getPhone());
		}
		if (reservationInfo != null) {
			params.put("firstName", reservationInfo.getFirstName());
			params.put("lastName", reservationInfo.getLastName());
			params.put("creditCardNumber", reservationInfo.getCreditCardNumber());
			params.put("creditCardIdentifier", reservationInfo.getCreditCardIdentifier());
			params.put("creditCardExpirationMonth", reservationInfo.getCreditCardExpirationMonth());
			params.put("creditCardExpirationYear", reservationInfo.getCreditCardExpirationYear());
		}
		if (addressInfoBean != null) {
			params.put("address1", addressInfoBean.getAddress1());
			params.put("city", addressInfoBean.getCity());
			params.put("countryCode", addressInfoBean.getCountryCode());
			params.put("postalCode", addressInfoBean.getPostalCode());
		}
		post("hotel/bookExpediaHotel.do", params, callBack);
	}

	/**
	 * Asks the hotel to cancel one booked room (its confirmation number) of an itinerary.
	 */
	public void cancelHotelRoom(long itineraryId, String confirmationNumber, String email, String reason,
			HotelBookCallBack callBack) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("locale", Tools.getHotelLocale());
		params.put("itineraryId", String.valueOf(itineraryId));
		params.put("confirmationNumber", confirmationNumber);
		params.put("email", email);
		params.put("reason", reason);
		post("hotel/cancelExpediaReservation.do", params, callBack);
	}

	/**
	 * Posts and reports the server's "success" field with the answer.
	 */
	private void post(String action, Map<String, String> params, final HotelBookCallBack callBack) {
		HttpServicesImp.post(action, params, new HttpServicesImp.HttpRequestCallBack() {
			@Override
			public void onSuccess(String result, boolean isSuccess) {
				callBack.result(isSuccess, result);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				callBack.result(false, msg);
			}
		});
	}

	/**
	 * The hotel data: the text in "response" of a successful answer, as JSON, with every key's "@"
	 * (attributes of the original XML) dropped and the lists that may come as a single object
	 * made lists; null when the answer failed or holds an error (EanWsError).
	 */
	private static JSONObject readResponse(String result, String responseName, String... listKeys) {
		try {
			JSONObject answer = new JSONObject(result);
			if (!answer.optBoolean("success")) {
				return null;
			}
			String text = answer.getString("response");
			for (String key : listKeys) {
				text = ParseJson.jsonToArray(text, "\"" + key + "\"");
			}
			JSONObject response = new JSONObject(text.replaceAll("@", "")).optJSONObject(responseName);
			if (response == null || response.optJSONObject("EanWsError") != null) {
				return null;
			}
			return response;
		} catch (Exception e) {
			Debuglog.i("HotelLogic", "unreadable hotel answer: " + e);
			return null;
		}
	}

	private static HotelListResult parseHotelList(String result) {
		JSONObject response = readResponse(result, "HotelListResponse", "HotelSummary", "RateInfo", "Surcharge",
				"RoomRateDetails");
		if (response == null) {
			return null;
		}
		HotelListResult list = new HotelListResult();
		list.moreResultsAvailable = response.optBoolean("moreResultsAvailable");
		list.cacheKey = response.optString("cacheKey", null);
		list.cacheLocation = response.optString("cacheLocation", null);
		JSONObject hotelList = response.optJSONObject("HotelList");
		JSONArray hotels = hotelList == null ? null : hotelList.optJSONArray("HotelSummary");
		if (hotels != null) {
			List<HotelSummary> parsed = new Gson().fromJson(hotels.toString(), new TypeToken<List<HotelSummary>>() {
			}.getType());
			list.hotels.addAll(parsed);
		}
		return list;
	}

	private static HotelRoomCallBackBean parseRooms(String result) {
		JSONObject response = readResponse(result, "HotelRoomAvailabilityResponse", "HotelRoomResponse", "RateInfo",
				"Surcharge", "BedType", "ValueAdd", "HotelFee");
		if (response == null) {
			return null;
		}
		HotelRoomCallBackBean bean = new HotelRoomCallBackBean();
		bean.checkInInstructions = response.optString("checkInInstructions", null);
		bean.payNowList = new ArrayList<POIDetailBookInfoBean>();
		bean.payLaterList = new ArrayList<POIDetailBookInfoBean>();
		JSONArray roomArray = response.optJSONArray("HotelRoomResponse");
		if (roomArray == null || roomArray.length() == 0) {
			return bean;
		}
		List<RoomRateDetails> rooms = new Gson().fromJson(roomArray.toString(), new TypeToken<List<RoomRateDetails>>() {
		}.getType());
		bean.rooms = new POIDetailBookInfoBean[rooms.size()];
		for (int i = 0; i < rooms.size(); i++) {
			POIDetailBookInfoBean book = new POIDetailBookInfoBean();
			book.hotelRoomBean = rooms.get(i);
			book.m_bIsExpedia = true;
			book.m_PartnerName = rooms.get(i).getRoomDescription();
			bean.rooms[i] = book;
			boolean payNow = false;
			boolean payLater = false;
			if (rooms.get(i).getRateInfos() != null && rooms.get(i).getRateInfos().getRateInfo() != null) {
				for (RateInfoBean rate : rooms.get(i).getRateInfos().getRateInfo()) {
					if (RATE_PAY_LATER.equals(rate.getRateType())) {
						payLater = true;
					} else {
						payNow = true;
					}
				}
			}
			if (payNow) {
				bean.payNowList.add(book);
			}
			if (payLater) {
				bean.payLaterList.add(book);
			}
		}
		RateInfoBean first = rooms.get(0).getFirstRate();
		if (first != null) {
			bean.isCancel = !first.isNonRefundable();
			bean.cancelPolicy = first.getCancellationPolicy();
		}
		return bean;
	}
}
