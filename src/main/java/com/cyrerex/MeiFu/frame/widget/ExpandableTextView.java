/*
 * A two-pass measure decides whether the link is needed. After a setText sets mRelayout, onMeasure
 * first measures the full text. Only if the text exceeds MAX_COLLAPSED_LINES does it cap the text
 * (when collapsed), show the link and measure again. onClick flips the state, records it in the
 * caller's array, changes maxLines and animates the text view's explicit height from its old size
 * to its new one; clearAnimationState then restores wrap_content. mAnimator marks the one live
 * animation, and callbacks from a replaced animator are ignored.
 */
package com.cyrerex.MeiFu.frame.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;

/**
 * Post text that shows at most MAX_COLLAPSED_LINES lines with a "全文" link under it; the link
 * expands the text and turns into "收起". Both children are built here: the text view has the id
 * R.id.expandable_text (rows look it up by that id), the link follows it. Layouts declare this view
 * without children.
 *
 * In lists, setText(text, states, position) keeps each row's expanded state in the caller's
 * SparseBooleanArray (true = collapsed), so a recycled row shows the state of the post it binds.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 5;
    private static final long ANIMATION_DURATION = 250;

    private TextView mTv;
    private TextView mButton;

    /**
     * When true, at most MAX_COLLAPSED_LINES lines show and the link reads "全文"; otherwise it
     * reads "收起".
     */
    private boolean mCollapsed = true;
    /** Set when the text or state changed, so the next measure re-checks the line count. */
    private boolean mRelayout;
    /**
     * When false, toggling just lays the view out again at the new size without animating.
     */
    private boolean mIsNeedAnimation = true;
    /**
     * Blocks clicks while the height animation runs, so one toggle finishes before the next
     * starts.
     */
    private boolean mAnimating;
    private ValueAnimator mAnimator;

    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context) {
        super(context);
        init(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        mTv = new TextView(context);
        mTv.setId(R.id.expandable_text);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTv.setTextColor(Color.parseColor("#333333"));
        mTv.setLineSpacing(0, 1.2f);
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mButton = new TextView(context);
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mButton.setTextColor(Color.parseColor("#576B95"));
        int pad = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        mButton.setPadding(0, pad, pad * 2, pad);
        mButton.setText("全文");
        mButton.setVisibility(GONE);
        mButton.setOnClickListener(this);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIsNeedAnimation(boolean isNeedAnimation) {
        mIsNeedAnimation = isNeedAnimation;
    }

    /** Shows the text collapsed, without any per-row state. */
    public void setText(String text) {
        // Dropping the array keeps onClick from writing this text's state into the array of an
        // earlier binding.
        mCollapsedStatus = null;
        mCollapsed = true;
        applyText(text);
    }

    /**
     * Shows the text in the state stored for position (collapsed when nothing is stored yet);
     * toggling writes the new state back into collapsedStatus.
     */
    public void setText(String text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // get(position, true) treats positions that were never toggled as collapsed; for example,
        // an empty array and position 3 give collapsed.
        mCollapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        applyText(text);
    }

    private void applyText(String text) {
        // Cancelling stops the old animator's frames from setting a fixed height on the reused
        // text view before the new text is measured.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        clearAnimationState();
        // mRelayout makes the next onMeasure redo the line-count check for the new text and state.
        mRelayout = true;
        mButton.setText(mCollapsed ? "全文" : "收起");
        mTv.setText(text);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a pending change, the children keep the maxLines and link visibility chosen last
        // time, so ordinary layout passes skip the double measure.
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;

        // Measure the full text first to learn whether it needs the link at all.
        mButton.setVisibility(GONE);
        // maxLines is lifted first so that getLineCount reports the full text's lines, not the
        // lines capped by the previous binding.
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text of five lines or fewer fits as it is: the link stays hidden and the first measure
        // stands.
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mButton.setVisibility(VISIBLE);
        // A second measure is needed because the capped text and the now visible link change this
        // layout's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the link is hidden or an animation runs, so the stored state
        // never toggles twice for one visible change.
        if (mButton.getVisibility() != VISIBLE || mAnimating) {
            return;
        }
        mCollapsed = !mCollapsed;
        mButton.setText(mCollapsed ? "全文" : "收起");
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }

        // Read before maxLines changes because it is the animation's start value; 0 means the view
        // has not been laid out yet.
        final int startHeight = mTv.getHeight();
        mTv.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);

        // No animation when animation is disabled or before the first layout; requestLayout lets
        // the next measure size the text with its new maxLines.
        if (!mIsNeedAnimation || startHeight == 0 || mTv.getWidth() == 0) {
            requestLayout();
            return;
        }

        // Height the text will take in its new state, at its current width.
        mTv.measure(MeasureSpec.makeMeasureSpec(mTv.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int endHeight = mTv.getMeasuredHeight();

        // Example: collapsed at 100 px and expanding to 180 px, the height animates from 100 to
        // 180 over 250 ms.
        final ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames from an animator that was cancelled and replaced are dropped.
                if (animator != mAnimator) {
                    return;
                }
                ViewGroup.LayoutParams lp = mTv.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                mTv.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the current animator clears the state, so a replaced one that ends late
                // cannot reset the height during a newer animation.
                if (animator == mAnimator) {
                    mAnimator = null;
                    clearAnimationState();
                }
            }
        });
        mAnimating = true;
        mAnimator = animator;
        animator.start();
    }

    private void clearAnimationState() {
        mAnimating = false;
        ViewGroup.LayoutParams lp = mTv.getLayoutParams();
        // Skips setLayoutParams, and the relayout it requests, when the height is already
        // wrap_content.
        if (lp != null && lp.height != LayoutParams.WRAP_CONTENT) {
            lp.height = LayoutParams.WRAP_CONTENT;
            mTv.setLayoutParams(lp);
        }
    }
}
