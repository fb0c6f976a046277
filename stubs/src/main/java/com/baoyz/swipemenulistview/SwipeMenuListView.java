// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView of baoyz's SwipeMenuListView library
// (not served by any Maven registry), written from this app's use of it: a ListView whose rows
// slide left to show a menu of buttons built by a SwipeMenuCreator.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView with a swipe menu per row. Each adapter row is wrapped in a row that also holds the
 * menu (the SwipeMenuCreator fills a SwipeMenu once per row); dragging a row to the left reveals the
 * menu, released past half of its width it stays open. A tap on a menu item calls
 * OnMenuItemClickListener with the adapter position (headers not counted), the menu and the item
 * index; returning false closes the row. Only one row is open at a time: touching anywhere else
 * closes it. Taps on the row content are ordinary item clicks.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_OTHER = 2;
    private static final int TOUCH_SWALLOW = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private ListAdapter mInnerAdapter;

    private final int mTouchSlop;
    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;

    private final DataSetObserver mCloseOnChange = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeOpenRow(false);
        }

        @Override
        public void onInvalidated() {
            closeOpenRow(false);
        }
    };

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        // Rows built before get their menus when they are bound again.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mInnerAdapter != null) {
            mInnerAdapter.unregisterDataSetObserver(mCloseOnChange);
        }
        mInnerAdapter = adapter;
        mOpenRow = null;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        adapter.registerDataSetObserver(mCloseOnChange);
        super.setAdapter(new MenuAdapter(adapter));
    }

    /**
     * Here rows close only through this private method and open only by dragging, while the
     * library also offers public smoothOpenMenu and smoothCloseMenu.
     */
    private void closeOpenRow(boolean smooth) {
        if (mOpenRow != null) {
            mOpenRow.moveTo(false, smooth);
            mOpenRow = null;
        }
    }

    // ---- touch ----

    private MenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                mTouchRow = rowAt(ev.getX(), ev.getY());
                if (mOpenRow != null) {
                    boolean onOpenMenu = mTouchRow == mOpenRow
                            && mOpenRow.isOnMenu(ev.getX() - mOpenRow.getLeft());
                    if (!onOpenMenu) {
                        // A touch outside the open menu only closes it.
                        closeOpenRow(true);
                        mTouchState = TOUCH_SWALLOW;
                        return true;
                    }
                }
                if (mTouchRow != null) {
                    mStartOffset = mTouchRow.getOffset();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE && shouldStartSwipe(ev)) {
                    startSwipe(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mTouchState == TOUCH_SWALLOW) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchState = TOUCH_NONE;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE && shouldStartSwipe(ev)) {
                    startSwipe(ev);
                }
                if (mTouchState == TOUCH_SWIPE) {
                    mTouchRow.setOffset(mStartOffset + (ev.getX() - mDownX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_SWIPE) {
                    mTouchState = TOUCH_NONE;
                    settle(mTouchRow);
                    return true;
                }
                mTouchState = TOUCH_NONE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean shouldStartSwipe(MotionEvent ev) {
        if (mTouchRow == null || !mTouchRow.hasMenu()) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dy > mTouchSlop && dy >= dx) {
            mTouchState = TOUCH_OTHER;
            return false;
        }
        return dx > mTouchSlop && dx > dy;
    }

    private void startSwipe(MotionEvent ev) {
        mTouchState = TOUCH_SWIPE;
        mDownX = ev.getX();
        mStartOffset = mTouchRow.getOffset();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // End the list's own press / long-press handling of this gesture.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void settle(MenuRow row) {
        int menuWidth = row.getMenuWidth();
        // Here only how far the row was dragged decides, while the library also opens or closes a
        // row on a quick fling.
        if (menuWidth > 0 && row.getOffset() < -menuWidth / 2f) {
            if (mOpenRow != null && mOpenRow != row) {
                mOpenRow.moveTo(false, true);
            }
            row.moveTo(true, true);
            mOpenRow = row;
        } else {
            row.moveTo(false, true);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    private void onMenuItemClicked(MenuRow row, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
        if (!keepOpen && row == mOpenRow) {
            closeOpenRow(true);
        }
    }

    // ---- rows ----

    /** Wraps each row of the app's adapter in a MenuRow; everything else is passed through. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row.setContent(content);
                }
                if (row == mOpenRow && row.position != position) {
                    mOpenRow = null;
                }
            } else {
                row = new MenuRow(getContext());
                row.setContent(adapter.getView(position, null, parent));
            }
            row.position = position;
            if (row.menu == null && mMenuCreator != null) {
                row.setMenu(createMenu());
            }
            if (row != mOpenRow) {
                row.moveTo(false, false);
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    private SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu(getContext());
        mMenuCreator.create(menu);
        return menu;
    }

    /** One list row: the adapter's row view with the menu to its right, moved together. */
    private class MenuRow extends ViewGroup {

        /**
         * The duration and the animator's default easing are fixed here, while the library lets
         * setOpenInterpolator and setCloseInterpolator change the motion.
         */
        private static final long ANIMATION_DURATION = 200;

        View content;
        SwipeMenu menu;
        int position;
        private LinearLayout menuView;
        private float offset;
        private ValueAnimator animator;

        MenuRow(Context context) {
            super(context);
        }

        void setContent(View view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            ViewParent oldParent = view.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(view);
            }
            addView(view, 0);
            view.setTranslationX(offset);
        }

        void setMenu(final SwipeMenu swipeMenu) {
            menu = swipeMenu;
            if (menuView != null) {
                removeView(menuView);
            }
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = swipeMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                // Items here have no icon, so every button is text only, while the library's items
                // can also show an icon.
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setSingleLine(true);
                if (item.getTitle() != null) {
                    button.setText(item.getTitle());
                }
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                if (item.getBackground() != null) {
                    button.setBackgroundDrawable(item.getBackground().getConstantState() != null
                            ? item.getBackground().getConstantState().newDrawable()
                            : item.getBackground());
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClicked(MenuRow.this, index);
                    }
                });
                int width = item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT;
                menuView.addView(button, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
            menuView.setTranslationX(offset);
            requestLayout();
        }

        boolean hasMenu() {
            return menuView != null && menuView.getChildCount() > 0;
        }

        int getMenuWidth() {
            return menuView == null ? 0 : menuView.getWidth();
        }

        float getOffset() {
            return offset;
        }

        boolean isOnMenu(float x) {
            return hasMenu() && x >= getWidth() + offset;
        }

        void setOffset(float value) {
            // The clamp lets rows slide only to the left, while the library can be set with
            // setSwipeDirection to open the menu from either side.
            offset = Math.max(-getMenuWidth(), Math.min(0, value));
            if (content != null) {
                content.setTranslationX(offset);
            }
            if (menuView != null) {
                menuView.setTranslationX(offset);
            }
        }

        void moveTo(boolean open, boolean smooth) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            float target = open ? -getMenuWidth() : 0;
            if (!smooth || getWindowToken() == null || target == offset) {
                setOffset(target);
                return;
            }
            animator = ValueAnimator.ofFloat(offset, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                int lpHeight = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
                height = content.getMeasuredHeight();
            }
            if (menuView != null) {
                menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            if (content != null) {
                content.layout(0, 0, width, height);
            }
            if (menuView != null) {
                menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
            }
        }
    }
}
