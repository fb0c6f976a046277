/*
 * Lets the user pick a birthday, shows the age it gives, saves it on the device and sends it to
 * the server, and keeps the test button off until a birthday exists. init runs setUpActionbar,
 * initData and initViews in that order and then registers the activity with ActivityFinishUtils.
 * initData reads the stored birthday, turns null or empty into the "0000-00-00" marker, and for a
 * real date fills year, month and day, which later seed the picker. The picker callback in
 * showDataPick rebuilds the birthday string, enables the test button, stores the date locally and
 * calls updateAge to send it.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import carbon.widget.Button;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.ActivityFinishUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateUserInfo;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.SingleDayUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_choose_birthday)
public class ChooseBirthdayActivity extends IlikeActivity {


    @ViewById
    Button tv_birthday;

    @ViewById
    Button tv_to_test;

    @Bean
    UserInfoUtils userInfoUtils;

     /**
      * Held as "yyyy-MM-dd" text; "0000-00-00" means no birthday is known, and both initData and
      * initViews test for that exact value.
      */
     private String  birthday;
    private int age;
    private int year;
    /**
     * Zero-based, as DatePickerDialog expects, so March is 2; year stays 0 until a birthday is
     * loaded or picked, which showDataPick uses to choose a default date.
     */
    private int month;
    private int day;



    /**
     * initData must run before initViews, because initViews decides whether to disable tv_to_test
     * from the birthday that initData loads.
     */
    @AfterViews
    void init(){
        setUpActionbar();
        initData();
        initViews();
        ActivityFinishUtils.addActivity(this);
    }

    private void setUpActionbar() {

        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeMaterialActionbar.setTitle(getString(R.string.actionbar_test_skin_type));
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        birthday  =  userInfoUtils.getBirthday();
        // Null and empty are folded into the one marker so that later code only has to compare
        // against "0000-00-00".
        if(birthday  ==  null || "".equalsIgnoreCase(birthday))
        {birthday = "0000-00-00";}
        if(!"0000-00-00".equalsIgnoreCase(birthday)){

            age = TimeTransferUtil.getAgeByBirthday(birthday);
            year = Integer.parseInt(SingleDayUtil.getYear(birthday, 0));
            // The stored month is one-based text, so one is subtracted for the picker:
            // "1995-03-07" gives year 1995, month 2, day 7.
            month = Integer.parseInt(SingleDayUtil.getMonth(birthday, 0)) - 1;
            day = Integer.parseInt(SingleDayUtil.getDay(birthday, 0));
            // The button shows the age worked out from the birthday, not the date itself.
            tv_birthday.setText("" + TimeTransferUtil.getAgeByBirthday(birthday));
            tv_birthday.setTextColor(getResources().getColor(R.color.crop__button_text));
        }
    }

    @Override
    public void initViews() {
        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new  ClickButton() {
                    @Override
                    public void clickButton() {
                        showDataPick();
                    }
                    },200);
            }
        });
        tv_to_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent  intent   =  new Intent();
                        intent.setClass(ChooseBirthdayActivity.this,StartTestActivity_.class);
                        startActivity(intent);
                    }
                },200);
            }
        });
        // With no birthday the test cannot start; the picker callback enables the button again
        // once a date is chosen.
        if ("0000-00-00".equalsIgnoreCase(birthday))
        {
            tv_to_test.setEnabled(false);
        }
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }
    /**
     * 更新生日信息
     */
    private void showDataPick() {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                DebugLog.i((monthOfYear) + "---data---" + dayOfMonth);
                // Month and day are zero-padded to two digits: a picker result of 1995,
                // monthOfYear 2, dayOfMonth 7 becomes "1995-03-07".
                if ((monthOfYear + 1)  < 10) {
                    birthday = year + "-0" + (monthOfYear + 1);
                } else {
                    birthday = year + "-" + (monthOfYear + 1);
                }
                if (dayOfMonth  < 10) {
                    birthday += "-0" + dayOfMonth;
                } else {
                    birthday += "-" + dayOfMonth;
                }
                tv_birthday.setText("" + TimeTransferUtil.getAgeByBirthday(birthday));
                tv_birthday.setTextColor(getResources().getColor(
                        R.color.crop__button_text));
                tv_to_test.setEnabled(true);
                // The listener's year parameter hides the field, so the qualified this is needed;
                // storing the chosen values makes the picker reopen on that date.
                ChooseBirthdayActivity.this.year = year;
                ChooseBirthdayActivity.this.month = monthOfYear;
                ChooseBirthdayActivity.this.day = dayOfMonth;
                // The birthday is saved on the device before, and apart from, the server update
                // that follows.
                userInfoUtils.saveUserData("birthday", birthday);
                updateAge();
            }
        };

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // year 0 means no birthday was ever loaded or picked, so the picker opens at 1990, month
        // 0, with day raised from 0 to 1, which is 1 January 1990.
        if (year == 0) {
            year = 1990;
            day++;
        }
        DatePickerDialog dataDatePickerDialog = new DatePickerDialog(
                ChooseBirthdayActivity.this, dateSetListener, year, month, day);
        DatePicker datePicker = dataDatePickerDialog.getDatePicker();
        // Choices are limited to dates from 1 January 1900 up to the current moment, so a future
        // birthday cannot be chosen.
        datePicker.setMinDate(TimeTransferUtil.timeToLong("1900-01-01"));
        datePicker.setMaxDate(date.getTime());
        dataDatePickerDialog.show();
    }

    /**
     * 更新 用户信息
     */

    private void updateAge (){
        // Sends the "birthday" field with the current user token through Retrofit; on error_code 0
        // the response data is parsed as a User, and the failure callback does nothing.
        UpdateUserInfo updateUserInfo = RetrofitInstance.getRestAdapter().create(UpdateUserInfo.class);
        updateUserInfo.updateUserInfo(currentUserToken, "birthday", birthday, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    User user = gson.fromJson(networkResponse.getData(), User.class);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
