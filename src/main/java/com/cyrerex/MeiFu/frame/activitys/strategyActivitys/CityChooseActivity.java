/*
 * Lists the cities given as a JSON array in the "province" intent extra and returns the one the
 * user taps. initData must fill citys before initViews builds the adapter over that list, which is
 * why init calls them in that order. Tapping a row stores the choice in preferences and finishes
 * with RESULT_OK and a bundle holding the city, with IS_AUTO_LOCATION set to false.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 城市选择界面
 *
 */
@EActivity(R.layout.location_choose_activity)
public class CityChooseActivity extends IlikeActivity {

    @ViewById(android.R.id.list)
    ListView listView;

    /**
     * Raw JSON array text from the caller; each element becomes one row.
     */
    private String locationData;
    private List<String> citys = new ArrayList<String>();

    private QuickAdapter<String> stringQuickAdapter;

    @AfterViews
    void init(){
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        // The caller must supply extras; getExtras returns null when the intent has none, and this
        // call would then throw.
        locationData = getIntent().getExtras().getString("province");

        try{
            // Each element is turned into text with toString, so ["A","B"] gives two rows; on
            // malformed JSON the stack trace is printed and rows added before the error stay in
            // the list.
            JSONArray  jsonArray = new JSONArray(locationData);
            for (int i = 0; i < jsonArray.length(); i ++){
                citys.add( jsonArray.get(i).toString());
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public void initViews() {
       stringQuickAdapter = new QuickAdapter<String>(this,R.layout.setting_list_item,citys) {
           @Override
           protected void convert(BaseAdapterHelper helper, final String item) {

               helper.setText(R.id.item_title, item);
               // INVISIBLE hides the arrow of the shared list row layout but keeps its space, so
               // titles stay aligned.
               helper.getView().findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
               helper.getView().setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                      delayClick(new ClickButton() {
                          @Override
                          public void clickButton() {

                              // The choice is written to preferences before finishing, so it stays
                              // after this screen closes.
                              appConfig.saveBooleanToPrefs("IfChoosedLocation", true);
                              appConfig.saveStringToPrefs("LastChoosedLocation",
                                      item);
                              Bundle bundle = new Bundle();
                              bundle.putString("city", item);
                              // false tells the caller the city was chosen by hand rather than
                              // found automatically.
                              bundle.putBoolean("IS_AUTO_LOCATION", false);
                              Intent it = new Intent();
                              it.putExtras(bundle);
                              finish(RESULT_OK, it);
                          }
                      },200);
                   }
               });

           }
       };
            listView.setAdapter(stringQuickAdapter);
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


    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getResources().getString(R.string.area));
        setUpActionBarView(ilikeActionbar.getContentView());
    }
}
