/*
 * Shows the detail of one ingredient whose id comes from the launching intent. init reads the id,
 * builds the share dialog and actionbar, then starts a background fetch through GetElementDetail.
 * On success, setElementDetail fills the name fields and up to two category labels on the UI
 * thread. The found-product button opens the product list filtered by this ingredient's id. onStop
 * cancels the fetch task.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.ElementDetail;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetElementDetail;
import com.cyrerex.MeiFu.frame.widget.dialogs.SocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.fancybuttons.FancyButton;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.AbsIlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.element_detail_activity)
public class ElementDetailActivity extends Activity {
    private int id;
    @ViewById(R.id.found_product)
    FancyButton foundProduct;
    @ViewById(R.id.element_name)
    TextView elementName;
    @ViewById(R.id.element_en_name)
    TextView elementENName;
    @ViewById(R.id.element_function_one)
    TextView elementFunctionOne;
    @ViewById(R.id.element_function_two)
    TextView elementFunctionTwo;
    @ViewById(R.id.element_intro)
    TextView elementIntro;
    private AbsIlikeActionbar ilikeActionbar;
    ElementDetail elementDetail;
    Dialog shareDialog;
    @AfterViews
    public void init(){
        // The extras must be present, and the value under "id" drives both the fetch and the
        // product-list filter.
        id=getIntent( ).getExtras().getInt("id");
        shareDialog=new SocialShareDialog(this,R.style.Dialog);
        setUpActionbar();
        getElementDetail();

    }
    /**
     * setUp一个特殊的actionbar 有分享按钮
     */
    private void setUpActionbar() {
        // The right actionbar button carries the share icon and only opens the social share
        // dialog.
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this,R.drawable.bg_share_button, true);
        ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_element_detail));
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.show();
            }
        });
    }

    @Click(R.id.found_product)
    void findProduct(){
        Intent intent=new Intent();
        intent.setClass(this,ProductListActivity_.class);
        Bundle bundle=new Bundle();
        // The product list is opened in non-search mode, with zero type and object ids, a fixed
        // title and this ingredient's id as the filter.
        bundle.putBoolean("isSearch",false);
        bundle.putInt("typeId",0);
        bundle.putInt("objectId",0);
        bundle.putString("objectName","产品列表");
        bundle.putInt("elementId",id);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @Background(id = "network")
    void getElementDetail(){
        Gson gson = new Gson();
        GetElementDetail getElementDetail = RetrofitInstance.getRestAdapter().create(GetElementDetail.class);
        NetworkResponse networkResponse;
        try {
            // Retrofit signals network and HTTP failures as runtime exceptions. They are only
            // logged, and the screen keeps its layout defaults.
            networkResponse =getElementDetail.getElementDetail(id);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        if (networkResponse.getError_code() == 0) {
            System.out .println(networkResponse.getData());
            // Null data counts as no detail, and the server message is shown instead.
            if (!networkResponse.getData().isJsonNull()){
                elementDetail=gson.fromJson(networkResponse.getData(),ElementDetail.class);
                setElementDetail(elementDetail);

            }else {
                showToast(networkResponse.getMessage());
            }
        }
    }
    @UiThread
    void setElementDetail(ElementDetail e){
        // The first label shows one category, chosen with function before sensitization before
        // base. The second label shows another category. With all three flags set, it is first
        // given the base text, which is then overwritten by the sensitization text.
        if (e.getFuncElement()){
            elementFunctionOne.setText("功能");
            if (e.getBaseElement()){
                elementFunctionTwo.setText("基础");
                elementFunctionTwo.setVisibility(View.VISIBLE);
            }if (e.getSensitization()) {
                elementFunctionTwo.setText("致敏");
                elementFunctionTwo.setVisibility(View.VISIBLE);
            }
        }else if (e.getSensitization()){
            elementFunctionOne.setText("致敏");
            if (e.getBaseElement()){
                elementFunctionTwo.setText("基础");
                elementFunctionTwo.setVisibility(View.VISIBLE);}
        } else if (e.getBaseElement()){
            elementFunctionOne.setText("基础");
        }
        // With no category flag set, the first label is hidden; the second is only ever made
        // visible above.
        if (!e.getBaseElement()&&!e.getFuncElement()&&!e.getSensitization()){
            elementFunctionOne.setVisibility(View.GONE);
        }
        elementName.setText(e.getElementChinaName());
        elementENName.setText(e.getName());
        elementIntro.setText(e.getDetail());
}
   @UiThread
   public void showToast(Object s){
       Toast.makeText(this,s.toString(),Toast.LENGTH_SHORT).show();
   }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the "network" fetch with interruption when the screen stops, so no result is
        // applied after that.
        BackgroundExecutor.cancelAll("network", true);
    }
}
