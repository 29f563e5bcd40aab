package com.synoria.views.SortListView;

import com.synoria.map.bean.SubwayBean;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Index letters of a list sorted by name, for jumping to a letter from a LetterListView.
 */
public class LetterUtil {

    /**
     * Maps each index letter to the position of the first row whose name starts with it. The
     * letter is the name's first character without accents, in upper case; names that do not start
     * with A to Z go under '#'. A null list gives an empty map.
     */
    public static HashMap<Character, Integer> createLetterMap(List<? extends SubwayBean> list) {
        HashMap<Character, Integer> letterMap = new HashMap<Character, Integer>();
        if (list == null) {
            return letterMap;
        }
        for (int i = 0; i < list.size(); i++) {
            Character letter = getLetter(list.get(i).getSubwayName());
            if (!letterMap.containsKey(letter)) {
                letterMap.put(letter, i);
            }
        }
        return letterMap;
    }

    /**
     * The index letter of a name: its first character without accents, in upper case, or '#'.
     */
    public static Character getLetter(String name) {
        if (name == null || name.trim().length() == 0) {
            return '#';
        }
        String first = Normalizer.normalize(name.trim().substring(0, 1), Normalizer.Form.NFD);
        char letter = first.toUpperCase(Locale.ENGLISH).charAt(0);
        return letter >= 'A' && letter <= 'Z' ? letter : '#';
    }
}
