/*
 * Formats dates for display. transferDate turns a yyyy-MM-dd string into a today or yesterday
 * label when it matches those days in the device time zone, and otherwise returns it re-formatted
 * as yyyy-MM-dd. transToEnglish turns a Timestamp-style string into an English month abbreviation
 * followed by the day and year.
 */
package com.cyrerex.MeiFu.frame.utils.timeDisplayUtil;

import android.content.Context;

import com.cyrerex.MeiFu.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换工具类
 */

public class DateTransferUtil {

    public static String transferDate(Context context, String time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatterYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatterMonth = new SimpleDateFormat("MM");
        SimpleDateFormat formatterDay = new SimpleDateFormat("dd");
        //传入的时间
        Date myDate = new Date();
        try {
            // If parsing fails, the stack trace is printed and myDate keeps the current time, so
            // unparsable input is shown as today.
            myDate = formatter.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //当前的时间
        Date curDate = new Date(System.currentTimeMillis());
        //将两个时间格式化成yyyy-MM-dd
        String strMyDate = formatter.format(myDate);
        String strCurDate = formatter.format(curDate);
        //分别从两个时间中分出年、月
        String myYear = formatterYear.format(myDate);
        String curYear = formatterYear.format(curDate);
        String myMonth = formatterMonth.format(myDate);
        String curMonth = formatterMonth.format(curDate);
        String myDay = formatterDay.format(myDate);
        String curDay = formatterDay.format(curDate);
        //判断是否同一天
        if (strMyDate.equals(strCurDate)){
            strMyDate = context.getString(R.string.date_trans_today);
        }else if (myYear.equals(curYear)&&myMonth.equals(curMonth)){
            int myDateInt = Integer.parseInt(myDay);
            int curDateInt = Integer.parseInt(curDay);
            int day_bewteen = curDateInt - myDateInt;
            if (day_bewteen == 1){
                strMyDate = context.getString(R.string.date_trans_yesterday);
            }
        }


        // Any other date comes back as the re-formatted yyyy-MM-dd text, so a single-digit month
        // or day in the input is zero-padded.
        return strMyDate;
    }

    /**
     * Input must suit Timestamp.valueOf; if it does not, the empty catch leaves myDate as the
     * current time. The %tb conversion with Locale.ENGLISH gives the short month name, and " dd
     * yyyy" appends a space, the two-digit day, a space and the four-digit year.
     */
    public static String transToEnglish(String time){

        SimpleDateFormat formatterOut = new SimpleDateFormat(" dd yyyy");
        //传入的时间Timestamp
        Date myDate = new Date();
        try {
            Timestamp createTime = Timestamp.valueOf(time);
            myDate = new Date(createTime.getTime());
        }catch (Exception e){
        }

        String englishTime = String.format(Locale.ENGLISH,"%tb", myDate)+ formatterOut.format(myDate);
        return englishTime;
    }
}
