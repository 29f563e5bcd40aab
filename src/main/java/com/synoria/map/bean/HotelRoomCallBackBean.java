package com.synoria.map.bean;

import com.synoria.bean.POIDetailBookInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * The rooms the hotel server has free for a stay (HotelLogic.searchAvailableRoom): all rooms, the
 * rooms that can be paid now and those paid at the hotel, with the hotel's cancellation policy
 * and check-in instructions.
 */
public class HotelRoomCallBackBean implements Serializable {
	public POIDetailBookInfoBean[] rooms;
	public List<POIDetailBookInfoBean> payNowList;
	public List<POIDetailBookInfoBean> payLaterList;
	public boolean isCancel;
	public String cancelPolicy;
	public String checkInInstructions;
}
