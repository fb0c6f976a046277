/*
 * Shows the introduction for the next unanswered section of the skin test, then hands off to the
 * question screen. initData reads the user's stored skin code and splits it with
 * StringUtil.stringToArray. It takes the index of the first "-" entry as the section position.
 * initViews uses that position to pick a title from the test_titles resource and a description
 * from the local array. Clicking the button opens QuestsAcitvity_ with that position and type
 * "test", then closes this screen.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import carbon.widget.Button;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_to_next_test)
public class StartTestActivity extends IlikeActivity {

    @ViewById
    TextView tv_title, tv_description;
    @ViewById
    Button tv_to_test;
    private String[] titles;

    private String skinCode;

    @Bean
    UserInfoUtils userInfoUtils;

    /**
     * One description per test section, indexed by position. Position must stay within these four
     * entries, and the test_titles resource array must be at least as long.
     */
    private String[] descriptions = {"这部分是测试您皮肤的油脂分泌和湿度。研究表明人们对自己的皮肤是油性还是干性想法上往往是错误的，请您结合最近几个月的实际情况来回答测试问题。",
            "这部分测试了您的皮肤是否会有粉刺痤疮、发红、红斑、发痒等敏感型皮肤的倾向，这项测试十分重要，是您选购护肤品的重要依据。",
            "这部分测试您的皮肤是否有形成黑色素的倾向，皮肤色素导致皮肤色泽度增加，并在皮肤损伤后产生色斑、雀斑和灰暗区域。但黑色素会帮助您不被晒伤。",
            "这部分测试了您是否容易产生皱纹，以及您现在有多少皱纹。这有助于您预防皱纹的产生，请不要因为年轻而忽视这项测试!"};

    private int position;

    @AfterViews
    void init() {
        setUpActionbar();
        // initData must run before initViews, because initViews reads titles and position.
        initData();
        initViews();
    }

    private void setUpActionbar() {
        IlikeMaterialActionbar actionbar = new IlikeMaterialActionbar(getActionBar(), this);
        actionbar.setTitle(getString(R.string.actionbar_test_skin_type));
        setUpActionBarView(actionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        skinCode = userInfoUtils.getSkinCode();
        titles = getResources().getStringArray(R.array.test_titles);
        List<String> list = StringUtil.stringToArray(skinCode);
        DebugLog.i("skincode--- " + list.toString());
        // Example: a code split into ["O","R","-","-"] gives position 2. If no entry is "-",
        // position keeps its default of 0.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals("-")) {
                position = i;
                break;
            }
        }

    }

    @Override
    public void initViews() {
        tv_title.setText(titles[position]);
        tv_description.setText(descriptions[position]);
        tv_to_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delayClick runs the navigation after 200 ms. finish() removes this screen, so
                // Back from the questions does not return here.
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent it = new Intent();
                        it.setClass(StartTestActivity.this, QuestsAcitvity_.class);
                        it.putExtra(ID,position);
                        it.putExtra("type","test");
                        startActivity(it);
                        finish();
                    }
                },200);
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

}
