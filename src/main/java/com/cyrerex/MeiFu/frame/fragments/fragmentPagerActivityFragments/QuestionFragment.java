/*
 * Shows one question of a multiple-choice questionnaire as a list: a header row with the question
 * title, followed by lettered answers with the earlier choice checked. newInstance packs the page
 * number, the question as JSON and the selected row into the arguments, and onCreate unpacks them.
 * After view injection, initData parses the JSON into questionItem before initViews builds the
 * list. Tapping a row waits 100ms through the host's delayClick, then hands the page number and
 * row position to the host, which must implement OnFragmentInteractionListener.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.AnswerItem;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.ItemItem;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_question)
public class QuestionFragment extends FragmentPagerFragment {
    private static final String PAGE_NUMBER = "page_number";
    private static final String PAGE_COUNTENT = "page_content";
    private static final String SELECTED_ITEM = "selected_item";
    private int pageNumber;
    private int selectedItem;
    private String pageCountent;
    private TextView title;
    private OnFragmentInteractionListener mListener;

    public static QuestionFragment newInstance(int param1, String param2, int selecteditem) {
        // Uses QuestionFragment_, the AndroidAnnotations subclass that inflates the layout and
        // injects listView.
        QuestionFragment_ fragment = new QuestionFragment_();
        Bundle args = new Bundle();
        args.putInt(PAGE_NUMBER, param1);
        args.putString(PAGE_COUNTENT, param2);
        args.putInt(SELECTED_ITEM, selecteditem);
        fragment.setArguments(args);
        return fragment;
    }

    public QuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageNumber = getArguments().getInt(PAGE_NUMBER);
            pageCountent = getArguments().getString(PAGE_COUNTENT);
            selectedItem = getArguments().getInt(SELECTED_ITEM);
        }
    }

    /**
     * Does nothing once detached, because onDetach clears mListener.
     */
    public void onButtonPressed(int pageNumber, int selectedItem) {
        if (mListener != null) {
            mListener.onFragmentInteraction(pageNumber, selectedItem);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener; otherwise the cast fails and is rethrown with
            // a message naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int pageNumber, int selectedItem);
    }

    @AfterViews
    void init() {
        initData();
        initViews();
    }

    @Override
    public void initData() {
        // Sets fragmentPagerActivity, which the row click handler needs for delayClick.
        super.initData();
        Gson gson = new Gson();
        // questionItem must be set here, because initViews reads its title and answers right
        // after.
        questionItem = gson.fromJson(pageCountent, ItemItem.class);

    }

    private ItemItem questionItem;

    @Override
    public void initViews() {
        DebugLog.d("Selecteditem:" + selectedItem);
        final View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.quest_title_view, null);
        title = (TextView) titleView.findViewById(R.id.title);
        title.setText(questionItem.getQuestionTitle());
        // Letters are indexed by the adapter position, which excludes the header, so the question
        // can hold at most five answers.
        final String[] ABC = {"A.", "B.", "C.", "D.", "E."};
        final QuickAdapter<AnswerItem> answerItemQuickAdapter = new QuickAdapter<AnswerItem>(getActivity(), R.layout.answer_list_item, questionItem.getAnswer()) {
            @Override
            protected void convert(BaseAdapterHelper helper, final AnswerItem item) {
                final TextView tips = (TextView) helper.getView().findViewById(R.id.tips);
                // An empty description hides the tips line instead of leaving a blank row under
                // the answer.
                if (item.getDescription().equals("")) {
                    tips.setVisibility(View.GONE);
                } else {
                    tips.setVisibility(View.VISIBLE);
                }
                helper.setText(R.id.abc, ABC[helper.getPosition()])
                        .setText(R.id.title, item.getAnswerTitle())
                        .setText(R.id.tips, item.getDescription())
                ;
            }
        };
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The title header takes list position 0, so answer rows sit at positions 1 onward, and
        // the position reported on click is one more than the answer's index in the adapter.
        listView.addHeaderView(titleView);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setAdapter(answerItemQuickAdapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                fragmentPagerActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        // Example: tapping the second answer reports position 2, since position 0
                        // is the header.
                        onButtonPressed(pageNumber, i);
                    }
                }, 100);
            }
        });
        // selectedItem uses the same header-inclusive positions as the click, so 0 means no answer
        // has been chosen yet.
        listView.setItemChecked(selectedItem, true);
        if (selectedItem == 0) {
            // With selectedItem 0 the header was just checked, so checks are cleared from position
            // 0 upward and no row shows as selected.
            for (int i = 0; i < answerItemQuickAdapter.getCount(); i++) {
                listView.setItemChecked(i, false);
            }
        }

    }

    @ViewById(android.R.id.list)
    ListView listView;

    @Override
    public void refreshData() {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuestionFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuestionFragment");
    }
}
