/*
 * Builds the pull header in code and updates it for each state. The header is a LinearLayout
 * holding a TextView at child 0 and a horizontal ProgressBar at child 1. onViewCreated finds them
 * by those indexes, so it works only with a view made by createHeaderView, and every other hook
 * needs onViewCreated to have run first. A pull share of 0 to 1 maps onto the bar's 0 to
 * PROGRESS_MAX range, and indeterminate mode shows a running refresh.
 */
package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header used by {@link PullToRefreshAttacher}: a text line over a thin horizontal progress
 * bar. While pulling the bar fills with the pull, during a refresh it runs indeterminate.
 */
public class DefaultHeaderTransformer extends HeaderTransformer {

    static final String TEXT_PULL = "下拉刷新";
    static final String TEXT_REFRESHING = "正在刷新…";

    /**
     * Scale of the bar: each step is 0.1 % of the pull distance.
     */
    private static final int PROGRESS_MAX = 1000;

    private View mHeaderView;
    private TextView mHeaderTextView;
    private ProgressBar mHeaderProgressBar;

    /**
     * Builds the header view in code; it is laid over the top edge of the layout.
     */
    static View createHeaderView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setBackgroundColor(Color.argb(0xEE, 0xFF, 0xFF, 0xFF));
        // Clickable, so touches on the shown header are consumed by it instead of reaching the
        // views under it.
        header.setClickable(true);

        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.DKGRAY);
        // 10 dp converted to pixels with the screen density; density 2 gives 20 px.
        int padding = (int) (10 * density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(TEXT_PULL);
        header.addView(text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(PROGRESS_MAX);
        // The bar is 4 dp high but never less than 1 px.
        header.addView(progress, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) Math.max(1, 4 * density)));

        header.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Stays hidden until showHeaderView, which the attacher calls when a pull or a refresh
        // starts.
        header.setVisibility(View.GONE);
        return header;
    }

    @Override
    public void onViewCreated(View headerView) {
        mHeaderView = headerView;
        ViewGroup group = (ViewGroup) headerView;
        mHeaderTextView = (TextView) group.getChildAt(0);
        mHeaderProgressBar = (ProgressBar) group.getChildAt(1);
        onReset();
    }

    @Override
    public void onReset() {
        mHeaderProgressBar.setIndeterminate(false);
        mHeaderProgressBar.setProgress(0);
        mHeaderTextView.setText(TEXT_PULL);
    }

    @Override
    public void onPulled(float percentagePulled) {
        mHeaderProgressBar.setIndeterminate(false);
        // The share is clamped to 0..1 first. Example: 0.37 gives progress 370, and any value
        // above 1 fills the bar.
        mHeaderProgressBar.setProgress(Math.round(PROGRESS_MAX * Math.max(0f, Math.min(1f, percentagePulled))));
        mHeaderTextView.setText(TEXT_PULL);
    }

    @Override
    public void onRefreshStarted() {
        mHeaderTextView.setText(TEXT_REFRESHING);
        mHeaderProgressBar.setIndeterminate(true);
    }

    @Override
    public boolean showHeaderView() {
        // The return value says whether visibility changed; showing a header that is already
        // visible changes nothing.
        if (mHeaderView.getVisibility() == View.VISIBLE) {
            return false;
        }
        mHeaderView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean hideHeaderView() {
        if (mHeaderView.getVisibility() != View.VISIBLE) {
            return false;
        }
        mHeaderView.setVisibility(View.GONE);
        return true;
    }
}
