/*
 * Shows the user's four message-notification switches and keeps them in step with the server. init
 * calls initData first, which fills userMessageSetting from the cached JSON in preferences (or
 * from built-in defaults) and then starts an asynchronous server fetch; initViews then binds one
 * toggle row per string-array entry to that shared setting. Flipping a toggle sends the matching
 * attribute name and a 1/0 value to the server. When the server rejects the change the toggle is
 * flipped back; when it accepts, only the in-memory setting is updated.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.widget.ListView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.UserMessageSetting;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserMessageOpt;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.SetUserMessageOpt;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.togglebutton.ToggleButton;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_message_settiing)
public class MessageSettingActivity extends IlikeActivity {

    /**
     * Sent to the server as the text "1" or "0" for the new value of a single setting;
     * setUserMessageOption picks one by the toggle's on flag.
     */
    private final Integer open = 1;
    private final Integer close = 0;
    private UserMessageSetting userMessageSetting;

    /**
     * Attribute names sent to the server. setUserMessageOption maps row index 0..3 to these in
     * this order, so they must match the order of R.array.message_setting_list.
     */
    private final String comment = "isComment";
    private final String reply = "isReply";
    private final String liked = "isLiked";
    private final String vote = "isVoted";

    @ViewById(android.R.id.list)
    ListView listView;

    private Gson gson;
    private QuickAdapter<String> adapter;

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    /**
     * initData must run before initViews, because the row binding reads userMessageSetting and
     * would fail on null.
     */
    @AfterViews
    public void init(){
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        gson = new Gson();

        // An empty result means nothing is cached yet, for example on first use; the key is the
        // same one that initSetting writes.
        String settingInJson = userPrefer.getStringFromPrefs("user_message_setting", "");
        if(settingInJson.equals("")){
            // Defaults when there is no cache: comment, liked and reply notifications on, vote
            // notifications off.
            userMessageSetting = new UserMessageSetting();
            userMessageSetting.setIsComment(true);
            userMessageSetting.setIsLiked(true);
            userMessageSetting.setIsReply(true);
            userMessageSetting.setIsVoted(false);
        }else{
            userMessageSetting = gson.fromJson(settingInJson, UserMessageSetting.class);
        }
        // The fetch is asynchronous, so the cached or default values are shown first and replaced
        // once a successful response arrives.
        initSetting();
    }

    private void setUpActionbar(){
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getResources().getString(R.string.title_activity_message_settiing));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @Override
    public void initViews() {

        // Row position selects the flag: 0 comment, 1 reply, 2 liked, 3 voted. A row past index 3
        // would get its title but no toggle state or listener.
        List<String> items = Arrays.asList(getResources().getStringArray(R.array.message_setting_list));

        adapter = new QuickAdapter<String>(this, R.layout.setting_list_item_with_toggle, items) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {

                helper.setText(R.id.item_title, item);
                // Each bind sets the toggle from the current flag and attaches a new listener that
                // carries that row's index, so a refreshed setting shows after
                // notifyDataSetChanged.
                final ToggleButton toggleButton = (ToggleButton) helper.getView().findViewById(R.id.message_toggle);
                switch (helper.getPosition()){
                    case 0:
                        if(userMessageSetting.isIsComment()) toggleButton.setToggleOn();
                        else toggleButton.setToggleOff();
                        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                            @Override
                            public void onToggle(boolean on) {
                                setUserMessageOption(toggleButton, 0, on);
                            }
                        });
                        break;
                    case 1:
                        if(userMessageSetting.isIsReply()) toggleButton.setToggleOn();
                        else toggleButton.setToggleOff();
                        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                            @Override
                            public void onToggle(boolean on) {
                                setUserMessageOption(toggleButton,1, on);
                            }
                        });
                        break;
                    case 2:
                        if(userMessageSetting.isIsLiked()) toggleButton.setToggleOn();
                        else toggleButton.setToggleOff();
                        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                            @Override
                            public void onToggle(boolean on) {
                                setUserMessageOption(toggleButton, 2, on);
                            }
                        });
                        break;
                    case 3:
                        if(userMessageSetting.isVoted()) toggleButton.setToggleOn();
                        else toggleButton.setToggleOff();
                        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                            @Override
                            public void onToggle(boolean on) {
                                setUserMessageOption(toggleButton, 3, on);
                            }
                        });
                        break;
                }
            }
        };
        listView.setAdapter(adapter);
    }

    private void initSetting(){
        GetUserMessageOpt getUserMessageOpt = RetrofitInstance.getRestAdapter().create(GetUserMessageOpt.class);
        getUserMessageOpt.getUserMessageOpt(currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // Error code 0 means success. The data is parsed into the live setting and also
                // stored as its JSON text, which initData reads on the next launch.
                if (networkResponse.getError_code() == 0) {
                    userMessageSetting = gson.fromJson(networkResponse.getData(), UserMessageSetting.class);
                    userPrefer.saveStringToPrefs("user_message_setting", networkResponse.getData().toString());
                    // initViews runs posted to the UI thread; when it has not run yet, it builds
                    // the list from this setting itself.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a server error the message is shown and the cached or default setting
                    // stays in use.
                    showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Turns a row index and state into one server call. For example, switching the reply row on
     * gives index 1 and on=true, so attr "isReply" and value "1" are sent. An index outside 0..3
     * leaves attr empty.
     */
    private void setUserMessageOption(final ToggleButton toggleButton, final int index, final boolean on){
        String attr = "";
        Integer success = on ? open : close;
        switch (index) {
            case 0: attr = comment; break;
            case 1: attr = reply; break;
            case 2: attr = liked; break;
            case 3: attr = vote; break;
        }
        SetUserMessageOpt setUserMessageOpt = RetrofitInstance.getRestAdapter().create(SetUserMessageOpt.class);
        setUserMessageOpt.setUserMessageOpt(currentUserToken, attr, success.toString(), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // A non-zero code means the server kept the old value, so the toggle is flipped
                // back to match it. On success only the in-memory flag changes; the preference
                // cache is rewritten only by initSetting.
                if(networkResponse.getError_code() != 0){
                    toggleButton.toggle();
                }else{
                    switch (index) {
                        case 0:
                            userMessageSetting.setIsComment(on);
                            break;
                        case 1:
                            userMessageSetting.setIsReply(on);
                            break;
                        case 2:
                            userMessageSetting.setIsLiked(on);
                            break;
                        case 3:
                            userMessageSetting.setIsVoted(on);
                            break;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

}
