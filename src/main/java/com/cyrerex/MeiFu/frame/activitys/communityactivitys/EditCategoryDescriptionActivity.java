/*
 * Edits the description of one community category. The category id and current text arrive as
 * intent extras, and the text goes into the field with the cursor placed at its end. The action
 * bar's save button is enabled only while the trimmed text is non-empty. Saving posts the
 * description and, on error code 0, hands it back to the caller under result code 10 and closes.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CategoryManger;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*
* 话题描述修改
* */
@EActivity(R.layout.activiyt_edit_category_description)
public class EditCategoryDescriptionActivity extends IlikeActivity {
    /** 话题id **/
    private int cmcid;
    /** 话题简介 **/
    private String description;
    private boolean isSaved;
    /** actionBar **/
    private IlikeMaterialActionbar ilikeMaterialActionbar;
    /**
     * Bound by field name, since the annotation gives no id.
     */
    @ViewById EditText et_description;
    private String imageName;

    /**
     * initData runs first so description is set before initViews fills the field, and the action
     * bar exists before the watcher that recolours its button is attached.
     */
    @AfterViews void init(){
        initData();
        setUpActionBar();
        initViews();
    }

    /**
     * 设置actionbar
     */
    private void setUpActionBar(){
        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(),EditCategoryDescriptionActivity.this,"保存",true);
        ilikeMaterialActionbar.setTitle(getString(R.string.category_description_title));
        ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
        ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCategoryInfo();
            }
        });
        // Save starts disabled, so the passed-in text cannot be saved until the user edits the
        // field.
        ilikeMaterialActionbar.setRightButtonEnable(false);
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        cmcid = getIntent().getExtras().getInt("cmcid");
        description = getIntent().getExtras().getString("description");

    }

    @Override
    public void initViews() {
        // The field gets the passed text whenever it is non-null; setText runs before the watcher
        // is added, so it does not enable Save.
        if(description != null || "".equals(description)){
            et_description.setText(description);
        }
        String text = et_description.getText().toString();
        if(text != null){
            et_description.setSelection(text.length());
        }
        et_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // description always holds the trimmed current text, and that is the value
                // saveCategoryInfo sends.
                description = s.toString().trim();
                if( description != null && description.length() != 0){
                    ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_theme));
                    ilikeMaterialActionbar.setRightButtonEnable(true);
                }else {
                    ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
                    ilikeMaterialActionbar.setRightButtonEnable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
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
     * 设置话题描述
     */

    private void saveCategoryInfo() {
        // The blocking dialog is dismissed in both callbacks, whatever the outcome.
        showBlockingDialog();
        CategoryManger categoryManger = RetrofitInstance.getRestAdapter().create(CategoryManger.class);
        categoryManger.saveCommunityCategoryBaseInfo(
                currentUserToken,
                cmcid,
                description,
                "",
                new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        if (networkResponse.getError_code() == 0) {
                            showToast("修改成功");
                            //点击保存后返回传递描述
                            Intent intent = new Intent();
                            intent.putExtra("description",description);
                            // The calling screen receives result code 10 with the description
                            // extra. On a non-zero error code this screen stays open and shows no
                            // message.
                            setResult(10,intent);
                            finish();
                        }
                        dismissBlockingDialog();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dismissBlockingDialog();
                    }
                }
        );



    }
}
