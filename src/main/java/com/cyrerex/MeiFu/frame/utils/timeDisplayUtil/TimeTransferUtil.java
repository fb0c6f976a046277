/*
 * Converts Timestamp-style and yyyy-MM-dd strings into display text and time differences. The
 * results include relative "ago" labels, today and yesterday labels, countdown text, day and
 * minute differences, an age from a birthday, and epoch-second strings. Most methods parse with
 * Timestamp.valueOf, which throws IllegalArgumentException for text that is not in yyyy-[m]m-[d]d
 * hh:mm:ss[.f...] form. Results are measured against System.currentTimeMillis in the default time
 * zone. The methods share no state.
 */
package com.cyrerex.MeiFu.frame.utils.timeDisplayUtil;

import android.content.Context;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式转换类
 */

public class TimeTransferUtil {

    /**
     * 时间格式的转变，变成类似 一分钟前，十分钟前的形式
     * @param time
     * @return
     */
    public static String transferTime(Context context, String time){
        // time must be in Timestamp form, or valueOf throws before any formatting happens.
        Timestamp crrentStamp = new Timestamp(System.currentTimeMillis());
        Timestamp createTime = Timestamp.valueOf(time);
        //时间差
        long screenTime = crrentStamp.getTime() - createTime.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd");
        //分钟
        float minuts = screenTime / 60000;
        float hours = screenTime / 60000 / 60 ;
        float days = screenTime / 60000 / 60 / 24;
        String dateString = format.format(new Date(createTime.getTime()));

        //当前日期
        String currentDateString = format.format(new Date(System.currentTimeMillis()));
        // Despite the names, createTimeDate takes the year of now and currentDate takes the year
        // of the creation time. Both strings use the yyyy-MM-dd layout, so the dash index from
        // dateString fits both.
        String createTimeDate = currentDateString.substring(0, dateString.indexOf("-"));
        String currentDate = dateString.substring(0, dateString.indexOf("-"));
        // If now is in a later year, the full yyyy-MM-dd is kept. Otherwise, more than 30 days
        // gives MM-dd, then the method falls back to whole days, hours or minutes with a suffix,
        // and under one minute it gives the just-now label. For example, 90 seconds ago gives "1"
        // plus the minutes suffix, and a future time has negative values that also end in just
        // now.
        if (Integer.parseInt(createTimeDate) > Integer.parseInt(currentDate)){
            //全年的情况
            dateString = format.format(new Date(createTime.getTime()));
        }else if (days>30){
            //某月的情况
            dateString = shortFormat.format(new Date(createTime.getTime()));
        }else if(days >= 1){
            dateString = (int)days + context.getString(R.string.time_trans_days);
        }else if(hours >= 1){
            dateString = (int)hours + context.getString(R.string.time_trans_hours);
        }else if (minuts < 1){
            dateString = context.getString(R.string.time_trans_just_now);
        }else {
            dateString = (int)minuts + context.getString(R.string.time_trans_minuts);
        }
        return dateString;
    }

    //获取日期
    public static String getDates(Context context, String time){
        Timestamp crrentStamp = new Timestamp(System.currentTimeMillis());
        Timestamp createTime = Timestamp.valueOf(time);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd");
        float days = (crrentStamp.getTime() - createTime.getTime()) / 86400000L ;
        Calendar cal = Calendar.getInstance();
        cal.setTime(crrentStamp);
        float hours = cal.get(Calendar.HOUR_OF_DAY);
        float minuts = cal.get(Calendar.MINUTE);

        // todayTimes is the number of milliseconds since local midnight today. For example, at
        // 01:30:00.000 it is 5,400,000.
        long todayTimes = ((long) hours * 60 + (long) minuts) * 60000L + cal.get(Calendar.SECOND) * 1000L + cal.get(Calendar.MILLISECOND);
        DebugLog.i("timetest " + (crrentStamp.getTime()-createTime.getTime()));
        DebugLog.i("timetest todayTimes " + todayTimes);
        // A time before midnight, but no more than 24 hours before it, gives the fixed yesterday
        // string. For example, at 01:30 a time three hours ago counts as yesterday.
        if (crrentStamp.getTime()-createTime.getTime() > todayTimes && crrentStamp.getTime()-createTime.getTime() <= todayTimes + 24 * 60 * 60 * 1000){
            return "昨日";
        }
        // Anything since midnight gives the fixed today string, including a future time with a
        // negative difference.
        if (crrentStamp.getTime()-createTime.getTime() <= todayTimes){
            return "今日";
        }

        // Anything older than yesterday returns MM-dd without the year.
        String dateString = shortFormat.format(new Date(createTime.getTime()));

        return dateString;
    }

