/*
 * Builds a list of skin care cards from two string-array resources and a fixed icon table, all
 * matched by row position and placed between a header and a footer view. Tapping a card opens the
 * screen for that card. `init` runs once the views are injected and fills the arrays before
 * building the adapter. `notifyContent` loads the current user's info on a background thread,
 * parses it with Gson and then notifies observers on the UI thread.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.UserInfoUpadateDetector.UserInfoUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserInfo;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.skin_care_card_activity)
public class SkinCareCardActivity extends IlikeActivity {

    private String[] titles;
    private String[] tips;
    /**
     * Icons are read by adapter position alongside `tips`, so this table and `tips` need at least
     * as many entries as `titles`, or `convert` throws an `ArrayIndexOutOfBoundsException` on the
     * extra row.
     */
    private int[] icons = new int[]{
            R.drawable.ic_basic_station,
            R.drawable.ic_period_card,
            R.drawable.ic_symptoms,
            R.drawable.ic_habbit};

    @AfterViews
    public void init(){
        // Order matters here: `initViews` passes `titles` to `Arrays.asList` and reads `tips`, so
        // if it ran before `initData` it would meet null arrays.
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        titles = getResources().getStringArray(R.array.skin_care_card_list_title);
        tips = getResources().getStringArray(R.array.skin_care_card_list_tips);
    }

    private void setUpActionbar(){
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(),this);
        ilikeActionbar.setTitle(getString(R.string.actionbar_my_skin_care_card));
    }

    @ViewById(R.id.listView)
    ListView listView;

    @Override
    public void initViews() {
        List<String> titleList = Arrays.asList(titles);
        // Rows are keyed only by position, so row 0 shows `titles[0]`, `tips[0]` and
        // `ic_basic_station`, and row 3 shows the fourth title, fourth tip and `ic_habbit`.
        QuickAdapter listAdapter = new QuickAdapter<String>(this,R.layout.skin_care_card,titleList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.item_title,item)
                        .setText(R.id.card_tip,tips[helper.getPosition()])
                        .setImageResource(R.id.card_icon,icons[helper.getPosition()]);
            }
        };

        View footer = LayoutInflater.from(this).inflate(R.layout.skin_card_list_footer, null);
        View header = LayoutInflater.from(this).inflate(R.layout.skin_card_list_header,null);
        // The header and footer are added before `setAdapter`, which older platform versions
        // require for `addHeaderView`. Because of the header, every row's click position is one
        // higher than its adapter index.
        listView.addFooterView(footer);
        listView.addHeaderView(header);
        listView.setAdapter(listAdapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // `i` counts the header as position 0, so positions 1 to 4 map to adapter rows 0
                // to 3 in the same order as the icons. The header (0) and footer (titles.length +
                // 1, that is 5 for four titles) fall through with no action.
                switch (i){
                    case 1:
                        Intent intent1 = new Intent();
                        intent1.setClass(SkinCareCardActivity.this, BasicStationPickerActivity_.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent = new Intent();
                        intent.setClass(SkinCareCardActivity.this, PersonalPeriodActivity_.class);
                        startActivity(intent);
                        break;
                    case 3:
                        Intent intent4 = new Intent();
                        intent4.setClass(SkinCareCardActivity.this, SkinSymptomsActivity_.class);
                        startActivity(intent4);
                        break;
                    case 4:
                        Intent intent5 = new Intent();
                        intent5.setClass(SkinCareCardActivity.this, LifeHabbitsPickerActivity_.class);
                        startActivity(intent5);
                        break;

                }



            }
        });
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {
        // The refresh runs off the UI thread because `getUserInfo` makes a blocking network call.
        getUserInfo();
    }

    @Background
    void getUserInfo(){
        try {
            Gson gson = new Gson();
            GetUserInfo getUserInfo = RetrofitInstance.getRestAdapter().create(GetUserInfo.class);
            // The Retrofit call is synchronous, which is allowed here only because of
            // `@Background`. An error code of 0 is the success case. Any other code is shown in a
            // toast with the code and the message joined into one text.
            NetworkResponse networkResponse = getUserInfo.getUserInfo(currentUserToken);
            if(networkResponse.getError_code()==0){
                System.out.println(networkResponse.getData());
                User userData = gson.fromJson(networkResponse.getData(), User.class);
                updateData(userData);
            }else {
                showToast(networkResponse.getError_code() + networkResponse.getMessage());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @UiThread
    void updateData(User user){
        UserInfoUpdateObservable.getInstance().notifyObservers(1, user);
        UserInfoUpdateObservable.getInstance().notifyObservers(2, user);
    }

}
