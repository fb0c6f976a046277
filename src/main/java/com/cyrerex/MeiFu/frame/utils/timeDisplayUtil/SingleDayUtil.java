/*
 * Computes a date a whole number of 24-hour days before either now or a given yyyy-MM-dd date, and
 * returns that date, or its year, month or day, as text. Every method subtracts thisMonth *
 * 86,400,000 ms from a millisecond time and formats the result in the default time zone. The first
 * long literal widens the int, so large counts do not overflow int arithmetic. The string
 * overloads fall back to the current time when parsing fails, except getDate(String, int), which
 * returns the input unchanged.
 */
package com.cyrerex.MeiFu.frame.utils.timeDisplayUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 单个日子的输出String
 *
 */

public class SingleDayUtil {

    //返回 yyyy-MM-dd 时间
    public static String getDate(int thisMonth){
        // The Timestamp only wraps the current millisecond time. thisMonth counts days: 1 means 24
        // hours earlier, and a negative value moves forward.
        Timestamp crrentStamp = new Timestamp(System.currentTimeMillis());
        long screenTime = crrentStamp.getTime() - thisMonth * 1000L * 60L * 60L * 24L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The long is passed straight to format, which accepts a Number and treats it as
        // milliseconds since the epoch.
        String dateStr = format.format(screenTime);
        return dateStr;
    }

    /**
     * Same shift as getDate(int), but returns only the two-digit month.
     */
    public static String getMonth(int thisMonth){
        Timestamp crrentStamp = new Timestamp(System.currentTimeMillis());
        long screenTime = crrentStamp.getTime() - thisMonth * 1000L * 60L * 60L * 24L;
        SimpleDateFormat formatMM = new SimpleDateFormat("MM");
        String monthStr = formatMM.format(new Date(screenTime));
        return monthStr;
    }


    /**
     * Same shift as getDate(int), but returns only the two-digit day of the month.
     */
    public static String getDay(int thisMonth){
        Timestamp crrentStamp = new Timestamp(System.currentTimeMillis());
        long screenTime = crrentStamp.getTime() - thisMonth * 1000L * 60L * 60L * 24L;
        SimpleDateFormat formatDD = new SimpleDateFormat("dd");
        String dayStr = formatDD.format(new Date(screenTime));
        return dayStr;
    }

    //给定日子返回 year
    public static String getYear(String stringDate, int thisMonth){
        // mDate starts as the current time, so a string that fails to parse gives the year of now
        // minus thisMonth days. For example, thisMonth 1 on the first day of a year yields the
        // previous year.
        Date mDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            mDate = format.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Timestamp crrentStamp = new Timestamp(mDate.getTime());
        long screenTime = crrentStamp.getTime() - thisMonth * 1000L * 60L * 60L * 24L;
        SimpleDateFormat formatMM = new SimpleDateFormat("yyyy");
        String yearStr = formatMM.format(new Date(screenTime));
        return yearStr;
    }
    
    //给定日子返回 yyyy-MM-dd
    public static String getDate(String stringDate, int thisMonth){
        // dateStr starts as the input, so a parse failure returns the input unchanged. On success,
        // the same formatter re-formats the shifted time as yyyy-MM-dd.
        String dateStr = stringDate;
        try {
            Date mDate = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            mDate = format.parse(stringDate);
            Timestamp crrentStamp = new Timestamp(mDate.getTime());
            long screenTime = crrentStamp.getTime() - thisMonth * 1000L * 60L * 60L * 24L;
            dateStr = format.format(screenTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    //给定日子返回 month
    public static String getMonth(String stringDate, int thisMonth){
        // Same parse-and-shift as getYear(String, int), but returns the two-digit month.
        // Unparsable input also falls back to the current time.
        Date mDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            mDate = format.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Timestamp crrentStamp = new Timestamp(mDate.getTime());
        long screenTime = crrentStamp.getTime() - thisMonth * 1000L * 60L * 60L * 24L;
        SimpleDateFormat formatMM = new SimpleDateFormat("MM");
        String monthStr = formatMM.format(new Date(screenTime));
        return monthStr;
    }

    //给定日子返回 day
    public static String getDay(String stringDate, int thisMonth){
        // Same parse-and-shift as getYear(String, int), but returns the two-digit day of the
        // month.
        Date mDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            mDate = format.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Timestamp crrentStamp = new Timestamp(mDate.getTime());
        long screenTime = crrentStamp.getTime() - thisMonth * 1000L * 60L * 60L * 24L;
        SimpleDateFormat formatDD = new SimpleDateFormat("dd");
        String dayStr = formatDD.format(new Date(screenTime));
        return dayStr;
    }
}
