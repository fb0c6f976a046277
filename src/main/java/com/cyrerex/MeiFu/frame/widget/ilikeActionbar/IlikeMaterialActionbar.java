/*
 * Builds a custom action bar view from material_actionbar_layout, with a left button, a right
 * button, a title and a subtitle. Every constructor stores the ActionBar and Context and then
 * reaches setContentView(OnClickListener), which inflates the layout, shows a back image on the
 * left button and hides the right one. Except for the listener constructor, that left listener
 * finishes the hosting activity through IlikeActivity.delayClick. Overloads that take a boolean
 * keep the listener when it is true, and those that set a left image or text remove it. Each
 * button is a RelativeLayout with one ImageView and one TextView, and the setUp helpers choose
 * which of the two is shown. A touch listener on the title calls the registered
 * DoubleClickCallBack when two presses land within 1000 ms.
 */
package com.cyrerex.MeiFu.frame.widget.ilikeActionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;

public class IlikeMaterialActionbar implements IlikeActionbar {

    ActionBar actionBar;
    View actionbarView;
    View leftButton;
    View rightButton;
    TextView title;
    TextView subTitle;
    Context context;
    /**
     * Read on each title press, not at construction, so it may be set at any time; while it is
     * null, double taps do nothing.
     */
    private DoubleClickCallBack doubleClickCallBack;///双击事件回调

    /**
     * The caller's listener replaces the default finish-on-back behaviour; the right button stays
     * invisible.
     */
    public IlikeMaterialActionbar(ActionBar actionBar, Context context, View.OnClickListener onClickListener) {
        this.actionBar = actionBar;
        this.context = context;
        setContentView(onClickListener);
    }

    /**
     * The context must be both an IlikeActivity and an Activity, because the back click casts it
     * to each; the cast runs only on click, so a wrong type fails then.
     */
    public IlikeMaterialActionbar(ActionBar actionBar, Context context) {
        this.actionBar = actionBar;
        this.context = context;
        setContentView();
    }

    public IlikeMaterialActionbar(ActionBar actionBar, Context context, boolean showReturnButton) {
        this.actionBar = actionBar;
        this.context = context;
        setContentView(showReturnButton);
    }

    /**
     * Shows rightImageId on the right button; when showReturnButtn is false, the left button is
     * hidden and loses its back listener.
     */
    public IlikeMaterialActionbar(ActionBar actionBar, Context context, int rightImageId, boolean showReturnButtn) {
        this.actionBar = actionBar;
        this.context = context;
        setContentView(rightImageId, showReturnButtn);
    }

    /**
     * Both buttons show images; the left button's back listener is removed, so the left image does
     * nothing until a listener is attached through getLeftButton().
     */
    public IlikeMaterialActionbar(ActionBar actionBar, Context context, int leftImageId, int rightImageId) {
        this.actionBar = actionBar;
        this.context = context;
        setContentView(leftImageId, rightImageId);
    }

    /**
     * Right button shows rightstr as text; showReturnButtn decides whether the back button stays
     * visible and active.
     */
    public IlikeMaterialActionbar(ActionBar actionBar, Context context, String rightstr, boolean showReturnButtn) {
        this.actionBar = actionBar;
        this.context = context;
        setContentView(rightstr, showReturnButtn);
    }

    public IlikeMaterialActionbar(ActionBar actionBar, Context context, String leftstr, String rightstr) {
        this.actionBar = actionBar;
        this.context = context;
        setContentView(leftstr, rightstr);
    }

    public IlikeMaterialActionbar(ActionBar actionBar, Context context, int leftImageId, String rightstr) {
        this.actionBar = actionBar;
        this.context = context;
        setContentView(leftImageId, rightstr);
    }

    public IlikeMaterialActionbar(ActionBar actionBar, Context context, String leftstr, int rightImageId) {
        this.actionBar = actionBar;
        this.context = context;
        setContentView(leftstr, rightImageId);
    }


