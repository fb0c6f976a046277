/*
 * Shows the title and content of one skin-test result. newInstance puts the result JSON into the
 * fragment arguments, onCreate reads it and registers with the shared TestResultUpdateObservable,
 * and after view injection the JSON is parsed and written into two TextViews. Later pushes from
 * the observable replace the item and redraw it. The back button broadcasts the current item with
 * isFinished true before closing the activity. onDestroy removes the registration.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.ResultItem;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.testResultDetector.TestResultObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.testResultDetector.TestResultUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_test_result)
public class TestResultFragment extends FragmentPagerFragment implements TestResultObserver {

    /**
     * Argument key shared by newInstance, which writes it, and onCreate, which reads it.
     */
    private static final String RESULT = "result";

    private String resultJson;

    /**
     * Current result; set by parsing in initData or by updateData, and broadcast on back.
     */
    private ResultItem resultItem;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.content)
    TextView content;

    /**
     * @param result 肤质测试的json数据
     * @return TestResultFragment
     */
    public static TestResultFragment newInstance(String result) {
        // Instantiates the AndroidAnnotations-generated subclass, because only that subclass
        // injects the @ViewById fields and calls the @AfterViews method.
        TestResultFragment_ fragment = new TestResultFragment_();
        Bundle args = new Bundle();
        args.putString(RESULT, result);
        fragment.setArguments(args);
        return fragment;
    }

    public TestResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built through the constructor rather than
        // newInstance, leaving resultJson null.
        if (getArguments() != null) {
            resultJson = getArguments().getString(RESULT);
        }
        // Registration here is matched by deleteObserver in onDestroy, so the singleton holds this
        // fragment only while it exists.
        TestResultUpdateObservable.getInstance().addObserver(this);
    }

    @AfterViews
    void init(){
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        Gson gson = new Gson();
        // Runs after views are injected, so initViews can write to title and content straight
        // away.
        resultItem = gson.fromJson(resultJson, ResultItem.class);
        initViews(resultItem);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void updateData(boolean isFinished,ResultItem result) {
        DebugLog.d(result.getTitle());
        resultItem = result;
        initViews(result);
    }


    /**
     * Overload separate from the empty no-argument initViews override; it copies title and content
     * text into the injected views.
     */
    private void initViews(ResultItem result){
        title.setText(result.getTitle());
        content.setText(result.getContent());
    }

    @Click(R.id.action_back)
    void finishActivity(){
        // The work is handed to the activity's delayClick together with the value 200, rather than
        // run directly in the click.
        fragmentPagerActivity.delayClick(new IlikeActivity.ClickButton() {
            @Override
            public void clickButton() {
                if(resultItem != null){
                    // This fragment is still registered at this point, so its own updateData also
                    // receives the broadcast before finish.
                    TestResultUpdateObservable.getInstance().notifyObservers(true,resultItem);
                }
                getActivity().finish();
            }
        }, 200);

    }

    @Override
    public void networkReconnect() throws NullPointerException {
        //do nothing
    }

    @Override
    public void networkDisconnect() throws NullPointerException {
        //do nothing
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        TestResultUpdateObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; the onPageEnd call in onPause closes each start.
        MobclickAgent.onPageStart("TestResultFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TestResultFragment");
    }

}
