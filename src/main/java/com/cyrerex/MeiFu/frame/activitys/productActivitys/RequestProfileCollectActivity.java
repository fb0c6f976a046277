/*
 * Collects a name, phone number and address and sends them to the server as the user's contact
 * info. One shared TextWatcher re-checks all three fields on every edit and enables the save
 * button only while none of them is empty. A click goes through delayClick with 200, and saveInfo
 * then needs a network connection, shows a blocking dialog and closes the screen only when the
 * server answers error code 0.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import carbon.widget.Button;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UserContactInfo;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_request_profile_collect)
public class RequestProfileCollectActivity extends IlikeActivity {
    @ViewById(R.id.scrollView)
    ScrollView scrollView;
    @ViewById(R.id.name)
    EditText name;
    @ViewById(R.id.phone_number)
    EditText phoneNumber;
    @ViewById(R.id.address)
    EditText address;
    @ViewById(R.id.save_info)
    Button saveInfo;

    @AfterViews
    public void init(){
        initData();
        initViews();
        setUpActionbar();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        // The save button starts disabled because all three fields start empty.
        scrollView.setVerticalScrollBarEnabled(false);
        saveInfo.setEnabled(false);
        TextWatcher myTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check reads all three fields, not just the one being edited; for example,
                // name "A", an empty phone and address "B" keep the button disabled until a phone
                // is typed.
                if(name.getText().length()== 0||phoneNumber.getText().length()==0||address.getText().length()==0){
                    saveInfo.setEnabled(false);
                }else{
                    saveInfo.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The same watcher instance serves all three fields, so an edit in any of them re-runs the
        // full check.
        name.addTextChangedListener(myTextWatcher);
        phoneNumber.addTextChangedListener(myTextWatcher);
        address.addTextChangedListener(myTextWatcher);
        saveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        // The field texts are read when the delayed action runs, not when the
                        // click happens.
                        saveInfo(name.getText().toString(),phoneNumber.getText().toString(),address.getText().toString());
                    }
                }, 200);
            }
        });
    }

    private void setUpActionbar(){
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(),this);
        ilikeActionbar.setTitle(getString(R.string.title_activity_request_profile_collect));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    private  void saveInfo(String name,String phoneNumber,String address){
        // With no connection only a warning toast is shown and no request is sent.
        if (!ConnectionUtil.isNetworkConnecting(this)){
            showToast(getString(R.string.lost_connect_warning));
        }else {
            showBlockingDialog();
            UserContactInfo setUserContactInfo = RetrofitInstance.getRestAdapter().create(UserContactInfo.class);
            // The request method is named setReadNewMessage on UserContactInfo; it receives the
            // token and the three field values in this order.
            setUserContactInfo.setReadNewMessage(currentUserToken, name, phoneNumber, address, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // The server message is shown for every code, but the screen closes only on 0,
                    // so the user keeps the entered values to correct them.
                    showToast(networkResponse.getMessage());
                    dismissBlockingDialog();
                    if(networkResponse.getError_code()==0){
                        finish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport failure only removes the blocking dialog, with no toast, and
                    // leaves the fields as they were.
                    dismissBlockingDialog();
                }
            });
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
}
