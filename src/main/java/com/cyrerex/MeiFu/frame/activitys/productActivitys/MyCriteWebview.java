/*
 * Adds a post button to a web-view screen: tapping it opens OneYuanSeckillActivity_ with cmcid
 * 102, a category name and type "miaoSha". process is overridden as an empty method, so no URL
 * handling happens here.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.view.View;

import carbon.widget.Button;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mycrit_webview)
public class MyCriteWebview extends AbsWebViewActivity {

    @ViewById(R.id.tv_add_post) Button tv_add_post;

    @Override
    public void process(String url){
    }

    @Override
    public void initData() {
        super.initData();

        // The listener is attached in initData, so tv_add_post must already be bound by the time
        // the base class calls initData.
        tv_add_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(MyCriteWebview.this,OneYuanSeckillActivity_.class);
                intent.putExtra("cmcid",102);
                intent.putExtra("categoryName","基金换购");
                intent.putExtra("type","miaoSha");
                startActivity(intent);

            }
        });

    }

}
