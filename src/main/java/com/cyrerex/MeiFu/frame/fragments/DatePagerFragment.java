/*
 * Shows one day in a date pager: the month, or 今天 when the date is today, then the day number,
 * then a menstrual-period label fetched off the UI thread. Callers build it with create, which
 * packs four strings into the argument Bundle, and onCreate reads them back. Once the views are
 * bound, init fills the labels and makes the whole page open a web view for that date.
 */
package com.cyrerex.MeiFu.frame.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CycleWebViewActivity_;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.HomePageFragment;
import com.cyrerex.MeiFu.frame.utils.MenstrualUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.SingleDayUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.date_pager_item)
public class DatePagerFragment extends Fragment {
    public static final String TODAY = "today";
    public static final String DATE = "date";
    public static final String ALIAS = "alias";
    public static final String URL = "url";

    private String today;
    private String date;
    private String alias;
    private String url;

    @ViewById(R.id.month)
    TextView month;
    @ViewById(R.id.day_number)
    TextView dayNumber;
    @ViewById(R.id.recycle_position)
    TextView position;

    public static DatePagerFragment create(String today, String date, String alias, String url) {
        DatePagerFragment_ datePagerFragment =new DatePagerFragment_();
        Bundle b=new Bundle();
        b.putString(TODAY,today);
        b.putString(DATE,date);
        b.putString(ALIAS,alias);
        b.putString(URL, url);
        datePagerFragment.setArguments(b);

        return datePagerFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through create; otherwise
        // this line throws.
        today = getArguments().getString(TODAY);
        date=getArguments().getString(DATE);
        alias=getArguments().getString(ALIAS);
        url=getArguments().getString(URL);
    }
    @AfterViews
    void init(){
        // getPeriod only schedules its work, so the period label is filled in later through
        // setText, after the month and day are already set.
        getPeriod();
        //设置当前年月显示
      if(today.equals(date)){
          month.setText("今天");
      }
      else{
          month.setText(SingleDayUtil.getMonth(date, 0) + "月");

      }
        dayNumber.setText(SingleDayUtil.getDay(date, 0));

        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent();
                intent.setClass(getActivity(), CycleWebViewActivity_.class);
                Bundle bundle=new Bundle();
                // The URL is looked up when the user taps, not when the page is built. By that
                // time homePageHashMap must hold an entry for date with a non-null period, or the
                // tap throws NullPointerException.
                bundle.putString("url", HomePageFragment.homePageHashMap.get(date).getPeriod().getUrl());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * Runs on a background thread because MenstrualUtil.getUserPeriod is called with the activity
     * and both dates. The result reaches the view only through setText.
     */
    @Background
    void getPeriod(){
        //设置当前阶段显示
        String str = MenstrualUtil.getUserPeriod(getActivity(), date, today).getAlias();
        setText(str);
    }
    /**
     * Posted to the UI thread because a TextView may only be changed there.
     */
    @UiThread
    void setText(String str){
        position.setText(str);
    }
}
