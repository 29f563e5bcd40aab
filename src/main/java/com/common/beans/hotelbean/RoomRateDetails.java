package com.common.beans.hotelbean;

import java.io.Serializable;
import java.util.List;

/**
 * One bookable room type of a hotel with its rates, as the hotel server sends it (capitalised
 * field names are the JSON names): description, rooms left, bed types, extras and the rate list.
 */
public class RoomRateDetails implements Serializable {
    private String roomDescription;
    private int currentAllotment;
    private BedTypes BedTypes;
    private ValueAdds ValueAdds;
    private RateInfo RateInfos;

    /**
     * The bed types of the room (capitalised field name as in the JSON).
     */
    public static class BedTypes implements Serializable {
        private List<BedTypeBean> BedType;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public int getCurrentAllotment() {
        return currentAllotment;
    }

    /**
     * Returns the bed types, or null when the server sent none.
     */
    public List<BedTypeBean> getBedTypeList() {
        return BedTypes == null ? null : BedTypes.BedType;
    }

    public ValueAdds getValueAdds() {
        return ValueAdds;
    }

    public RateInfo getRateInfos() {
        return RateInfos;
    }

    /**
     * Returns the first rate of the room, or null when it has none.
     */
    public RateInfoBean getFirstRate() {
        if (RateInfos == null || RateInfos.getRateInfo() == null || RateInfos.getRateInfo().isEmpty()) {
            return null;
        }
        return RateInfos.getRateInfo().get(0);
    }
}
