/*
 * Shows a month calendar where the user marks which days are period days, and sets the default
 * period and cycle lengths from a two-row list. The cycle list is read from the "all_cycle"
 * preference in initData, then replaced from the server by a background fetch. The selected day is
 * held in checkedItem, and its period info (index, dayNum, lengths, predicted flag) decides both
 * how the on/off toggle is shown and which helper edits cycleInfoList when the toggle changes.
 * After each toggle edit, the list is saved back to the preference, the checked year's cycles are
 * uploaded, and the calendar and selected day are redrawn. initData must run before initViews,
 * because initViews ends by reading checkedItem's period info.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partHomePage.MenstruationPeriod;
import com.cyrerex.MeiFu.frame.entity.partUser.cycles.CycleInfo;
import com.cyrerex.MeiFu.frame.entity.partUser.cycles.UserCycles;
import com.cyrerex.MeiFu.frame.utils.MenstrualUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.periodInfoChangeDetector.PeriodInfoChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserPeriod;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateUserPeriod;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.SingleDayUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.calendarcard.CalendarCardPager;
import com.cyrerex.MeiFu.frame.widget.calendarcard.CardGridItem;
import com.cyrerex.MeiFu.frame.widget.calendarcard.CardPagerAdapter;
import com.cyrerex.MeiFu.frame.widget.calendarcard.CheckableLayout;
import com.cyrerex.MeiFu.frame.widget.calendarcard.OnCellItemClick;
import com.cyrerex.MeiFu.frame.widget.dialogs.NumberPickerDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.togglebutton.ToggleButton;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.personal_period_activity)
public class PersonalPeriodActivity extends IlikeActivity {

    @ViewById(R.id.calendarCard1)
    CalendarCardPager calendarCardPager;

    @ViewById(R.id.linear_list)
    LinearListView periodPickerList;
    @ViewById(R.id.cardTitle)
    TextView cardTitle;
    @ViewById(R.id.setting_area)
    View settingArea;
    @ViewById(R.id.set_menstrual_title)
    TextView setMenstrualTitle;
    @ViewById(R.id.set_someday_menstrual)
    View setSomedayMenstrual;
    @ViewById(R.id.menstrual_checker)
    ToggleButton toggleButton;
    @ViewById(R.id.change_to_today)
    TextView changeToToday;

    /**
     * The selected calendar day; its period info is read by every toggle helper, so it must be
     * set, with period info, before the toggle or title code runs.
     */
    private CardGridItem checkedItem;
    private QuickAdapter<String> stringQuickAdapter;

    /**
     * Built once in initViews and shown again with show() each time a toggle edit is refused.
     */
    private AlertDialog.Builder periodLastTooLongDialog;
    private AlertDialog.Builder periodGapTooShortDialog;
    private AlertDialog.Builder cannotSetTodayDialog;

    private CardPagerAdapter cardPagerAdapter;

    /**
     * Cycles as start/end date strings in "yyyy-MM-dd" form, indexed by the period info's index;
     * the helpers add new cycles right after that index or at the front.
     */
    private List<CycleInfo> cycleInfoList = new ArrayList<>();

    /**
     * Data first, so that checkedItem and cycleInfoList exist when initViews sets up the toggle
     * and title.
     */
    @AfterViews
    public void init() {
        this.initData();
        this.setUpActionbar();
        this.initViews();
    }

    @Override
    public void initViews() {
        periodLastTooLongDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.calendar_tips)
                .setMessage(R.string.tips_period_too_long)
                .setNegativeButton(getString(R.string.ilike_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        periodGapTooShortDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.calendar_tips)
                .setMessage(R.string.tips_period_too_long)
                .setNegativeButton(getString(R.string.ilike_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        cannotSetTodayDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.calendar_tips)
                .setMessage(R.string.tips_cannot_set)
                .setNegativeButton(getString(R.string.ilike_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });


        // The first two rows of this string array are period length and cycle length; the adapter
        // and the click listener both rely on that order.
        String[] strings = getResources().getStringArray(R.array.menstrual_period_setting);
        List<String> stringList = Arrays.asList(strings);

        stringQuickAdapter = new QuickAdapter<String>(this, R.layout.setting_list_item, stringList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.item_title, item);
                // Row 0 shows the stored period_duration and row 1 the stored cycle_duration, each
                // followed by the day unit; notifyDataSetChanged in showPeriodData redraws them
                // after a picker saves a new value.
                if (helper.getPosition() == 0) {
                    helper.setText(R.id.item_sub_title,
                            userPrefer.getIntFromPrefs("period_duration", 0) + getString(R.string.calendar_day));
                } else if (helper.getPosition() == 1) {
                    helper.setText(R.id.item_sub_title,
                            userPrefer.getIntFromPrefs("cycle_duration", 0) + getString(R.string.calendar_day));
                }
            }
        };
        periodPickerList.setAdapter(stringQuickAdapter);
        periodPickerList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // Row 0 edits the period length and row 1 the cycle length; any other row does
                // nothing.
                switch (position) {
                    case 0:
                        dateCountPicker().show();
                        break;
                    case 1:
                        periodDataPicker().show();
                        break;
                }
            }
        });

        // Pages are months counted from January 2014, so today's page index is also where the
        // pager starts.
        int monthOffset = getMonthOffsetTo2014();
        calendarCardPager.setOffscreenPageLimit(1);
        // The adapter is given today's date as the initial date; setUpPeriodCheckboxTitle and
        // changeToToday later move it to the selected day.
        cardPagerAdapter = new CardPagerAdapter(this, monthOffset, SingleDayUtil.getDate(0));
        calendarCardPager.setCardPagerAdapter(cardPagerAdapter);

        calendarCardPager.setOnCellItemClick(new OnCellItemClick() {

            @Override
            public void onCellClick(View v, CardGridItem item) {
                // Clears the check on every cell first, so only the clicked cell stays checked.
                calendarCardPager.setClearCheckedState();
                ((CheckableLayout) v).setChecked(true);
                checkedItem = item;
                setUpPeriodCheckboxTitle(true);
            }
        });

        calendarCardPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // On today's month page, the jump-to-today button is hidden only when the selected
                // day is today; on any other page it always shows.
                if (i == getMonthOffsetTo2014()) {
                    if (checkedItem != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String nowTime = sdf.format(checkedItem.getDate().getTime());
                        if (nowTime.equals(SingleDayUtil.getDate(0))) {
                            changeToToday.setVisibility(View.INVISIBLE);
                        } else {
                            changeToToday.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    changeToToday.setVisibility(View.VISIBLE);
                }

                // Page i is i minus today's page months away from now, e.g. page 26 while today is
                // page 27 gives -1, which titles the card with last month.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, i - getMonthOffsetTo2014());
                cardTitle.setText(new SimpleDateFormat("yyyy年 MMM", Locale.getDefault()).format(cal.getTime()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }
        });

        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // When false, setUpPeriodCheckboxTitle leaves the toggle as the user set it
                // instead of turning it off, e.g. after cutAPeriod the chosen last day stays on.
                boolean resetToggle = true;
                int currentPeriodDuration = userPrefer.getIntFromPrefs("period_duration", 0);
                int cycleDuration = checkedItem.getPeriodInfo().getCycleDuration();
                int periodDuration = checkedItem.getPeriodInfo().getPeriodDuration();
                int dayNum = checkedItem.getPeriodInfo().getDayNum();
                int index = checkedItem.getPeriodInfo().getIndex();
                int year = checkedItem.getDate().get(Calendar.YEAR);


                // An index of -1 means the checked day lies in no recorded cycle; it is treated as
                // a day before the first cycle.
                if (index != -1) {  // is current period cycle
                    String today = SingleDayUtil.getDate(cycleInfoList.get(index).getStartTime(), -dayNum);

                    // dayNum counts days from the cycle start, so dayNum below periodDuration
                    // means the checked day is one of this cycle's period days.
                    if (dayNum < periodDuration) {

                        // On the first day, only switching off acts, and it removes the whole
                        // cycle; switching on leaves the list as it is.
                        if (dayNum == 0) {
                            if (!on) {          //是经期第一天关，cancel Period
                                cancelAPeriod();
                            }
                        } else if (dayNum == periodDuration - 1) {  //是经期最后一天
                            if (on) {
                                toggleButton.setToggleOff();
                            } else {
                                toggleButton.setToggleOn();
                            }
                            cannotSetTodayDialog.show();
                            resetToggle = false;
                        } else if (on) {
                            cutAPeriod();
                            resetToggle = false;
                        } else {
                            cannotSetTodayDialog.show();
                            toggleButton.setToggleOn();
                        }
                    } else {


                        // Length of the next cycle's period as the day difference of its start and
                        // end, or 0 when this is the last cycle.
                        int nextPeriodDuration;
                        if (index + 1 <= cycleInfoList.size() - 1) {
                            CycleInfo nextCycle = cycleInfoList.get(index + 1);
                            nextPeriodDuration = TimeTransferUtil.dayDiffer(nextCycle.getStartTime(), nextCycle.getEndTime());
                        } else {
                            nextPeriodDuration = 0;
                        }
                        if (nextPeriodDuration == 0) {
                            // True when the checked day is at least 5 days after this period's
                            // last day, e.g. periodDuration 5 and dayNum 10 gives 0.
                            if (dayNum - periodDuration - 5 >= 0) {
                                // With a wide enough gap, switching on starts a new cycle;
                                // otherwise switching on stretches this period to the checked day.
                                if (on) {
                                    insertAPeriod();
                                }
                            } else {
                                if (on) {
                                    stopAPeriodAfterAll();
                                    resetToggle = false;
                                } else {
                                    cannotSetTodayDialog.show();
                                    toggleButton.setToggleOn();
                                }

                            }
                        } else {
                            // Days left in this cycle after the checked day, added to the next
                            // period's length, must stay under 13. E.g. cycleDuration 28,
                            // periodDuration 5, nextPeriodDuration 4: dayNum 20 gives 7 < 9, so
                            // the next period starts earlier; dayNum 12 gives 15 > 9, so a new
                            // cycle is inserted; exactly 9 falls through to the last branch.
                            if (dayNum - periodDuration - 5 >= 0 && cycleDuration - 1 - dayNum < 13 - nextPeriodDuration) {
                                if (on) {
                                    updatePeriodStartDate();
                                }
                            } else if (dayNum - periodDuration - 5 >= 0 && cycleDuration - 1 - dayNum > 13 - nextPeriodDuration) {
                                if (on) {
                                    insertAPeriod();
                                }
                            } else {
                                // Too close to this period to start a new one, so switching on
                                // extends this period through stopAPeriod, which also keeps a gap
                                // of over 5 days before the next cycle.
                                if (on) {
                                    stopAPeriod();
                                    resetToggle = false;
                                } else {
                                    cannotSetTodayDialog.show();
                                    toggleButton.setToggleOn();
                                }
                            }
                        }
                    }

                } else if (cycleInfoList.isEmpty()) {
                    // With no cycle recorded, turning a day on starts the first one.
                    if (on) {
                        insertPeriodBeforeAll();
                    }
                } else {

                    // This branch reads cycleInfoList.get(0); an empty list takes the branch above.
                    int nextPeriodDuration = TimeTransferUtil.dayDiffer(cycleInfoList.get(0).getStartTime(), cycleInfoList.get(0).getEndTime());
                    // The checked day is formatted in the same pattern as the stored cycle dates
                    // so the two can be compared with dayDiffer.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String checkedDate = format.format(checkedItem.getDate().getTime());
                    int fromCheckedToPeriod = TimeTransferUtil.dayDiffer(checkedDate, cycleInfoList.get(0).getStartTime());


                    // If the checked day plus the first period would span more than 14 days, a
                    // separate cycle is added in front; otherwise the first cycle's start moves
                    // back to the checked day.
                    if (fromCheckedToPeriod + nextPeriodDuration > 14) {
                        if (on) {
                            insertPeriodBeforeAll();
                        }
                    } else {
                        if (on) {
                            updatePeriodStartDateBeforeAll();
                        }
                    }
                }
                // Uploads only the cycles starting in the checked day's year.
                updateUserPeriod(year);


                // Saved before the calendar and selected day are refreshed below, so those
                // refreshes run after the stored cycles match cycleInfoList.
                Gson gson = new Gson();
                userPrefer.saveStringToPrefs("all_cycle", gson.toJsonTree(cycleInfoList, new TypeToken<List<CycleInfo>>() {
                }.getType()).toString());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String nowTime = sdf.format(checkedItem.getDate().getTime());

                // Redraws the calendar, recomputes the checked day's period info from the edited
                // cycles, then sets the toggle and title from that new info.
                calendarCardPager.notifyViews(nowTime);
                setUpCurrentCheckedItem(nowTime);
                setUpPeriodCheckboxTitle(resetToggle);
            }
        });


        calendarCardPager.setCurrentItem(monthOffset);
        setUpPeriodCheckboxTitle(true);

    }

    /**
     * Sets the jump-to-today button, the toggle state and visibility, and the title from
     * checkedItem's period info; it reads nothing from cycleInfoList directly.
     */
    private void setUpPeriodCheckboxTitle(boolean resetToggle) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = sdf.format(checkedItem.getDate().getTime());
        // Passes the selected day to the adapter as its initial date.
        cardPagerAdapter.setInitialDate(nowTime);


        if (nowTime.equals(SingleDayUtil.getDate(0))) {
            changeToToday.setVisibility(View.INVISIBLE);
        } else {
            changeToToday.setVisibility(View.VISIBLE);
        }

        int periodDuration = checkedItem.getPeriodInfo().getPeriodDuration();
        int dayNum = checkedItem.getPeriodInfo().getDayNum();
        int index = checkedItem.getPeriodInfo().getIndex();
        boolean isPredict = checkedItem.getPeriodInfo().isPredict();

        // A day in no cycle can only start a period, so the toggle is off and the title says one
        // is coming.
        if (index == -1) {
            toggleButton.setToggleOff();
            setMenstrualTitle.setText(R.string.menstrual_comming);
        } else if (!isPredict) {
            toggleButton.setVisibility(View.VISIBLE);
            if (dayNum < periodDuration) {
                // The first day of a period is shown on; later period days show the "leaving"
                // title and are turned off only when resetToggle is true.
                if (dayNum == 0) {          // 开始第一天
                    toggleButton.setToggleOn();
                    setMenstrualTitle.setText(R.string.menstrual_comming);
                } else {
                    if (resetToggle) {
                        toggleButton.setToggleOff();
                    }
                    setMenstrualTitle.setText(R.string.menstrual_leaving);
                }
            } else {
                // At least 5 days past this period's end, a new period can start here, so the
                // title says one is coming.
                if (dayNum - periodDuration - 5 >= 0) {     //两次间隔足够大
                    toggleButton.setToggleOff();
                    setMenstrualTitle.setText(R.string.menstrual_comming);
                } else {
                    if (resetToggle) {
                        toggleButton.setToggleOff();
                    }
                    setMenstrualTitle.setText(R.string.menstrual_leaving);
                }
            }

        } else {
            setMenstrualTitle.setText(R.string.menstrual_cannot_set);
            toggleButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Removes the cycle at the checked day's index.
     */
    private void cancelAPeriod() {
        int index = checkedItem.getPeriodInfo().getIndex();

        List<CycleInfo> removeList = new ArrayList<>();
        removeList.add(cycleInfoList.get(index));
        // removeAll drops every element equal to that cycle, not only the one at the index.
        cycleInfoList.removeAll(removeList);

    }

    /**
     * Ends the cycle at the checked day, which is rebuilt from the cycle start and dayNum; index
     * must not be -1.
     */
    private void cutAPeriod() {
        int dayNum = checkedItem.getPeriodInfo().getDayNum();
        int index = checkedItem.getPeriodInfo().getIndex();
        String today = SingleDayUtil.getDate(cycleInfoList.get(index).getStartTime(), -dayNum);      //需保证index没问题，返回不是-1的周期
        cycleInfoList.get(index).setEndTime(today);

    }

    /**
     * Adds a new cycle that starts on the checked day and lasts the stored period_duration.
     */
    private void insertAPeriod() {
        int currentPeriodDuration = userPrefer.getIntFromPrefs("period_duration", 0);
        int dayNum = checkedItem.getPeriodInfo().getDayNum();
        int index = checkedItem.getPeriodInfo().getIndex();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(checkedItem.getDate().getTime());

        CycleInfo cycleInfo = new CycleInfo();
        cycleInfo.setStartTime(today);
        // The offset is -(duration - 1), the same offset used wherever a stored period length
        // becomes an end date; period_duration 5 gives -4.
        cycleInfo.setEndTime(SingleDayUtil.getDate(today, -currentPeriodDuration + 1));


        // Placed right after the cycle the checked day belongs to, so it lands between that cycle
        // and the next one.
        cycleInfoList.add(index + 1, cycleInfo);
    }

    /**
     * Extends the last cycle's period to the checked day unless that makes it longer than 14 days
     * counting both ends.
     */
    private void stopAPeriodAfterAll() {
        int dayNum = checkedItem.getPeriodInfo().getDayNum();
        int index = checkedItem.getPeriodInfo().getIndex();
        String today = SingleDayUtil.getDate(cycleInfoList.get(index).getStartTime(), -dayNum);      //需保证index没问题，返回不是-1的周期
        // Both ends count: a checked day 9 days after the start gives 10, which is allowed; 14
        // days after gives 15, which is refused.
        int currentPeriodDuration = TimeTransferUtil.dayDiffer(cycleInfoList.get(index).getStartTime(), today) + 1;
        if (currentPeriodDuration > 14) {
            periodLastTooLongDialog.show();
            toggleButton.setToggleOff();
        } else {
            cycleInfoList.get(index).setEndTime(today);
        }
    }

    /**
     * Like stopAPeriodAfterAll, but also refuses an end date that leaves too short a gap before
     * the next cycle; the caller only reaches it when a next cycle exists.
     */
    private void stopAPeriod() {
        int dayNum = checkedItem.getPeriodInfo().getDayNum();
        int index = checkedItem.getPeriodInfo().getIndex();
        String today = SingleDayUtil.getDate(cycleInfoList.get(index).getStartTime(), -dayNum);      //需保证index没问题，返回不是-1的周期
        int currentPeriodDuration = TimeTransferUtil.dayDiffer(cycleInfoList.get(index).getStartTime(), today) + 1;
        if (currentPeriodDuration > 14) {
            periodLastTooLongDialog.show();
            toggleButton.setToggleOff();
        } else {
            // Days from the new end to the next start, counting both ends; 5 or fewer shows the
            // gap dialog and leaves the list unchanged.
            int fromNowToNext = TimeTransferUtil.dayDiffer(today, cycleInfoList.get(index + 1).getStartTime()) + 1;
            if (fromNowToNext <= 5) {
                periodGapTooShortDialog.show();
                toggleButton.setToggleOff();
            } else {
                cycleInfoList.get(index).setEndTime(today);
            }
        }

    }

    /**
     * Moves the next cycle's start back to the checked day, needing a next cycle at index + 1,
     * which the caller only reaches when one exists.
     */
    private void updatePeriodStartDate() {
        int dayNum = checkedItem.getPeriodInfo().getDayNum();
        int index = checkedItem.getPeriodInfo().getIndex();
        String today = SingleDayUtil.getDate(cycleInfoList.get(index).getStartTime(), -dayNum);      //需保证index没问题，返回不是-1的周期
        // The next period's new length, from the checked day to its end, counting both ends; over
        // 14 is refused.
        int nextPeriodDuration = TimeTransferUtil.dayDiffer(today, cycleInfoList.get(index + 1).getEndTime()) + 1;
        if (nextPeriodDuration > 14) {
            periodLastTooLongDialog.show();
        } else {
            // The gap from this cycle's end to the checked day, counting both ends, must be over 5
            // before the next cycle's start is moved.
            int currentToNext = TimeTransferUtil.dayDiffer(cycleInfoList.get(index).getEndTime(), today) + 1;
            if (currentToNext <= 5) {
                periodGapTooShortDialog.show();
            } else {
                cycleInfoList.get(index + 1).setStartTime(today);
            }
        }
    }

    /**
     * Only reached with index -1, so index + 1 is 0 and this reads the first cycle.
     */
    private void updatePeriodStartDateBeforeAll() {
        int index = checkedItem.getPeriodInfo().getIndex();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(checkedItem.getDate().getTime());

        // The first period's new length, from the checked day to its current end; the start only
        // moves when it stays at most 14 days.
        int nextPeriodDuration = TimeTransferUtil.dayDiffer(today, cycleInfoList.get(index + 1).getEndTime()) + 1;
        if (nextPeriodDuration > 14) {
            periodLastTooLongDialog.show();
        } else {
            cycleInfoList.get(0).setStartTime(today);
        }
    }

    /**
     * Like insertAPeriod, but the new cycle goes to the front of the list; it is also the path
     * taken when the list is empty.
     */
    private void insertPeriodBeforeAll() {
        int currentPeriodDuration = userPrefer.getIntFromPrefs("period_duration", 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(checkedItem.getDate().getTime());

        CycleInfo cycleInfo = new CycleInfo();
        cycleInfo.setStartTime(today);
        cycleInfo.setEndTime(SingleDayUtil.getDate(today, -currentPeriodDuration + 1));

        cycleInfoList.add(0, cycleInfo);
    }

    /**
     * Months from January 2014 to the current month, e.g. April 2016 gives 2 * 12 + 3 = 27; in
     * 2014 or earlier it is just the month index.
     */
    private int getMonthOffsetTo2014() {
        int offset = Calendar.getInstance().get(Calendar.YEAR) - 2014;
        if (offset > 0) {
            return offset * 12 + Calendar.getInstance().get(Calendar.MONTH);
        } else {
            return Calendar.getInstance().get(Calendar.MONTH);
        }
    }

    /**
     * Replaces checkedItem's period info with one computed for the given date, so the toggle logic
     * sees the edited cycles.
     */
    private void setUpCurrentCheckedItem(String nowTime) {
        MenstruationPeriod period = MenstrualUtil.getUserPeriod(PersonalPeriodActivity.this, nowTime);
        checkedItem.setPeriodInfo(period);
    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void initData() {
        super.initData();
        Gson gson = new Gson();
        // With no saved "all_cycle", Gson returns null for the empty string; the list then starts
        // empty.
        cycleInfoList = gson.fromJson(userPrefer.getStringFromPrefs("all_cycle", ""), new TypeToken<List<CycleInfo>>() {
        }.getType());
        if (cycleInfoList == null) {
            cycleInfoList = new ArrayList<>();
        }
        // The screen starts with today selected, with today's period info attached.
        checkedItem = new CardGridItem(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        MenstruationPeriod period = MenstrualUtil.getUserPeriod(PersonalPeriodActivity.this, SingleDayUtil.getDate(0));
        checkedItem.setPeriodInfo(period);
        checkedItem.setDate(Calendar.getInstance());

        // This runs in the background; the cycles it fetches replace the preferences, the
        // cycleInfoList loaded above and what the screen shows.
        getUserCircleInfo();

    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getString(R.string.actionbar_personal_period));
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    /**
     * Sends the stored default lengths and the cycles whose start year equals year; a cycle that
     * starts late in one year and ends in the next is sent only with the first year.
     */
    void updateUserPeriod(int year) {
        List<CycleInfo> data = new ArrayList<>();

        for (CycleInfo cycleInfo : cycleInfoList) {
            int startYear = Integer.parseInt(SingleDayUtil.getYear(cycleInfo.getStartTime(), 0));
            if (startYear == year) {
                data.add(cycleInfo);
            }
        }

        Gson gson = new Gson();
        int defaultPeriodDuration = userPrefer.getIntFromPrefs("period_duration", 0);
        int defaultCycleDuration = userPrefer.getIntFromPrefs("cycle_duration", 0);

        UpdateUserPeriod updateUserToken = RetrofitInstance.getRestAdapter()
                .create(UpdateUserPeriod.class);
        // The callback does nothing on success or failure, so a failed upload leaves the local
        // list and the preferences unchanged, with no message shown.
        updateUserToken.updateUserPeriod(currentUserToken, defaultPeriodDuration, defaultCycleDuration, year,
                gson.toJsonTree(data,
                        new TypeToken<List<CycleInfo>>() {
                        }.getType()).toString(), new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * Dialog for the period length; confirming saves period_duration, redraws the list and
     * calendar, and uploads the current year's cycles with the new default.
     */
    private NumberPickerDialog dateCountPicker() {

        int defaultValue = userPrefer.getIntFromPrefs("period_duration", 0);
        final NumberPickerDialog dateCountPicker = new NumberPickerDialog(this, 14, 2, defaultValue,
                getString(R.string.menstrual_period), "");

        dateCountPicker.setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dateCountPicker.setPositiveButton(getString(R.string.ilike_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int num = dateCountPicker.getSelectedNum();
                userPrefer.saveIntToPrefs("period_duration", num);
                showPeriodData();

                updateUserPeriod(Calendar.getInstance().get(Calendar.YEAR));

            }
        });
        return dateCountPicker;
    }

    /**
     * Same flow as dateCountPicker, for cycle_duration.
     */
    private NumberPickerDialog periodDataPicker() {
        int defaultValue = userPrefer.getIntFromPrefs("cycle_duration", 0);
        final NumberPickerDialog periodDataPicker = new NumberPickerDialog(this, 60, 15, defaultValue,
                getString(R.string.menstrual_cycle), "");
        periodDataPicker.setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        periodDataPicker.setPositiveButton(getString(R.string.ilike_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int num = periodDataPicker.getSelectedNum();
                userPrefer.saveIntToPrefs("cycle_duration", num);
                showPeriodData();

                updateUserPeriod(Calendar.getInstance().get(Calendar.YEAR));

            }
        });
        return periodDataPicker;
    }

    @Click(R.id.go_previous)
    void pagePrevious() {
        // Stops at page 1; page 0 can only be reached by swiping.
        if (calendarCardPager.getCurrentItem() - 1 > 0) {
            calendarCardPager.setCurrentItem(calendarCardPager.getCurrentItem() - 1);
        }
    }

    @Click(R.id.go_next)
    void pageNext() {
        // Stops one page before the adapter's last page.
        if (calendarCardPager.getCurrentItem() + 1 < cardPagerAdapter.getCount() - 1) {
            calendarCardPager.setCurrentItem(calendarCardPager.getCurrentItem() + 1);
        }
    }

    /**
     * Resets the selection to today and shows today's month page.
     */
    @Click(R.id.change_to_today)
    void changeToToday() {
        changeToToday.setVisibility(View.INVISIBLE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The previously selected date, taken before checkedItem is replaced, to tell whether the
        // selection actually moved.
        String nowTime = sdf.format(checkedItem.getDate().getTime());
        checkedItem = new CardGridItem(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        MenstruationPeriod period = MenstrualUtil.getUserPeriod(PersonalPeriodActivity.this, SingleDayUtil.getDate(0));
        checkedItem.setPeriodInfo(period);
        checkedItem.setDate(Calendar.getInstance());
        if (!nowTime.equals(SingleDayUtil.getDate(0))) {
            cardPagerAdapter.setInitialDate(SingleDayUtil.getDate(0));

            // Redraws only when today's month is the current page or one beside it, the pages an
            // offscreen limit of 1 keeps alive; other pages get the new initial date when they are
            // built.
            Integer pageOffset = new Integer(calendarCardPager.getCurrentItem() - getMonthOffsetTo2014());
            if (pageOffset > -2 && pageOffset < 2 ) {
                calendarCardPager.notifyViews(SingleDayUtil.getDate(0));
            }

        }

        if (calendarCardPager.getCurrentItem() != getMonthOffsetTo2014()) {
            calendarCardPager.setCurrentItem(getMonthOffsetTo2014());
        }
    }

    /**
     * Notifies period-info observers and sets RESULT_OK before closing, so other screens refresh
     * whether or not anything was edited.
     */
    @Override
    public void finish() {
        PeriodInfoChangeUpdateObservable.getInstance().notifyObservers();
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Shows the stored lengths and cycles again: the list's subtitles, the calendar and the checked
     * day's period info.
     */
    private void showPeriodData() {
        stringQuickAdapter.notifyDataSetChanged();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = sdf.format(checkedItem.getDate().getTime());

        calendarCardPager.notifyViews(nowTime);
        setUpCurrentCheckedItem(nowTime);
        setUpPeriodCheckboxTitle(true);
    }

    /**
     * Puts the cycles fetched from the server in use, and shows them and their lengths as a
     * changed length does.
     */
    @UiThread
    void showFetchedCycles(List<CycleInfo> cycles) {
        // The fetched list replaces the one loaded from preferences, and later toggle edits work
        // on it.
        cycleInfoList = cycles;
        showPeriodData();
    }

    /**
     * Runs off the UI thread and makes one blocking request per year, from 2014 to the current
     * year.
     */
    @Background
    void getUserCircleInfo() {
        Log.e("Msg", "period networkResponse");
        Gson gson = new Gson();
        GetUserPeriod getUserPeriod = RetrofitInstance.getRestAdapter()
                .create(GetUserPeriod.class);
        JsonArray allCycle = new JsonArray();
        int periodDuration = 0;
        int cycleDuration = 0;
        for (int i = 2014; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
            try {
                NetworkResponse networkResponse = getUserPeriod.getUserPeriod(currentUserToken, i);
                // The lengths are taken from each year's response, so the last year that parses
                // sets the values saved below.
                UserCycles userCycles = gson.fromJson(networkResponse.getData(), UserCycles.class);
                periodDuration = userCycles.getPeriodDuration();
                cycleDuration = userCycles.getCycleDuration();
                // Only responses with error code 0 add their cycles; a year that throws is skipped
                // and the loop goes on.
                if (networkResponse.getError_code() == 0) {
                    JsonElement dataCycle = networkResponse.getData().getAsJsonObject().get("cycle");
                    JsonArray cycle = dataCycle.getAsJsonArray();
                    for (JsonElement o : cycle) {
                        allCycle.add(o);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // When no cycles come back at all, the preferences and the list loaded in initData stay as
        // they were.
        if (allCycle.size() != 0) {
            // The last fetched cycle, from the latest year, supplies the saved cycle_begin_date.
            CycleInfo cycle = gson.fromJson(allCycle.get(allCycle.size() - 1).getAsJsonObject(), CycleInfo.class);
            userPrefer.saveStringToPrefs("cycle_begin_date", cycle.getStartTime());
            userPrefer.saveIntToPrefs("period_duration", periodDuration);
            userPrefer.saveIntToPrefs("cycle_duration", cycleDuration);

            userPrefer.saveStringToPrefs("all_cycle", allCycle.toString());
            // The screen update is passed to the UI thread through showFetchedCycles.
            showFetchedCycles(gson.<List<CycleInfo>>fromJson(allCycle, new TypeToken<List<CycleInfo>>() {
            }.getType()));
        }


    }
}
