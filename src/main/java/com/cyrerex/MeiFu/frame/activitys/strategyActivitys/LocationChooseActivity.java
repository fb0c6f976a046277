/*
 * Lets the user pick a city, either the one reported by the Baidu location client or one chosen
 * from a province list read from the bundled location.json asset, and ends with RESULT_OK and an
 * intent carrying the choice. initData starts the background asset load and the location client
 * before initViews builds the list. Because of this, both the province list and the header's
 * located city arrive later and reach the UI through @UiThread methods. A province that has cities
 * opens CityChooseActivity as a second step, and that screen's result is passed back together with
 * the remembered province. Each pick is also saved to preferences with a flag that tells an
 * automatic location from a chosen one.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.location_choose_activity)
public class LocationChooseActivity extends IlikeActivity {
    /**
     * Result flag: true when the city came from the location header, false when it was picked from
     * the list.
     */
    public static final String IS_AUTO_LOCATION = "IS_AUTO_LOCATION";
    /**
     * Bundle key for the city name, both in results this screen returns and in the result read
     * back from the city screen.
     */
    public static final String CITY = "city";
    public static final String LOCATION = "location";
    /**
     * Bundle key used two ways: going out to the city screen it carries the province's city array
     * as a JSON string, and in the returned result it carries the province name.
     */
    public static final String PROVINCE = "province";
    /**
     * Request code for the city step; onActivityResult matches against it.
     */
    public static final int CHOOSE_LOCATION = 5;
    @ViewById(android.R.id.list) ListView listView;

    /**
     * The parsed asset, keyed by province name, with each value a JSON array of cities. It is
     * written on the background thread.
     */
    private JSONObject locations;
    /**
     * Filled on the background thread; initViews hands this list to the adapter.
     */
    private List<String> provinces=new ArrayList<>();
    /**
     * Header text that doubles as a state marker: while it still shows the "locating" string,
     * clicks on it are ignored.
     */
    private TextView currentLocation;
    private QuickAdapter<String> stringQuickAdapter;

    public LocationClient mLocationClient;
    private BDLocationListener myListener;

    /**
     * The province whose city list was opened most recently; onActivityResult pairs it with the
     * city returned from the next screen.
     */
    public String province;

    @AfterViews
    void init(){
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        initJsonData();
        setUpLocationServe();
    }

    @Override
    public void initViews() {
        // The header is inflated without a parent and added with addHeaderView before setAdapter,
        // an order that older ListView versions require.
        View header = LayoutInflater.from(this).inflate(R.layout.location_list_header, null);

        currentLocation= (TextView) header.findViewById(R.id.current_location);
        currentLocation.setText(getResources().getString(R.string.locating));
        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click acts only once a real city has replaced the placeholder. The false
                // "IfChoosedLocation" flag and the "LastLocation" entry record the choice as
                // automatic.
                if(!currentLocation.getText().toString().equals(getResources().getString(R.string.locating))){
                    appConfig.saveBooleanToPrefs("IfChoosedLocation",false);
                    appConfig.saveStringToPrefs("LastLocation",currentLocation.getText().toString());
                    Bundle bundle=new Bundle();
                    bundle.putString(CITY, currentLocation.getText().toString());
                    bundle.putBoolean(IS_AUTO_LOCATION,true);
                    Intent intent=new Intent();
                    intent.putExtras(bundle);
                    finish(Activity.RESULT_OK,intent);
                }

            }
        });

        stringQuickAdapter=new QuickAdapter<String>(this,R.layout.setting_list_item,provinces) {
            @Override
            protected void convert(BaseAdapterHelper helper, final String item) {
                helper.setText(R.id.item_title,item);
                // The arrow is shown only for provinces that have cities to drill into.
                View imageView=helper.getView().findViewById(R.id.arrow);
                try {
                    // The province's value must be a JSON array. If it is missing or of another
                    // type, the exception is printed and the arrow and click setup for that row
                    // are skipped.
                    JSONArray array=locations.getJSONArray(item);
                    // An empty array means the province is itself the final choice, so it is
                    // returned as the city.
                    if(array.length()==0){
                        imageView.setVisibility(View.INVISIBLE);
                        //没有城市直接返回
                        helper.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delayClick(new ClickButton() {
                                    @Override
                                    public void clickButton() {
                                        appConfig.saveBooleanToPrefs("IfChoosedLocation",true);
                                        appConfig.saveStringToPrefs("LastChoosedLocation",item);
                                        Bundle bundle=new Bundle();
                                        bundle.putString(CITY, item);
                                        bundle.putBoolean(IS_AUTO_LOCATION,false);
                                        Intent intent=new Intent();
                                        intent.putExtras(bundle);
                                        finish(Activity.RESULT_OK,intent);
                                    }
                                },200);

                            }
                        });
                    }else{
                        imageView.setVisibility(View.VISIBLE);
                        helper.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delayClick(new ClickButton() {
                                    @Override
                                    public void clickButton() {
                                        Intent intent=new Intent();
                                        intent.setClass(LocationChooseActivity.this, CityChooseActivity_.class);
                                        Bundle bundle=new Bundle();
                                        // Remembered so that onActivityResult can return this
                                        // province together with the city chosen on the next
                                        // screen.
                                        province = item;
                                        try {
                                            // The whole city array is passed as its JSON string
                                            // form, so the next screen has to parse it back.
                                            bundle.putString(PROVINCE, locations.get(item).toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent,CHOOSE_LOCATION);
                                    }
                                },200);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        listView.addHeaderView(header);
        listView.setAdapter(stringQuickAdapter);
    }

    @Background
    void initJsonData(){
        try {
            StringBuffer sb = new StringBuffer();
            InputStream inputStream = getAssets().open("location.json");
            // The buffer is sized from available(). The loop keeps reading and appending decoded
            // chunks until read returns -1.
            byte[] buffer = new byte[inputStream.available()];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len, "utf-8"));
            }
            inputStream.close();
            locations = new JSONObject(sb.toString());
            Iterator<String> iterator=locations.keys();
            // Each top-level key of the asset becomes one province row.
            while(iterator.hasNext()){
                String key=iterator.next();
                provinces.add(key);
            }
            showProvinces();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter holds a copy of provinces taken in initViews, so a list loaded after that is
     * handed to it here. initViews also runs later on the UI thread; when it has not run yet, it
     * takes the loaded list itself.
     */
    @UiThread
    void showProvinces(){
        if (stringQuickAdapter != null) {
            stringQuickAdapter.replaceAll(provinces);
        }
    }

    private void setUpActionbar() {
        IlikeActionbar actionbar2 = new IlikeMaterialActionbar(getActionBar(),this);
        actionbar2.setTitle(getResources().getString(R.string.area));
        setUpActionBarView(actionbar2.getContentView());
    }



    public void setUpLocationServe(){
        // The client is built from the application context; its listener is removed and the client
        // stopped in onDestroy.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        myListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    // The city is handed to notifyLocationChanged, which @UiThread posts to the
                    // main thread before the header text is changed.
                    notifyLocationChanged(location.getCity());
                }
            }
        };
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Address lookup is requested because the only part of the result that gets used is the
        // city name.
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @UiThread
    void notifyLocationChanged(String city){
        // A null or empty city shows a toast and leaves the locating placeholder in place, so
        // header clicks stay disabled.
        if(city==null||"".equalsIgnoreCase(city)){
            showToast("未定位到信息，请检查网络");
        }else{
            // Strips one trailing 市 character, so a three-character city name ending in it is
            // shown and returned as two characters.
            if(city.substring(city.length()-1,city.length()).equals("市")){
                city=city.substring(0,city.length()-1);
            }
            currentLocation.setText(city);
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

    @Override
    public void onDestroy() {
        // The client exists only if initData has run. The listener is unregistered before the
        // client is stopped.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CHOOSE_LOCATION result is passed on, and only when it carries a city.
        // The result returned then holds the province and the city but no IS_AUTO_LOCATION flag.
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==CHOOSE_LOCATION){
                String result=data.getExtras().getString(CITY);
                if(result!=null){
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putString(PROVINCE,province);
                    bundle.putString(CITY, data.getExtras().getString(CITY));
                    intent.putExtras(bundle);
                    finish(Activity.RESULT_OK,intent);
                }
            }
        }
    }
}
