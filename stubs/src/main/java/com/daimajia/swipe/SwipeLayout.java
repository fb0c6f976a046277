// Stand-in for com.daimajia.swipe.SwipeLayout of daimajia's AndroidSwipeLayout library (not served
// by any Maven registry), written from this app's use of it: a row that slides its top view to the
// left to reveal the view under it (e.g. a delete button).
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-reveal layout. Children: the first child is the bottom view (the actions, kept at the
 * right edge; give it a wrap_content or fixed width, its width is how far the row opens), the last
 * child is the surface view (the row content) drawn over it. Dragging the
 * surface to the left reveals the bottom view; released past half of the bottom view's width it
 * stays open, otherwise it slides back. A tap on the surface inside a list is passed on to the
 * list as an item click.
 */
public class SwipeLayout extends FrameLayout {

    /** Told when the layout has finished opening or closing. */
    public interface SwipeListener {
        /**
         * Only open and close are reported here; the library's SwipeListener also has onStartOpen,
         * onStartClose, onUpdate and onHandRelease.
         */
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private static final long ANIMATION_DURATION = 200;

    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private final int touchSlop;

    private boolean swipeEnabled = true;
    private boolean open;
    /** Surface offset in px: 0 when closed, -(bottom width) when open. */
    private float offset;

    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !swipeListeners.contains(listener)) {
            swipeListeners.add(listener);
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled && open) {
            close(false);
        }
    }

    public boolean isOpen() {
        return open;
    }

    /** Reveals the bottom view. */
    public void open(boolean smooth) {
        moveTo(true, smooth);
    }

    /** Covers the bottom view again. */
    public void close(boolean smooth) {
        moveTo(false, smooth);
    }

    // ---- children ----

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    /**
     * Only one drag edge exists here: the first child sits at the right edge and a leftward drag
     * reveals it. The library's SwipeLayout also offers left, top and bottom edges.
     */
    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int width = bottomView.getMeasuredWidth();
            int height = bottomView.getMeasuredHeight();
            int r = (right - left) - getPaddingRight();
            int t = getPaddingTop();
            bottomView.layout(r - width, t, r, t + height);
        }
        if (!dragging && (animator == null || !animator.isRunning())) {
            setOffset(open ? -getDragDistance() : 0);
        }
    }

    private void setOffset(float value) {
        offset = value;
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(value);
        }
        View bottomView = getBottomView();
        if (bottomView != null) {
            // The bottom view only takes touches while it is uncovered.
            bottomView.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void moveTo(final boolean toOpen, boolean smooth) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = toOpen ? -getDragDistance() : 0;
        if (!smooth || getWindowToken() == null || offset == target) {
            setOffset(target);
            setOpenState(toOpen);
            return;
        }
        final ValueAnimator a = ValueAnimator.ofFloat(offset, target);
        // Opens and closes in a fixed 200 ms tween here, where the library slides the surface with
        // ViewDragHelper.
        a.setDuration(ANIMATION_DURATION);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == a) {
                    animator = null;
                }
                if (!cancelled) {
                    setOpenState(toOpen);
                }
            }
        });
        animator = a;
        a.start();
    }

    private void setOpenState(boolean nowOpen) {
        if (open == nowOpen) {
            return;
        }
        open = nowOpen;
        for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
            if (nowOpen) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    // ---- touch ----

    private boolean canDrag() {
        return swipeEnabled && getBottomView() != null;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        startOffset = offset;
    }

    /** Starts a drag when the finger moved sideways past the touch slop. */
    private boolean checkStartDrag(MotionEvent ev) {
        if (dragging || !canDrag()) {
            return dragging;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            downX = ev.getX();
            startOffset = offset;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            setPressed(false);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkStartDrag(ev)) {
                    float distance = getDragDistance();
                    float value = startOffset + (ev.getX() - downX);
                    setOffset(Math.max(-distance, Math.min(0, value)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    settle();
                } else {
                    onTap();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        int distance = getDragDistance();
        boolean toOpen = distance > 0 && offset < -distance / 2f;
        moveTo(toOpen, true);
    }

    /** A tap on the surface: an item click when inside a list, otherwise it closes an open row. */
    private void onTap() {
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION
                    && list.performItemClick(row, position, list.getItemIdAtPosition(position))) {
                return;
            }
        } else if (performClick()) {
            return;
        }
        if (open) {
            close(true);
        }
    }
}
