/*
 * Shows the first step of creating a topic. It asks the server whether the user has a bound phone
 * and may still create a topic today, marks each condition with an icon, and only then makes the
 * type entry respond to taps. initData starts the status request, and its callback draws both
 * icons and attaches the click listener on createtheme1_tv_type1, so the entry does nothing until
 * a successful reply arrives. When both conditions hold, a tap opens CreateThemeTwo_ with type
 * thread and closes this screen; otherwise it shows a toast for the first unmet condition.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import carbon.widget.TextView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.userState;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.getUserStatus;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_createtheme1)
public class CreateThemeOne extends IlikeActivity {
    /**
     * Filled from userInfoUtils in initData.
     */
    private String mobile;
    @Bean
    UserInfoUtils userInfoUtils;
    @ViewById(R.id.createtheme1_tv_type1)
    TextView createtheme1_tv_type1;
    @ViewById(R.id.theme1_isselected_iv1)
    ImageView theme1_isselected_iv1;
    @ViewById(R.id.theme1_isselected_iv2)
    ImageView theme1_isselected_iv2;
    /**
     * Set only by a successful status reply and read later by the click listener built from it.
     */
    private userState userState;
    @AfterViews
    public void init(){
        // initData starts the network request here; setUpActionbar runs after it but does not wait
        // for the reply.
        initData();
        initViews();
        setUpActionbar();
    }

    @Override
    public void initData() {
        super.initData();
        mobile = userInfoUtils.getMobile();
        getUserInfo();
    }

    @Override
    public void initViews() {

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
    /**
     * Returns true for any non-empty string and false for null or empty.
     */
    public Boolean isUseTelephoe(String moblie){
          if (TextUtils.isEmpty(moblie)){
              return false;
          }else {
              return true;
          }
    }
    public void getUserInfo(){
      getUserStatus userStatusInterface =  RetrofitInstance.getRestAdapter().create(getUserStatus.class);
      userStatusInterface.getUserStatus(currentUserToken, new retrofit.Callback<NetworkResponse>() {
          @Override
          public void success(NetworkResponse networkResponse, Response response) {
              // A non-zero error code leaves the icons unchanged and puts no click listener on the
              // entry.
              if (networkResponse.getError_code()==0){
                  Gson gson = new Gson();
                  // data is mapped onto userState, and its two flags drive everything below.
                  userState=gson.fromJson(networkResponse.getData(),userState.class);
                  if (userState.isBindPhone()){
                      theme1_isselected_iv1.setBackgroundResource(R.drawable.ic_hint);

                  }else {
                      theme1_isselected_iv1.setBackgroundResource(R.drawable.error_create_theme);
                  }
                  if (userState.isTodayIsCanCreateCommunityCategory()){
                      theme1_isselected_iv2.setBackgroundResource(R.drawable.ic_hint);
                  }else {
                      theme1_isselected_iv2.setBackgroundResource(R.drawable.error_create_theme);
                  }
                  // Both flags must be true for the tap to navigate; if either is false the toast
                  // listener is used instead.
                  if (userState.isBindPhone()&&userState.isTodayIsCanCreateCommunityCategory()){

                      createtheme1_tv_type1.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              Intent intent = new Intent();
                              intent.setClass(CreateThemeOne.this, CreateThemeTwo_.class);
                              intent.putExtra("CREATETHEME_TYPE","thread");
                              startActivity(intent);
                              // finish removes this step from the back stack, so pressing back in
                              // step two does not return here.
                              finish();
                          }
                      });
                  }else {
                      createtheme1_tv_type1.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // The phone check is tested first, so when both conditions fail only
                              // the phone toast shows.
                              if (!userState.isBindPhone()){
                                  showToast("需要绑定手机号码");
                              }else if (!userState.isTodayIsCanCreateCommunityCategory()){
                                  showToast("每24小时仅可创建一个话题");
                              }

                          }
                      });
                  }

              }
          }

          // A failed request leaves the screen without icons or a click action.
          @Override
          public void failure(RetrofitError error) {

          }
      });
    }
    public void setUpActionbar() {
        IlikeMaterialActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, true);
        ilikeActionbar.setTitle("创建话题");
        setUpActionBarView(ilikeActionbar.getContentView());
    }


}
