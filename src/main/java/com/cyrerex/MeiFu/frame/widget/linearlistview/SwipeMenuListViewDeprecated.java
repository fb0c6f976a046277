/*
 * A ListView whose rows can be dragged sideways to reveal content beside them, then animated open
 * or shut. onTouchEvent records the pressed row in itemView and, once a horizontal drag passes the
 * touch slop, moves that row with View.scrollTo. On release, scrollByDistanceX or
 * antiScrollByDistanceX picks open or closed, and scrollLeft, scrollRight or scrollBack start the
 * shared Scroller, which computeScroll applies to the same row frame by frame. The mode set
 * through initSlideMode limits the allowed direction, and the isSlided flag decides whether a new
 * press drags the open row or closes it.
 */
package com.cyrerex.MeiFu.frame.widget.linearlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * SwipeList
 */
public class SwipeMenuListViewDeprecated extends ListView {

    // 不滑动
    public static int MOD_FORBID = 0;
    // 左滑
    public static int MOD_LEFT = 1;
    // 右滑
    public static int MOD_RIGHT = 2;
    // 可左，可右
    public static int MOD_BOTH = 3;

    // 当前模式
    private int mode = MOD_FORBID;
    // 滑动对象
    private Scroller scroller;
    // 最大左滑距离
    private int leftLength = 0;
    // 最大右滑距离
    private int rightLength = 0;

    // 当前滑动项
    private View itemView;
    // 当前滑动位置
    private int slidePosition;
    // 按下点的x,y坐标
    private int downX;
    private int downY;
    // 将移动的最小距离
    private int mTouchSlop;

    // 判断是否可以滑动
    private boolean canMove = false;

    // 判断当前view是否被滑动/显示了deletebtn
    private boolean isSlided = false;
    float slidedX = 0;// 移动距离
    /**
     * slidedXDown and slidedXOffset hold the press x and the row's scrollX when a press lands on
     * the already open row; the isSlidedCanMove part of ACTION_MOVE drags relative to them.
     */
    float slidedXOffset = 0;//偏移距离
    float slidedXDown = 0;//按下距离
    /**
     * Set once a drag on the open row passes the slop, and cleared on ACTION_UP.
     */
    boolean isSlidedCanMove = false;//是否可以移动

