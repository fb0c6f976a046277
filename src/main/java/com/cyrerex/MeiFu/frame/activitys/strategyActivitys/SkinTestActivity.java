/*
 * Shows the four skin-test categories read from questions.json in the app's files directory, and
 * lets the user set each one by taking a questionnaire or by picking an answer directly. The four
 * answers live in resultList, indexed by category position and mirrored to preferences under four
 * keys. They are seeded in initData from the launching intent or from preferences. Questionnaire
 * outcomes come back through updateData as a registered TestResultObserver. Every change goes
 * through restoreResult, then the list is redrawn and the whole resultList is pushed to
 * SkinInfoUpdateObservable observers.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.CategoryData;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.OptionItem;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.QuestData;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.ResultItem;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.skinInfoUpdateDetector.SkinInfoUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.testResultDetector.TestResultObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.testResultDetector.TestResultUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.dialogs.PopListDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_skin_test)
public class SkinTestActivity extends IlikeActivity implements TestResultObserver {

    @ViewById(android.R.id.list)
    ListView listView;

    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;

    public static final String TEST_RESULTS = "test_results";

    //ListView adapter
    private QuickAdapter<CategoryData> quickAdapter;


    private final String questionFileName = "questions.json";
    private String questionFilePath;
    private String skinType;

    //record the result of the 4 tests
    private ArrayList<String> resultList = new ArrayList<>(4);
    /**
     * Starts empty and is replaced on the UI thread once the JSON has been parsed. updateData
     * indexes it by testType - 1, so a result that arrives before loading finishes has no category
     * to match against.
     */
    private List<CategoryData> dataList = new ArrayList<>();

    /**
     * Order matters here. resultList must hold its four entries before initViews creates the
     * adapter, because each row's convert reads resultList at the row position.
     */
    @AfterViews
    void init() {
        TestResultUpdateObservable.getInstance().addObserver(this);
        initData();
        initViews();
        setUpActionbar();
    }

    @Override
    public void initData() {
        super.initData();

        // skinTestTranslate rebuilds this same path on its own rather than reading this field.
        questionFilePath = getFilesDir() + "/" + questionFileName;
        setResultList();
    }

    /**
     * Clearing first keeps exactly four entries in a fixed order, where index 0 to 3 matches the
     * category rows and the restoreResult switch. An empty string marks an unfinished test.
     */
    private void setResultList() {

        resultList.clear();

        //save the skin type passed in the intent to preferences
        if(!this.getIntent().getExtras().getBoolean("isSkinTypeNull")) {
            // The skinType extra must split on the middle dot into at least four parts, and the
            // fourth part needs two or more characters after trimming. For example, "A · B · C ·
            // DE x" is stored as "A", "B", "C" and "DE". getExtras() must also be non-null, or
            // this line throws.
            String[] types = this.getIntent().getExtras().getString("skinType").split("\\·");

            userPrefer.saveStringToPrefs("skin_quest_result_o_d", types[0].trim());
            userPrefer.saveStringToPrefs("skin_quest_result_s_r", types[1].trim());
            userPrefer.saveStringToPrefs("skin_quest_result_p_n", types[2].trim());
            userPrefer.saveStringToPrefs("skin_quest_result_t_w", types[3].trim().substring(0,2));
        }

        resultList.add(userPrefer.getStringFromPrefs("skin_quest_result_o_d", ""));
        resultList.add(userPrefer.getStringFromPrefs("skin_quest_result_s_r", ""));
        resultList.add(userPrefer.getStringFromPrefs("skin_quest_result_p_n", ""));
        resultList.add(userPrefer.getStringFromPrefs("skin_quest_result_t_w", ""));
    }

    @Override
    public void initViews() {

        // Rows are CategoryData objects appended later by setUpData. convert uses the row position
        // as the index into resultList, so the adapter's order must match resultList's.
        quickAdapter = new QuickAdapter<CategoryData>(this, R.layout.setting_list_item) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final CategoryData item) {

                helper.setText(R.id.item_title, item.getTitle())
                        .setVisible(R.id.arrow, true)
                        .setVisible(R.id.item_sub_title, true);

                // An empty answer shows the gray unfinished label. Any other answer is shown as-is
                // in the theme color.
                if (resultList.get(helper.getPosition()).equals("")) {
                    helper.setText(R.id.item_sub_title, getString(R.string.unfinished))
                            .setTextColor(R.id.item_sub_title, getResources().getColor(R.color.ilike_text_lighter_gray));
                }else {
                    helper.setText(R.id.item_sub_title, resultList.get(helper.getPosition()))
                            .setTextColor(R.id.item_sub_title, getResources().getColor(R.color.ilike_theme));
                }


                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {

                                CategoryData categoryData = quickAdapter.getItem(helper.getPosition());

                                // Entry 0 starts the questionnaire. Next comes one entry per
                                // option key, and the cancel entry is last, so its index,
                                // items.size() - 1, is passed to the dialog.
                                List<String> items = new ArrayList<String>();

                                items.add(getString(R.string.into_test));
                                for (OptionItem optionItem : categoryData.getOption()) {
                                    items.add(optionItem.getKey());
                                }
                                items.add("取消");


                                PopListDialog popListDialog = new PopListDialog(SkinTestActivity.this, items.toArray(new String[items.size()]), new PopListDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClickListener(int position) {

                                        // Only the first two options can be picked directly. With
                                        // exactly two options, cancel sits at index 3 and falls to
                                        // default, as do any further options.
                                        switch (position) {
                                            case 0:
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                // The row index is sent under the inherited ID key,
                                                // so the started activity receives the category
                                                // position.
                                                bundle.putInt(ID, helper.getPosition());
                                                intent.putExtras(bundle);
                                                intent.setClass(SkinTestActivity.this, QuestsAcitvity_.class);
                                                startActivity(intent);
                                                break;
                                            case 1:
                                                // The answer is stored in memory and preferences
                                                // before the redraw, so observers receive the
                                                // already-updated list object.
                                                restoreResult(helper.getPosition(), categoryData.getOption().get(0).getKey());
                                                quickAdapter.notifyDataSetChanged();
                                                SkinInfoUpdateObservable.getInstance().notifyObservers(resultList);

                                                break;
                                            case 2:
                                                restoreResult(helper.getPosition(), categoryData.getOption().get(1).getKey());
                                                quickAdapter.notifyDataSetChanged();
                                                SkinInfoUpdateObservable.getInstance().notifyObservers(resultList);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }, items.size() - 1);
                                popListDialog.setTitle(getString(R.string.skin_choose));
                                popListDialog.show();
                            }
                        }, 200);
                    }
                });
            }
        };
        listView.setAdapter(quickAdapter);

        initJsonData();
    }

    /**
     * position must be 0 to 3, since resultList.set throws before the switch for anything else.
     * skinType is recomputed synchronously here, which reads and parses the question file on the
     * calling thread.
     */
    private void restoreResult(int position, String s) {
        resultList.set(position, s);

        skinType = skinTestTranslate(resultList);

        //record the result to local
        switch (position) {
            case 0:
                userPrefer.saveStringToPrefs("skin_quest_result_o_d", s);
                break;
            case 1:
                userPrefer.saveStringToPrefs("skin_quest_result_s_r", s);
                break;
            case 2:
                userPrefer.saveStringToPrefs("skin_quest_result_p_n", s);
                break;
            case 3:
                userPrefer.saveStringToPrefs("skin_quest_result_t_w", s);
                break;

            default:
                break;
        }
    }


    /**
     * The loop does not stop early, so any single empty answer blocks completion and shows the
     * toast. On success the finished flag is saved and observers are notified right away, and the
     * activity finishes after the delayed click.
     */
    @Click(R.id.button_get_results)
    void getResults() {

        boolean result = true;
        for (String s : resultList) {
            if (s.equals("")) {
                result = false;
            }
        }

        if (result) {
            userPrefer.saveBooleanToPrefs("skin_test_finished", result);
            SkinInfoUpdateObservable.getInstance().notifyObservers(resultList);
            delayClick(new ClickButton() {
                @Override
                public void clickButton() {
                    finish();
                }
            }, 200);
        } else {
            showToast(getString(R.string.need_4_test));
        }

    }


    /**
     * Runs from onDestroy so the stored flag matches the current answers even if the user leaves
     * without pressing the results button. For example, three answers and one empty string saves
     * false. An empty list writes nothing.
     */
    private void setTestResultsFinished() {
        if (resultList.isEmpty()) {
            return;
        }
        boolean finished = true;
        for (String s : resultList) {
            if (s.equals("")) {
                finished = false;
            }
        }
        userPrefer.saveBooleanToPrefs("skin_test_finished", finished);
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
     * testType 1 to 4 selects category index 0 to 3. If the reported char equals option 0's value,
     * option 0's key is chosen; any other char picks option 1. For example, testType 2 with a char
     * equal to dataList[1]'s first option value stores that option's key at resultList[1]. Other
     * testType values leave selectedKey empty.
     */
    @Override
    public void updateData(boolean isFinished, ResultItem resultItem) {

        DebugLog.d(resultItem.getTestType() + resultItem.getSkinTypeChar());
        String selectedKey = "";
        switch (resultItem.getTestType()) {
            case 1:
                if (resultItem.getSkinTypeChar().equals(dataList.get(resultItem.getTestType() - 1).getOption().get(0).getValue())) {
                    selectedKey = dataList.get(resultItem.getTestType() - 1).getOption().get(0).getKey();
                } else {
                    selectedKey = dataList.get(resultItem.getTestType() - 1).getOption().get(1).getKey();
                }
                break;
            case 2:
                if (resultItem.getSkinTypeChar().equals(dataList.get(resultItem.getTestType() - 1).getOption().get(0).getValue())) {
                    selectedKey = dataList.get(resultItem.getTestType() - 1).getOption().get(0).getKey();
                } else {
                    selectedKey = dataList.get(resultItem.getTestType() - 1).getOption().get(1).getKey();
                }
                break;
            case 3:
                if (resultItem.getSkinTypeChar().equals(dataList.get(resultItem.getTestType() - 1).getOption().get(0).getValue())) {
                    selectedKey = dataList.get(resultItem.getTestType() - 1).getOption().get(0).getKey();
                } else {
                    selectedKey = dataList.get(resultItem.getTestType() - 1).getOption().get(1).getKey();
                }
                break;
            case 4:
                if (resultItem.getSkinTypeChar().equals(dataList.get(resultItem.getTestType() - 1).getOption().get(0).getValue())) {
                    selectedKey = dataList.get(resultItem.getTestType() - 1).getOption().get(0).getKey();
                } else {
                    selectedKey = dataList.get(resultItem.getTestType() - 1).getOption().get(1).getKey();
                }
                break;
            default:
                break;
        }

        // Results are stored and broadcast only when isFinished is true; otherwise they are just
        // logged.
        if (isFinished) {
            restoreResult(resultItem.getTestType() - 1, selectedKey);
            quickAdapter.notifyDataSetChanged();
            SkinInfoUpdateObservable.getInstance().notifyObservers(resultList);
        }
    }

    /**
     * Removing this activity from the singleton observable stops it from getting results after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TestResultUpdateObservable.getInstance().deleteObserver(this);
        setTestResultsFinished();
    }


    @Background
    void initJsonData() {
        String data = FileUtil.loadFileData(questionFilePath);
        setUpData(data);
    }

    /**
     * Parsing takes two passes: the envelope first, then its data member again as QuestData, so
     * getData must return a form Gson.fromJson accepts. A null or empty file leaves
     * networkResponse null. Each call appends to the adapter, so a second call would add the rows
     * twice.
     */
    @UiThread
    void setUpData(String data) {
        Gson gson = new Gson();
        NetworkResponse networkResponse = gson.fromJson(data, NetworkResponse.class);
        QuestData questData = gson.fromJson(networkResponse.getData(), QuestData.class);
        dataList = questData.getList();
        quickAdapter.addAll(dataList);
    }

    /**
     * The right action-bar button opens the help page, whose URL is the webPageEndPoint resource
     * with a fixed path segment appended.
     */
    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, getString(R.string.test_help), true);
        ilikeActionbar.setTitle(getString(R.string.title_activity_skin_test));
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(SkinTestActivity.this, WebViewActivity_.class);

                        Bundle bundle = new Bundle();
                        bundle.putString(AbsWebViewActivity.URL, getString(R.string.webPageEndPoint) + "sy16_c/");
                        bundle.putString(AbsWebViewActivity.TITLE, getString(R.string.test_title));

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }, 200);
            }
        });
    }


    /**
     * Re-reads and re-parses questions.json on every call. For each answer i, it scans category
     * i's options and appends the value of every option whose key equals that answer, while empty
     * answers match nothing. For example, if only answer 0 is set and its option value is "X", the
     * result is "X". The locals here shadow the fields of the same names.
     */
    private String skinTestTranslate(List<String> result) {
        String questionFileName = "questions.json";
        String questionFilePath = getFilesDir() + "/" + questionFileName;
        String data = FileUtil.loadFileData(questionFilePath);
        Gson gson = new Gson();
        NetworkResponse networkResponse = gson.fromJson(data, NetworkResponse.class);
        QuestData questData = gson.fromJson(networkResponse.getData(), QuestData.class);
        List<CategoryData> dataList = questData.getList();
        StringBuilder resultCode = new StringBuilder();
        for (int i = 0; i < result.size(); i++) {
            String s = result.get(i);
            for (OptionItem item : dataList.get(i).getOption()) {
                if (s.equals(item.getKey())) {
                    resultCode.append(item.getValue());
                }
            }
        }
        return resultCode.toString();
    }


}
