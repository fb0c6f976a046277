/*
 * Shows a small popup with two fixed entries, praise and comment, beside an anchor view. Before
 * show the caller adds ActionItems and sets an item listener. Item 0 gives the praise label and is
 * the item reported for a praise click; item 1 is reported for a comment click. So showing needs
 * at least one item, and clicking comment needs two.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {

	private int mScreenWidth, mScreenHeight;
	private boolean mIsDirty;
	protected final int LIST_PADDING = 10;
	private final int[] mLocation = new int[2];
	private Rect mRect = new Rect();
	private int popupGravity = 0;
	private OnItemOnClickListener mItemOnClickListener;
	private Context mContext;

	/**
	 * Order matters: position 0 belongs to the praise view, position 1 to the comment view.
	 */
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private TextView priase;
    private TextView comment;
    private View lastClickedView;

    public TitlePopup(Context context) {
		this(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public TitlePopup(Context context, int width, int height) {
		this.mContext = context;

		setTouchable(true);
		setOutsideTouchable(true);

		setWidth(width);
		setHeight(height);

		View view = LayoutInflater.from(mContext).inflate(R.layout.comment_popu,null);
		setContentView(view);
        priase = (TextView) view.findViewById(R.id.popu_praise_text);
        comment = (TextView) view.findViewById(R.id.popu_comment_text);
		// onclick is a field initializer, which Java runs before this constructor body, so it is
		// already set when attached here.
		view.findViewById(R.id.popu_praise).setOnClickListener(onclick);
		view.findViewById(R.id.popu_comment).setOnClickListener(onclick);
        }
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before the listener runs; the listener must already be set or the
            // click throws.
            dismiss();
            switch (v.getId()){

                case R.id.popu_praise:
                    mItemOnClickListener.onItemClick(mActionItems.get(0), 0);
                    break;

                case R.id.popu_comment:
                    mItemOnClickListener.onItemClick(mActionItems.get(1), 1);
                    break;
            }
        }
    };

	/**
	 * Example with width 200 and height 60 given to the constructor, an anchor of 40 by 40 at
	 * (500, 300), and dip2px returning 26: x is 500 - 200 - 10 = 290, y is 300 - (60 - (40 - 26))
	 * / 2 = 277.
	 */
	public void show(View anchor) {
		anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());
        this.priase.setText(mActionItems.get(0).mTitle);
        // shown to the left of the anchor, vertically centred on it
        showAtLocation(anchor, Gravity.NO_GRAVITY, (mLocation[0] - getWidth()) - 10, mLocation[1] - (getHeight() - (anchor.getHeight() - DensityUtil.dip2px(mContext, 13))) / 2);

	}

	/**
	 * Null actions are skipped, so they never shift the positions of later items.
	 */
	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	public void cleanAction() {
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	/**
	 * Out-of-range positions, including any on an empty list, return null instead of throwing.
	 */
	public ActionItem getAction(int position) {
		if (position < 0 || position >= mActionItems.size())
			return null;
		return mActionItems.get(position);
	}
	
	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
		
}
