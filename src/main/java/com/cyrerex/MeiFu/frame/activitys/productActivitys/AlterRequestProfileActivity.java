/*
 * Edits a saved contact address (name, phone number and street address) and returns the edited
 * values to the screen that opened it. The caller must pass a UserAddressInfo under the "data"
 * extra. initData reads that extra, and initViews fills the three fields from it and wires the
 * input checks and the save button. A save first checks connectivity, then sends the values with
 * the current user token. Only a response with error code 0 ends the activity with RESULT_OK and
 * the new address under the same "data" key.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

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
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_alter_request_profile)
public class AlterRequestProfileActivity extends IlikeActivity {

    @ViewById(R.id.save_info)Button saveInfo;
    @ViewById(R.id.name)EditText name;
    @ViewById(R.id.phone_number)EditText phoneNumber;
    @ViewById(R.id.address)EditText address;
    @ViewById(R.id.scrollView)ScrollView scrollView;
    /**
     * Set once in initData from the launching intent and read only in initViews for prefilling; it
     * is never updated after a save.
     */
    private UserAddressInfo userAddressInfo;//保存传入的地址对象，用以展示之前的用户地址信息

    @AfterViews
    public void init(){
        // initData must run before initViews, because initViews dereferences userAddressInfo to
        // prefill the fields.
        initData();
        initViews();
        setUpActionbar();
    }


    @Override
    public void initData() {
        super.initData();
        // getExtras() returns null when the intent carries no extras, so launching this screen
        // without a "data" extra fails here.
        userAddressInfo = (UserAddressInfo)getIntent().getExtras().get("data");
    }

    @Override
    public void initViews() {

        scrollView.setVerticalScrollBarEnabled(false);

        //预先填写用户信息
        name.setText(userAddressInfo.getUserName());
        phoneNumber.setText(userAddressInfo.getUserMobile());
        address.setText(userAddressInfo.getUserAddress());

        // make bottom button clickable by set editText listener
        // set the bottom button can be clickable if name + phoneNumber + address can not be empty
        TextWatcher myTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only while all three fields hold at least one character.
                // For example, clearing the phone field disables it, and typing any character back
                // re-enables it.
                if(name.getText().length() != 0 && phoneNumber.getText().length() != 0 && address.getText().length() != 0){
                    saveInfo.setEnabled(true);
                }else{
                    saveInfo.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        name.addTextChangedListener(myTextWatcher);
        phoneNumber.addTextChangedListener(myTextWatcher);
        address.addTextChangedListener(myTextWatcher);

        saveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The save is routed through the inherited delayClick with a 200 argument, and the
                // field texts are read inside the callback, when it runs.
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        saveInfo(name.getText().toString(),phoneNumber.getText().toString(),address.getText().toString());
                    }
                },200);
            }
        });


    }

    private void setUpActionbar(){
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(),this);
        ilikeActionbar.setTitle(getString(R.string.title_activity_alter_request_profile));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    /**
     * The parameters shadow the EditText fields of the same names, so the callback below captures
     * the submitted strings rather than the views.
     */
    private void saveInfo(final String name, final String mobileInfo, final String address){

        //异步保存用户信息
        if(!ConnectionUtil.isNetworkConnecting(this)){
            // When offline, nothing is sent and the screen stays open for another try.
            showToast(getString(R.string.lost_connect_warning));
        }else{
            showBlockingDialog();

            UserContactInfo setUserContactInfo = RetrofitInstance.getRestAdapter().create(UserContactInfo.class);

            // The request goes through the UserContactInfo interface method named
            // setReadNewMessage, carrying the token and the three submitted values.
            setUserContactInfo.setReadNewMessage(currentUserToken, name, mobileInfo, address, new Callback<NetworkResponse>() {
                @Override
                public void success(final NetworkResponse networkResponse, Response response) {
                    // The server message is shown for every response, success or not, before the
                    // error code is checked.
                    showToast(networkResponse.getMessage());
                    dismissBlockingDialog();
                    if(networkResponse.getError_code() == 0){ // 保存成功后退出

                        //将新设置的地址传回点击处
                        UserAddressInfo address1 = new UserAddressInfo();
                        address1.setUserName(name);
                        address1.setUserMobile(mobileInfo);
                        address1.setUserAddress(address);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",address1);
                        intent.putExtras(bundle);
                        // A non-zero error code skips this block, so the activity stays open with
                        // the user's edits intact.
                        finish(RESULT_OK,intent);
                    }
                }//end success

                @Override
                public void failure(RetrofitError error) {
                    // A transport failure only closes the blocking dialog; no message is shown and
                    // the activity stays open.
                    dismissBlockingDialog();
                }//end failure
            });//end setReadNewMessage
        }//endif

    }

}
