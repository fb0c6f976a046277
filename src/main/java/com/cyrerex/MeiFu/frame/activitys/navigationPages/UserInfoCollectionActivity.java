/*
 * Walks a new user through four pager pages of profile questions, then saves the answers locally
 * and uploads them. values and indexs each hold six string slots, and checkStates holds twelve
 * booleans. onPageSelected reads values to decide when the forward button shows. The right button
 * calls the current page's nextPage before advancing. beforeFinish runs in the background: it
 * writes preferences, opens InfoResultWebPage and queues uploads on the serial "upload" executor.
 * onSaveInstanceState and initData together carry the lists and the page count across recreation.
 */
package com.cyrerex.MeiFu.frame.activitys.navigationPages;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.partUser.cycles.CycleInfo;
import com.cyrerex.MeiFu.frame.fragments.navigationPages.BirthdayPickerFragment_;
import com.cyrerex.MeiFu.frame.fragments.navigationPages.NaviPagerFragment;
import com.cyrerex.MeiFu.frame.fragments.navigationPages.PeriodPickerFragment_;
import com.cyrerex.MeiFu.frame.fragments.navigationPages.SkinPickerFragment_;
import com.cyrerex.MeiFu.frame.fragments.navigationPages.SkinSymptomsFragment_;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.AddUsedSkinSymptom;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.CancelUsedSkinSymptom;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateUserInfo;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateUserPeriod;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.SingleDayUtil;
import com.cyrerex.MeiFu.frame.widget.SlideDisenabledViewPager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.user_info_collection_activity)
@NoTitle
public class UserInfoCollectionActivity extends IlikeActivity {


    @ViewById(R.id.content_pager)
    SlideDisenabledViewPager pager;
    /**
     * Holds the same list object as fragments, so adding to fragments and then calling
     * notifyDataSetChanged changes what the pager shows.
     */
    public Adapter adapter;

    public List<NaviPagerFragment> fragments = new ArrayList<>();

    /**
     * Six answer slots, each "" until filled. Slots 3, 4 and 5 gate the forward button on page 3,
     * and beforeFinish parses slots 4 and 5 as ints.
     */
    public List<String> values = new ArrayList<>(6);

    /**
     * Parallel to values with six slots. beforeFinish uploads these rather than values: slot 3
     * feeds the cycle dates, and slots 4 and 5 are parsed as ints.
     */
    public List<String> indexs = new ArrayList<>(6);

    /**
     * Twelve symptom flags; index i is sent as symptom id i + 1.
     */
    public List<Boolean> checkStates = new ArrayList<>(12);

    /**
     * initData must run before initViews so the lists exist when the page listener first reads
     * values.
     */
    @AfterViews
    public void init() {
        initData();
        initViews();

    }

    @ViewById(R.id.left_button)
    View leftButton;

