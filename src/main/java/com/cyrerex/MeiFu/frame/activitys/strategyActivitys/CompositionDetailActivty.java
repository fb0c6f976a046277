/*
 * Shows an ingredient detail web page and turns links coming from it into app screens. process
 * receives a string whose text after the last "/" names the action and whose text before it is an
 * id. "productDetail" opens the product web detail for that numeric id, while "productList" opens
 * the product library list with the "eid" extra this activity was started with. Every call is also
 * counted as an analytics event.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductLibraryListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.EActivity;

/**
 * 成分详细页面
 */
@EActivity(R.layout.webview_activity)
public class CompositionDetailActivty extends AbsWebViewActivity {
    @Override
    public void process(String url) {
        // The analytics event is logged on every call, before the string is parsed or matched.
        MobclickAgent.onEventValue(this, getString(R.string.point_element_detail), UmengUtils.getUmengMap(), 1);

        // For "123/productDetail" the prefix is "productDetail" and codeId is "123"; a string with
        // no "/" makes substring(0, -1) throw.
        String prefix  = url.substring(url.lastIndexOf("/") +1 ,url.length());
        String codeId =   url.substring(0, url.lastIndexOf("/"));


        if(prefix.equalsIgnoreCase("productDetail"))
        {
            Intent  intent = new Intent();
            intent.setClass(this, ProductWebDetailActivity_.class);
            // codeId must be a plain integer here, because Integer.parseInt throws on anything
            // else.
            intent.putExtra(ID, Integer.parseInt(codeId));
            startActivity(intent);

        }else if (prefix.equalsIgnoreCase("productList")){
            Intent intent2 =   new Intent();
            intent2.setClass(this, ProductLibraryListActivity_.class);
            // The "eid" comes from this activity's own extras, as CompositionListActivty puts it
            // there when it opens this screen.
            intent2.putExtra("eid",getIntent().getExtras().getString("eid"));
            startActivity(intent2);
        }

    }

    @Override
    public void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(),this);
        // A TITLE extra, when given, overrides the default strategy detail title.
        if(getIntent().getExtras().getString(TITLE) !=  null){
            ilikeActionbar.setTitle(getIntent().getExtras().getString(TITLE));
        }else{
            ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_strategy_detial));
        }
        setUpActionBarView(ilikeActionbar.getContentView());
    }
}