	/**
	 * Both shorter constructors delegate here, so the Scroller and the scaled touch slop are
	 * always created.
	 */
	public SwipeMenuListViewDeprecated(Context context, AttributeSet attrs,
									   int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public SwipeMenuListViewDeprecated(Context context) {
        this(context, null);
    }

    public SwipeMenuListViewDeprecated(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes one of the MOD_ constants; the drag limits are read from the row padding on the next
     * press, not here.
     */
    public  void initSlideMode(int  mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // getAction() is not masked, so the pointer-down and pointer-up actions of extra fingers
        // match no case and go straight to the ListView.
        int action = ev.getAction();
        int x = (int) ev.getX();
        boolean handleResult = false;
        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                // 禁止模式
                if(mode == MOD_FORBID) {
                    return super.onTouchEvent(ev);
                }

                if (isSlided) {
                    slidedXDown = ev.getX();
                    // 对当前的view执行normal动画
                    if (itemView != null) {
                        // Off any row pointToPosition gives INVALID_POSITION, so getChildAt gets
                        // an out-of-range index and returns null, which differs from itemView and
                        // closes the open row.
                        View crrentClickView = this.getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - this.getFirstVisiblePosition());
                        if (crrentClickView != itemView) {
                            //itemView跟被点击的view不相等，复原滑动
                            this.scrollBack();
                            // Returning false from ACTION_DOWN means this view gets no further
                            // events of this gesture, so the tap only closes the row.
                            return handleResult;
                        } else {
                            downX = (int) ev.getX();
                            downY = (int) ev.getY();
                            slidedXOffset = itemView.getScrollX();
                            //委托父控件不要拦截事件，这样里面的view才会响应滑动事件
                            super.requestDisallowInterceptTouchEvent(true);
                            // Returning true without calling super keeps the ListView from
                            // starting its own press or scroll handling for this gesture.
                            return true;//切记，不会继续执行下面的分发事件
                        }
                    }
                }

                // A press while a settle animation is still running is refused by returning false.
                if (scroller.isFinished()) {
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    slidePosition = pointToPosition(downX, downY);
                    if (slidePosition == AdapterView.INVALID_POSITION) {
                        return super.onTouchEvent(ev);
                    }
                    // Child index is the adapter position minus the first visible position.
                    itemView = getChildAt(slidePosition - getFirstVisiblePosition());

                    // 支持左滑
                    if (mode == MOD_BOTH) {
                        // Limits are the negated row padding, so they are positive only when that
                        // padding is negative; with left padding -120, leftLength is 120.
                        leftLength = -itemView.getPaddingLeft();
                        rightLength = -itemView.getPaddingRight();
                    } else if (mode == MOD_LEFT) {
                        leftLength = -itemView.getPaddingLeft();
                    } else if (mode == MOD_RIGHT) {
                        // 支持右滑
                        rightLength = -itemView.getPaddingRight();
                    }
                }else {
                    return handleResult;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // 没有按下的滑动项时不处理
                if (itemView == null) {
                    break;
                }

                // Open state is read from the row's actual offset: a nonzero scrollX equal to
                // rightLength or -leftLength means open, and 0 means closed.
                if (itemView.getScrollX() != 0
                        && (itemView.getScrollX() == rightLength || itemView.getScrollX() == -leftLength)) {
                    isSlided = true;
                } else if (itemView.getScrollX() == 0) {
                    isSlided = false;
                }

                Log.d("DebugSlideList", "-----" + itemView.getScrollX() + "-----");

                if (!canMove && slidePosition != AdapterView.INVALID_POSITION) {
                    // The direction is decided once per gesture: the finger must move more than
                    // mTouchSlop sideways while staying within it vertically. distanceX is downX -
                    // x, so a leftward finger (positive) is allowed by MOD_RIGHT and a rightward
                    // one by MOD_LEFT.
                    if (Math.abs(ev.getX() - downX) > mTouchSlop
                            && Math.abs(ev.getY() - downY) < mTouchSlop&&!isSlided) {
                        int distanceX = downX - x;
                        if (distanceX > 0 && (mode == MOD_BOTH|| mode == MOD_RIGHT)&&!isSlided) {
                            canMove = true;
                        } else if (distanceX < 0
                                && (mode == MOD_BOTH || mode == MOD_LEFT)&&!isSlided) {
                            canMove = true;
                        } else {
							/*
							 * 不满足当前mode,不进行移动,进行事件转发
							 */
                            canMove = false;
                        }
                        // 阻塞后续事件，再将伪造的ev派发下去
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        // The cancel action keeps the pointer index bits of ev; the nested
                        // onTouchEvent call matches no case and reaches ListView.onTouchEvent.
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL|(ev.getActionIndex()<< MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        onTouchEvent(cancelEvent);//遍历执行子view的onTouchEvent，目的是让子view的某些点击效果取消，比如按钮按下变颜色，文字变颜色等！
                    }
                }

                // 当前项可以滑动
                if (canMove) {
                    //委托给父控件，不要拦截事件，这样滑动事件就可以传递到自定义的View中了
                    super.requestDisallowInterceptTouchEvent(true);
                    // The row follows the finger within its limit and later branches clamp it past
                    // that. With leftLength 120, a 150 px rightward drag gives -150: the first and
                    // third tests fail and the fourth sets scrollX to -120.
                    int distanceXMove = downX - x;
                    /*
                     * 左滑
					 */
                    if (distanceXMove < 0
                            && (mode == MOD_BOTH || mode == MOD_LEFT)
                            && Math.abs(distanceXMove) <= leftLength) {
                        itemView.scrollTo(distanceXMove, 0);
                    } else if (distanceXMove > 0
                            && (mode == MOD_BOTH || mode == MOD_RIGHT)
                            && Math.abs(distanceXMove) <= rightLength) {
                        itemView.scrollTo(distanceXMove, 0);
                    } else if (distanceXMove < 0
                            && (mode == MOD_BOTH || mode == MOD_LEFT)
                            && Math.abs(distanceXMove) <= leftLength / 2) {
                        itemView.scrollTo(0, 0);
                    } else if (distanceXMove < 0
                            && (mode == MOD_BOTH || mode == MOD_LEFT)
                            && Math.abs(distanceXMove) > leftLength / 2) {
                        itemView.scrollTo(-leftLength, 0);
                    } else if (distanceXMove > 0
                            && (mode == MOD_BOTH || mode == MOD_RIGHT)
                            && Math.abs(distanceXMove) <= rightLength / 2) {
                        itemView.scrollTo(0, 0);
                    } else if (distanceXMove > 0
                            && (mode == MOD_BOTH || mode == MOD_RIGHT)
                            && Math.abs(distanceXMove) > rightLength / 2) {
                        itemView.scrollTo(rightLength, 0);
                    } else {
                        itemView.scrollTo(0, 0);
                    }
                    // Consuming MOVE without calling super keeps the list from scrolling
                    // vertically during the drag.
                    return true;

                }
                else if (isSlided && !isSlidedCanMove && slidePosition != AdapterView.INVALID_POSITION) {
                    // Dragging an open row measures from slidedXDown; a leftward finger (positive
                    // distance) is allowed by MOD_LEFT and a rightward one by MOD_RIGHT, the
                    // reverse of the closed-row rule.
                    if (Math.abs(ev.getX() - downX) > mTouchSlop
                            && Math.abs(ev.getY() - downY) < mTouchSlop) {
                        //此处手势的滑动方向应当是相反的
                        int distanceX = (int) slidedXDown - x;//用当前点击的位置，减去之前保存的滑动位置，而之前保存的位置，已经往左边滑动了相当于deleteViewWidth那么多个像素
                        if (distanceX > 0 && (mode == MOD_BOTH || mode == MOD_LEFT)) {
                            isSlidedCanMove = true;
                        } else if (distanceX < 0 && (mode == MOD_BOTH || mode == MOD_RIGHT)) {
                            isSlidedCanMove = true;
                        } else {
                            isSlidedCanMove = false;
                        }
                    }
                }

                if (isSlidedCanMove) {
                    int distanceXMove2 = (int) slidedXDown - x;//用当前点击的位置，减去之前保存的滑动位置，而之前保存的位置，已经往左边滑动了相当于deleteViewWidth那么多个像素
                    // Positive distance means the finger moved left since the press; for a row
                    // opened to the left (slidedXOffset -120, leftLength 120) a 50 px move gives
                    // -70, and the min() stops it at 0.
                    if (distanceXMove2 > 0 && (mode == MOD_BOTH || mode == MOD_LEFT)) {
                        // Offset starts from the open side's limit and moves with the finger. With
                        // rightLength 120, a 50 px rightward drag gives scrollX 70; past 120 px it
                        // drops to 0.
                        itemView.scrollTo(slidedXOffset > 0 ? rightLength + distanceXMove2
                                : -leftLength + Math.min(distanceXMove2, leftLength), 0);
                    } else if (distanceXMove2 < 0 && (mode == MOD_BOTH || mode == MOD_RIGHT) && Math.abs(distanceXMove2) <= rightLength) {
                        itemView.scrollTo(rightLength + distanceXMove2, 0);
                    } else if (distanceXMove2 < 0 && (mode == MOD_BOTH || mode == MOD_RIGHT) && Math.abs(distanceXMove2) > rightLength / 2) {
                        // Reached only once the move exceeds rightLength, so the row ends fully
                        // closed.
                        itemView.scrollTo(0, 0);
                    } else if (distanceXMove2 < 0 && (mode == MOD_BOTH || mode == MOD_RIGHT) && Math.abs(distanceXMove2) <= rightLength / 2) {
                        itemView.scrollTo(rightLength, 0);
                    } else {
                        itemView.scrollTo(0, 0);
                    }
                }
                break;
            }


            // The drag flags are cleared so the next gesture must pass the slop again; the settle
            // choice comes from the row's final scrollX.
            case MotionEvent.ACTION_UP:
                if (canMove) {
                    canMove = false;
                    scrollByDistanceX();
                }
                if (isSlidedCanMove) {
                    isSlidedCanMove = false;
					antiScrollByDistanceX();
                }
                break;
        }

        // DOWN events not returned early, MOVEs not consumed above, UP and CANCEL all reach the
        // ListView's own handling.
        handleResult = super.onTouchEvent(ev);
        return handleResult;
    }

	/**
	 * Snaps at the halfway point: with rightLength 120, scrollX 70 opens fully (70 >= 60) and 50
	 * scrolls back; negative offsets are compared against -leftLength / 2 the same way.
	 */
	private void scrollByDistanceX() {
		// 根据当前滚动的位置的左右时间，判断应该滚动的方向
        if(mode == MOD_FORBID) {
            return;
        }
		if (itemView.getScrollX() > 0 && (mode == MOD_BOTH || mode == MOD_RIGHT)) {
			if (itemView.getScrollX() >= (rightLength / 2)) {
				scrollLeft();
			} else {
				scrollBack();
			}

		} else if (itemView.getScrollX() < 0 && (mode == MOD_BOTH || mode == MOD_LEFT)) {
			if (itemView.getScrollX() <= (-leftLength / 2)) {
				scrollRight();
			} else {
				scrollBack();
			}
		} else {
			scrollBack();
		}
	}

	/**
	 * Same thresholds as scrollByDistanceX; used after dragging a row that was already open.
	 */
	private void antiScrollByDistanceX() {
		// 根据当前滚动的位置的左右时间，判断应该滚动的方向
        if(mode == MOD_FORBID) {
            return;
        }
		if (itemView.getScrollX() > 0 && (mode == MOD_BOTH || mode == MOD_RIGHT)) {
			if (itemView.getScrollX() >= (rightLength / 2)) {
				scrollLeft();
			} else {
				scrollBack();
			}
		} else if (itemView.getScrollX() < 0 && (mode == MOD_BOTH || mode == MOD_LEFT)) {
			if (itemView.getScrollX() <= (-leftLength / 2)) {
				scrollRight();
			} else {
				scrollBack();
			}
		} else {
			scrollBack();
		}
	}
	
    // 往右滑动，getScrollX()返回的是左边缘的距离，就是以View左边缘为原点到开始滑动的距离，所以向右滑动为负值
    private void scrollRight() {
        // 是否已经滑动了
        isSlided = true;

        //初始化变量
        slidedX=0;
        slidedXOffset=0;
        slidedXDown=0;

        // delta is the remaining distance to -leftLength; with leftLength 120 and scrollX -80,
        // delta 40 scrolls from -80 to -120 over 40 ms, one millisecond per pixel.
        final int delta = (leftLength + itemView.getScrollX());
        // 调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动item
        scroller.startScroll(itemView.getScrollX(), 0, -delta, 0, Math.abs(delta));
        // The redraw makes the framework call computeScroll, which applies the Scroller steps.
        postInvalidate();// 刷新itemView
    }

    // 往左滑动，getScrollX()返回的是左边缘的距离，就是以View左边缘为原点到开始滑动的距离，所以向右滑动为负值
    private void scrollLeft() {
        // 是否已经滑动了
        isSlided = true;

        //初始化变量
        slidedX=0;
        slidedXOffset=0;
        slidedXDown=0;

        // Ends at rightLength: from scrollX 70 with rightLength 120 it moves 50 px in 50 ms.
        final int delta = (rightLength - itemView.getScrollX());
        // 调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动item
        scroller.startScroll(itemView.getScrollX(), 0, delta, 0, Math.abs(delta));
        postInvalidate();// 刷新itemView
    }

	// 滑回原位
	private void scrollBack() {
		// 是否已经滑动了
		isSlided = false;

		// Ends at 0 with a duration in ms equal to the distance, so an already closed row gets a
		// zero-length animation; itemView must come from an earlier press.
		final int delta = -(itemView.getScrollX());
		// 调用startScroll方法来设置一些滚动的参数，我们在computeScroll()方法中调用scrollTo来滚动item
		scroller.startScroll(itemView.getScrollX(), 0, delta, 0, Math.abs(itemView.getScrollX()));
		postInvalidate();// 刷新itemView
	}

    /**
     * Called by the framework while the list draws; it moves only itemView, not the list, and
     * posts another invalidate each step until the Scroller reports it has finished.
     */
    @Override
    public void computeScroll() {
        // 调用startScroll的时候scroller.computeScrollOffset()返回true，
        if (scroller.computeScrollOffset()) {
            // 让ListView item根据当前的滚动偏移量进行滚动
            itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());

            postInvalidate();
        }
    }

	/**
	 * Lets callers close the current row with animation; it relies on itemView from an earlier
	 * press.
	 */
	public void slideBack() {
		scrollBack();
	}

    /**
     * Reflects the last open or close call, or the row offset seen on the last ACTION_MOVE.
     */
    public boolean isSlided() {
        return isSlided;
    }
}
