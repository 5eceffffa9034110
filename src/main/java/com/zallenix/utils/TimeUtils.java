/*
 * Formats countdowns and epoch timestamps as text and finds when the current day ends.
 * getRealseTime turns a future epoch second into the time remaining and hands it to
 * getReleaseTime, which splits seconds into days and zero-padded hours, minutes and seconds. The
 * convertTime overloads format epoch seconds with a date pattern.
 */
package com.zallenix.utils;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public static String getRealseTime(long time) {
        long curTime = System.currentTimeMillis() / 1000;
        // time is in epoch seconds, like curTime; the difference is narrowed to int before
        // formatting.
        int relaseTime = (int) (time - curTime);
        if (relaseTime <= 0) return "0天00：00：00";
        return getReleaseTime(relaseTime);
    }

    @NonNull
    public static String getReleaseTime(long relaseTime) {
        String dateString;
        if (relaseTime <= 0) {
            dateString = "00:00:00";
        } else {
            StringBuffer dateInfor = new StringBuffer();
            // Example: 90061 seconds gives 1 day with 3661 left, then 01 hours with 61 left, then
            // 01 minutes and 01 seconds, so the result is 1天01:01:01.
            final long DAY = 24 * 3600;
            long day = relaseTime / DAY;
            long restOfTime = relaseTime - day * DAY;
            dateInfor.append(day).append("天");

            final int HOUR = 3600;

            long hours = restOfTime / HOUR;
            restOfTime -= hours * HOUR;
            if (hours > 9) {
                dateInfor.append(hours).append(":");
            } else {
                dateInfor.append("0").append(hours).append(":");
            }

            final int MINUTE = 60;
            long minute = restOfTime / MINUTE;
            restOfTime -= minute * MINUTE;
            if (minute > 9) {
                dateInfor.append(minute).append(":");
            } else {
                dateInfor.append("0").append(minute).append(":");
            }

            long second = restOfTime;
            if (second > 9) {
                dateInfor.append(second);
            } else {
                dateInfor.append("0").append(second);
            }
            dateString = dateInfor.toString();
        }
        return dateString;
    }

    public static String convertTime(String time) {
        try {
            // A null or non-numeric string ends in the catch below, which prints the stack trace
            // and returns an empty string.
            return convertTime(Long.valueOf(time));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String convertTime(Long time) {
        return convertTime(time, "y/MM/dd HH:mm:ss");
    }

    public static String convertTime(Long time, String pattern) {
        SimpleDateFormat dateInstance = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        dateInstance.applyPattern(pattern);
        // Input is epoch seconds; multiplying by 1000 gives the milliseconds that Date expects.
        return dateInstance.format(new Date(time * 1000));
    }

    /**
     * 返回当天结束时间
     * @return
     */
    public static long getTimesNight(){
        Calendar cal = Calendar.getInstance();
        // Hour 24 rolls the lenient Calendar over to midnight at the start of the next day; the
        // result is in milliseconds, unlike the seconds used by the other methods here.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.MILLISECOND, 000);
        return (cal.getTimeInMillis());
    }
}