    /**
     * 检查日期和今天差多少天
     * @param someDay
     * @param today
     * @return
     */
    public static int dayDiffer(String someDay, String today){
        // Both strings are read as local midnight through timeToLong. The difference in
        // milliseconds is divided by one day and truncated toward zero. For example, dates three
        // days apart give 3, and someDay after today gives a negative count.
        Long todayLong = timeToLong(today);
        Long someLong = timeToLong(someDay);
        int days = (int)((todayLong-someLong) / 86400000L);
        return days;
    }
    /**
     * 将String类型时间转为 long
     * @param date
     * @return
     */
    public static Long timeToLong(String date){
        // mDate starts as the current time, so unparsable input returns now. The Timestamp wrapper
        // returns the same milliseconds as mDate.getTime().
        Date mDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            mDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Timestamp crrentStamp = new Timestamp(mDate.getTime());
        return crrentStamp.getTime();
    }

    /**
     * 两个时间相差的分钟
     * @param largePrices
     * @param littlePrices
     * @return
     */
    public static float subtractTimeToMin(String largePrices, String littlePrices){
        Timestamp largePricesTime = Timestamp.valueOf(largePrices);
        Timestamp littlePricesTime = Timestamp.valueOf(littlePrices);
        // The integer long division happens before the float conversion, so whole minutes are
        // truncated toward zero. For example, 90 seconds apart gives 1.0, and a later second
        // argument gives a negative value.
        float minute = (largePricesTime.getTime() - littlePricesTime.getTime()) / 60000;
        return minute;
    }

    /**
     * 秒杀时间是否到了
     * @param beforeBeginTime 秒杀的商品开始时间
     * @return
     */
    public static boolean subtractTimeToMinByNow(String beforeBeginTime){
        // Returns true once now reaches or passes the given time, including an exact millisecond
        // match. Text that is not in Timestamp form makes valueOf throw.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        Timestamp beforeBeginTimeStamp = Timestamp.valueOf(beforeBeginTime);
        //用当前时间和给定时间比较
        if (now.getTime() >= beforeBeginTimeStamp.getTime()){
            //当前时间在给定时间之后 已经开始了
            return true;
        }else {
            //还没开始
            return false;
        }
    }

    //计算给定的两个时间之间的差 返回倒计时
    public static String getCountTimes(int nowTime, int endTime){
        // Both inputs are int millisecond values. The result stays null when endTime is not after
        // nowTime.
        String timeCount = null;

        // For example, a countTime of 90,061,000 ms breaks down into days 1, hours 1, minutes 1
        // and seconds 1, giving "1天1小时1分钟1秒".
        int countTime = endTime - nowTime;
        if (countTime <=0){
            timeCount = null;
        }
        else {
            //还没达到结束时间，开始计算
            int days = countTime / (60 * 60 * 24 * 1000);
            int hours = countTime / (60 * 60 * 1000) - (days * 24);
            int minutes = countTime / (60 * 1000) - (hours * 60 + days * 24 * 60);
            int seconds = countTime / (1000) - (minutes * 60 + hours * 60 * 60 + days * 24 * 60 * 60);
            // Leading zero units are dropped, so 61,000 ms gives "1分钟1秒". A positive count under
            // one second matches no branch and returns null.
            if (days != 0){
                timeCount = days + "天" + hours + "小时" + minutes + "分钟" + seconds + "秒";
            }else if (hours != 0){
                timeCount = hours + "小时" + minutes + "分钟" + seconds + "秒";
            }else if (minutes != 0){
                timeCount = minutes + "分钟" + seconds + "秒";
            }else if (seconds != 0){
                timeCount = seconds + "秒";
            }
        }
        return timeCount;
    }

