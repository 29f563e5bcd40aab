package com.synoria.map;

import java.util.List;

/**
 * What the hotel filter dialogs hand back when confirmed: the star ratings checked, a people
 * count with its label, or the adults and children labels with their wheel indices (-1 when
 * neither preset nor changed).
 */
public interface CustomWheelDialogCallbackInterface {
    void getSelectedIndex(List<Integer> selectList);

    void getSelectedItem(Integer count, String label, int adultIndex, int childIndex);

    void getSelectedItem(String adultLabel, String childLabel, int adultIndex, int childIndex);
}
