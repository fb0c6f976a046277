/*
 * Lets the user create a buyer address or edit an existing one, with the mode taken from the
 * "type" extra ("add" or "alert"). A reusable dialog holds three linked wheels for province, city
 * and district, filled from a bundled JSON asset. Moving one wheel refills the wheels below it,
 * and confirming writes the region text plus the region IDs into fields. On save the form is
 * validated and an add or modify request is sent through Retrofit, ending in finish(0) or
 * finish(1) on success. The list fields hold the subtree under the selected wheel items, and the
 * current* fields hold the last confirmed choice used in the request.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.location.Areas;
import com.cyrerex.MeiFu.frame.entity.partUser.location.BuyerInfo;
import com.cyrerex.MeiFu.frame.entity.partUser.location.City;
import com.cyrerex.MeiFu.frame.entity.partUser.location.Province;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Seckill;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.wheel.OnWheelChangedListener;
import com.cyrerex.MeiFu.frame.widget.wheel.WheelView;
import com.cyrerex.MeiFu.frame.widget.wheel.adapters.ArrayWheelAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnWheelChangedListener so that one onChanged method serves all three wheels, telling
 * them apart by reference.
 */
@EActivity(R.layout.activity_location_detail)
public class UserLocationDetailActivity  extends IlikeActivity implements OnWheelChangedListener {


    @ViewById
    carbon.widget.TextView tv_save_address;

    @ViewById
    EditText tv_name_location_detail;

    @ViewById
    EditText tv_mobile_detail;

    @ViewById
    TextView tv_address;

    @ViewById
    EditText tv_address_detail;

    @ViewById
    EditText et_id;

    @ViewById
    TextView tv_id;

    /**
     * The wheels come from the inflated dialog layout in initViews rather than from injection, so
     * they stay null until initViews runs.
     */
    private WheelView wheelView_province;

    private WheelView wheelView_city;

    private WheelView wheelView_district;

    /**
     * Full region tree parsed in getCityDatas, where each Province carries its cities and each
     * City carries its areas.
     */
    private List<Province> provinceList;

    /**
     * Cities of the province selected on the province wheel, replaced by updateCities.
     */
    private List<City> cityList;

    /**
     * Areas of the selected city, replaced by updateAreas.
     */
    private List<Areas> areasList;

    /**
     * Names built in the same order as the lists above, so wheel position i is used directly as
     * list index i in the confirm handler.
     */
    private List<String> provinceNames = new ArrayList<>();

    private List<String> cityNames = new ArrayList<>();

    private List<String> areasNames = new ArrayList<>();

    /**
     * Mode read from the "type" extra and compared case-insensitively against "add" and "alert".
     */
    private String type;

    /**
     * These IDs and names are assigned only in the wheel dialog's confirm handler, and the save
     * request sends the IDs as they stand at that moment.
     */
    private String currentProvinceId;

    private String currentProvinceName;

    private String currentCityId;

    private String currentCityName;

    private String currentAreaId;

    private String currentAreaName;

    /**
     * Assigned only in alert mode, from the "data" extra.
     */
    private BuyerInfo buyerInfo;

    /**
     * initData must run first, since setupActionBar and initViews both read type and buyerInfo.
     * getCityDatas fills the wheels that initViews creates, so initViews starts it: initViews is
     * posted to the UI thread (@UiThread) and runs after init returns.
     */
    @AfterViews
    void init() {
        initData();
        setupActionBar();
        initViews();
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

    private void setupActionBar() {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, true);
        // Any other type leaves the action bar's default title.
        if (type!=null && type.equalsIgnoreCase("add")){
            ilikeMaterialActionbar.setTitle(getString(R.string.add_location_title));
        }else if (type!=null && type.equalsIgnoreCase("alert")){
            ilikeMaterialActionbar.setTitle(getString(R.string.alert_location_title));
        }
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        type=getIntent().getExtras().getString("type");
        if (type.equalsIgnoreCase("alert")){
            // In alert mode the record to edit arrives as the "data" extra. initViews prefills the
            // form from it, and the modify request sends its id.
            buyerInfo= (BuyerInfo) getIntent().getExtras().get("data");
            String intype=getIntent().getExtras().getString("INTYPE");
            // The "from_detail" entry point shows a toast asking for the ID number, which
            // saveAddress requires when the record is not yet identified.
            if ("from_detail".equalsIgnoreCase(intype)){
                showToast("请填写你的身份证号");
            }
        }
    }