    /******
     *
     * 计算时间到现在有多久
     * 返回毫秒
     * @param begintime
     * @return
     *
     */
    public static long getTimeToNow(String begintime) {
        Timestamp current = new Timestamp(System.currentTimeMillis());
        Timestamp begin = Timestamp.valueOf(begintime);
        long time = begin.getTime();
        // These steps reduce begin's epoch milliseconds to its seconds within the minute. For
        // example, a begin time at hh:mm:42 gives seconds = 42.
        long days = time / (1000 * 60 * 60 *24);
        long hours = (time / (1000 * 60 * 60) - (24 * days));
        long minutes = (time / (1000 * 60) - (60 * hours + 24 * 60 * days));
        long seconds = (time / (1000) - (60 * minutes + 60 * 60 * hours + 60 * 60 * 24 * days));

        DebugLog.i("begintime--- " + begintime + " " + seconds);
        DebugLog.i("begintime--- " + begin + " " + seconds);
        DebugLog.i("begintime--- " + current + " " + seconds);

        // The result is begin minus now, with begin's seconds within the minute removed, so it
        // becomes negative once begin has passed.
        long timeReal = begin.getTime() - current.getTime() - seconds * 1000;
        DebugLog.i("begintime--- " + timeReal + " " + seconds);
        return timeReal;
    }

    /**
     * 根据生日计算年龄
     * @param birthDayDataType
     * @return
     */
    public static int getAgeByBirthday(String birthDayDataType){

        // The input must be yyyy-MM-dd; the fixed time suffix makes Timestamp.valueOf read it as
        // local midnight.
        long birthDayLong = Timestamp.valueOf(birthDayDataType + " 00:00:00.000000000").getTime();
        Date birthDay = new Date(birthDayLong);
        Calendar cal = Calendar.getInstance();
        //检查生日晚于当前时间 也就是生日是未来时间
        if (cal.before(birthDay)) {
            // A birthday later than now throws IllegalArgumentException.
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH)+1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH)+1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // The age is the difference in years, minus one if this year's birthday has not come yet,
        // meaning an earlier month or the same month with an earlier day. For example, born on
        // month 6 day 20 and now on month 6 day 19 gives one year less.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            }else{
                age--;
            }
        }
        return age;
    }

    //time 中不带秒
    public static long timeWithoutSeconds(Timestamp timestamp){
        long screenTime = timestamp.getTime();
        // Uses the same reduction as getTimeToNow: it subtracts only the whole seconds within the
        // minute and keeps the millisecond remainder. For example, hh:mm:42.500 becomes
        // hh:mm:00.500.
        long days = screenTime / (1000 * 60 * 60 *24);
        long hours = (screenTime / (1000 * 60 * 60) - (24 * days));
        long minutes = (screenTime / (1000 * 60) - (60 * hours + 24 * 60 * days));
        long seconds = (screenTime / (1000) - (60 * minutes + 60 * 60 * hours + 60 * 60 * 24 * days));
        return screenTime - seconds * 1000;
    }

    // 将指定的日期转换成时间戳
    public static String date2TimeStamp(String date_str,String format){
        String res = "";
        try {
            // Parses date_str with the given pattern in the default time zone and returns epoch
            // seconds, truncated, as decimal text. Any failure returns "", including a bad
            // pattern, unparsable text or null input.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            res = String.valueOf(sdf.parse(date_str).getTime()/1000);
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }
}
