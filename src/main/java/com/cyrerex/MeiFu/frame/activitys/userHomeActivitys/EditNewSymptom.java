/*
 * Lets the user submit a custom skin symptom as a title and body. Tapping the action bar's right
 * button reads both text fields and posts them with the current user's token through a Retrofit
 * AddCustomSkinSymptom client. A reply with error_code 0 closes the screen and toasts the server
 * message. Any other code, or a transport failure, toasts a message and keeps the screen open for
 * another try.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.view.View;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.AddCustomSkinSymptom;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.edit_new_symptom)
public class EditNewSymptom extends IlikeActivity {

    @ViewById(R.id.post_title)
    TextView title;
    @ViewById(R.id.post_content)
    TextView content;

    @AfterViews
    void init() {
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {

    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this, "提交", true);
        ilikeActionbar.setTitle("提交症状");
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read at tap time, so the fields' contents at that moment are sent.
                uploadSymptom(title.getText().toString(), content.getText().toString());
            }
        });
    }

    public void networkReconnect() throws NullPointerException {

    }

    public void networkDisconnect() throws NullPointerException {

    }

    public void notifyContent() {

    }

    private void uploadSymptom(String title, String content) {

        // A new client proxy is built from the shared rest adapter on each submit.
        AddCustomSkinSymptom addCustomSkinSymptom = RetrofitInstance.getRestAdapter().create(AddCustomSkinSymptom.class);
        addCustomSkinSymptom.addCustomSkinSymptom(currentUserToken, title, content, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // HTTP success alone is not enough: only error_code 0 counts as accepted, and any
                // other code is handled like a failure using the server's message.
                if (networkResponse.getError_code() == 0) {
                    uploadSuccess();
                    showToast(networkResponse.getMessage());
                } else {
                    uploadFail(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Falls back to the http_failure string when the error carries no message.
                uploadFail(error.getMessage() != null ? error.getMessage() : getString(R.string.http_failure));
            }
        });
    }

    @UiThread
    void uploadFail(String s) {
        showToast(s);
    }

    @UiThread
    void uploadSuccess() {
        finish();
    }
}
