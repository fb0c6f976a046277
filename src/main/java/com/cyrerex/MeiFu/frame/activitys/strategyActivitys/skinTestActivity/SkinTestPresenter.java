/*
 * Drives the skin test screen. The state is skinCode, a code with one entry per test in which "-"
 * marks an unanswered test. SkinTypeMap turns the whole code into testResult, the per-row texts
 * the view shows. initData loads the categories from questions.json in the app's files directory
 * and hands them to a QuickAdapter whose rows the activity builds. A result comes either from a
 * direct pick in the popup (defaultOption) or from a local broadcast (onReceive). Both paths go
 * through manageSkinCodeChange, which rewrites one entry, refreshes the list and saves the code.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys.skinTestActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.QuestsAcitvity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalMessageReceiver;
import com.cyrerex.MeiFu.frame.broadcastreceiver.messageBean.SkinTestOptionMessage;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.CategoryData;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.OptionItem;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.QuestData;
import com.cyrerex.MeiFu.frame.mvp.presenter.BaseLikePresenter;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.SkinTypeMap;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.dialogs.SeckillMessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * SkinTest Presenter is the adapter to the SkinTestMvpActivity.
 */
@EBean
public class SkinTestPresenter extends BaseLikePresenter implements LocalMessageReceiver {
    /**
     * The attached view, cast from mvpView in initData. Every other method relies on initData
     * having run first.
     */
    private SkinTestMvpActivity skinTestPage;
    /**
     * Row texts, one per test position, read by the adapter's convert each time a row is drawn.
     */
    private List<String> testResult = new ArrayList<>(4);
    QuickAdapter<CategoryData> testListAdapter;
    private UserInfoUtils userInfoUtils;
    private String skinCode;

    @Override
    public void initData() {
        super.initData();
        skinTestPage = (SkinTestMvpActivity) mvpView;
        userInfoUtils = new UserInfoUtils(skinTestPage);
        setUpViewContent();
        skinCode = userInfoUtils.getSkinCode();
        DebugLog.d(skinCode);
        // Replaces the four placeholders with the texts for the stored code.
        testResult = SkinTypeMap.getInstance().getMap(skinTestPage).get(skinCode);
        String data = FileUtil.loadFileData(skinTestPage.getFilesDir()+"/questions.json");
        Gson gson = new Gson();
        // The file holds a NetworkResponse wrapper, and its data field is parsed a second time as
        // QuestData.
        NetworkResponse networkResponse = gson.fromJson(data, NetworkResponse.class);
        QuestData questdata = gson.fromJson(networkResponse.getData(), QuestData.class);
        notifyListAdapter(questdata.getList());
    }

    @UiThread
    void notifyListAdapter(List list) {
        testListAdapter.addAll(list);
    }

