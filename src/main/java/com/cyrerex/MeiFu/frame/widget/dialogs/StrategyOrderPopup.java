/*
 * A drop-down PopupWindow that shows the strategy order strings from a resource array as a
 * single-choice list, together with a separate background view supplied by the caller. Showing
 * fades the background's alpha from 0 to 1 over 300 ms and makes a background tap dismiss the
 * popup; any dismissal fades it back to 0 through the dismiss listener. On the first show only, a
 * synthetic touch down and up is sent into the content view 100 ms later.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Arrays;
import java.util.List;

public class StrategyOrderPopup extends PopupWindow {

    Context context;
    ListView listView;
    View backgroundView;
    View contentView;
    boolean firstShow;


    public StrategyOrderPopup(Context context, View contentView, View backgroundView) {
        // Full width and wrap-content height; the last argument makes the popup not focusable.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.context = context;
        this.backgroundView = backgroundView;
        this.contentView = contentView;
        // Set here and cleared on the first showAsDropDown, so the synthetic touch is sent only
        // once per instance.
        firstShow = true;

        // The background starts fully transparent, so the first fade-in starts from invisible.
        backgroundView.setAlpha(0);

        listView = (ListView) contentView.findViewById(android.R.id.list);
        setUpList(context.getResources().getStringArray(R.array.strategy_orders));

        setOutsideTouchable(true);
        // The fade-out is tied to dismissal, so it runs whether the popup closes through a
        // background tap or any other dismiss call.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backGroundViewHide();

            }
        });
    }

    void setUpList(String[] strings) {
        List<String> listData = Arrays.asList(strings);
        QuickAdapter<String> adapter = new QuickAdapter<String>(context, R.layout.ilike_checkable_list_item, listData) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };

        listView.setVerticalScrollBarEnabled(false);
        // Single-choice mode lets the checkable row layout mark at most one row as checked.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
    }


    private void backGroundViewShow() {
        // Animates 0 to 1 over 300 ms; the update listener writes each value into the background's
        // alpha.
        ValueAnimator downValueAnimator = ValueAnimator.ofFloat(0, 1);
        downValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                Float animatedValue = (Float) va.getAnimatedValue();
                backgroundView.setAlpha(animatedValue);
            }
        });
        downValueAnimator.setDuration(300);
        downValueAnimator.setTarget(backgroundView);
        downValueAnimator.start();
    }

    private void backGroundViewHide() {
        // The mirror of backGroundViewShow, animating from 1 back to 0 over the same 300 ms.
        ValueAnimator downValueAnimator = ValueAnimator.ofFloat(1, 0);
        downValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                Float animatedValue = (Float) va.getAnimatedValue();
                backgroundView.setAlpha(animatedValue);
            }
        });
        downValueAnimator.setDuration(300);
        downValueAnimator.setTarget(backgroundView);
        downValueAnimator.start();
    }


    @Override
    public void showAsDropDown(View v) {
        // The popup is placed 0.5dp below the anchor, with no horizontal offset.
        super.showAsDropDown(v, 0, DensityUtil.dip2px(context, 0.5f));
        backGroundViewShow();
        // Registered again on every show; a tap on the background dismisses only if the popup is
        // still showing.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StrategyOrderPopup.this.isShowing())
                    StrategyOrderPopup.this.dismiss();
            }
        });

        // hack, dispatch touch events to the actually displayed content view
        Handler handler = new Handler();
        // The touch is posted 100 ms later rather than sent at once, so it reaches the content
        // view after the popup has been shown.
        if (firstShow)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMouseClick();
                }
            }, 100);
        firstShow = false;
    }

    public void setMouseClick() {
        // Down and up both land 20dp right and 20dp down from the content view's top-left corner,
        // with the event time 100 ms after the down time.
        MotionEvent evenDownt = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN,
                DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20), 0);
        contentView.dispatchTouchEvent(evenDownt);
        MotionEvent eventUp = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP,
                DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 20), 0);
        contentView.dispatchTouchEvent(eventUp);
        // Both events come from MotionEvent.obtain and are handed back with recycle once they have
        // been dispatched.
        evenDownt.recycle();
        eventUp.recycle();
    }


}
