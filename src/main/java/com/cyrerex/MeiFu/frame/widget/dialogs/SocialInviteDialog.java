/*
 * Shows a bottom sheet of invite-sharing choices and posts a fixed invitation to the chosen social
 * platform through the Umeng social SDK held by the host activity. The theme constructor inflates
 * the share layout, then initData registers the QQ and WeChat handlers, fills the list and sizes
 * the window. Each row's click goes through the activity's delayClick, and the row position
 * decides which share content is built and posted. Every share callback records the same invite
 * analytics event on completion.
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
import com.cyrerex.MeiFu.frame.utils.Constant;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Arrays;

public class SocialInviteDialog extends Dialog {
	private SharedPreferencesUtil appConfig;
	private SharedPreferencesUtil userPrefer;
	/**
	 * Host activity, cast from the constructor's context; it supplies strings, resources,
	 * delayClick and the umSocialService that every share branch uses.
	 */
	private IlikeActivity ilikeActivity;
	/**
	 * Inflated share layout; addList finds its list by android.R.id.list, so the layout must hold
	 * a ListView with that id.
	 */
	private View dialogContent;

	/**
	 * Leaves ilikeActivity and dialogContent unset and builds no content; only the theme
	 * constructor sets the dialog up.
	 */
	public SocialInviteDialog(Context context) {
		super(context);
	}

	public SocialInviteDialog(Context context, int theme) {
		super(context, theme);
		// The context must be an IlikeActivity, or this cast throws ClassCastException.
		this.ilikeActivity = (IlikeActivity) context;
		dialogContent = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
		// The share layout's title row is hidden for this dialog.
		dialogContent.findViewById(R.id.title_view).setVisibility(View.GONE);
		setContentView(dialogContent);
		initData();
	}

	public void initData() {
		appConfig = SharedPreferencesUtil.openAppFile(ilikeActivity);
		// QQ分享配置
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ilikeActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// The QQ handler is registered with the SDK here, before any row can be clicked, so the QQ
		// branch has a handler when it posts.
		qqSsoHandler.addToSocialSDK();
		// 微信分享配置
		UMWXHandler wxHandler = new UMWXHandler(ilikeActivity, ilikeActivity.getString(R.string.wechat_app_id), ilikeActivity.getString(R.string.wechat_app_secret));
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(ilikeActivity, ilikeActivity.getString(R.string.wechat_app_id), ilikeActivity.getString(R.string.wechat_app_secret));
		// This second WeChat handler uses the same id and secret; setToCircle(true) makes it serve
		// the Moments target that the WEIXIN_CIRCLE branch posts to.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		addList();
		setWindowOffset();
	}

	/** 设置listview*/
	private void addList() {
		ListView listView = (ListView) dialogContent.findViewById(android.R.id.list);
		// Row positions match the switch cases below: 0 WeChat friend, 1 WeChat Moments, 2 Sina
		// Weibo, 3 QQ, 4 cancel; reordering this array changes which share each row triggers.
		String[] listContent = { "微信好友", "微信朋友圈", "新浪微博", "QQ好友", "取消" };
		QuickAdapter<String> adapter = new QuickAdapter<String>(ilikeActivity, R.layout.skin_strategy_list_item, Arrays.asList(listContent)) {

			@Override
			protected void convert(final BaseAdapterHelper helper, String item) {
				helper.setText(R.id.strategy_title, item);
				// Only the last row, cancel at position 4, gets the red text color state list.
				if (helper.getPosition() == 4) {
					TextView textView = (TextView) helper.getView().findViewById(R.id.strategy_title);
					textView.setTextColor(context.getResources().getColorStateList(R.color.bg_red_text_button));
				}
				helper.getView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The share work runs in the callback handed to delayClick with 200, and
						// the position is read inside that callback, not at click time.
						ilikeActivity.delayClick(new IlikeActivity.ClickButton() {

							@Override
							public void clickButton() {
								switch (helper.getPosition()) {
								case 0: {
									// 微信好友分享
									WeiXinShareContent weixinContent = new WeiXinShareContent();
									weixinContent.setShareContent(ilikeActivity.getString(R.string.invite_share_content));
									weixinContent.setTitle(ilikeActivity.getString(R.string.invite_share_title));
									weixinContent.setTargetUrl(Constant.homeUrl);
									weixinContent.setShareImage(new UMImage(ilikeActivity, R.drawable.wecat_share_logo));
									// The content is set on the shared service just before
									// postShare, so it replaces whatever an earlier branch left
									// there.
									ilikeActivity.umSocialService.setShareMedia(weixinContent);
									ilikeActivity.umSocialService.postShare(ilikeActivity, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
										@Override
										public void onStart() {
										}

										@Override
										public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
											// The invite event is recorded with value 1 regardless
											// of eCode.
											MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_invite_friend), UmengUtils.getUmengMap(), 1);
										}
									});
									break;
								}
								case 1: {
									// 朋友圈分享
									CircleShareContent circleContent = new CircleShareContent();
									circleContent.setShareContent(ilikeActivity.getString(R.string.invite_weicat_circle));
									circleContent.setTitle(ilikeActivity.getString(R.string.invite_weicat_circle));
									circleContent.setTargetUrl(Constant.homeUrl);
									circleContent.setShareImage(new UMImage(ilikeActivity, R.drawable.wecat_share_logo));
									ilikeActivity.umSocialService.setShareMedia(circleContent);
									ilikeActivity.umSocialService.postShare(ilikeActivity, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
										@Override
										public void onStart() {
											// Closes the dialog as soon as the Moments post
											// starts.
											dismiss();
										}

										@Override
										public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
											MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_invite_friend), UmengUtils.getUmengMap(), 1);
										}
									});
									break;
								}
								case 2:// 新浪
									// Unlike the other branches, Sina sets image and text straight
									// on the service and uses directShare; the text is the invite
									// string with Constant.homeUrl appended.
									ilikeActivity.umSocialService.setShareImage(new UMImage(ilikeActivity, R.drawable.wecat_share_logo));
									ilikeActivity.umSocialService.setShareContent(ilikeActivity.getString(R.string.invite_sina) + Constant.homeUrl);
									ilikeActivity.umSocialService.directShare(ilikeActivity, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
										@Override
										public void onStart() {
											dismiss();
										}

										@Override
										public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
											MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_invite_friend), UmengUtils.getUmengMap(), 1);
										}
									});
									break;
								case 3:// qq
									QQShareContent qqShareContent = new QQShareContent();
									qqShareContent.setTitle(ilikeActivity.getString(R.string.invite_share_title));
									qqShareContent.setShareContent(ilikeActivity.getString(R.string.invite_share_content));
									qqShareContent.setTargetUrl(Constant.homeUrl);
									// QQ uses the launcher icon as its image, where the WeChat
									// branches use the share logo.
									qqShareContent.setShareImage(new UMImage(ilikeActivity, R.drawable.ic_launcher));
									ilikeActivity.umSocialService.setShareMedia(qqShareContent);
									ilikeActivity.umSocialService.postShare(ilikeActivity, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
										@Override
										public void onStart() {
										}

										@Override
										public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
											MobclickAgent.onEventValue(ilikeActivity, ilikeActivity.getString(R.string.point_invite_friend), UmengUtils.getUmengMap(), 1);
										}
									});
									break;
								case 4:
									// Cancel only closes the dialog; nothing is posted.
									dismiss();
									break;
								}
							}
						}, 200);
					}
				});

			}
		};
		listView.setAdapter(adapter);
	}

	/** 设置win大小*/
	private void setWindowOffset() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Bottom-left gravity with x and y of 0 pins the window to the bottom edge of the screen.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		DisplayMetrics dm = ilikeActivity.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		lp.x = 0;
		lp.y = 0;
		lp.width = screenWidth;
		// Height is 250 dp plus four 0.5 dp amounts; if dip2px returns 500 for 250 and 1 for 0.5,
		// lp.height is 500 + 1 * 4 = 504 px, while the width spans the full screen.
		lp.height = DensityUtil.dip2px(ilikeActivity, 250) + DensityUtil.dip2px(ilikeActivity, 0.5f) * 4;
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		// The Dialog_Anim style supplies the window's show and hide animations.
		dialogWindow.setWindowAnimations(R.style.Dialog_Anim);
	}

}
