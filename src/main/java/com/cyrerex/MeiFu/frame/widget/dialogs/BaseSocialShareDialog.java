/*
 * Bottom-anchored share sheet showing a list supplied by a Builder, an optional title, and Weibo,
 * WeChat Moments and WeChat friend buttons for the share contents it is given. The nested Builder
 * is itself the list adapter: it creates the private dialog, installs itself as the adapter and
 * hands over the share contents, and its show() sizes the window and displays it. Each share
 * button looks up the contents entry whose media name matches, shares it through the social-share
 * utility and forwards the result code to an optional callback; Weibo and Moments shares that
 * return 200 are also reported to the server for logged-in users.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilin.commonUtils.utils.ListHeightUtil;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.socialShareUtil.UMSocialShare;
import com.cyrilin.umengComponents.socialShareUtil.UMSocialShareUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ShareUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;

import java.util.List;

public class BaseSocialShareDialog extends Dialog{

    /**
     * Owning screen, cast from the constructor context; it supplies delayClick, the user token for
     * server reporting and the display metrics.
     */
    private IlikeActivity context;
    /**
     * One entry per share media; must be set before any button is clicked or the window is set up,
     * which the Builder constructor ensures.
     */
    private List<IlikeBaseShareContent> ilikeBaseShareContents;
    private LinearLayout lin_weibo_share;
    private LinearLayout lin_weixin_circle_share;
    private LinearLayout lin_weixin_firend_share;
    private LinearLayout lin_share;
    private TextView tv_white;
    private TextView tv_title;
    private ListView listView;
    /**
     * Optional; receives each share's media and result code, and is skipped when null.
     */
    private UmengSocialShareDialog.AnalyseCallback callback;
    /**
     * Natural heights of the share-button row, title and spacer text, measured once in initViews
     * and summed into the window height in setUpWindow.
     */
    private int lin_height,tv_height,tv2_height;
    /**
     * Set by the Weibo and Moments handlers and read later inside their share callbacks to pick
     * the type and id sent to the server.
     */
    private IlikeBaseShareContent currentShareContent;

    /**
     * Private, so instances come only from the nested Builder. The views are looked up on the
     * inflated root before initViews uses them.
     */
    private BaseSocialShareDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = (IlikeActivity) context;
        View dialogContent=LayoutInflater.from(context).inflate(R.layout.share_dialog_210, null);
        setContentView(dialogContent);
        tv_title=(TextView)dialogContent.findViewById(R.id.dialog_title);
        listView=(ListView) dialogContent.findViewById(android
                .R.id.list);
        lin_share=(LinearLayout) dialogContent.findViewById(R.id.lin_share);
        tv_white=(TextView) dialogContent.findViewById(R.id.tv_white);
        lin_weibo_share=(LinearLayout) dialogContent.findViewById(R.id.lin_weibo_share);
        lin_weixin_circle_share=(LinearLayout) dialogContent.findViewById(R.id.lin_weixin_circle_share);
        lin_weixin_firend_share=(LinearLayout) dialogContent.findViewById(R.id.lin_weixin_firend_share);
        // Must follow the lookups above, because it attaches listeners to these views and measures
        // them.
        initViews();
    }

    private void initViews() {
        /**
         * //延迟点击
         */
        lin_weibo_share.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The share work is wrapped in a ClickButton and handed to the activity's
                // delayClick with 200, so it runs when that helper invokes it rather than inside
                // onClick itself.
                context.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        DebugLog.i("share + "+ilikeBaseShareContents.size());
                        // Scans for the entry whose media name is "sina" and stops at the first
                        // match via the break below; with no match nothing is shared but the
                        // dialog still closes.
                        for (int i = 0; i < ilikeBaseShareContents.size(); i++) {
                            if (ilikeBaseShareContents.get(i).getShareMedia().toString()
                                    .equals("sina")) {
                                currentShareContent=ilikeBaseShareContents.get(i);
                                UMSocialShareUtil.share(currentShareContent, new UMSocialShare
                                        .ShareCallback() {
                                    @Override
                                    public void onStart(String umengShareMedia) {

                                    }

                                    @Override
                                    public void onComplete(String umengShareMedia, int code) {
                                        // The callback sees every result code, including failures;
                                        // only code 200 goes on to the server report.
                                        if (callback != null) {
                                            callback.analyseCallback(umengShareMedia, code);
                                        }
                                            //分享到服务器
                                            if (code == 200) {
                                                // Server reporting needs a logged-in user and skips
                                                // contents whose type is "no_fund"; the channel
                                                // label sent for Weibo is "weibo".
                                                if (LoginUtil.ifLogin(context)) {
                                                    if (!currentShareContent.getType().equalsIgnoreCase("no_fund")) {
                                                        ShareUtils.shareToServer(context.currentUserToken, currentShareContent
                                                                .getType(),currentShareContent.getId(),"weibo",context);
                                                    }
                                                }
                                            }

                                    }
                                });
                                break;
                            }
                        }
                        // Runs right after the share is started, so the share callback can't rely
                        // on the dialog still showing.
                        dismiss();
                    }
                }, 200);
            }
        });
        /**
         * //延迟点击
         */
        lin_weixin_circle_share.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                context.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        // This loop has no break, so every "weixin_circle" entry is shared in
                        // turn, and currentShareContent holds the last match by the time the
                        // callbacks read it.
                        for (int i = 0; i < ilikeBaseShareContents.size(); i++) {
                            if (ilikeBaseShareContents.get(i).getShareMedia().toString()
                                    .equals("weixin_circle")) {
                                currentShareContent =ilikeBaseShareContents.get(i);
                                UMSocialShareUtil.share(currentShareContent, new UMSocialShare
                                        .ShareCallback() {
                                    @Override
                                    public void onStart(String umengShareMedia) {

                                    }

                                    @Override
                                    public void onComplete(String umengShareMedia, int code) {
                                        if (callback!=null){
                                            callback.analyseCallback(umengShareMedia, code);
                                        }
                                            //分享到服务器
                                            if (code == 200) {
                                                // Same reporting rule as Weibo, with channel label
                                                // "pengyou".
                                                if (LoginUtil.ifLogin(context)) {
                                                    if (!currentShareContent.getType().equalsIgnoreCase("no_fund")) {
                                                        ShareUtils.shareToServer(context.currentUserToken, currentShareContent
                                                                .getType(),currentShareContent.getId(),"pengyou",context);
                                                    }
                                                }
                                            }

                                    }
                                });
                            }
                        }
                        dismiss();
                    }
                }, 200);
            }
        });
        /**
         * //好友的分享
         */
        lin_weixin_firend_share.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                context.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        for (int i = 0; i < ilikeBaseShareContents.size(); i++) {
                            if (ilikeBaseShareContents.get(i).getShareMedia().toString()
                                    .equals("weixin")) {
                                // Friend shares pass the matched entry directly, leave
                                // currentShareContent untouched and are never reported to the
                                // server; only the optional callback hears the result.
                                UMSocialShareUtil.share(ilikeBaseShareContents.get(i), new
                                        UMSocialShare.ShareCallback() {
                                    @Override
                                    public void onStart(String umengShareMedia) {

                                    }

                                    @Override
                                    public void onComplete(String umengShareMedia, int code) {
                                            if (callback!=null){
                                            callback.analyseCallback(umengShareMedia, code);
                                            }
                                    }
                                });
                            }
                        }
                        // Closes whether or not a "weixin" entry was found.
                        dismiss();
                    }
                }, 200);
            }
        });
        // UNSPECIFIED specs with size 0 let each view report its natural, unconstrained height.
        int h=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int w=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        lin_share.measure(w, h);
        // Measured in the constructor, before setTitle can change the title text, so tv_height
        // reflects the title as inflated from the layout.
        lin_height=lin_share.getMeasuredHeight();
        tv_title.measure(w, h);
        tv_height=tv_title.getMeasuredHeight();
        tv_white.measure(w, h);
        tv2_height=tv_white.getMeasuredHeight();
    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        // setUpWindow must come before show so the button visibility and window size apply when
        // the dialog first appears.
        setUpWindow();
        show();
    }

    /**
     * 设置窗体
     */
    private void setUpWindow() {
        // Only ever switches buttons to VISIBLE, one per media name present; buttons for absent
        // media keep whatever visibility they already had.
        for (int i =0;i<ilikeBaseShareContents.size();i++){
            if (ilikeBaseShareContents.get(i).getShareMedia().toString().equals("weixin")){
                lin_weixin_firend_share.setVisibility(View.VISIBLE);
            }
            if (ilikeBaseShareContents.get(i).getShareMedia().toString().equals("weixin_circle")){
                lin_weixin_circle_share.setVisibility(View.VISIBLE);
            }
            if (ilikeBaseShareContents.get(i).getShareMedia().toString().equals("sina")){
                lin_weibo_share.setVisibility(View.VISIBLE);
            }
        }
        //获取到window
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchored bottom-left with zero offsets and full screen width, so the sheet spans the
        // bottom edge.
        dialogWindow.setGravity(Gravity.LEFT|Gravity.BOTTOM);
        // 获取屏幕尺寸
        DisplayMetrics dm =context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = w_screen; // 宽度
        // The title counts only once setTitle has made it visible. Example: list height from
        // ListHeightUtil 300 px, title 60, share row 120, spacer 20 gives 500 px; without a title,
        // 440.
        if(tv_title.getVisibility()== View.VISIBLE){
            lp.height=ListHeightUtil.getHeightOfListView(listView)+tv_height+lin_height+tv2_height; // 高度
        }else{
            lp.height=ListHeightUtil.getHeightOfListView(listView)+lin_height+tv2_height;
        }
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);
        // Applies the enter and exit animations from the Dialog_Anim style.
        dialogWindow.setWindowAnimations(R.style.Dialog_Anim);
    }

    private void setAdapter(QuickAdapter adapter){
        listView.setAdapter(adapter);
    }

    /**
     * Making the title visible is what adds its measured height to the window in setUpWindow.
     */
    private void setTv_title(String name){
        tv_title.setText(name);
        tv_title.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps a reference to the caller's list, so changes made to it later are seen by the click
     * handlers.
     */
    public void setIlikeBaseShareContents(List<IlikeBaseShareContent>
                                                  ilikeBaseShareContents) {
        this.ilikeBaseShareContents = ilikeBaseShareContents;
    }

    public void setCallback(UmengSocialShareDialog.AnalyseCallback callback) {
        this.callback = callback;
    }

    private void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        listView.setOnItemClickListener(listener);
    }

    /**
     * The builder doubles as the list's QuickAdapter; subclasses bind each row in convert.
     */
    public static abstract class Builder<T> extends QuickAdapter<T> {
        private BaseSocialShareDialog socialShareDialog; // 弹出框

        /**
         * Creates the dialog at once and wires this adapter and the share contents into it; show()
         * then sizes and displays it, and dismiss() closes it.
         */
        public Builder(Context context, int res, List<T> data, List<IlikeBaseShareContent> ilikeBaseShareContents) {
            super(context, res, data);
            this.socialShareDialog = new BaseSocialShareDialog(context);
            socialShareDialog.setAdapter(this);
            socialShareDialog.setIlikeBaseShareContents(ilikeBaseShareContents);
        }
        /**
         * 设置列表的标题
         *
         * @param title
         * @return Builder
         */
        public Builder setTitle(String title) {
            // Call before show so the title's height is included in the window size; returns the
            // builder for chaining.
            socialShareDialog.setTv_title(title);
            return this;
        }

        /**
         * Unlike setTitle this returns nothing, so it can't be chained.
         */
        public void setCallBack(UmengSocialShareDialog.AnalyseCallback callback){
            socialShareDialog.setCallback(callback);
        }

        public void show(){
            this.socialShareDialog.showDialog();
        }

        public void dismiss(){
            this.socialShareDialog.dismiss();
        }

        /**
         * Implemented by subclasses to fill each list row from its item.
         */
        @Override
        protected abstract void convert(BaseAdapterHelper helper, T item);
    }
}
