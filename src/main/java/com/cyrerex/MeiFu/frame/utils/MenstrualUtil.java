/*
 * Maps a date to a phase of the menstrual cycle and returns it as a MenstruationPeriod. Both
 * getUserPeriod overloads reduce the date to a day offset, dayNum, within a cycle and classify it
 * with the same thresholds: days before the period length give id 1, ids 2 and 3 need more than 19
 * or 9 days left before the cycle ends, and everything else is id 4. The alias is taken from the
 * matching position in R.array.menstrual_period. The three-argument form uses a stored start date
 * and stored durations; the two-argument form reads recorded cycles from the "all_cycle" JSON and
 * derives the durations from them.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.entity.partHomePage.MenstruationPeriod;
import com.cyrerex.MeiFu.frame.entity.partUser.cycles.CycleInfo;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.SingleDayUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MenstrualUtil {
    /**
     * Shifts the stored start date by whole cycles relative to today, then folds someDayDate's
     * offset from it into a single cycle.
     */
    public static MenstruationPeriod getUserPeriod(Context mContext,String someDayDate,String todayDate){
        SharedPreferencesUtil userPrefer = SharedPreferencesUtil.openUserFile(mContext);
        String lastStartDate = userPrefer.getStringFromPrefs("cycle_begin_date", "");
        int menstrualCycle = userPrefer.getIntFromPrefs("period_duration", 0);
        int totalCycle = userPrefer.getIntFromPrefs("cycle_duration", 0);
        String[] periods = mContext.getResources().getStringArray(R.array.menstrual_period);

        Log.d("SysMsg", "lastStartDate"+lastStartDate+"menstrualCycle"+menstrualCycle+"totalCycle"+totalCycle);

        int todayDay = TimeTransferUtil.dayDiffer(lastStartDate,todayDate);
        // Applies only when today is more than one cycle past the stored start. With 28 days, an
        // offset of 60 reaches 4 after two subtractions, so mul is 2 and the date moves by 56
        // days; an offset of exactly 56 stops at 28, so mul is 1.
        if(todayDay > totalCycle){
            int mul = 0;
            int earlyDaydiffer = todayDay;

            while(earlyDaydiffer-totalCycle>0){
                mul ++;
                earlyDaydiffer = earlyDaydiffer-totalCycle;
            }
            lastStartDate = SingleDayUtil.getDate(lastStartDate, -totalCycle*mul);

            //最新周期起始日期
            userPrefer.saveStringToPrefs("LastStartDate", lastStartDate);
        }

        int dayNum = TimeTransferUtil.dayDiffer(lastStartDate, someDayDate);
        if(dayNum>=0) {
            // Stops once dayNum < totalCycle, so the result lies in [0, totalCycle). Example:
            // 60 with 28 gives 4.
            while(dayNum - totalCycle >= 0){
                dayNum = dayNum - totalCycle;
            }
        }else{
            // An offset more than one cycle before the start adds cycles until one more would
            // reach zero or above: -60 with 28 stops at -4. An offset within one cycle gets a
            // single cycle added: -5 becomes 23.
            if(dayNum + totalCycle < 0){
                while(dayNum + totalCycle < 0){
                    dayNum = dayNum + totalCycle;
                }
            }else{
                dayNum = dayNum + totalCycle;
            }
        }

        MenstruationPeriod menstruationPeriod = new MenstruationPeriod();
        menstruationPeriod.setDayNum(dayNum);
        // With totalCycle 28 and menstrualCycle 5: days 0–4 give id 1; since 23 > 19, days 5–8
        // give id 2; days 9–18 give id 3; days 19–27 give id 4.
        if(dayNum < menstrualCycle){
            menstruationPeriod.setId(1);
            menstruationPeriod.setAlias(periods[0]);
        }else if(totalCycle-menstrualCycle>19&&totalCycle-19>dayNum){
            menstruationPeriod.setId(2);
            menstruationPeriod.setAlias(periods[1]);
        }else if(totalCycle-menstrualCycle>9&&totalCycle-9>dayNum){
            menstruationPeriod.setId(3);
            menstruationPeriod.setAlias(periods[2]);
        }else{
            menstruationPeriod.setId(4);
            menstruationPeriod.setAlias(periods[3]);
        }

        return menstruationPeriod;
    }

    /**
     * Treats "all_cycle" as ordered oldest to newest, with the last entry as the latest cycle. An
     * empty string or a stored empty list returns a bare MenstruationPeriod with index -1: with no
     * cycle, every day lies before all cycles.
     */
    public static MenstruationPeriod getUserPeriod(Context mContext,String someDayDate){
        SharedPreferencesUtil userPrefer = SharedPreferencesUtil.openUserFile(mContext);
        int menstrualCycle = userPrefer.getIntFromPrefs("period_duration", 0);
        int totalCycle = userPrefer.getIntFromPrefs("cycle_duration", 0);
        int dayNum;
        MenstruationPeriod menstruationPeriod;
        Gson gson = new Gson();
        String cyclesJsonStr = userPrefer.getStringFromPrefs("all_cycle","");

        if(cyclesJsonStr.equals("") || cyclesJsonStr.equals("[]")){
           menstruationPeriod = new MenstruationPeriod();
           menstruationPeriod.setIndex(-1);
        }else{
            List<CycleInfo> cycleInfoArray = gson.fromJson(cyclesJsonStr, new TypeToken<List<CycleInfo>>(){}.getType());
            String[] periods = mContext.getResources().getStringArray(R.array.menstrual_period);

            // The newest cycle is the reference, and index stays at it unless the backward search
            // below picks an earlier cycle.
            String lastStartDate = cycleInfoArray.get(cycleInfoArray.size() - 1).getStartTime();
            dayNum = TimeTransferUtil.dayDiffer(lastStartDate, someDayDate);
            int index = cycleInfoArray.size() - 1;

            if(dayNum < 0){
                //选择的日期比最后一个周期起始日期要早
                int endDateDaydiffer = TimeTransferUtil.dayDiffer(someDayDate, cycleInfoArray.get(0).getStartTime());
                if(endDateDaydiffer>0){
                    //选择的日期小于最早的一个月经周期起始日期,返回一个对象，只包含是不是预测的属性
                    menstruationPeriod = new MenstruationPeriod();
                    menstruationPeriod.setId(0);
                    menstruationPeriod.setDayNum(-1);
                    menstruationPeriod.setIndex(-1);
                    menstruationPeriod.setPredict(isPredict(someDayDate));
                    return menstruationPeriod;
                }

                //遍历周期信息数组
                for(int i = cycleInfoArray.size() - 1;i >= 0; i--){
                    //选择的日期位于此周期的日期范围内
                    dayNum = TimeTransferUtil.dayDiffer(cycleInfoArray.get(i).getStartTime(), someDayDate);
                    if(dayNum>=0){
                        cycleInfoArray.get(i).getStartTime();
                        menstrualCycle = TimeTransferUtil.dayDiffer(cycleInfoArray.get(i).getStartTime(),cycleInfoArray.get(i).getEndTime()) + 1;
                        index = i;
                        if(i+1 <= cycleInfoArray.size()-1){
                            totalCycle = TimeTransferUtil.dayDiffer(cycleInfoArray.get(i).getStartTime(), cycleInfoArray.get(i+1).getStartTime());
                        }
                        break;
                    }
                }

            }else{
                //选择的日期日期比最后一个周期起始日期晚;最后一个周期可能已收集完全或未收集完全，都按照已收集完全处理
                //获取当前时间
                SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");;
                String nowTime=sdf.format(Calendar.getInstance().getTime());
                // The +1 counts today itself, so a newest start of today gives 1.
                int nowToLastCycleStartDaydiffer = TimeTransferUtil.dayDiffer(lastStartDate, nowTime)+1;

                //判断最后一个周期是否是最近的一个周期:当前日期与最后一次周期起始日期超过一个周期
                if(nowToLastCycleStartDaydiffer > totalCycle){
                    //最后一个周期已收集完全
                    //选择的日期比当前日期晚;选择的日期早于或等于当前日期
                    int days = TimeTransferUtil.dayDiffer(someDayDate,nowTime);
                    if(days<0){
                        // Future date: days after today minus 1, reduced below totalCycle. With 28
                        // days, 30 days ahead gives 29, then 1. With no cycle length set (0) it
                        // stays as it is.
                        int daydiffer = TimeTransferUtil.dayDiffer(nowTime, someDayDate)-1;
                        while(totalCycle > 0 && daydiffer-totalCycle >= 0){
                            daydiffer = daydiffer-totalCycle;
                        }
                        dayNum = daydiffer;
                    }else{
                        //选择的日期早于或等于当前日期
                        menstrualCycle = TimeTransferUtil.dayDiffer(cycleInfoArray.get(cycleInfoArray.size()-1).getStartTime(),cycleInfoArray.get(cycleInfoArray.size()-1).getEndTime()) + 1;
                        // For today or earlier, the newest cycle is treated as still running: its
                        // length becomes the days from its start to today plus one, and dayNum
                        // stays the plain offset from its start.
                        totalCycle = TimeTransferUtil.dayDiffer(cycleInfoArray.get(cycleInfoArray.size() - 1).getStartTime(), nowTime) + 1;
                    }
                }else{
                    //最后一个周期未收集完整
                    //预测最后一个周期的起始日期
                    String predictLastCycleStartDate = SingleDayUtil.getDate(lastStartDate, -totalCycle);
                    // One branch folds the offset from the shifted start into [0, totalCycle), so
                    // 30 with 28 gives 2. The other keeps the plain offset from the newest start
                    // and uses the newest cycle's recorded period length.
                    if(TimeTransferUtil.dayDiffer(someDayDate,predictLastCycleStartDate)<=0){
                        //选择的日期早于或等于预测最后一个周期起始日期
                        int daydiffer = TimeTransferUtil.dayDiffer(predictLastCycleStartDate,someDayDate);
                        while(daydiffer-totalCycle >= 0){
                            daydiffer = daydiffer-totalCycle;
                        }
                        dayNum = daydiffer;
                    }else{
                        //选择的日期比预测最后一个周期起始日期晚
                        menstrualCycle = TimeTransferUtil.dayDiffer(cycleInfoArray.get(cycleInfoArray.size()-1).getStartTime(),cycleInfoArray.get(cycleInfoArray.size()-1).getEndTime()) + 1;
                        dayNum = TimeTransferUtil.dayDiffer(cycleInfoArray.get(cycleInfoArray.size() - 1).getStartTime(), someDayDate);
                    }

                }

            }
            //存样式数据
            menstruationPeriod = new MenstruationPeriod();
            // Classification below uses the local menstrualCycle and totalCycle, which may have
            // been replaced by values derived from the cycle records instead of the stored
            // preferences.
            menstruationPeriod.setDayNum(dayNum);
            menstruationPeriod.setPeriodDuration(menstrualCycle);
            menstruationPeriod.setCycleDuration(totalCycle);
            menstruationPeriod.setIndex(index);
            menstruationPeriod.setPredict(isPredict(someDayDate));
            // These thresholds are the same ones the three-argument overload uses.
            if(dayNum < menstrualCycle){
                menstruationPeriod.setId(1);
                menstruationPeriod.setAlias(periods[0]);
            }else if(totalCycle-menstrualCycle>19&&totalCycle-19>dayNum){
                menstruationPeriod.setId(2);
                menstruationPeriod.setAlias(periods[1]);
            }else if(totalCycle-menstrualCycle>9&&totalCycle-9>dayNum){
                menstruationPeriod.setId(3);
                menstruationPeriod.setAlias(periods[2]);
            }else{
                menstruationPeriod.setId(4);
                menstruationPeriod.setAlias(periods[3]);
            }
        }

        return menstruationPeriod;
    }

    //预测或者收集
    private static boolean isPredict(String day){
        // True only for dates strictly after today; today itself counts as recorded, not
        // predicted.
        String today = SingleDayUtil.getDate(0);
        int result = TimeTransferUtil.dayDiffer(today,day);
        if(result > 0){
            return true;
        }
        return false;
    }
}