    private void setUpViewContent() {
        // Four placeholders so setUpListItem can index rows before real results are looked up.
        for (int i = 0; i < 4; i++) {   // Init the result list.
            testResult.add("");
        }
        testListAdapter = new QuickAdapter<CategoryData>(skinTestPage, R.layout.setting_list_item) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final CategoryData item) {
                // Reads the testResult field on each call, so a list reassigned later is used on
                // the next redraw.
                skinTestPage.setUpListItem(helper, item, testResult);
            }
        };
        skinTestPage.setTestListAdapter(testListAdapter);
    }

    /**
     * Builds the popup: the full test entry first, then each option's key, then cancel. For a
     * category with two options the list is [into_test, key1, key2, cancel], so indexes 1 and 2
     * pick an option directly.
     */
    public void onTestListItemClick(final int position) {
        CategoryData categoryData = testListAdapter.getItem(position);
        List<String> items = new ArrayList<>();
        items.add(skinTestPage.getString(R.string.into_test));
        for(OptionItem item : categoryData.getOption()){
            items.add(item.getKey());
        }
        items.add("取消");

        skinTestPage.showUpPopDialog(position, items);
    }

    public void gotoTestIntro() {
        Intent intent = new Intent();
        intent.setClass(skinTestPage, WebViewActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString(AbsWebViewActivity.URL, skinTestPage.getString(R.string.webPageEndPoint) + "sy16_c/");
        bundle.putString(AbsWebViewActivity.TITLE, skinTestPage.getString(R.string.test_title));
        intent.putExtras(bundle);
        skinTestPage.startActivity(intent);
    }

    public static final String ID = "id";
    /**
     * Opens the question screen for this category, passing its list position under ID and "all"
     * under "from".
     */
    public void gotoSkinTest(int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(ID, position);
        bundle.putString("from", "all");
        intent.putExtras(bundle);
        intent.setClass(skinTestPage, QuestsAcitvity_.class);
        skinTestPage.startActivity(intent);
    }

    /**
     * Popup option indexes are 1-based here, because index 0 is the full test. The check drops the
     * trailing cancel entry: with two options, index 3 fails 3 <= 2 and nothing changes.
     */
    public void defaultOption(int testPosition, int option) {
        CategoryData categoryData = testListAdapter.getItem(testPosition);
        if(option <= categoryData.getOption().size()){
            String choosedCode = categoryData.getOption().get(option -1).getValue();
            manageSkinCodeChange(testPosition, choosedCode);
            List<String> skinCodeArray = StringUtil.stringToArray(skinCode);
            skinCodeArray.set(testPosition, choosedCode);
        }
    }

    public void onPopDialogOptionClick(int testPosition, int option) {
        switch (option) {
            case 0:
                gotoSkinTest(testPosition);
                break;
            default:    // If you select the direct number, just change the result option.
                defaultOption(testPosition, option);
                break;
        }
    }

    /**
     * A code containing "-" has an unanswered test. The flag is saved as false whenever the code
     * is incomplete. The dialog therefore shows once, on the first call that finds the code
     * complete after an incomplete one; with the flag at its default true, no dialog shows.
     */
    public boolean checkIfTestFinished() {
        boolean isFinished;
        if (StringUtil.stringToArray(skinCode).contains("-"))
            isFinished = false;
        else
            isFinished = true;

        //  The is_first_test_finish flag has 2 values, default is true,
        //  is_first_test_finish == true means this is not the first time complete the test.
        //  if is_first_test_finish == true, just keep the status, else change the status and show dialog.
        if (isFinished == true) {
            if (!userPrefer.getBooleanFromPrefs("is_first_test_finish", true)) {
                userPrefer.saveBooleanToPrefs("is_first_test_finish", true);
                SeckillMessageDialog customDialog = new SeckillMessageDialog(skinTestPage, 4);
                customDialog.show();
            }
        } else {
            userPrefer.saveBooleanToPrefs("is_first_test_finish", false);
        }

        return isFinished;
    }

    public void onViewCarePlanClick() {
        if (checkIfTestFinished()) {//会自动更新完成标志位
            skinTestPage.finish();
        } else {
            skinTestPage.showToast(skinTestPage.getString(R.string.need_4_test));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast carries a SkinTestOptionMessage under "msg", and only a finished test
        // changes the code.
        SkinTestOptionMessage message = intent.getParcelableExtra("msg");
        if (message.isFinished()) {
            // getTestType is 1-based, so test type 1 writes position 0.
            manageSkinCodeChange(message.getResult().getTestType() - 1, message.getResult().getSkinCodeChar());
        }
    }

    /**
     * Replaces the code entry at testPosition, updates the completion flag, swaps in the result
     * texts for the new code, redraws the list and saves the code. A code with no SkinTypeMap
     * entry throws before the list is redrawn or the code is saved.
     */
    private void manageSkinCodeChange(final int testPosition, final String choosedCode){
        List<String> skinCodeArray = StringUtil.stringToArray(skinCode);
        skinCodeArray.set(testPosition, choosedCode);
        skinCode = StringUtil.arrayToString(skinCodeArray);

        checkIfTestFinished();  //update the is_first_test_finish flag bit.
        testResult = SkinTypeMap.getInstance().getMap(skinTestPage).get(skinCode);
        if (testResult == null)
            throw new NullPointerException("对应该code的肤质信息未能获取:" + skinCode);
        testListAdapter.notifyDataSetChanged();
        userInfoUtils.updateSkinCode(skinCode);
    }
}
