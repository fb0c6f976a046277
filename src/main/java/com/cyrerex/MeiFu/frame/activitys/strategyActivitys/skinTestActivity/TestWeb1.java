/*
 * Hosts a web-based test page in a WebView and lets the page's JavaScript call back into this
 * activity through an object named "Android". On start, init reads the page URL from the launching
 * intent, configures the web view and records one analytics event. The page then drives the
 * activity through setTestResult: "close" stores a preference flag and ends the activity, while
 * "share" builds three share contents from the same URL and shows a share dialog.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys.skinTestActivity;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.widget.ScrollWebView;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_testweb1)
public class TestWeb1 extends IlikeActivity{

	private UserInfoUtils userInfoutils;
	@ViewById ScrollWebView webView;
	private String url;

	private IlikeBaseShareContent weiboShareContent; 
	private IlikeBaseShareContent weiXinShareContent; 
	private IlikeBaseShareContent circleShareContent; 

	private UmengSocialShareDialog umengSocialShareDialog;
	private String[] listContent; 
	private List<String> titles; 

	/**
	 * url must be read before initViews, which loads it; getExtras() returning null (no extras in
	 * the intent) would throw here.
	 */
	@AfterViews public void init(){
		setUpActionbar();

		url=getIntent().getExtras().getString(AbsWebViewActivity.URL);
		initData();
		initViews();
		MobclickAgent.onEventValue(this, getString(R.string.point_questions), UmengUtils.getUmengMap(), 1); 
	}

	private void setUpActionbar(){
		IlikeMaterialActionbar actionbar=new IlikeMaterialActionbar(getActionBar(),this,true);
		setUpActionBarView(actionbar.getContentView());
	}

	@Override
	public void initData() {
		super.initData();
		userInfoutils=new UserInfoUtils(this);
	}

	@Override
	public void initViews() {
		webView.setWebViewClient(new WebViewClient(){ 
			@Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error swaps the page for a bundled asset error page.
				webView.loadUrl("file:///android_asset/loaderropage/index.html");
			}
			@Override public void onPageFinished(WebView view, String url) {
				// Network images are blocked at 77 until the page finishes, so text can appear
				// before images load.
				webView.getSettings().setBlockNetworkImage(false);
			}
		});
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// Exposes this activity's @JavascriptInterface methods to page scripts as the global
		// object Android.
		webView.addJavascriptInterface(this, "Android");
	}

	@JavascriptInterface
	public void setTestResult(String result){ 
		// Both checks ignore case, so "CLOSE" also matches; any other value, and null, does
		// nothing.
		if("close".equalsIgnoreCase(result)){
			SharedPreferencesUtil.openUserFile(this).saveStringToPrefs("GOODMAN", "goodman");
			TestWeb1.this.finish();
		}
		if("share".equalsIgnoreCase(result)){
			// The bridge calls in on a background thread; the dialog is built on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setUpShareDialog();
					showShareDialog();
				}
			});
		}
	}

	@Override
	public void networkReconnect() throws NullPointerException {

	}

	@Override
	public void networkDisconnect() throws NullPointerException {

	}

	@Override
	public void notifyContent() {

	}

	/**
	 * All three share objects wrap one base content, so they share the image, type and link; the
	 * link appends "&source=share" to url, so "…?id=1" becomes "…?id=1&source=share".
	 */
	private void setUpShareDialog(){
		IlikeBaseShareContent shareContent=new IlikeBaseShareContent(this);
		shareContent.setImageRes(R.drawable.ic_share_questions);
		shareContent.setLinkedUrl(url+"&source=share");
		shareContent.setType("no_fund"); 

		weiboShareContent=new WeiboShareContent(shareContent);

		weiXinShareContent=new WeiXinShareContent(shareContent);

		circleShareContent=new WeiXinCircleShareContent(shareContent); 

		// The text-only target gets the tagged link embedded in its message body, because it has
		// no separate link field here.
		weiboShareContent.setContent("#护肤学霸#测测你对护肤知识了解多少"+url+"&source=share（来自@美肤家）");  
		weiXinShareContent.setTitle("测测你对护肤知识了解多少");
		weiXinShareContent.setContent("美肤家 - 全球第一款根据肤质准确推荐护肤品的app");
		circleShareContent.setTitle("测测你对护肤知识了解多少");
		circleShareContent.setContent("美肤家 - 全球第一款根据肤质准确推荐护肤品的app");
	}

	private void showShareDialog(){
		// This one-entry array becomes the dialog's titles list.
		listContent=new String[]{ 
				"取消"
		}; 
		titles=Arrays.asList(listContent); 
		List<IlikeBaseShareContent> shareContents=new ArrayList<IlikeBaseShareContent>();
		// The dialog receives the contents in this order.
		shareContents.add(weiboShareContent);
		shareContents.add(weiXinShareContent);
		shareContents.add(circleShareContent);
		umengSocialShareDialog=new UmengSocialShareDialog(TestWeb1.this,titles,shareContents);
		umengSocialShareDialog.setTitle(getString(R.string.share_diary_statistics)); 
		umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback(){ 
			@Override
			public void analyseCallback(
					String umengShareMedia,
					int code) {
				// Only code 200 closes the dialog and records the share event; any other code
				// leaves the dialog open.
				if(code==200){
					umengSocialShareDialog.dismiss();
					MobclickAgent.onEventValue(TestWeb1.this, getString(R.string.point_diary_statistics_share), UmengUtils.getUmengMap(), 1);
				}
			}});
		umengSocialShareDialog.show();
	}
}
