/*
 * Shows a saved contact record (name, mobile number, address) received through the intent extra
 * "data" and lets the user edit it or close the screen. After view injection, init calls initData
 * to read the record, then initViews to fill the three text views and wire both buttons, then sets
 * the action bar title. Editing opens the alter screen with the same record under request code
 * 1234. When that screen returns RESULT_OK, its record replaces the stored one and the texts are
 * refreshed. saveInfo checks connectivity before sending the values with the current user token
 * through a Retrofit interface.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import carbon.widget.Button;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.UserAddressInfo;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UserContactInfo;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;

@EActivity(R.layout.activity_request_result)
public class RequestResultActivity extends IlikeActivity {

    @ViewById(R.id.scrollView)
    ScrollView scrollView;

    @ViewById(R.id.saved_name)
    TextView savedName;
    @ViewById(R.id.saved_phone_number)
    TextView savedPhoneNumber;
    @ViewById(R.id.saved_address)
    TextView savedAddress;
    @ViewById(R.id.alter)
    Button alter;
    @ViewById(R.id.finish)
    Button finish;

    /**
     * Request code shared by the edit launch and the check in onActivityResult, so both must keep
     * using this same field.
     */
    private final int ResultCode = 1234;
    /**
     * Set by initData and replaced by onActivityResult; initViews and the edit button read it.
     */
    private UserAddressInfo userAddressInfo;

    @AfterViews
    public void init() {
        // initData must run before initViews, because initViews dereferences userAddressInfo right
        // away.
        initData();
        initViews();
        setUpActionbar();
    }

    @Override
    public void initData() {
        super.initData();
        // Expects the starting intent to carry a UserAddressInfo under the key "data"; if the
        // intent has no extras, getExtras returns null and this line throws.
        userAddressInfo = (UserAddressInfo) getIntent().getExtras().get("data");
    }

    @Override
    public void initViews() {
        scrollView.setVerticalScrollBarEnabled(false);

        setResultInfo(userAddressInfo.getUserName(), userAddressInfo.getUserMobile(), userAddressInfo.getUserAddress());

        alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Hands the current record to the edit screen under the same "data" key
                        // that onActivityResult reads back.
                        bundle.putSerializable("data", userAddressInfo);
                        intent.putExtras(bundle);
                        intent.setClass(RequestResultActivity.this, AlterRequestProfileActivity_.class);
                        startActivityForResult(intent, ResultCode);
                    }
                }, 200);
            }
        });

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        finish();
                    }
                }, 200);
            }
        });
    }

    private void setResultInfo(String userName, String userPhoneNumber, String userAddress) {
        savedName.setText(userName);
        savedPhoneNumber.setText(userPhoneNumber);
        savedAddress.setText(userAddress);
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getString(R.string.title_activity_request_profile_collect));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    private void saveInfo(String userName, String userPhoneNumber, String userAddress, Callback<NetworkResponse> callback) {
        // When offline, only a toast is shown and the callback is never invoked.
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
        } else {
            UserContactInfo userContactInfo = RetrofitInstance.getRestAdapter().create(UserContactInfo.class);
            userContactInfo.setReadNewMessage(currentUserToken, userName, userPhoneNumber, userAddress, callback);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the shown record unchanged.
        if (resultCode == RESULT_OK && requestCode == ResultCode) {
            // On RESULT_OK the returned intent must carry a UserAddressInfo under "data", or this
            // line throws.
            userAddressInfo = (UserAddressInfo) data.getExtras().get("data");
            setResultInfo(userAddressInfo.getUserName(), userAddressInfo.getUserMobile(), userAddressInfo.getUserAddress());
        }
    }
}
