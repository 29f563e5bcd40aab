package com.synoria.utils;

import com.common.CommonApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers: the current time, formatting and parsing of dates, and the day or night theme.
 */
public class DateUtils {
    /** Date and time, for example 24.12.2024 19:30. */
    public static final String TIME_FORMAT_ONE = "dd.MM.yyyy HH:mm";
    /** Date only, for example 24.12.2024. */
    public static final String TIME_FORMAT_TWO = Constant.TIME_FORMAT_TWO;
    /** Messages further apart than this (in milliseconds) each show their time in a chat. */
    private static final long CHAT_TIME_GAP = 5 * 60 * 1000L;

    /**
     * The current time in milliseconds.
     */
    public static long getCurrTime() {
        return System.currentTimeMillis();
    }

    /**
     * True while the day theme is on (CommonApplication.isDayNight), false for the night theme.
     */
    public static boolean isDayNight() {
        return CommonApplication.isDayNight;
    }

    /**
     * A time given in milliseconds, written in the given format.
     */
    public static String longToStr(long millis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Same as longToStr: a time in milliseconds in the given format.
     */
    public static String getTimeStr(long millis, String format) {
        return longToStr(millis, format);
    }

    /**
     * A time given in seconds, written in the given format (callers divide milliseconds by 1000).
     */
    public static String showDate(long seconds, String format) {
        return longToStr(seconds * 1000, format);
    }

    /**
     * A date for the hotel filter bar, for example "Tue 24.12".
     */
    public static String getHotelFilterStr(long millis) {
        return longToStr(millis, "EEE dd.MM");
    }

    /**
     * Parses text written in the given format back to milliseconds; 0 when it does not parse.
     */
    public static long timeStr2Millisecond(String text, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * True when a chat message at time (milliseconds) comes more than five minutes after the one
     * at lastTime, so it shows its own time.
     */
    public static boolean isShowTimeView(long lastTime, long time) {
        return Math.abs(time - lastTime) > CHAT_TIME_GAP;
    }
}
