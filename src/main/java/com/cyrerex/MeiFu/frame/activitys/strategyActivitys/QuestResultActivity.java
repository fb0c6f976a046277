/*
 * Shows the result of one skin test and decides where the bottom button leads next. initData
 * parses the result from the intent, reads the user's skin code, and looks up that code's per-test
 * list in SkinTypeMap, where an empty string marks a test not yet taken. If any entry is empty,
 * the button becomes a next step that leads to StartTestActivity. Otherwise it either just closes
 * the flow, when the caller passed "all", or opens TestResultActivity and finishes every
 * registered activity. The action bar's right button restarts this test after the user confirms.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.QuestData;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.ResultItem;
import com.cyrerex.MeiFu.frame.utils.ActivityFinishUtils;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.SkinTypeMap;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.dialogs.PopListDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_quest_result)
public class QuestResultActivity extends IlikeActivity {

    @ViewById(R.id.title)
    TextView title;

    @ViewById(R.id.content)
    TextView content;

    @ViewById(R.id.collect_button)
    TextView collectButton;

    /**
     * Intent extra holding the action bar title.
     */
    public static final String TITLE = "title";

    /**
     * Intent extra holding one ResultItem as a JSON string.
     */
    public static final String RESULT = "result";

    /**
     * Intent extra holding this test's index, which is sent back as ID when the test is restarted.
     */
    public static final String POSITION = "position";

    /**
     * Intent extra marking the entry point; the value "all" turns the final button into a simple
     * close.
     */
    public static final String FROM = "from";

    /**
     * Defaults to 0 when the extra is missing.
     */
    private int position;

    private ResultItem resultItem;

    private PopListDialog popListDialog;

    @Bean
    UserInfoUtils userInfoUtils;

    private String skinCode;

    private String from;

    @AfterViews
    void initView() {
        // Registers this screen so that ActivityFinishUtils.finishAllActivity can close it along
        // with the rest of the flow.
        ActivityFinishUtils.addActivity(this);
        // initData must run before initViews, because initViews reads the resultItem parsed in
        // initData.
        initData();
        initViews();
        setUpActionbar();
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

    @Override
    public void initViews() {
        title.setText(resultItem.getTitle());
        content.setText(resultItem.getContent());
    }

    @Override
    public void initData() {
        super.initData();
        position = getIntent().getIntExtra(POSITION, 0);
        from = getIntent().getStringExtra(FROM);
        skinCode = userInfoUtils.getSkinCode();
        DebugLog.d(skinCode);
        // Unchecked cast to a list of strings with one entry per test; an empty string means that
        // test has not been done.
        List<String> skintype = (List<String>) SkinTypeMap.getInstance().getMap(this).get(skinCode);
        Gson gson = new Gson();
        final String simpleResult = getIntent().getExtras().getString(RESULT);
        resultItem = gson.fromJson(simpleResult, ResultItem.class);
        String cachedJsonString = FileUtil.loadFileData(QuestResultActivity.this.getFilesDir() + "/questions.json");
        NetworkResponse networkResponse = gson.fromJson(cachedJsonString, NetworkResponse.class);
        QuestData questData = gson.fromJson(networkResponse.getData(), QuestData.class);

        // First pass looks for an empty entry after the current test, meaning i is greater than
        // testType - 1. For example, with testType 2 and entries ["a","",""], index 1 is skipped
        // and index 2 matches. A match sets the next-step button and returns.
        for (int i = 0; i < skintype.size(); i++) {
            if (skintype.get(i).equals("") && i > resultItem.getTestType() - 1) {
                collectButton.setText("下一步");
                collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                intent.setClass(QuestResultActivity.this, StartTestActivity_.class);
                                startActivity(intent);
                                // The static instance lets this screen close the question screen
                                // that led here, if that screen is still alive.
                                if (QuestsAcitvity.instance != null) {
                                    QuestsAcitvity.instance.finish();
                                }
                            }
                        }, 200);


                    }
                });
                return;
            }
        }


        // Runs only when no later test is empty, and catches an empty entry at or before the
        // current test.
        for (int i = 0; i < skintype.size(); i++) {
            if (skintype.get(i).equals("")) {
                collectButton.setText("下一步");
                collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                intent.setClass(QuestResultActivity.this, StartTestActivity_.class);
                                startActivity(intent);
                                if (QuestsAcitvity.instance != null) {
                                    QuestsAcitvity.instance.finish();
                                }
                            }
                        }, 200);

                    }
                });
                return;
            }
        }

        // Reached only when every entry is filled. With "all", the button closes the question
        // screen and this one without opening the full results.
        if (from != null && from.equals("all") ) {
            collectButton.setText("完成");
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QuestsAcitvity.instance != null) {
                        QuestsAcitvity.instance.finish();
                    }
                    QuestResultActivity.this.finish();
                }
            });
        } else {
            // Otherwise the button opens the full results with an empty type, then finishes every
            // registered activity, this one included.
            collectButton.setText(getString(R.string.check_skin));
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            //跳转到查看结果
                            Intent intent = new Intent();
                            intent.setClass(QuestResultActivity.this, TestResultActivity_.class);
                            intent.putExtra("type", "");
                            startActivity(intent);
                            if (QuestsAcitvity.instance != null) {
                                QuestsAcitvity.instance.finish();
                            }
                            ActivityFinishUtils.finishAllActivity();
                        }
                    }, 200);

                }
            });
        }
    }

    private void setUpActionbar() {
        // The right button is labelled with the retry text, and clicking it first asks for
        // confirmation.
        IlikeActionbar actionbar = new IlikeMaterialActionbar(getActionBar(), QuestResultActivity.this, getString(R.string.retry_test), true);
        actionbar.setTitle(getIntent().getExtras().getString(TITLE));
        actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(QuestResultActivity.this).setMessage(R.string.restart_test_tip).setPositiveButton(R.string.ilike_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // On confirm, the old question screen is closed and a new one is started
                        // with the same position, the type "retest" and the original from value;
                        // then this screen finishes.
                        if (QuestsAcitvity.instance != null) {
                            QuestsAcitvity.instance.finish();
                        }
                        Intent intent = new Intent();
                        intent.setClass(QuestResultActivity.this, QuestsAcitvity_.class);
                        intent.putExtra(ID, position);
                        intent.putExtra("type", "retest");
                        intent.putExtra("from", from);
                        startActivity(intent);
                        finish();

                    }
                }).setNegativeButton(R.string.ilike_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create().show();
            }
        });
        setUpActionBarView(actionbar.getContentView());
    }



    /**
     * Builds a three-item popup made of the given label, exit and cancel, and passes the cancel
     * entry's index, list.size() - 1 (here 2), to PopListDialog. Item 0 finishes with RESULT_OK
     * and opens the test with ID i, item 1 only finishes, and the cancel index matches no case, so
     * it does nothing.
     */
    private void setUpPop(String skintype,final int i){
        final List<String> list = new ArrayList<String>();
        list.add(skintype);
        list.add(getString(R.string.exit));
        list.add(getString(R.string.ilike_cancel));
        popListDialog = new PopListDialog(QuestResultActivity.this,
                list.toArray(new String[list.size()]),
                new PopListDialog.OnItemClickListener() {

                    @Override
                    public void onItemClickListener(int position) {
                        switch (position) {
                            //重新测试
                            case 0:
                                // finish is called before startActivity, and the new screen still
                                // opens because finishing does not stop the rest of this method.
                                finish(RESULT_OK);
                                Intent entityInfoIntent = new Intent();
                                Bundle bundle2 = new Bundle();
                                bundle2.putInt(ID,i);
                                entityInfoIntent.putExtras(bundle2);
                                entityInfoIntent.setClass(QuestResultActivity.this,QuestsAcitvity_.class);
                                startActivity(entityInfoIntent);
                                break;
                            case 1:
                                finish(RESULT_OK);
                                break;
                        }
                    }

                }, list.size() - 1);
    }
}
