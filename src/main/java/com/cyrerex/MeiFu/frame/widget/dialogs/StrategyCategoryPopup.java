/*
 * Shows a full-width drop-down filter panel with a column of category tabs and a single-choice
 * list of options, and fades a separate background view in and out behind it. Picking a tab
 * replaces the option list with the string array that matches that tab's label, and the skin-type
 * array is loaded first. Showing through showAsDropDown(View) starts the fade-in and makes the
 * background close the popup on tap, while the dismiss listener runs the fade-out. On the first
 * show only, a synthetic tap is sent into the content view after 100 ms.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Arrays;
import java.util.List;

public class StrategyCategoryPopup extends PopupWindow {
    Context context;
    View backgroundView;
    View contentView;
    ListView listView;
    ListView tabList;

    /**
     * Set true in the constructor and cleared on the first showAsDropDown, so the synthetic tap is
     * scheduled once per popup instance.
     */
    boolean firstShow;
    public StrategyCategoryPopup(Context context, View contentView, View backgroundView) {

        // The last argument false makes the popup non-focusable; it spans the full width and takes
        // its height from the content.
        super(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);

        this.context = context;
        this.backgroundView = backgroundView;
        this.contentView = contentView;
        firstShow = true;


        // Starts fully transparent so the first fade-in begins from an alpha of 0.
        backgroundView.setAlpha(0);

        listView = (ListView)contentView.findViewById(android.R.id.list);
        tabList = (ListView)contentView.findViewById(R.id.tab_list);

        setUpTabs();

        String[] stringArray = context.getResources().getStringArray(R.array.strategy_filter_skin_types);
        setUpList(stringArray);

        setOutsideTouchable(true);

        // A background tap and any direct dismiss() call both end here, so the fade-out runs
        // whichever way the popup was closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backGroundViewHide();
            }
        });


    }

    void setUpTabs(){
        final String[] stringArray = context.getResources().getStringArray(R.array.strategy_filter_tabs);
        List<String> adapterData = Arrays.asList(stringArray);

        final ListAdapter tabListAdapter = new QuickAdapter<String>(context,R.layout.ilike_horizontal_tab_item,adapterData) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };

        tabList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        tabList.setVerticalScrollBarEnabled(false);
        tabList.setDivider(null);
        tabList.setDividerHeight(0);

        // The tapped position indexes the same array that fed the adapter, so stringArray[i] is
        // that tab's label. It is compared against four fixed labels, each loading its own option
        // array, and a label matching none of them leaves the current list unchanged.
        tabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(stringArray[i].equals("肤质")){
                    String[] stringArray = context.getResources().getStringArray(R.array.strategy_filter_skin_types);
                    setUpList(stringArray);

                }else if (stringArray[i].equals("问题")){
                    String[] stringArray = context.getResources().getStringArray(R.array.strategy_filter_problems);
                    setUpList(stringArray);

                }else if (stringArray[i].equals("年龄")){
                    String[] stringArray = context.getResources().getStringArray(R.array.strategy_filter_age);
                    setUpList(stringArray);
                }else if (stringArray[i].equals("季节")){
                    String[] stringArray = context.getResources().getStringArray(R.array.strategy_filter_season);
                    setUpList(stringArray);
                }
            }
        });
        tabList.setAdapter(tabListAdapter);

    }

    /**
     * Builds a fresh adapter on every call, replacing whatever options were shown before.
     */
    void setUpList(String[] stringArray){
        List<String> adapterData = Arrays.asList(stringArray);
        final ListAdapter checkableListAdapter = new QuickAdapter<String>(context,R.layout.ilike_checkable_list_item,adapterData) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };

        // Single choice mode lets only one option be checked at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(checkableListAdapter);
    }

    /**
     * Animates alpha from 0 to 1 over 300 ms, and the update listener applies each frame's value
     * directly to the background view.
     */
    private void backGroundViewShow(){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float translateY_Value = (Float) (animation.getAnimatedValue());
                backgroundView.setAlpha(translateY_Value);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.setTarget(backgroundView);
        valueAnimator.start();
    }
    /**
     * Mirrors the fade-in, going from 1 back to 0 over 300 ms, so the background ends fully
     * transparent after each dismissal.
     */
    private void backGroundViewHide(){
        ValueAnimator downValueAnimator = ValueAnimator.ofFloat(1, 0);

        downValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float translateY_Value = (Float) (animation.getAnimatedValue());
                backgroundView.setAlpha(translateY_Value);
            }
        });
        downValueAnimator.setDuration(300);
        downValueAnimator.setTarget(backgroundView);
        downValueAnimator.start();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Places the popup half a dp below the anchor, converted to pixels for the screen density.
        super.showAsDropDown(anchor, 0, DensityUtil.dip2px(context,0.5f));
        backGroundViewShow();

        final Handler handler = new Handler();
        // Registered again on each show; the isShowing check stops a tap that arrives after the
        // popup has closed from dismissing it a second time.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowing()){
                    dismiss();
                }
            }
        });
        // The 100 ms delay makes the synthetic tap arrive after this show call has returned rather
        // than during it.
        if(firstShow){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMouseClick();
                }
            }, 100);
            firstShow = false;
        }

    }

    /**
     * Dispatches a down event and then an up event at (20 dp, 20 dp) in the content view's
     * coordinates, which acts as a tap on whatever child sits at that point. Both events are
     * recycled afterwards because MotionEvent.obtain takes them from a shared pool.
     */
    public void  setMouseClick(){
        MotionEvent evenDownt = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, DensityUtil.dip2px(context,20), DensityUtil.dip2px(context,20), 0);
        contentView.dispatchTouchEvent(evenDownt);
        MotionEvent eventUp = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP, DensityUtil.dip2px(context,20), DensityUtil.dip2px(context,20), 0);
        contentView.dispatchTouchEvent(eventUp);
        evenDownt.recycle();
        eventUp.recycle();
    }
}
