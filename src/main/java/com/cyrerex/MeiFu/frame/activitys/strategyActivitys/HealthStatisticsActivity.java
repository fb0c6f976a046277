/*
 * Shows the user's sign-in counts per category, each row with a bar filled in proportion to the
 * count out of 30. After views are injected, init builds the action bar and the list and then logs
 * an analytics event. initViews attaches an empty adapter and then starts the network request. The
 * request's success callback fills that same adapter from the "list" array in the response data,
 * so the request has to start after the adapter field is assigned.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.HealthStatistics;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.PunchCardInf;
import com.cyrerex.MeiFu.frame.widget.BarView;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_health_statistics)
public class HealthStatisticsActivity extends IlikeActivity {
    @ViewById
    ListView ls_health_statistics;

    /**
     * Holds the list most recently parsed from the server; its rows reach the screen by being
     * appended to the adapter with addAll.
     */
    private List<HealthStatistics> healthStatisticses;
    private QuickAdapter<HealthStatistics> healthStatisticsQuickAdapter;

    @AfterViews
    void init() {

        initData();

        setUpActionBar();

        initViews();

        MobclickAgent.onEventValue(this, getString(R.string.point_heath_statistics),UmengUtils.getUmengMap(), 1);

    }

    private void setUpActionBar() {
        IlikeMaterialActionbar actionbar2 = new IlikeMaterialActionbar(getActionBar(), this);
        actionbar2.setTitle(getString(R.string.health_statistics_title));
        setUpActionBarView(actionbar2.getContentView());
    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {

        healthStatisticsQuickAdapter = new QuickAdapter<HealthStatistics>(this, R.layout.list_item_health_statistics) {
            @Override
            protected void convert(BaseAdapterHelper helper, HealthStatistics item) {
                // Only the first row shows the top divider. Each branch sets the visibility
                // explicitly because a recycled row view keeps whatever state it had at its
                // previous position.
                if (helper.getPosition() == 0) {
                    helper.setVisible(R.id.item_top_divider, true);

                } else {
                    helper.setVisible(R.id.item_top_divider, false);

                }
                // A null or empty tip hides the tip view; the equalsIgnoreCase test and the length
                // test both catch the empty string.
                if (item.getTip() == null || "".equalsIgnoreCase(item.getTip()) || item.getTip().length() == 0) {
                    helper.setVisible(R.id.tv_tip, false);
                } else {
                    helper.setVisible(R.id.tv_tip, true);
                }

                // The unsigned count shown is 30 minus the signed count, so a count of 12 shows
                // 18.
                helper.setText(R.id.tv_title, item.getCategoryName())
                        .setText(R.id.tv_sigined, "已打卡" + item.getCount())
                        .setText(R.id.tv_unsigined, "未打卡" + (30 - item.getCount()))
                        .setText(R.id.tv_tip, item.getTip());
                BarView barView = helper.getView(R.id.bw_health);
                DebugLog.i("progress " + Math.round(item.getCount() / 30f * 100));
                // The percentage is the count divided by 30 and rounded: a count of 12 gives 40,
                // and a count of 7 gives 23.33, which rounds to 23.
                barView.setProgressPercent(Math.round(item.getCount() / 30f * 100));

            }
        };
        ls_health_statistics.setAdapter(healthStatisticsQuickAdapter);

        // Called after setAdapter, so the success callback always finds an adapter to add to.
        getUserSigninStatistic();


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

    private void getUserSigninStatistic() {
        PunchCardInf punchCardInf = RetrofitInstance.getRestAdapter().create(PunchCardInf.class);
        // The current user's token selects whose statistics are returned. Retrofit 1 runs this
        // callback on the Android main thread, which lets it update the adapter directly.
        punchCardInf.getUserSigninStatistic(currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // An error code of 0 means success. Any other code shows the server's message as a
                // toast and leaves the list empty.
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    // The data element must be a JSON object holding a "list" array. The TypeToken
                    // keeps the generic element type, so Gson builds HealthStatistics entries
                    // rather than plain maps.
                    healthStatisticses = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<HealthStatistics>>() {
                    }.getType());
                    healthStatisticsQuickAdapter.addAll(healthStatisticses);
                } else {
                    showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }


}