    @Override
    public void initViews() {
        if (type.equalsIgnoreCase("alert")){
            tv_name_location_detail.setText(buyerInfo.getName());
            tv_mobile_detail.setText(buyerInfo.getMobile());
            // Cuts the full address at its last space, so "P C A Street" shows "P C A" as the
            // region part.
            tv_address.setText(buyerInfo.getFull_address().substring(0,buyerInfo.getFull_address().lastIndexOf(" ")));
            tv_address_detail.setText(buyerInfo.getAddress());
            DebugLog.d(buyerInfo.isIdentified()+"use");
            // The ID field is prefilled only for identified records. Otherwise save requires a 15-
            // or 18-character entry.
            if (buyerInfo.isIdentified()){
                et_id.setText(buyerInfo.getIdentityNumber());
            }
        }

        // One view and one dialog are reused for every opening of the picker, so wheel positions
        // carry over between openings.
        final View view_wheel = LayoutInflater.from(this).inflate(R.layout.layout_city_wheel,null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        wheelView_province = (WheelView) view_wheel.findViewById(R.id.id_province);
        wheelView_city = (WheelView) view_wheel.findViewById(R.id.id_city);
        wheelView_district = (WheelView) view_wheel.findViewById(R.id.id_district);
        TextView tv_cancel = (TextView) view_wheel.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view_wheel.findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel positions index straight into provinceList, cityList and areasList, which
                // updateCities and updateAreas keep in step with the wheel adapters.
                currentProvinceId=provinceList.get(wheelView_province.getCurrentItem()).getProvinceID();
                currentProvinceName=provinceList.get(wheelView_province.getCurrentItem()).getProvince();

                currentCityId=cityList.get(wheelView_city.getCurrentItem()).getCityID();
                currentCityName=cityList.get(wheelView_city.getCurrentItem()).getCity();

                currentAreaId=areasList.get(wheelView_district.getCurrentItem()).getAreaID();
                currentAreaName=areasList.get(wheelView_district.getCurrentItem()).getArea();

                // Empty parts are skipped when joining, so province "P", city "C" and area "" give
                // "P C" in tv_address.
                if (currentCityName!=null && !"".equalsIgnoreCase(currentCityName)){
                    currentProvinceName =currentProvinceName+" "+currentCityName;
                }
                if (currentAreaName!=null && !"".equalsIgnoreCase(currentAreaName)){
                    currentProvinceName =currentProvinceName+" "+currentAreaName;
                }
                tv_address.setText(currentProvinceName);
                dialog.dismiss();
            }
        });

        // Registering all three wheels lets onChanged cascade refills from a changed wheel down to
        // the ones below it.
        wheelView_province.addChangingListener(this);
        wheelView_city.addChangingListener(this);
        wheelView_district.addChangingListener(this);

        wheelView_province.setVisibleItems(7);
        wheelView_city.setVisibleItems(7);
        wheelView_district.setVisibleItems(7);

        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                // The wheel layout is set as the window content after show(), replacing the
                // dialog's default content on every opening.
                dialog.getWindow().setContentView(view_wheel);
            }
        });
        // getCityDatas is annotated @Background, so this call returns at once and the asset parse
        // runs off the calling thread.
        getCityDatas();
    }


    @Background
    void getCityDatas() {
        InputStream is = null;
        InputStreamReader isr = null;
        StringBuffer json = new StringBuffer();
        BufferedReader br = null;
        // Reads the asset line by line into one buffer, takes its "provinces" field as a string,
        // and lets Gson map that to Province objects whose nested cities and areas feed the lower
        // wheels.
        try {
            is = getResources().getAssets().open("location_with_code.json");
            isr = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(isr);
            for (String line; (line = br.readLine()) != null; ) {
                json.append(line + "/n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                isr.close();
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String provice =null;
        try {
            JSONObject obj = new JSONObject(json.toString());
            provice = obj.getString("provinces");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Province>>() {
        }.getType();
        // The anonymous TypeToken subclass keeps the generic List<Province> type, so Gson builds
        // Province elements rather than maps.
        provinceList = gson.fromJson(provice, listType);

        for (int i = 0; i < provinceList.size(); i++) {
            provinceNames.add(provinceList.get(i).getProvince());
        }
        wheelView_province.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
        // Starting from item 0, updateCities fills the city wheel for the first province, and
        // through its own call also the district wheel for that province's first city.
        wheelView_city.setCurrentItem(0);
        updateCities();
        updateAreas();
        DebugLog.i("prvince-----" + provinceList.toString());
    }

    private void updateCities() {
        cityNames.clear();
        // The bounds check skips the refill when the position is past the list end, for example
        // position 0 with an empty list, where size minus one is -1.
        int pCurrent = wheelView_province.getCurrentItem();
        if (pCurrent <= provinceList.size() - 1) {
            cityList = provinceList.get(pCurrent).getCities();
            for (int i=0;i<cityList.size();i++){
                cityNames.add(cityList.get(i).getCity());
            }
            if (cityNames == null || cityList.size() == 0) {
                cityNames = new ArrayList<>();
            }
            wheelView_city.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
            // Resetting to item 0 before updateAreas makes the district refill use the first city
            // of the newly selected province.
            wheelView_city.setCurrentItem(0);
            updateAreas();
        }
    }

    private void updateAreas() {
        areasNames.clear();
        // Uses the same bounds check as updateCities, here against the cities of the selected
        // province.
        int pCurrent = wheelView_city.getCurrentItem();
        if (pCurrent <= cityList.size() - 1) {
            areasList = cityList.get(pCurrent).getAreas();
            for (int i=0;i<areasList.size();i++){
                areasNames.add(areasList.get(i).getArea());
            }
            if (areasNames == null || areasNames.size() == 0) {
                areasNames = new ArrayList<>();
            }
            wheelView_district.setViewAdapter(new ArrayWheelAdapter<String>(this, areasNames));
            // Resetting to item 0 keeps the district position inside the new, possibly shorter,
            // areas list.
            wheelView_district.setCurrentItem(0);
        }
    }

    @Click(R.id.tv_save_address)
    void saveAddress(){
        addUserAddress();
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change refills the cities, which in turn refill the areas. A city change
        // refills only the areas, and a district change needs no refill.
        if (wheel == wheelView_province) {
            updateCities();
        } else if (wheel == wheelView_city) {
            updateAreas();
        } else if (wheel == wheelView_district) {

        }
    }

    private void addUserAddress() {
        // The button stays disabled while validating and sending, and every early return and
        // callback re-enables it so repeated taps cannot start a second request.
        tv_save_address.setEnabled(false);
        String name=tv_name_location_detail.getText().toString().trim();

        if (name==null || "".equalsIgnoreCase(name) || name.length()==0){
            showToast("请输入您的姓名~");
            tv_save_address.setEnabled(true);
            return;
        }

        String mobile=tv_mobile_detail.getText().toString().trim();

        // The mobile number must be exactly 11 characters after trimming, and no other format
        // check is done.
        if (mobile==null || mobile.length()!=11){
            showToast("请输入正确的手机号~");
            tv_save_address.setEnabled(true);
            return;
        }

        String address=tv_address.getText().toString().trim();

        if (address==null|| address.equalsIgnoreCase("")){
            showToast("请选择地址~");
            tv_save_address.setEnabled(true);
            return;
        }

        String address_detail=tv_address_detail.getText().toString().trim();

        if (address_detail==null|| address_detail.equalsIgnoreCase("")){
            showToast("请输入正确的详细地址~");
            tv_save_address.setEnabled(true);
            return;
        }

        // Add mode always requires an ID of length 15 or 18. Alert mode requires one only when the
        // record is not identified, so an identified record can be saved with the field unchanged.
        if (type.equalsIgnoreCase("add")) {
            if (et_id.getText().length() != 15 && et_id.getText().length() != 18) {
                showToast("请填写正确的收件人身份证号");
                tv_save_address.setEnabled(true);
                return;
            }
        }else{
            if (!buyerInfo.isIdentified()) {
                if (et_id.getText().length() != 15 && et_id.getText().length() != 18) {
                    showToast("请填写正确的收件人身份证号");
                    tv_save_address.setEnabled(true);
                    return;
                }
            }
        }

        // Joined with one space, so region "P C A" and detail "Street" become "P C A Street", the
        // form that initViews later cuts at the last space.
        final String full_address=address+" "+address_detail;

        // A Retrofit service is created for each save, and both requests carry the user token, the
        // three region IDs, the address parts, the name and the ID field text.
        Seckill seckill= RetrofitInstance.getRestAdapter().create(Seckill.class);
        showBlockingDialog();
        if (type.equalsIgnoreCase("add")) {
            seckill.addBuyoutBuyerAddress(currentUserToken, currentProvinceId, currentCityId, currentAreaId, address_detail, full_address, mobile, name,et_id.getText().toString(), new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // error_code 0 means success. Any other code keeps the user on the form with a
                    // toast.
                    if (networkResponse.getError_code() == 0) {
                        finish(0);
                    } else {
                        showToast("添加地址失败,请重试~");
                    }
                    dismissBlockingDialog();
                    tv_save_address.setEnabled(true);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport failure only restores the button and dialog, without a toast.
                    tv_save_address.setEnabled(true);
                    dismissBlockingDialog();
                }
            });
        }else if (type.equalsIgnoreCase("alert")){
            // Modify mode sends the edited record's id from buyerInfo ahead of the same fields the
            // add request uses.
            seckill.modifyBuyoutBuyerAddress(buyerInfo.getId(), currentUserToken, currentProvinceId, currentCityId, currentAreaId, address_detail, full_address, mobile, name,et_id.getText().toString(), new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        finish(1);
                    }
                    else if (networkResponse.getError_code()==46009){
                            showToast("请填写正确的收件人身份证号");
                    }else {
                        showToast("修改地址失败,请重试~");
                    }
                    tv_save_address.setEnabled(true);
                    dismissBlockingDialog();
                }
                @Override
                public void failure(RetrofitError error) {
                    tv_save_address.setEnabled(true);
                    dismissBlockingDialog();
                }
            });
        }

        dismissBlockingDialog();
    }
}