    private void setContentView() {
        // Default left action: hands IlikeActivity.delayClick a callback that finishes the
        // activity, passing 200 as the delay argument.
        setContentView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IlikeActivity) context).delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        ((Activity) context).finish();
                    }
                }, 200);

            }
        });
    }


    private void setContentView(View.OnClickListener onClickListener) {
        // Inflated with no parent, so the returned view is detached and appears only once it is
        // added to a container via getContentView().
        actionbarView = View.inflate(context, R.layout.material_actionbar_layout, null);
        leftButton = actionbarView.findViewById(R.id.left_button);
        rightButton = actionbarView.findViewById(R.id.right_button);
        title = (TextView) actionbarView.findViewById(R.id.title);
        // These ids must exist in material_actionbar_layout with exactly these spellings,
        // including sub_titile.
        subTitle = (TextView) actionbarView.findViewById(R.id.sub_titile);
        // INVISIBLE rather than GONE, so the hidden right button still takes up its layout space.
        rightButton.setVisibility(View.INVISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        setUpImageButton((RelativeLayout) leftButton, R.drawable.bg_button_return_back);
        leftButton.setOnClickListener(onClickListener);
        // Every overload installs this listener, so the double-tap callback works whatever the
        // constructor.
        title.setOnTouchListener(new OnDoubleClickListener());
    }


    /**
     * 设置顶栏按钮
     *
     * @param relativeLayout
     * @param drawableId
     */

    private void setUpImageButton(RelativeLayout relativeLayout, int drawableId) {
        ImageView imageButton;
        TextView textButton;
        // Either child order is accepted: if child 0 is the ImageView, child 1 must be the
        // TextView, and the reverse otherwise; any other pair fails the casts.
        if (relativeLayout.getChildAt(0) instanceof ImageView) {
            imageButton = (ImageView) relativeLayout.getChildAt(0);
            textButton = (TextView) relativeLayout.getChildAt(1);
        } else {
            imageButton = (ImageView) relativeLayout.getChildAt(1);
            textButton = (TextView) relativeLayout.getChildAt(0);
        }
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setImageResource(drawableId);
        // Showing the image hides the text as GONE, so one button never shows both.
        textButton.setVisibility(View.GONE);
    }


    /**
     * Resizes the button's image and switches the button to image mode; width and height are
     * passed through DensityUtil.dip2px before use.
     */
    private void setUpImageButtonSize(RelativeLayout relativeLayout, int width, int height) {
        ImageView imageButton;
        TextView textButton;
        if (relativeLayout.getChildAt(0) instanceof ImageView) {
            imageButton = (ImageView) relativeLayout.getChildAt(0);
            textButton = (TextView) relativeLayout.getChildAt(1);
        } else {
            imageButton = (ImageView) relativeLayout.getChildAt(1);
            textButton = (TextView) relativeLayout.getChildAt(0);
        }
        imageButton.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = imageButton.getLayoutParams();


        layoutParams.height = DensityUtil.dip2px(context, height);
        layoutParams.width = DensityUtil.dip2px(context, width);
        // The changed params are set back on the view so the new size takes effect in the next
        // layout.
        imageButton.setLayoutParams(layoutParams);
        textButton.setVisibility(View.GONE);
    }

    /**
     * 设置顶栏按钮
     *
     * @param relativeLayout
     * @param str
     */

    private void setUpTextButton(RelativeLayout relativeLayout, String str) {
        ImageView imageButton;
        TextView textButton;
        if (relativeLayout.getChildAt(0) instanceof ImageView) {
            imageButton = (ImageView) relativeLayout.getChildAt(0);
            textButton = (TextView) relativeLayout.getChildAt(1);
        } else {
            imageButton = (ImageView) relativeLayout.getChildAt(1);
            textButton = (TextView) relativeLayout.getChildAt(0);
        }
        textButton.setVisibility(View.VISIBLE);
        textButton.setText(str);
        imageButton.setVisibility(View.GONE);
    }


    /**
     * Besides setting the colour, this shows the text and hides the image, so calling it on an
     * image button turns it into a text button.
     */
    private void setUpTextButtonColor(RelativeLayout relativeLayout, int color) {
        ImageView imageButton;
        TextView textButton;
        if (relativeLayout.getChildAt(0) instanceof ImageView) {
            imageButton = (ImageView) relativeLayout.getChildAt(0);
            textButton = (TextView) relativeLayout.getChildAt(1);
        } else {
            imageButton = (ImageView) relativeLayout.getChildAt(1);
            textButton = (TextView) relativeLayout.getChildAt(0);
        }
        textButton.setVisibility(View.VISIBLE);
        textButton.setTextColor(color);
        imageButton.setVisibility(View.GONE);
    }


    /**
     * 设置是否显示返回按钮,并为其监听
     *
     * @param showReturnButton 是否显示
     */

    private void setContentView(boolean showReturnButton) {
        setContentView();
        // The hidden back button is also detached from its listener, so it cannot finish the
        // activity even if made visible later.
        if (!showReturnButton) {

            leftButton.setVisibility(View.INVISIBLE);
            leftButton.setOnClickListener(null);
        }
    }

    /**
     * 设置有右边图片的ActionBar
     *
     * @param rightImageId     图片资源Id
     * @param showReturnButton 是否显示返回键
     */

    private void setContentView(int rightImageId, boolean showReturnButton) {
        setContentView();
        // The right button must be made visible here, because the base setup left it INVISIBLE.
        rightButton.setVisibility(View.VISIBLE);
        setUpImageButton((RelativeLayout) rightButton, rightImageId);
        if (!showReturnButton) {
            leftButton.setVisibility(View.INVISIBLE);
            leftButton.setOnClickListener(null);
        }
    }

    /**
     * 设置有左边和右边都是图片
     *
     * @param leftImageId  左键图片资源Id
     * @param rightImageId 右键图片资源Id
     */
    private void setContentView(int leftImageId, int rightImageId) {
        setContentView();
        rightButton.setVisibility(View.VISIBLE);
        setUpImageButton((RelativeLayout) leftButton, leftImageId);
        setUpImageButton((RelativeLayout) rightButton, rightImageId);
        // Removed because the left button now shows a custom image and no longer acts as the back
        // button.
        leftButton.setOnClickListener(null);

    }


    /**
     * 设置有右边字符串的ActionBar
     *
     * @param rightStr         字符资源
     * @param showReturnButton 是否显示返回键
     */

    private void setContentView(String rightStr, boolean showReturnButton) {
        setContentView();
        rightButton.setVisibility(View.VISIBLE);
        setUpTextButton((RelativeLayout) rightButton, rightStr);
        if (!showReturnButton) {
            leftButton.setVisibility(View.INVISIBLE);
            leftButton.setOnClickListener(null);
        }
    }

    /**
     * 左右都是字符串
     *
     * @param leftStr
     * @param rightStr
     */
    private void setContentView(String leftStr, String rightStr) {
        setContentView();
        rightButton.setVisibility(View.VISIBLE);
        setUpTextButton((RelativeLayout) rightButton, rightStr);
        setUpTextButton((RelativeLayout) leftButton, leftStr);
        // The left text replaces the back image, so the finish listener is detached here as well.
        leftButton.setOnClickListener(null);
    }

    /**
     * 左是图片,右是字符串
     *
     * @param leftImageId 左侧图片Id
     * @param rightStr    右侧字符串
     */
    private void setContentView(int leftImageId, String rightStr) {
        setContentView();
        rightButton.setVisibility(View.VISIBLE);
        setUpImageButton((RelativeLayout) leftButton, leftImageId);
        setUpTextButton((RelativeLayout) rightButton, rightStr);
        // Same pattern as the other mixed variants: left image, right text, left listener removed.
        leftButton.setOnClickListener(null);
    }


    /**
     * 左字符串,右是图片
     *
     * @param leftStr      左侧字符串
     * @param rightImageId 右侧图片Id
     */
    private void setContentView(String leftStr, int rightImageId) {
        setContentView();
        rightButton.setVisibility(View.VISIBLE);
        setUpImageButton((RelativeLayout) rightButton, rightImageId);
        setUpTextButton((RelativeLayout) leftButton, leftStr);
        // The left button becomes text and the right becomes an image; the back listener is
        // dropped.
        leftButton.setOnClickListener(null);
    }

    /**
     * Only changes the button's children; the button's own visibility is untouched, and the
     * constructors without right content leave it INVISIBLE.
     */
    public void setLeftButtonText(String text) {
        setUpTextButton((RelativeLayout) leftButton, text);
    }


    public void setRightButtonText(String text) {
        setUpTextButton((RelativeLayout) rightButton, text);
    }


    public void setLeftButtonDrawable(int id) {
        setUpImageButton((RelativeLayout) leftButton, id);
    }


    public void setRightButtonDrawable(int id) {
        setUpImageButton((RelativeLayout) rightButton, id);
    }

    public void setLeftButtonTextColor(int color) {
        setUpTextButtonColor((RelativeLayout) leftButton, color);
    }


    public void setRightButtonTextColor(int color) {
        setUpTextButtonColor((RelativeLayout) rightButton, color);
    }


    /**
     * Calls through to setUpImageButtonSize, so the right button is also switched to image mode.
     */
    public void setRigthButtonImageSize(int width, int height) {
        setUpImageButtonSize((RelativeLayout) rightButton, width, height);

    }

    public void setLeftButtonEnable(boolean able) {
        // Enables or disables the RelativeLayout container only; its child views keep their own
        // enabled state.
        leftButton.setEnabled(able);
    }

    public void setRightButtonEnable(boolean able) {
        rightButton.setEnabled(able);
    }


    @Override
    public View getContentView() {
        return actionbarView;
    }


    @Override
    public View getRightButton() {
        return rightButton;
    }

    @Override
    public View getLeftButton() {
        return leftButton;
    }

    @Override
    public TextView getTitle() {
        return title;
    }


    @Override
    public void setTitle(Object o) {
        // Uses o.toString(), so a null argument throws NullPointerException.
        title.setText(o.toString());
    }

    public void setSubTitle(Object o) {
        // The first call makes the subtitle visible, and later calls only change its text.
        if (subTitle.getVisibility() != View.VISIBLE)
            subTitle.setVisibility(View.VISIBLE);
        subTitle.setText(o.toString());
    }

    public void hideSubtitle() {

        // GONE frees the subtitle's space; a later setSubTitle shows it again.
        subTitle.setVisibility(View.GONE);
    }

    public DoubleClickCallBack getDoubleClickCallBack() {
        return doubleClickCallBack;
    }

    public void setDoubleClickCallBack(DoubleClickCallBack doubleClickCallBack) {
        this.doubleClickCallBack = doubleClickCallBack;
    }

    /**
     * 用于双击标题栏
     */

    class OnDoubleClickListener implements View.OnTouchListener {
        /**
         * Counts presses in the current pair (0, 1 or 2); firClick and secClick hold their times.
         */
        int count = 0;
        int firClick = 0;
        int secClick = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only ACTION_DOWN is counted, so each press counts once however many move or up
            // events follow.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                count++;
                if (count == 1) {
                    // Casting the millisecond time to int cuts off high bits, but int subtraction
                    // of two cut values still gives the true gap when the gap is small.
                    firClick = (int) System.currentTimeMillis();

                } else if (count == 2) {
                    secClick = (int) System.currentTimeMillis();
                    // Presses at t and t+400 ms fire the callback; presses at t and t+1500 ms do
                    // not.
                    if (secClick - firClick < 1000) {
                        //双击事件
                        if (doubleClickCallBack != null) {
                            doubleClickCallBack.doClick();
                        }
                    }
                    // The pair is reset whether or not it matched, so a late second press does not
                    // begin a new pair; the third press does.
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
            }


            // Returning false lets the title's normal touch handling still run.
            return false;
        }
    }
}
