/*
 * Shows the ingredient list web page; each link that the page reports through process opens
 * CompositionDetailActivty for the ingredient id in the link. The id is taken from the text before
 * the last "/" and used both to build the detail page URL and as the "eid" extra that the detail
 * screen passes on to its product list.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.os.Bundle;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.webview_activity)
public class CompositionListActivty extends AbsWebViewActivity {


    @Override
    public void process(String url) {


        String prefix  = url.substring(url.lastIndexOf("/") +1 ,url.length());
        // Only the part before the last "/" is used here: for "45/anything", codeId is "45".
        String codeId =   url.substring(0, url.lastIndexOf("/"));

        // Builds the detail page address, for example endpoint +
        // "cpcfxqq/?eid=45&source=app&skin=" followed by the user's skin code.
        StringBuilder  sb = new StringBuilder();
        sb.append(getString(R.string.webPageEndPoint));
        sb.append("cpcfxqq/?eid=");
        sb.append(codeId);
        sb.append("&source=app&skin=" +userInfoUtils.getSkinCode() );

        Intent  intent = new Intent  ();
        intent.setClass(this, CompositionDetailActivty_.class);
        Bundle  bundle = new Bundle();
        DebugLog.e(sb.toString());
        bundle.putString(URL, sb.toString());
        bundle.putString(TITLE, getResources().getString(R.string.component_detail));
        // The bare id is passed as well, so the detail screen can hand it on to the product
        // library list.
        bundle.putString("eid", codeId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(),this);
        // Falls back to the default strategy detail title when no TITLE extra was passed.
        if(getIntent().getExtras().getString(TITLE) !=  null){
            ilikeActionbar.setTitle(getIntent().getExtras().getString(TITLE));
        }else{
            ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_strategy_detial));
        }
        setUpActionBarView(ilikeActionbar.getContentView());
    }
}
