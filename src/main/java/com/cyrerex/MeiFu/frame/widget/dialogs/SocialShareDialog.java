/*
 * Shows a bottom-anchored share sheet with four rows and, when a row is tapped, builds share
 * content for one platform from the title, content, image URL and target URL fields and sends it
 * through the hosting activity's social service. The three-argument constructor does all of the
 * setup: it registers the QQ and WeChat handlers, fills the list, wires each row's click to a
 * deferred switch on the row position, and sizes the window. The fields are read when a row is
 * tapped, not at construction, so the setters can run after the constructor but must run before
 * the user taps. The type given at construction picks the title and text templates and which
 * analytics event a completed share records.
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
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.HtmlUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Arrays;

public class SocialShareDialog extends Dialog {

    /**
     * Values for the type passed to the three-argument constructor; any other value leaves the
     * Moments title and the Weibo text unset and records no analytics event.
     */
    public static final int SHARE_TYPE_PRODUCT = 0;
    public static final int SHARE_TYPE_ARTICLE = 1;
    public static final int SHARE_TYPE_SKIN_TEST = 2;

    /**
     * Share payload, set through the setters and read lazily inside the click callbacks; null or
     * empty imageUrl falls back to a bundled drawable.
     */
    private String title;
    private String content;
    private String imageUrl;
    private String targetUrl;
    private int type;

    /**
     * Unlike the three-argument constructor, this one sets no content view, list or handlers.
     */
    public SocialShareDialog(Context context) {
        super(context);
    }

    public SocialShareDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The context must be an IlikeActivity, since it is cast unchecked and its umSocialService and
     * delayClick are used; any other Context throws ClassCastException here.
     */
    public SocialShareDialog(Context context, int theme, final int type) {
        super(context, theme);

        this.type = type;

        final IlikeActivity ilikeActivity = (IlikeActivity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogContent = inflater.inflate(R.layout.share_dialog, null);
        View titleView = dialogContent.findViewById(R.id.title_view);
        // The shared layout's title bar is hidden so only the list of targets shows.
        titleView.setVisibility(View.GONE);

        this.setContentView(dialogContent);

        UMQQSsoHandler qqHandler = new UMQQSsoHandler(ilikeActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqHandler.addToSocialSDK();

        // Two WeChat handlers are registered with the same credentials; the second is switched to
        // Moments by setToCircle so that both WEIXIN and WEIXIN_CIRCLE shares have a handler.
        UMWXHandler wxHandler = new UMWXHandler(context, context.getString(R.string.wechat_app_id), context.getString(R.string.wechat_app_secret));
        wxHandler.addToSocialSDK();

        UMWXHandler circleHandler = new UMWXHandler(context, context.getString(R.string.wechat_app_id), context.getString(R.string.wechat_app_secret));
        circleHandler.setToCircle(true);
        circleHandler.addToSocialSDK();

        ListView listView = (ListView) dialogContent.findViewById(android.R.id.list);
        // Row order matters: the index of each label is the case handled in the click switch
        // below, so reordering this array requires reordering the cases.
        final String[] array = new String[]{"微信朋友圈", "微信好友", "新浪微博", "取消"};
        QuickAdapter<String> adapter = new QuickAdapter<String>(context, R.layout.skin_strategy_list_item, Arrays.asList(array)) {
            @Override
            protected void convert(final BaseAdapterHelper helper, String item) {
                helper.setText(R.id.strategy_title, item);

                // Only the last row, the cancel entry, gets the red text color state list.
                if(helper.getPosition() == 3){
                    TextView textView = (TextView) helper.getView().findViewById(R.id.strategy_title);
                    textView.setTextColor(this.context.getResources().getColorStateList(R.color.bg_red_text_button));
                }

                helper.getView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The share is not run inline; it is wrapped in a ClickButton and handed
                        // to the activity's delayClick with 200.
                        ilikeActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {
                                // The position is read from the helper when the click fires rather
                                // than captured when convert runs.
                                switch (helper.getPosition()) {

                                    //分享到微信朋友圈
                                    case 0: {
                                        DebugLog.i("start to share");
                                        CircleShareContent circleMedia = new CircleShareContent();
                                        // Moments content is passed raw, without the HTML
                                        // stripping the WeChat friend case applies.
                                        circleMedia.setShareContent(content);
                                        //设置朋友圈title
                                        if(type == SHARE_TYPE_PRODUCT){
                                            // For products the fixed hashtag prefix is joined to
                                            // the title with no separator; for skin tests the
                                            // title is a fixed sentence with the content (the
                                            // skin-type result) embedded in it.
                                            circleMedia.setTitle("#美肤家产品解读#" + title);
                                        } else if (type == SHARE_TYPE_ARTICLE){
                                            circleMedia.setTitle(title);
                                        } else if (type == SHARE_TYPE_SKIN_TEST){
                                            circleMedia.setTitle("我在美肤家进行了科学的肤质测试，我是" + content + "~你也赶快来测试一下吧！");
                                        }
                                        circleMedia.setTargetUrl(targetUrl);
                                        // A null or empty imageUrl uses the bundled share logo
                                        // instead of a remote image.
                                        if (imageUrl != null && !imageUrl.equals("")) {
                                            circleMedia.setShareImage(new UMImage(ilikeActivity, imageUrl));
                                        } else {
                                            circleMedia.setShareImage(new UMImage(ilikeActivity, R.drawable.wecat_share_logo));
                                        }
                                        // The content is stored on the shared service first
                                        // because postShare sends whatever media the service
                                        // currently holds.
                                        ilikeActivity.umSocialService.setShareMedia(circleMedia);
                                        ilikeActivity.umSocialService.postShare(ilikeActivity, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

                                            @Override
                                            public void onStart() {
                                                // The sheet is dismissed as soon as the share
                                                // starts, so it is gone before any result arrives.
                                                dismiss();
                                            }

                                            @Override
                                            public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                                                // The event is counted with a value of 1 whatever
                                                // status code the callback carries; the three type
                                                // branches differ only in the event name resource.
                                                if (type == SHARE_TYPE_PRODUCT) {
                                                    MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_share_product), UmengUtils.getUmengMap(), 1);
                                                } else if (type == SHARE_TYPE_ARTICLE) {
                                                    MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_share_article), UmengUtils.getUmengMap(), 1);
                                                } else if (type == SHARE_TYPE_SKIN_TEST) {
                                                    MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_share_skin), UmengUtils.getUmengMap(), 1);
                                                }
                                            }
                                        });
                                        break;
                                    }

                                    //分享到微信好友
                                    case 1: {
                                        WeiXinShareContent weixinContent = new WeiXinShareContent();
                                        // The friend share always uses the plain title, whatever
                                        // the type.
                                        weixinContent.setTitle(title);
                                        if (type == SHARE_TYPE_SKIN_TEST) {
                                            weixinContent.setShareContent("我在美肤家进行了科学的肤质测试，我是" + content + "~你也赶快来测试一下吧！");
                                        } else {
                                            // For product and article types the content is passed
                                            // through delHTMLTag before sending; the skin-test
                                            // text is built from a template instead.
                                            String relaceContent = HtmlUtil.delHTMLTag(content);
                                            weixinContent.setShareContent(relaceContent);
                                        }
                                        weixinContent.setTargetUrl(targetUrl);
                                        if (imageUrl != null && !imageUrl.equals("")) {
                                            weixinContent.setShareImage(new UMImage(ilikeActivity, imageUrl));
                                        } else {
                                            weixinContent.setShareImage(new UMImage(ilikeActivity, R.drawable.wecat_share_logo));
                                        }
                                        ilikeActivity.umSocialService.setShareMedia(weixinContent);
                                        ilikeActivity.umSocialService.postShare(ilikeActivity, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

                                            @Override
                                            public void onStart() {
                                                dismiss();
                                            }

                                            @Override
                                            public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                                                if (type == SHARE_TYPE_PRODUCT) {
                                                    MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_share_product), UmengUtils.getUmengMap(), 1);
                                                } else if (type == SHARE_TYPE_ARTICLE) {
                                                    MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_share_article), UmengUtils.getUmengMap(), 1);
                                                } else if (type == SHARE_TYPE_SKIN_TEST) {
                                                    MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_share_skin), UmengUtils.getUmengMap(), 1);
                                                }
                                            }
                                        });
                                        break;
                                    }

                                    //分享到新浪微博
                                    case 2:

                                        // Weibo gets one text string with the target URL appended
                                        // straight after the title, no space; for example title
                                        // "T" and target "U" in an article share give "#美肤家#TU
                                        // (来自@美肤家)".
                                        if (type == SHARE_TYPE_ARTICLE) {
                                            ilikeActivity.umSocialService.setShareContent("#美肤家#" + title + targetUrl + " (来自@美肤家)");
                                        } else if (type == SHARE_TYPE_PRODUCT) {
                                            ilikeActivity.umSocialService.setShareContent("#美肤家产品解读#" + title + targetUrl + " (来自@美肤家)");
                                        } else if (type == SHARE_TYPE_SKIN_TEST) {
                                            ilikeActivity.umSocialService.setShareContent("#美肤家肤质测试#我在美肤家进行了科学的肤质测试，我是" + content + "~你也赶快来测试一下吧！" + targetUrl + " (来自@美肤家)");
                                        }
                                        if (imageUrl != null && !imageUrl.equals("")) {
                                            ilikeActivity.umSocialService.setShareImage(new UMImage(ilikeActivity, imageUrl));
                                        } else {
                                            // The Weibo fallback image is the launcher icon, not
                                            // the WeChat share logo used above.
                                            ilikeActivity.umSocialService.setShareImage(new UMImage(ilikeActivity, R.drawable.ic_launcher));
                                        }
                                        // directShare sends to Sina using the text and image just
                                        // set on the service, rather than a media object.
                                        ilikeActivity.umSocialService.directShare(ilikeActivity, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
                                            @Override
                                            public void onStart() {
                                                dismiss();
                                            }

                                            @Override
                                            public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                                                if (type == SHARE_TYPE_PRODUCT) {
                                                    MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_share_product), UmengUtils.getUmengMap(), 1);
                                                } else if (type == SHARE_TYPE_ARTICLE) {
                                                    MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_share_article), UmengUtils.getUmengMap(), 1);
                                                } else if (type == SHARE_TYPE_SKIN_TEST) {
                                                    MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_share_skin), UmengUtils.getUmengMap(), 1);
                                                }
                                            }
                                        });
                                        break;

                                    case 3:
                                        // The cancel row only dismisses; it still goes through the
                                        // same delayClick path as the share rows.
                                        dismiss();
                                        break;
                                }
                            }
                        },200);
                    }
                });

            }
        };



        // Each row's click listener is attached inside convert, so it is set again whenever the
        // adapter binds a row.
        listView.setAdapter(adapter);

        // 获取Dialog的窗体对象
        Window dialogWindow = this.getWindow();
        // 获取窗口的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置窗口的对齐方式，在这里是底部靠左
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        // 获取屏幕的尺寸
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 获取屏幕的宽度
        int w_screen = dm.widthPixels;
        // 获取屏幕的高度
        int h_screen = dm.heightPixels;

        // 设置窗体的XY坐标
        lp.x = 0;
        // With gravity left and bottom, zero offsets pin the window flush to the bottom-left
        // corner of the screen.
        lp.y = 0;
        // 设置窗体的宽度
        lp.width = w_screen;
        // The height is the pixel size of 200dp plus three times the pixel size of 0.5dp, each
        // converted by DensityUtil.dip2px; for example, if dip2px gives 400 and 1 at some density,
        // the height is 403.
        lp.height = DensityUtil.dip2px(context, 200) + DensityUtil.dip2px(ilikeActivity, 0.5f) * 3;
        // 设置窗体的透明度
        lp.alpha = 1.0f;
        // The attributes take effect only when written back; changes to lp before this call do
        // nothing on their own.
        dialogWindow.setAttributes(lp);

        // 设置窗口的动画
        dialogWindow.setWindowAnimations(R.style.Dialog_Anim);
    }

    /**
     * Strips HTML tags from the given text via HtmlUtil.delHTMLTag and logs the result before
     * returning it.
     */
    private String replaceContent(String content){
        String relaceStr = HtmlUtil.delHTMLTag(content);
        DebugLog.i("relaceStr" + relaceStr);
        return relaceStr;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Overrides Dialog.setTitle(String); it only stores the value for the share text and does not
     * set a window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    /**
     * For skin tests this value is inserted into the fixed sentence on every platform, so it
     * should hold the test result rather than a longer body of text.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * An empty string is treated the same as null and selects the fallback drawable.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * Used as the link in both WeChat shares and appended to the end of the Weibo text.
     */
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

}
