/*
 * Shows the skin test screen: a list of test categories with each one's current result, plus an
 * age row backed by the stored birthday. SkinTestPresenter owns the data and the logic. The
 * activity only builds rows, shows option dialogs and passes clicks back to the presenter, each
 * click going through delayClick with a 200 ms interval. The age row is edited with a date picker.
 * The chosen date is saved to local user data and then sent to the server through the
 * UpdateUserInfo Retrofit interface. On destroy the activity removes its local receiver and asks
 * the presenter to recheck whether all tests are done.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys.skinTestActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import carbon.widget.LinearLayout;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.CategoryData;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.mvp.view.MvpActivity;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateUserInfo;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.SingleDayUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.dialogs.PopListDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_skin_test)
public class SkinTestMvpActivity extends IlikeActivity implements MvpActivity {
    /**
     * Birthday as "yyyy-MM-dd"; initAge replaces a null or empty value with "0000-00-00", which
     * marks an unset birthday.
     */
    private String birthday;
    private TextView item_title;
    private TextView item_sub_title;
    private ImageView arrow;

    /**
     * Start values for the date picker. Month is zero-based, as DatePickerDialog expects, and year
     * stays 0 while no birthday is known.
     */
    private int age,year,month,day;

    @Bean
    SkinTestPresenter skinTestPresenter;

    @ViewById
    LinearLayout lin_age;

    @ViewById(android.R.id.list)
    ListView listView;

    @Bean
    UserInfoUtils userInfoUtils;

    @AfterViews
    void init() {
        setUpActionbar();
        super.initData();
        // The birthday must be read before initAge, which formats the age row from it.
        birthday = userInfoUtils.getBirthday();
        initAge();
        // The presenter is attached only after the action bar, base data and age row are ready. It
        // is then registered as the local receiver for the skin test option action, so its
        // onReceive gets those broadcasts.
        skinTestPresenter.attach(this);

        // Local Message broadCast receiver.
        localReceiverHelper.registerAction("com.ilikelabapp.Meifu.on_skin_test_option_choose", skinTestPresenter);
    }
    /**
     * Finish button: the presenter closes the page when every test is done and otherwise shows a
     * toast.
     */
    @Click(R.id.btn_get_care_plan)
    void getResults() {
        delayClick(new ClickButton() {
            @Override
            public void clickButton() {
                skinTestPresenter.onViewCarePlanClick();
            }
        }, 200);//重复点击间隔
    }

    private void setUpActionbar () {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, getString(R.string.test_help), true);
        ilikeActionbar.setTitle(getString(R.string.title_activity_skin_test));


        // The action bar's right button opens the test introduction page through the presenter.
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        skinTestPresenter.gotoTestIntro();
                    }
                }, 200);//重复点击间隔
            }
        });
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @Override
    public void initViews() {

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
     * The receiver is removed first, so no further broadcasts reach the presenter. The completion
     * check then updates the first-completion flag and may show the completion dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        localReceiverHelper.unRegisterAction();
        skinTestPresenter.checkIfTestFinished();
    }

    /**
     * Called by the presenter's QuickAdapter for each row. resultList is indexed by
     * helper.getPosition(), so it needs an entry for every category in the list.
     */
    public void setUpListItem(final BaseAdapterHelper helper, final CategoryData item,
                              final List<String> resultList) {
        helper.setText(R.id.item_title, item.getTitle())
                .setVisible(R.id.arrow, true)
                .setVisible(R.id.item_sub_title, true);
        // An empty result means that test has no answer yet, so the row shows the unfinished label
        // in gray. Any other text is the result itself, shown in the theme color.
        if (resultList.get(helper.getPosition()).equals(""))
            helper.setText(R.id.item_sub_title, getString(R.string.unfinished))
                    .setTextColor(R.id.item_sub_title, getResources().getColor(R.color.ilike_text_lighter_gray));
        else
            helper.setText(R.id.item_sub_title, resultList.get(helper.getPosition()))
                    .setTextColor(R.id.item_sub_title, getResources().getColor(R.color.ilike_theme));

        // The position is read when the row is clicked, not when the listener is set, and is
        // passed to the presenter as the test index.
        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        skinTestPresenter.onTestListItemClick(helper.getPosition());
                    }
                }, 200);
            }
        });
    }

    public void setTestListAdapter(final QuickAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * The option index passed on is the item's index in items. With the presenter's list, 0 is the
     * full test entry and the last entry is cancel.
     */
    public void showUpPopDialog(final int testPosition, List<String> items) {
        PopListDialog popListDialog = new PopListDialog(this,
                items.toArray(new String[items.size()]), new PopListDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(int option) {
                skinTestPresenter.onPopDialogOptionClick(testPosition, option);
            }
        }, items.size() - 1);
        popListDialog.setTitle(getString(R.string.skin_choose));
        popListDialog.show();
    }

    /**
     * Fills the included age row's title, subtitle and arrow, and seeds year, month and day for
     * the date picker from the stored birthday.
     */
    public void initAge() {
        item_title = (TextView) lin_age.findViewById(R.id.item_title);
        item_sub_title = (TextView) lin_age.findViewById(R.id.item_sub_title);
        arrow = (ImageView) lin_age.findViewById(R.id.arrow);
        item_sub_title.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.VISIBLE);
        item_title.setText("年龄");
        if (birthday == null || "".equalsIgnoreCase(birthday)) {
            birthday = "0000-00-00";
        }
        // Unset birthday: the row shows the not-filled text, and year, month and day keep their
        // current values.
        if ("0000-00-00".equalsIgnoreCase(birthday)) {
            item_sub_title.setText("未填写");
            item_sub_title.setTextColor(this.getResources().getColor(R.color.skin_test_item_right));
        } else {
            age = TimeTransferUtil.getAgeByBirthday(birthday);
            year = Integer.parseInt(SingleDayUtil.getYear(birthday, 0))  ;
            // Stored months run 1 to 12 but DatePickerDialog takes 0 to 11, so "1995-03-07" gives
            // month 2.
            month = Integer.parseInt(SingleDayUtil.getMonth(birthday, 0)) - 1;
            day= Integer.parseInt(SingleDayUtil.getDay(birthday, 0));
            item_sub_title.setTextColor(this.getResources().getColor(R.color.ilike_red));
            item_sub_title.setText(age + "");
        }
        lin_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        showDataPick();
                    }
                }, 200);//重复点击间隔
            }
        });
    }

    public void setAge(String age) {
        item_sub_title.setText(age);
    }

    /**
     * Opens a date picker limited to 1900-01-01 through the current time. A chosen date is
     * formatted and shown as the new age. It is also kept for the next opening, saved locally and
     * sent to the server.
     */
    private void showDataPick(){
        DatePickerDialog.OnDateSetListener udataSet = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                DebugLog.i(monthOfYear+"---data---"+dayOfMonth);
                // Pads month and day to two digits: year 1995, monthOfYear 2 and dayOfMonth 7 give
                // "1995-03-07".
                if (monthOfYear+1<10){
                    birthday = year + "-0" + (monthOfYear + 1);
                }else{
                    birthday = year + "-" + (monthOfYear + 1);
                }
                if (dayOfMonth < 10){
                    birthday += "-0"+dayOfMonth;
                }else{
                    birthday += "-"+dayOfMonth;
                }
                setAge(TimeTransferUtil.getAgeByBirthday(birthday) + "");

                // Keeps the pick so the dialog reopens at this date; monthOfYear is already
                // zero-based, so it is stored unchanged.
                SkinTestMvpActivity.this.year = year;
                SkinTestMvpActivity.this.month = monthOfYear;
                SkinTestMvpActivity.this.day = dayOfMonth;
                userInfoUtils.saveUserData("birthday", birthday);
                updateAge();
            }
        };

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();

        // No birthday year is known, so the picker opens in 1990.
        if (year == 0){
            year = 1990;
            day= day+1;
        }

        DatePickerDialog datePicker = new DatePickerDialog(this,udataSet,year,month,day);
        DatePicker picker = datePicker.getDatePicker();
        picker.setMinDate(TimeTransferUtil.timeToLong("1900-01-01"));
        picker.setMaxDate(date.getTime());

        datePicker.show();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Sends the current birthday as the "birthday" field along with the user token. The reply's
     * data is parsed into a User only when error_code is 0.
     */
    private void updateAge(){
        UpdateUserInfo up = RetrofitInstance.getRestAdapter().create(UpdateUserInfo.class);
        up.updateUserInfo(currentUserToken, "birthday", birthday, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if(networkResponse.getError_code() == 0){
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
