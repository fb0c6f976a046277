/*
 * Runs one category of a skin questionnaire as a pager with one QuestionFragment per question. The
 * category index comes in the intent, and a saved LocalResult for that category is read from
 * preferences. The question JSON is then loaded from the app's files directory in the background,
 * and setUpData builds the pages and the action bar on the UI thread. Each answer a fragment
 * reports goes into the shared answers map, is scored, broadcast locally and saved back to
 * preferences; answering the last page opens QuestResultActivity_. setUpData must run before any
 * scoring or saving, since categoryData and questionCount come from it.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.broadcastreceiver.messageBean.SkinTestOptionMessage;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.AnswerItem;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.CategoryData;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.ItemItem;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.LocalResult;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.QuestData;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.ResultItem;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.QuestionFragment;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.SlideDisenabledViewPager;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_quests_acitvity)
public class QuestsAcitvity extends IlikeActivity implements QuestionFragment.OnFragmentInteractionListener {
    /**
     * Points at the most recently created instance; it is set at the end of init.
     */
    public static QuestsAcitvity instance;
    public static final int RESULT_RETRY = 3;
    /**
     * Read from getFilesDir(). The file must hold a NetworkResponse whose data field is QuestData
     * JSON, as setUpData parses it.
     */
    private final String questionFileName = "questions.json";
    @ViewById(R.id.content_pager)
    SlideDisenabledViewPager viewPager;
    @Bean
    UserInfoUtils userInfoUtils;
    IlikeMaterialActionbar actionbar;
    private String questionFilePath;
    /**
     * Category index from the intent. It selects both the category in the question file and the
     * preference key: 0 to 2 each have their own key, and any other value uses the last one.
     */
    private int position;
    /**
     * Stays 0 until setUpData runs; restoreResult treats that 0 as nothing loaded and skips
     * saving.
     */
    private int questionCount;
    private String title;
    private CategoryData categoryData;
    private LocalResult localResult;
    private QuestsAdapter questsAdapter;
    /**
     * Keyed by question index 0 to questionCount-1. The value is the chosen option counted from 1,
     * and 0 means unanswered. The same map object is handed to QuestsAdapter.
     */
    private HashMap<Integer, Integer> answers = new HashMap<>();
    /**
     * Request code that onActivityResult matches for replies from the result page.
     */
    private final int QUEST_RESULT = 101;
    private String type;  //重新测试
    private String skinCode;
    /**
     * Passed unchanged to the result page in gotoResultPage.
     */
    private String from;

    @AfterViews
    void init() {
        // initData must come first. initViews starts the file load, and the setUpData it posts
        // reads the localResult that initData fills.
        initData();
        initViews();
        instance = this;
    }

    @Override
    public void initData() {
        super.initData();
        questionFilePath = getFilesDir() + "/" + questionFileName;
        position = getIntent().getExtras().getInt(ID);
        type = getIntent().getExtras().getString("type");
        from = getIntent().getExtras().getString("from");
        // A "retest" launch skips reading the saved result, so the pages open blank and reTest
        // later overwrites the stored answers with zeros.
        if (type != null && type.equals("retest")) {
            reTest();
        } else {
            initResultData();
        }
        // Kept for setUpData, which checks this category's entry before broadcasting a completed
        // result.
        skinCode = userInfoUtils.getSkinCode();
    }

    private void initResultData() {
        Gson gson = new Gson();
        String answerData;
        // Picks the preference key for the category and logs an analytics start event. These keys
        // match the ones restoreResult writes, so progress saved in one session is read in the
        // next.
        switch (position) {
            case 0:
                answerData = userPrefer.getStringFromPrefs("skin_quest_answer_o_d", "");
                MobclickAgent.onEventValue(this, getString(R.string.point_oil_test), UmengUtils.getUmengMap(), 1);
                break;
            case 1:
                answerData = userPrefer.getStringFromPrefs("skin_quest_answer_s_r", "");
                MobclickAgent.onEventValue(this, getString(R.string.point_sensitive_test), UmengUtils.getUmengMap(), 1);
                break;
            case 2:
                answerData = userPrefer.getStringFromPrefs("skin_quest_answer_p_n", "");
                MobclickAgent.onEventValue(this, getString(R.string.point_pigment_test), UmengUtils.getUmengMap(), 1);
                break;
            default:
                answerData = userPrefer.getStringFromPrefs("skin_quest_answer_t_w", "");
                MobclickAgent.onEventValue(this, getString(R.string.point_wrinkle_test), UmengUtils.getUmengMap(), 1);
                break;
        }
        // An empty string means no saved attempt and leaves localResult null; initAnswers and
        // setUpData treat that as a fresh start.
        if (!answerData.equals("")) {
            localResult = gson.fromJson(answerData, LocalResult.class);
        }
    }

    @Override
    public void initViews() {
        // Only starts the background load. The pager gets its adapter later, in setUpData, so the
        // listener below is attached before any pages exist.
        initJsonData();
        // Both listeners below wait 200 ms through delayClick before they act.
        final View.OnClickListener finishButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        finish();
                    }
                }, 200);
            }
        };
        final View.OnClickListener checkResult = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        gotoResultPage();
                    }
                }, 200);
            }
        };
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The first page has no back button, so its bar gets only a right button: "get
                // result" once the saved result is finished, and "exit" otherwise.
                if (position == 0) {
                    if (localResult != null && localResult.isFinished()) {
                        actionbar = new IlikeMaterialActionbar(getActionBar(), QuestsAcitvity.this, getString(R.string.get_result), false);
                        actionbar.getRightButton().setOnClickListener(checkResult);
                    } else {
                        actionbar = new IlikeMaterialActionbar(getActionBar(), QuestsAcitvity.this, getString(R.string.exit), false);
                        actionbar.getRightButton().setOnClickListener(finishButton);
                    }
                    actionbar.setTitle(title);
                } else if (position == 1 || position == questionCount - 1) {
                    if (localResult != null && localResult.isFinished()) {
                        actionbar = new IlikeMaterialActionbar(getActionBar(), QuestsAcitvity.this, getString(R.string.last_question), getString(R.string.get_result));
                        actionbar.getRightButton().setOnClickListener(checkResult);
                    } else {
                        actionbar = new IlikeMaterialActionbar(getActionBar(), QuestsAcitvity.this, getString(R.string.last_question), getString(R.string.exit));
                        actionbar.getRightButton().setOnClickListener(finishButton);
                    }

                    actionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pagePrevious();
                        }
                    });
                    actionbar.setTitle(title);
                }
                // The subtitle counts from 1: page index 4 of 10 shows "5/10".
                actionbar.setSubTitle((position + 1) + "/" + questionCount);
                setUpActionBarView(actionbar.getContentView());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Steps back one page; on the first page it does nothing.
     */
    private void pagePrevious() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Clears every answer to 0 and saves, which stores isFinished false with lastPage 0. It relies
     * on questionCount, which setUpData sets; before that nothing is saved.
     */
    private void reTest() {
        delayClick(new ClickButton() {
            @Override
            public void clickButton() {
                for (int i = 0; i < questionCount; i++) {
                    answers.put(i, 0);
                }
                restoreResult();
            }
        }, 200);
    }

    /**
     * Runs off the UI thread so reading the file does not block it; setUpData is then run on the
     * UI thread.
     */
    @Background
    void initJsonData() {
        String data = FileUtil.loadFileData(questionFilePath);
        setUpData(data);
    }

    /**
     * Parses twice: first the file as a NetworkResponse, then its data string as QuestData. The
     * category at position supplies both the questions and the result ranges. A finished saved
     * result jumps to the last page and opens the result page. An unfinished one resumes at its
     * lastPage with a matching bar.
     */
    @UiThread
    void setUpData(String data) {
        Gson gson = new Gson();
        NetworkResponse networkResponse = gson.fromJson(data, NetworkResponse.class);
        QuestData questData = gson.fromJson(networkResponse.getData(), QuestData.class);
        List<CategoryData> dataList = questData.getList();
        categoryData = dataList.get(position);
        questionCount = categoryData.getItem().size();
        title = questData.getList().get(position).getTitle();
        actionbar = new IlikeMaterialActionbar(getActionBar(), this, getString(R.string.exit), false);
        actionbar.setTitle(title);
        actionbar.setSubTitle("1/" + questionCount);
        actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setUpActionBarView(actionbar.getContentView());
        // initAnswers must fill the map before the adapter is built, because each page reads its
        // starting answer from it.
        initAnswers();
        questsAdapter = new QuestsAdapter(getFragmentManager(), questionCount, answers);
        viewPager.setAdapter(questsAdapter);
        if (localResult != null) {
            if (localResult.isFinished()) {   //完成答题
                viewPager.setCurrentItem(questionCount - 1);
                List<String> skinCodeArray = StringUtil.stringToArray(skinCode);
                // skinCode is split into a list indexed like the categories. A finished result is
                // broadcast here only when this category's entry is "-".
                if (skinCodeArray.get(position).equals("-")) {       //首次完成答题
                    sendBroadcast(true, getResult(localResult.getScore()));
                }
                gotoResultPage();
            } else {                          //未完成答题
                // For example, saved answers [2,1,0,3] give lastPage 2, so the pager opens on the
                // third question with subtitle "3/4".
                viewPager.setCurrentItem(localResult.getLastPage());
                if (localResult.getLastPage() == 0) {
                    actionbar = new IlikeMaterialActionbar(getActionBar(), this, getString(R.string.exit), false);
                } else {
                    actionbar = new IlikeMaterialActionbar(getActionBar(), this, getString(R.string.last_question), getString(R.string.exit));
                    actionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pagePrevious();
                        }
                    });
                }
                actionbar.setTitle(title);
                actionbar.setSubTitle((localResult.getLastPage() + 1) + "/" + questionCount);
                actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                setUpActionBarView(actionbar.getContentView());
            }
        }
    }


    /**
     * With no saved result every question starts at 0. Otherwise the keys are filled from the
     * saved list, and questions past its end start at 0.
     */
    private void initAnswers() {
        if (localResult == null) {
            for (int i = 0; i < questionCount; i++) {
                answers.put(i, 0);
            }
        } else {
            List<Integer> answerList = localResult.getSelectedItem();
            for (int i = 0; i < questionCount; i++) {
                answers.put(i, i < answerList.size() ? answerList.get(i) : 0);
            }
        }
    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void onFragmentInteraction(int position, int selectedItem) {
        // The answer is stored first so that getScore includes it. A selectedItem of 0 is still
        // stored but triggers nothing else.
        answers.put(position, selectedItem);
        if (answers.get(position) != 0) {
            DebugLog.d("" + answers.get(position));
            // The broadcast carries the saved finished flag, not whether this answer completed the
            // set. On the last page, finishThisCategory sends a second broadcast with true.
            float sum = getScore();
            boolean isFinished = false;
            if (localResult != null) {
                isFinished = localResult.isFinished();
            }
            sendBroadcast(isFinished, getResult(sum));
            // Before the last page, the pager advances and progress is saved. On the last page,
            // the bar is switched, the answers are saved and the result page opens.
            if (viewPager.getCurrentItem() != questionCount - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                restoreResult();
            } else {
                finishThisCategory();
                gotoResultPage();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves on every destroy, so leaving partway through keeps the progress; this is skipped
        // if the question file never loaded.
        restoreResult();
    }

    private void restoreResult() {
        // Before the question file has loaded there are no answers to save.
        if (questionCount == 0) {
            return;
        }
        Gson gson = new Gson();
        // Walks the questions in order. Any 0 clears isFinished, and lastPage becomes the first
        // index holding 0. For example, answers [3,1,0,2] save isFinished false and lastPage 2,
        // while all non-zero answers keep lastPage 0.
        boolean isFinished = true;
        List<Integer> answerList = new ArrayList<>();
        int page = 0;
        for (int i = 0; i < questionCount; i++) {
            if (answers.get(i) == 0) {
                isFinished = false;
            }
            answerList.add(answers.get(i));
        }
        for (int i = 0; i < answerList.size(); i++) {
            if (answerList.get(i) == 0) {
                page = i;
                break;
            }
        }

        // The loaded LocalResult is updated in place, so setUpData and onPageSelected see the new
        // isFinished flag.
        if (localResult == null) {
            localResult = new LocalResult();
        }
        float score = getScore();
        localResult.setScore(score);
        localResult.setIsFinished(isFinished);
        localResult.setLastPage(page);
        localResult.setSelectedItem(answerList);
        String resultData = gson.toJson(localResult, LocalResult.class).toString();
        // Uses the same key per category that initResultData reads, and logs an analytics event
        // for the save.
        switch (position) {
            case 0:
                userPrefer.saveStringToPrefs("skin_quest_answer_o_d", resultData);
                MobclickAgent.onEventValue(this, getString(R.string.point_oil_test_result), UmengUtils.getUmengMap(), 1);
                break;
            case 1:
                userPrefer.saveStringToPrefs("skin_quest_answer_s_r", resultData);
                MobclickAgent.onEventValue(this, getString(R.string.point_sensitive_test_result), UmengUtils.getUmengMap(), 1);
                break;
            case 2:
                userPrefer.saveStringToPrefs("skin_quest_answer_p_n", resultData);
                MobclickAgent.onEventValue(this, getString(R.string.point_pigment_test_result), UmengUtils.getUmengMap(), 1);
                break;
            default:
                userPrefer.saveStringToPrefs("skin_quest_answer_t_w", resultData);
                MobclickAgent.onEventValue(this, getString(R.string.point_wrinkle_test_result), UmengUtils.getUmengMap(), 1);
                break;
        }
    }


    /**
     * Returns the first range where minScore < score <= maxScore. With ranges 0–10 and 10–20, a
     * score of 10 picks the first and 15 the second. A score of 0, or one above every max, matches
     * none and falls back to the first item. An empty result list throws.
     */
    private ResultItem getResult(float score) {
        for (ResultItem item : categoryData.getResult()) {
            if (item.getMaxScore() >= score && item.getMinScore() < score) {
                return item;
            }
        }
        return categoryData.getResult().get(0);
    }

    /**
     * Sums the score of each chosen option. Answers count from 1, so answer 2 reads the option at
     * index 1. Unanswered questions (0) add nothing, an answer past the option count is skipped,
     * and a missing map key ends the sum early.
     */
    private float getScore() {
        float sum = 0;
        for (int i = 0; i < questionCount; i++) {
            if (answers.get(i) == null) {
                break;
            }
            if (answers.get(i) != 0) {
                List<AnswerItem> answerItems = categoryData.getItem().get(i).getAnswer();
                if (answerItems.size() > answers.get(i) - 1) {
                    sum += answerItems.get(answers.get(i) - 1).getScore();
                }
            }
        }
        return sum;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result page returns RESULT_OK to close the questionnaire and RESULT_RETRY (3) to
        // start it again. The pages keep the answers they were built with, so the retry opens a
        // new questionnaire of type "retest", as the result page's own retry does.
        if (requestCode == QUEST_RESULT) {
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == RESULT_RETRY) {
                reTest();
                startActivity(new Intent(getIntent()).putExtra("type", "retest"));
                finish();
            }
        }
    }

    /**
     * The result page gets the title, the matching ResultItem as JSON, the category index and
     * from. Its reply arrives in onActivityResult under QUEST_RESULT.
     */
    public void gotoResultPage() {
        Intent intent = new Intent();
        intent.setClass(this, QuestResultActivity_.class);
        Bundle bundle = new Bundle();
        float score = getScore();
        Gson gson = new Gson();
        String resultItem = gson.toJson(getResult(score), ResultItem.class);
        bundle.putString("title", title);
        bundle.putString("result", resultItem);
        bundle.putInt("position", position);
        bundle.putString("from", from);
        intent.putExtras(bundle);
        startActivityForResult(intent, QUEST_RESULT);
    }

    private void finishThisCategory() {
        // Replaces the bar for the last page: the back button steps to the previous question, and
        // the right button opens the result page with no delay.
        actionbar = new IlikeMaterialActionbar(getActionBar(), this, getString(R.string.last_question), getString(R.string.get_result));
        actionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagePrevious();
            }
        });
        actionbar.setTitle(title);
        actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoResultPage();
            }
        });
        actionbar.setSubTitle((viewPager.getCurrentItem() + 1) + "/" + questionCount);
        float score = getScore();
        // Broadcasts true whatever the earlier answers hold, then saves; restoreResult works out
        // its own finished flag from the map.
        sendBroadcast(true, getResult(score));
        restoreResult();
    }


    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it in this app process
     * get the SkinTestOptionMessage under the extra "msg".
     */
    private void sendBroadcast(boolean isFinished, ResultItem resultItem) {
        DebugLog.i(isFinished + "isfinish");
        Intent intent = new Intent("com.ilikelabapp.Meifu.on_skin_test_option_choose");
        SkinTestOptionMessage skinTestOptionMessage = new SkinTestOptionMessage();
        skinTestOptionMessage.setResult(resultItem);
        skinTestOptionMessage.setIsFinished(isFinished);
        intent.putExtra("msg", skinTestOptionMessage);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Builds pages on demand. Each page gets its index, its question serialised to JSON, and the
     * value the shared map holds when the page is created.
     */
    class QuestsAdapter extends FragmentPagerAdapter {

        /**
         * Fixed at construction, so the pager shows the questionCount that was known when
         * setUpData ran.
         */
        private int count;
        private HashMap<Integer, Integer> answer;

        public QuestsAdapter(FragmentManager fm, int count, HashMap<Integer, Integer> answer) {
            super(fm);
            this.count = count;
            this.answer = answer;
        }

        @Override
        public Fragment getItem(int i) {
            Gson gson = new Gson();
            ItemItem itemItem = categoryData.getItem().get(i);
            String data = gson.toJson(itemItem, ItemItem.class);
            return QuestionFragment.newInstance(i, data, answer.get(i));
        }

        @Override
        public int getCount() {
            return count;
        }
    }


}
