/*
 * Renders one booked room's details: name, room type, smoking preference, guests, refundability
 * and booking status. The constructor stores its beans and flag, then initView inflates the layout
 * and adds it as the only child, and initData fills in the text. This order matters because
 * initData writes to views that initView binds. An optional request-cancellation row opens
 * HotelCancellationActivity with the room number and all three beans as extras.
 */
package com.synoria.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.HotelCancellationActivity;
import com.synoria.map.bean.ExpediaOrderBean;
import com.synoria.map.bean.HotelConfirmationBean;
import com.synoria.map.bean.ItineraryBean;

public class HotelOrderRoomDetailView extends LinearLayout
{
	private Context mContext;
	private TextView roomNameTv;
	private TextView roomTypeValueTv;
	private TextView smokingValueTv;
	private TextView reservedForValueTv;
	private TextView statusValueTv;
	private TextView refundableValueTv;
	private View requestCancellation;
	private LayoutInflater mInflater;
	private View view;
	private int roomNumber;
	private HotelConfirmationBean hotelConfirmationBean;
	private ExpediaOrderBean expediaOrderBean;
	private boolean showCancelButton;
	private ItineraryBean itineraryBean;
	
	public HotelOrderRoomDetailView(Context context,int roomNumber,HotelConfirmationBean hotelConfirmationBean,ExpediaOrderBean expediaOrderBean,ItineraryBean itineraryBean,boolean showCancelButton) 
	{
		super(context);
		mContext = context;
		this.roomNumber = roomNumber;
		this.hotelConfirmationBean = hotelConfirmationBean;
		this.expediaOrderBean = expediaOrderBean;
		this.showCancelButton = showCancelButton;
		this.itineraryBean = itineraryBean;
		initView();
		initData();
	}

	public void initView()
	{
		mInflater = LayoutInflater.from(mContext);
		view = mInflater.inflate(R.layout.hotel_order_room_detail_view, null);
		roomNameTv = (TextView)view.findViewById(R.id.tv_room_xxx);
		roomTypeValueTv = (TextView)view.findViewById(R.id.tv_room_type_value);
		smokingValueTv = (TextView)view.findViewById(R.id.tv_smoking_value);
		reservedForValueTv = (TextView)view.findViewById(R.id.tv_reserved_for_value);
		statusValueTv = (TextView)view.findViewById(R.id.tv_status_value);
		refundableValueTv = (TextView)view.findViewById(R.id.tv_refundable_value);
		requestCancellation = view.findViewById(R.id.ll_request_cancellation);
		// The cancel row appears only when showCancelButton is true and the status is neither "CX"
		// nor "DT". getStatus must return a non-null value, because equals is called on it.
		if(showCancelButton && !hotelConfirmationBean.getStatus().equals("CX") && !hotelConfirmationBean.getStatus().equals("DT"))
		{
			requestCancellation.setVisibility(View.VISIBLE);
			requestCancellation.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(mContext, HotelCancellationActivity.class);
					intent.putExtra("roomNumber", roomNumber);
					// The beans are passed as intent extras, so their types must be Serializable
					// or Parcelable for putExtra to accept them.
					intent.putExtra("ExpediaOrderBean", expediaOrderBean);
					intent.putExtra("HotelConfirmationBean", hotelConfirmationBean);
					intent.putExtra("ItineraryBean", itineraryBean);
					mContext.startActivity(intent);
				}
			});
		}
	    addView(view);
	}
	
	public void initData()
	{
		// The label is the localized room string, a space, then roomNumber; for example, room
		// number 2 ends in " 2".
		roomNameTv.setText(mContext.getString(com.dorlanor.R.string.sRoom)+" "+roomNumber);
		roomTypeValueTv.setText(hotelConfirmationBean.getRoomDescription());
		smokingValueTv.setText(hotelConfirmationBean.getSmokingStringResource()); 
		reservedForValueTv.setText(getNameReservedForAndNumber());
		// Refundability comes only from the first rate info, so that list must not be empty.
		refundableValueTv.setText(hotelConfirmationBean.getRateInfos().getRateInfo().get(0).getRefundAble());
		// The status text is the string for getBookingStatus's resource id, with ", " and the
		// confirmation number added when one exists.
		if(hotelConfirmationBean.getConfirmationNumber() != null)
		{
			statusValueTv.setText(mContext.getString(hotelConfirmationBean.getBookingStatus())+", "+hotelConfirmationBean.getConfirmationNumber());
		}
		else
		{
			statusValueTv.setText(mContext.getString(hotelConfirmationBean.getBookingStatus()));
		}
	}
	
	/**
	 * Builds the reserved-for text from the first reservation guest and the guest counts. For
	 * example, 2 adults and 1 child give first name, space, last name, ", ", the several-adults
	 * string formatted with 2, ", ", then the one-child string. With 0 children the child part and
	 * its comma are left out.
	 */
	public String getNameReservedForAndNumber()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(hotelConfirmationBean.getReservationGuest().get(0).getFirstName()+" "+hotelConfirmationBean.getReservationGuest().get(0).getLastName()+", ");
		int adultNum = hotelConfirmationBean.getNumberOfAdults();
		if(adultNum == 1)
		{
			sb.append(mContext.getString(com.dorlanor.R.string.s1Adult));
		}
		else
		{
			sb.append(String.format(mContext.getString(com.dorlanor.R.string.sSeveralAdults), adultNum));
		}
		int childNum = hotelConfirmationBean.getNumberOfChildren();
		if(childNum != 0)
		{
			sb.append(", ");
			if(childNum == 1)
			{
				sb.append(mContext.getString(com.dorlanor.R.string.s1Child));
			}
			else
			{
				sb.append(String.format(mContext.getString(com.dorlanor.R.string.sSeveralChildren), childNum));
			}
		}
		return sb.toString();
	}
	
}
