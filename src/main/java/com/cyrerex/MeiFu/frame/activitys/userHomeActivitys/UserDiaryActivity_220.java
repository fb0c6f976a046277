/*
 * Daily check-in diary screen: a list of items the user can tick or untick, a header with the
 * current date and the total check-in count, and a button that claims a credit reward. After views
 * are bound, it builds the action bar, sets up the list with its header, footer and adapter, and
 * then fetches the list from the server. That response also fills the header and decides whether
 * the reward button is enabled. Tapping a row calls the check-in or the cancel endpoint, depending
 * on the item's checked state. Every request sends currentUserToken and reports back through an
 * asynchronous Retrofit callback.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.diary.UserDiary;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.PunchCardInf;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.Diary;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_user_diary_220)
public class UserDiaryActivity_220 extends IlikeActivity {
    @ViewById
    ListView list_diary;
    @ViewById
    carbon.widget.TextView tv_get_fund;

    /**
     * Found inside the inflated header rather than injected, so they are only usable after
     * initViews has run.
     */
    TextView tv_date, tv_days;
    private QuickAdapter<UserDiary> diaryQuickAdapter;
    /**
     * Holds the server's item list. It stays null until getDiaryList succeeds.
     */
    private List<UserDiary> diaryList;
    private String currentDate;
    /**
     * The server's check-in total shown in the header. It is never changed locally; diary displays
     * this value plus one without storing the sum.
     */
    private int totalCheckInCount;
    private boolean isChecked;
    /**
     * The server's canGetCredit flag. It decides whether tv_get_fund starts enabled and whether a
     * check-in raises the displayed total.
     */
    private boolean isCanGetFund_server;


    @AfterViews
    void init() {
        setUpActionBar();
        initData();
        initViews();
        // Logs one analytics event each time the screen opens.
        MobclickAgent.onEventValue(this,getString(R.string.point_diary),UmengUtils.getUmengMap(),1);
    }

    private void setUpActionBar() {
        // Builds the bar with left and right text buttons, both coloured red. The right button
        // opens the statistics screen and the left button closes this activity.
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, "关闭", "统计");
        ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
        ilikeMaterialActionbar.setLeftButtonTextColor(getResources().getColor(R.color.ilike_red));
        ilikeMaterialActionbar.setTitle(getString(R.string.user_diary_title));
        ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserDiaryActivity_220.this, UserDiaryStatisticsActivity_.class);
                startActivity(intent);
            }
        });
        ilikeMaterialActionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initViews() {
        // Header and footer are inflated with no parent and added to the ListView before
        // setAdapter, an order that older ListView versions require for header views.
        View view_head = LayoutInflater.from(this).inflate(R.layout.list_item_diary_tv_head, null);
        View view_foot = LayoutInflater.from(this).inflate(R.layout.list_item_diary_tv_foot, null);
        tv_date = (TextView) view_head.findViewById(R.id.tv_head_date);
        tv_days = (TextView) view_head.findViewById(R.id.tv_head_days);
        // Each row shows the title, a count text built from getTotalCount, an icon loaded from a
        // URL, and a selected or unselected image chosen by isChecked.
        diaryQuickAdapter = new QuickAdapter<UserDiary>(this, R.layout.list_item_diary) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final UserDiary item) {
                helper.setText(R.id.tv_diary_title, item.getTitle())
                        .setText(R.id.tv_diary_count, "已记录" + item.getTotalCount() + "次")
                        .setImageUrl(R.id.iv_diary_icon, item.getIcon());
                if (item.isChecked()) {
                    helper.setImageResource(R.id.iv_diary_choose, R.drawable.ic_pay_selected);
                } else {
                    helper.setImageResource(R.id.iv_diary_choose, R.drawable.ic_pay_unselecte);
                }
                // The listener is set again on every bind, which replaces the one left on a
                // recycled row, so a tap always acts on the item currently shown.
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The checked state at tap time picks the request: a checked item is
                        // cancelled and an unchecked item is checked in.
                        if (item.isChecked()) {
                            cancel(helper.getPosition(), item, v);
                        } else {
                            diary(helper.getPosition(), item, v);
                        }
                    }
                });
            }
        };
        list_diary.addHeaderView(view_head);
        list_diary.addFooterView(view_foot);
        list_diary.setAdapter(diaryQuickAdapter);
        // The list is fetched after setAdapter, so the response can be added straight to the
        // adapter.
        getDiaryList();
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

    private void getDiaryList() {
        Diary userDiary = RetrofitInstance.getRestAdapter().create(Diary.class);
        userDiary.getCheckInList(currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // Only error_code 0 is handled. Any other code, and any failure, leave the list,
                // header and button unchanged.
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    // The data object carries list, currentDate, totalCheckInCount and
                    // canGetCredit, and Gson converts each one separately. The list needs a
                    // TypeToken because the generic type List<UserDiary> is erased at runtime.
                    diaryList = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<UserDiary>>() {
                    }.getType());
                    currentDate = gson.fromJson(networkResponse.getData().getAsJsonObject().get("currentDate"), String.class);
                    totalCheckInCount = gson.fromJson(networkResponse.getData().getAsJsonObject().get("totalCheckInCount"), int.class);
                    isCanGetFund_server = gson.fromJson(networkResponse.getData().getAsJsonObject().get("canGetCredit"), boolean.class);
                    tv_date.setText(currentDate);
                    diaryQuickAdapter.addAll(diaryList);
                    // Appending an empty string turns the int into text. Passing the int alone
                    // would call the setText overload that takes a string resource id.
                    tv_days.setText(totalCheckInCount + "");
                    setUpTvs(isCanGetFund_server);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void diary(final int postion, final UserDiary userDiary, final View view) {
        // The row is disabled while the request runs, so repeated taps can't send duplicate
        // check-ins. Every callback path enables it again.
        view.setEnabled(false);
        PunchCardInf punchCardInf = RetrofitInstance.getRestAdapter().create(PunchCardInf.class);
        punchCardInf.addUserSignIn(currentUserToken, userDiary.getCmcid(), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    // The item is changed in place, so notifyDataSetChanged rebinds it with the
                    // selected image and a higher count; for example, a count of 4 is shown as 5.
                    userDiary.setIsChecked(true);
                    userDiary.setTotalCount(userDiary.getTotalCount() + 1);
                    diaryList.add(postion, userDiary);
                    diaryQuickAdapter.notifyDataSetChanged();
                    showToast(userDiary.getDisplayMessage());
                    // A successful check-in always enables the reward button, whatever the server
                    // flag said before.
                    setUpTvs(true);
                    // While the reward was not yet claimable, the header shows the stored total
                    // plus one. For example, 12 becomes 13.
                    if (!isCanGetFund_server) {
                        tv_days.setText((totalCheckInCount + 1) + "");
                    }
                } else {
                    showToast(networkResponse.getMessage());
                }
                view.setEnabled(true);
            }

            @Override
            public void failure(RetrofitError error) {
                view.setEnabled(true);
                showToast(getString(R.string.lost_connect_warning));
            }
        });
    }

    private void cancel(final int postion, final UserDiary userDiary, final View view) {
        // Mirrors diary: it disables the row, calls cancelUserSignIn, and on success unchecks the
        // item and lowers its count by one. Unlike diary, it shows no toast and leaves the header
        // and reward button as they are.
        view.setEnabled(false);
        Diary diary = RetrofitInstance.getRestAdapter().create(Diary.class);
        diary.cancelUserSignIn(currentUserToken, userDiary.getCmcid(), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    userDiary.setIsChecked(false);
                    userDiary.setTotalCount(userDiary.getTotalCount() - 1);
                    diaryList.add(postion, userDiary);
                    diaryQuickAdapter.notifyDataSetChanged();
                }
                view.setEnabled(true);
            }

            @Override
            public void failure(RetrofitError error) {
                view.setEnabled(true);
            }
        });
    }

    /**
     * The reward button is enabled exactly when isShow is true.
     */
    private void setUpTvs(boolean isShow) {
        if (isShow) {
            tv_get_fund.setEnabled(true);
        } else {
            tv_get_fund.setEnabled(false);
        }
    }

    @Click(R.id.tv_get_fund)
    void clickGetFund() {
        // A blocking dialog stays up until either callback dismisses it, so no second claim can
        // start in the meantime.
        showBlockingDialog();
        Diary diary = RetrofitInstance.getRestAdapter().create(Diary.class);
        diary.getCheckInCredit(currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code()==0){
                    Gson gson = new Gson();
                    // The server's creditMessage is shown as it is. The reward button stays
                    // enabled after a claim.
                    String creditMessage = gson.fromJson(networkResponse.getData().getAsJsonObject().get("creditMessage"), String.class);
                    showToast(creditMessage);
                    MobclickAgent.onEventValue(UserDiaryActivity_220.this,getString(R.string.point_diary_get_fund),UmengUtils.getUmengMap(),1);
                }else{
                    showToast(networkResponse.getMessage());
                }
                dismissBlockingDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                showToast(getString(R.string.lost_connect_warning));
                dismissBlockingDialog();
            }
        });
    }

}