    @ViewById(R.id.right_button)
    View rightButton;

    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.right_text)
    TextView rightText;

    private Bundle savedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because init runs after onCreate and receives no bundle. initData and initViews
        // test it to choose between restoring and starting fresh.
        this.savedInstanceState = savedInstanceState;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page count so a restore can fetch that many existing fragments by tag, and the
        // answers collected so far.
        outState.putInt("tabsCount", adapter.getCount());
        outState.putStringArrayList("values", new ArrayList<>(values));
        outState.putStringArrayList("indexs", new ArrayList<>(indexs));
        outState.putSerializable("checkStates", new ArrayList<>(checkStates));
    }

    @Override
    public void initViews() {
        // A limit of five covers all four pages, so none is torn down while the user moves between
        // them.
        pager.setOffscreenPageLimit(5);
        rightButton.setVisibility(View.GONE);
        rightText.setTextColor(getResources().getColor(R.color.bg_text_button));
        final String[] titles = getResources().getStringArray(R.array.navi_Page_titles);
        adapter = new Adapter(getFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // A fresh start builds the four question pages in order. After recreation the
        // FragmentManager has already restored the old fragments, so they are looked up by tag
        // instead of new ones being made.
        if (savedInstanceState == null) {
            fragments.clear();
            fragments.add(new SkinPickerFragment_());
            fragments.add(new BirthdayPickerFragment_());
            fragments.add(new PeriodPickerFragment_());
            fragments.add(new SkinSymptomsFragment_());
        } else {
            fragments.clear();
            // getInt returns 0 when the key is absent, which would leave the list empty.
            Integer count = savedInstanceState.getInt("tabsCount");
            for (int i = 0; i < count; i++) {
                fragments.add((NaviPagerFragment) getFragment(i));
            }
        }
        adapter.notifyDataSetChanged();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int which) {
                // titles must have at least as many entries as there are pages, since which
                // indexes it directly.
                title.setText(titles[which]);

                if (which == 0) {
                    leftButton.setVisibility(View.GONE);
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                }
                // Forward-button rules: page 1 always shows it, and page 3 needs slots 3, 4 and 5
                // all filled. Page 4 keeps whatever state it had. Other pages show it only when
                // their own values slot is non-empty, e.g. page 2 with values[2] == "" hides it.
                switch (which) {
                    case 1:
                        rightButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (!values.get(3).equals("") && !values.get(4).equals("") && !values.get(5).equals("")) {
                            rightButton.setVisibility(View.VISIBLE);
                        } else {
                            rightButton.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        break;
                    default:
                        if (values.get(which).equals("")) {
                            rightButton.setVisibility(View.GONE);
                        } else {
                            rightButton.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        title.setText(titles[0]);

    }


    @Click(R.id.left_button)
    void back() {
        // Stops at page 0, where the left button is also hidden.
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /**
     * Shows the forward button directly, outside the per-page rules in onPageSelected.
     */
    public void setNextVisible() {
        rightButton.setVisibility(View.VISIBLE);
    }

    @Click(R.id.right_button)
    void next() {
        // nextPage runs on the current fragment before the pager moves, so that fragment acts
        // while it is still the current page.
        if (pager.getCurrentItem() <= adapter.getCount()) {
            fragments.get(pager.getCurrentItem()).nextPage();
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    private Fragment getFragment(int position) {
        // Without saved state this returns the adapter's own list entry. With saved state it finds
        // the restored fragment by the tag FragmentPagerAdapter assigns.
        return savedInstanceState == null ?
                adapter.getItem(position) :
                getFragmentManager().findFragmentByTag(getFragmentTag(position));
    }

    private String getFragmentTag(int position) {
        // Must match FragmentPagerAdapter's own tag format of view id plus position, or restored
        // fragments are not found; e.g. position 2 gives "android:switcher:<id>:2".
        return "android:switcher:" + R.id.content_pager + ":" + position;
    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void initData() {
        super.initData();
        if (savedInstanceState != null) {
            // Restored lists keep their saved sizes, so the six- and twelve-slot defaults below
            // are skipped.
            values.addAll(savedInstanceState.getStringArrayList("values"));
            indexs.addAll(savedInstanceState.getStringArrayList("indexs"));
            checkStates.addAll((List<Boolean>) savedInstanceState.getSerializable("checkStates"));
            return;
        }
        // These defaults are what later code indexes into, such as values.get(5) in beforeFinish
        // and the twelve symptom ids.
        for (int i = 0; i < 6; i++) {
            values.add("");
            indexs.add("");
        }
        for (int i = 0; i < 12; i++) {
            checkStates.add(false);
        }
    }

    @UiThread
    void showResultPage() {
        appConfig.saveBooleanToPrefs("isFinishInfoCollection", true);
        Intent intent = new Intent();
        intent.setClass(this, InfoResultWebPage_.class);
        startActivity(intent);
        finish();
    }

    @Background
    public void beforeFinish() {
        for (String s : values
                ) {
            Log.e("Msg", s);
        }
        // Preferences get the display values, while the server uploads below use indexs. Gender is
        // fixed as "女" locally and "1" on the server.
        userPrefer.saveStringToPrefs("skin", values.get(0));
        userPrefer.saveStringToPrefs("birthday", values.get(1));
        userPrefer.saveStringToPrefs("gender", "女");
        userPrefer.saveStringToPrefs("cycle_begin_date", values.get(3));
        // parseInt throws NumberFormatException if slot 4 or 5 is still "", which ends this
        // background task before the result page opens.
        userPrefer.saveIntToPrefs("period_duration", Integer.parseInt(values.get(4)));
        userPrefer.saveIntToPrefs("cycle_duration", Integer.parseInt(values.get(5)));
        // The result page is posted to the UI thread before any upload is queued, so it opens
        // without waiting on the network.
        showResultPage();
        // All uploads share the "upload" serial executor, so they run one at a time in call order.
        uploadData("skin", indexs.get(0));
        uploadData("birthday", indexs.get(1));
        uploadData("gender", "1");
        uploadData("cycle_begin_date", indexs.get(3));
        uploadData("period_duration", indexs.get(4));
        uploadData("cycle_duration", indexs.get(5));
        List<CycleInfo> infos = new ArrayList<>();
        CycleInfo info = new CycleInfo();
        info.setStartTime(indexs.get(3));
        // The end date passes an offset of -(duration - 1) to SingleDayUtil.getDate; a duration of
        // "5" gives -4.
        info.setEndTime(SingleDayUtil.getDate(indexs.get(3), -(Integer.parseInt(indexs.get(4)) - 1)));
        infos.add(info);
        Gson gson = new Gson();
        // The single cycle is stored as a JSON array string. The same string goes to the server as
        // the period detail, along with the year taken from the start date.
        String cycle = gson.toJsonTree(infos, new TypeToken<List<CycleInfo>>() {
        }.getType()).toString();
        userPrefer.saveStringToPrefs("all_cycle",cycle);
        uploadPeriodInfo(Integer.parseInt(indexs.get(4)), Integer.parseInt(indexs.get(5)),
                Integer.parseInt(SingleDayUtil.getYear(indexs.get(3), 0)), cycle);
        String checkRecord = gson.toJsonTree(checkStates, new TypeToken<List<Boolean>>() {
        }.getType()).toString();
        userPrefer.saveStringToPrefs("skin_symptoms",checkRecord);
        // A request goes out for every id from 1 to 12: add when the flag is true, cancel when it
        // is false.
        for (int i = 0; i < checkStates.size(); i++) {
            if (checkStates.get(i)) {
                checkItem(i + 1);
            } else {
                unCheckItem(i + 1);
            }
        }

    }

    @Background(serial = "upload")
    void uploadData(String info, String data) {
        // An empty index is skipped, so unanswered fields are not sent.
        if(!data.equals("")) {
            try {
                UpdateUserInfo updateUserInfo = RetrofitInstance.getRestAdapter().create(UpdateUserInfo.class);
                // Failures are caught and only printed, so a failed field does not stop the later
                // uploads in the queue.
                updateUserInfo.updateUserInfo(currentUserToken, info, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Background(serial = "upload")
    void checkItem(int id) {
        try {
            AddUsedSkinSymptom addUsedSkinSymptom = RetrofitInstance.getRestAdapter().create(AddUsedSkinSymptom.class);
            addUsedSkinSymptom.addUsedSkinSymptom(currentUserToken, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Background(serial = "upload")
    void unCheckItem(int id) {
        try {
            CancelUsedSkinSymptom cancelUsedSkinSymptom = RetrofitInstance.getRestAdapter().create(CancelUsedSkinSymptom.class);
            cancelUsedSkinSymptom.cancelUsedSkinSymptom(currentUserToken, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Background(serial = "upload")
    void uploadPeriodInfo(int duration, int cycle, int year, String detail) {
        try {
            UpdateUserPeriod updateUserPeriod = RetrofitInstance.getRestAdapter().create(UpdateUserPeriod.class);
            updateUserPeriod.updateUserPeriod(currentUserToken, duration, cycle, year, detail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pager adapter over the list it is given; it keeps that list itself, so getCount follows the
     * list's current size.
     */
    class Adapter extends FragmentPagerAdapter {
        public List<Fragment> data;

        public Adapter(FragmentManager fm, List fragmetns) {
            super(fm);
            data = fragmetns;
        }

        @Override
        public Fragment getItem(int i) {

            return data.get(i);
        }

        @Override
        public int getCount() {
            return data.size();
        }


    }
}
