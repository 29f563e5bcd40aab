/*
 * Serializable set of value-add entries with a separately stored size, plus a method that joins
 * their descriptions into one text.
 */
package com.common.beans.hotelbean;

import java.io.Serializable;
import java.util.List;

public class ValueAdds implements Serializable {
    private int size;
    private List<ValueAdd> ValueAdd;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<ValueAdd> getValueAdd() {
        return ValueAdd;
    }

    public void setValueAdd(List<ValueAdd> valueAdd) {
        ValueAdd = valueAdd;
    }

    /**
     * Puts a newline between descriptions and none after the last, e.g. three entries give
     * "a\nb\nc" and an empty list gives an empty string.
     */
    public String getAdditioinalBenefits(){
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i <ValueAdd.size(); i++) {
            stringBuffer.append(ValueAdd.get(i).getDescription());
            if (i != ValueAdd.size() - 1){
                stringBuffer.append("\n");
            }
        }
        return stringBuffer.toString();
    }
}
