/*
 * Formats and parses times for display. The SimpleDateFormat helpers use Pattern_1 and Pattern_2,
 * while the date4j DateTime helpers use Pattern_DateTime1. formatChatMessageTime labels a time by
 * its period of today, or else falls back to a dated form. chatInterval uses the millisecond
 * constants to decide whether two chat timestamps lie within five minutes of each other. Every
 * formatter is created per call, so no formatter state is shared between calls or threads.
 */
package com.dorroza.renvetix.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.intelligentsia.hirondelle.date4j.DateTime;

/**
 * [FINAL] The date and time(MyTime) tool
 */
public final class MyTime {
    /**
     * SimpleDateFormat outputs characters outside A–Z and a–z literally, so the CJK year, month
     * and day marks appear as written between the fields.
     */
    private static final String Pattern_1 = "yyyy年MM月dd日 HH:mm:ss";
    private static final String Pattern_2 = "yyyy-MM-dd HH:mm:ss";
    /**
     * These are date4j DateTime.format tokens, not SimpleDateFormat letters, so this pattern is
     * only passed to DateTime.format.
     */
    private static final String Pattern_DateTime1 = "YYYY-MM-DD hh:mm:ss";

    /**
     * These are millisecond counts: 3,600,000, 60,000 and 1,000; TimeInterval_5minutes is 300,000.
     */
    public static final int Hours = 60 * 60 * 1000;
    public static final int Minutes = 60 * 1000;
    public static final int Seconds = 1000;
    public static final long TimeInterval_5minutes = 5 * Minutes;

    /**
     * get the current system time(use specified format)
     * @param pattern format output
     * @return simple time string
     */
    public static final String getCurrentTime(String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    /**
     * get the current system time(use pattern1)
     * @return simple time string
     */
    public static final String getCurrentTime1() {
        return getCurrentTime(Pattern_1);
    }

    /**
     * get the current system time(use pattern2)
     * @return simple time string
     */
    public static final String getCurrentTime2() {
        return getCurrentTime(Pattern_2);
    }

    /**
     * get the current date time
     * @return local system time
     */
    public static final Date getCurrentDate() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * format a timestamp
     * @param time timestamp
     * @param pattern use specify format
     * @return simple date time
     */
    public static final String formatTime(long time, String pattern) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * parse a string formatted to date time
     * @param time string
     * @return date time
     */
    public static final Date parseTime(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(Pattern_2);
            // The text must follow Pattern_2. On a ParseException the trace is printed and null is
            // returned, so callers must check for null.
            return format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * format date time to string
     * @param date target date time
     * @return simple date time string
     */
    public static final String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(Pattern_2);
        return format.format(date);
    }

    /**
     * format timestamp to string
     * @param time timestamp
     * @return string format
     */
    public static final String getCommonTime(long time) {
        String rtn = "";
        try {
            // Any exception from formatting is swallowed and "" is returned.
            rtn = formatTime(time, Pattern_2);
        }catch(Exception e){
            //donothing...
        }
        return rtn;
    }


    /**
     * format the time to be displayed, in local time zone
     * @param time format timestamp
     * @return formatted string(use Pattern_DateTime1)
     */
    public static final String formatTime(long time) {
        // The millisecond instant is converted into wall-clock fields in the device's default time
        // zone before formatting.
        return DateTime.forInstant(time, TimeZone.getDefault()).format(Pattern_DateTime1);
    }

    /**
     * format the time to be displayed
     * @param dateTime format target time
     * @return formatted string(use Pattern_DateTime1)
     */
    public static final String formatTime(DateTime dateTime) {
        return dateTime.format(Pattern_DateTime1);
    }

    /**
     * format chat message time
     * @param time timestamp
     * @return simple text
     */
    public static final String formatChatMessageTime(long time) {
        DateTime curDateTime = DateTime.forInstant(time, TimeZone.getDefault());
        // The period boundaries are built from the start of today in the default zone. The given
        // time is compared against them, not against the current clock.
        DateTime beginTime = DateTime.today(TimeZone.getDefault()).getStartOfDay(); //当天
        DateTime time6 = beginTime.plus(0, 0, 0, 6, 0, 0, null);   //6:00
        DateTime time12 = beginTime.plus(0, 0, 0, 12, 0, 0, null);   //12:00
        DateTime time18 = beginTime.plus(0, 0, 0, 18, 0, 0, null);   //18:00
        DateTime endTime = beginTime.getEndOfDay();  //今天末

        // Each range is inclusive at both ends and the ranges are checked in order, so a time
        // exactly at 06:00, 12:00 or 18:00 takes the earlier period's label. Only times within
        // today reach these four branches.
        if (curDateTime.gteq(beginTime) && time6.gteq(curDateTime)) {
            return "凌晨" + curDateTime.format("hh:mm");
        } else if (curDateTime.gteq(time6) && time12.gteq(curDateTime)) {
            return "上午" + curDateTime.format("hh:mm");
        } else if (curDateTime.gteq(time12) && time18.gteq(curDateTime)) {
            return "下午" + curDateTime.format("hh:mm");
        } else if (curDateTime.gteq(time18) && endTime.gteq(curDateTime)) {
            return "晚上" + curDateTime.format("hh:mm");
        } else if (beginTime.getYear() > curDateTime.getYear()) {
            return curDateTime.format("YYYY年MM月DD hh:mm");
        }
        return curDateTime.format("MM月DD hh:mm");
    }

    /**
     * display chat items in a time-interval form
     * @param compareTime compared time
     * @param curTime current time
     * @return can be merged in
     */
    public static final boolean chatInterval(long compareTime, long curTime){
        // Returns true when curTime is before compareTime plus 300,000 ms. With compareTime
        // 1,000,000, a curTime of 1,299,999 gives true and 1,300,000 gives false. A curTime
        // earlier than compareTime also gives true.
        return curTime < (compareTime + TimeInterval_5minutes) ? true : false;
    }

}
