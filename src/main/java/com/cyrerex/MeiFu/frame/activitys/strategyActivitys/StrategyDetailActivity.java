/*
 * Shows one strategy, chosen by the id in the launching intent, with its morning and night steps
 * in two tabs and a paged list of user comments. After the views are bound, init reads the token
 * and id, builds the action bar, and initViews starts getStrategyDetail. That fetch runs on a
 * background thread and posts its results through UiThread methods. On success it also loads the
 * first comment page, and scrolling to the bottom loads further pages. Collect and uncollect calls
 * update the button and broadcast the detail through a shared observable, which this activity also
 * listens to. A rating observable lets it insert or replace comments in place.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.StrategyDetailStepAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.StrategyComment;
import com.cyrerex.MeiFu.frame.entity.partStategy.strategyDetail.StrategyDetail;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyDataChangeDetector.StrategyDataObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyDataChangeDetector.StrategyUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyRateDetector.StrategyRateObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyRateDetector.StrategyRateUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.DeleteMyUseStrategy;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.Test;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.CollectStrategy;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.GetStrategyComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.GetStrategyDetail;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.dialogs.SocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.scrollView.ObservableScrollView;
import com.cyrerex.MeiFu.frame.widget.scrollView.ScrollViewListener;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;

@EActivity(R.layout.strategy_detail_activity)
public class StrategyDetailActivity extends IlikeActivity implements ScrollViewListener ,StrategyDataObserver,StrategyRateObserver{
	/**
	 * Id of the strategy to show, read from the intent's "strategyId" extra in initData; every
	 * request below sends it.
	 */
	int strategyId;
	/**
	 * Null until the first successful fetch; setDetailInfo, the collect handlers and updateData
	 * read it, so the collect button stays disabled until it is set.
	 */
	StrategyDetail strategyDetail;
	@ViewById(R.id.detail_bg_image)	ImageView detailBg;
	@ViewById(R.id.profile_avatar)	ImageView avatar;
	@ViewById(R.id.strategy_step_list)	LinearListView strategyDetailList;
	@ViewById(R.id.strategy_comment_list)	LinearListView commentList;
	@ViewById(R.id.strategy_title)	TextView strategyTitle;
	@ViewById(R.id.strategy_usage)	TextView strategyusage;
	@ViewById(R.id.strategy_aim)	TextView strategyAim;
	@ViewById(R.id.author_name)	TextView authorName;
	@ViewById(R.id.ptr_layout)	PullToRefreshLayout mPullToRefreshLayout;
	@ViewById(android.R.id.tabhost)	TabHost tabHost;
	@ViewById(R.id.strategy_rating)	RatingBar strategyRateing;
	@ViewById(R.id.strategy_detail_content) ObservableScrollView contentScrollView;
	@ViewById(R.id.comment_divider_title) TextView dividerTitle;
	@ViewById(R.id.collect) TextView collectStrategy;
	private QuickAdapter<StrategyComment> commentAdapter;
	/**
	 * Comment count at the moment the last scroll-triggered page was requested. onScrollChanged
	 * only requests again once the adapter holds more than this, so a page that returns nothing
	 * stops further requests.
	 */
	private int lastLoadDataSize=0;
	/**
	 * Hand-off buffer: a background comment fetch writes the page here, and the UiThread method
	 * called next adds it to the adapter.
	 */
	private List tempCommentData;
	/**
	 * Offline placeholder that showDisconnectWarn swaps into the pull-to-refresh layout; the
	 * layout's tag records whether this view or the scroll view is currently shown.
	 */
	private View lostConnectWarning;
	private String userToken;
	final int COMMENT_SUCCESS=0;
	/**
	 * Morning and night arrays come from the "am" and "pm" members of the detail's "step" object;
	 * step points at whichever one the selected tab shows.
	 */
	JsonArray morningCare= new JsonArray();
	JsonArray nightCare= new JsonArray();
	JsonArray step=new JsonArray();
	Gson gson=new Gson();
	SocialShareDialog shareDialog;
	Intent intent;
	
	/**
	 * Registers for rating updates, then loads the token and id before initViews, because
	 * initViews starts the detail request that sends both.
	 */
	@AfterViews
	void init(){
		StrategyRateUpdateObservable.getInstance().addObserver(this);
		initData();
		setUpActionbar();
		initViews();
	}
	@Override
	public void initData() {
		super.initData();
		// Empty string when no token is stored; it is still sent to the server as is.
		userToken=userPrefer.getStringFromPrefs("userToken", "");
		// Needs non-null extras; a missing "strategyId" key makes getInt return 0.
		strategyId=getIntent().getExtras().getInt("strategyId");
	}
	
	@Override
	public void networkReconnect() {
		// The tag equals the warning view only after showDisconnectWarn ran, so a reconnect
		// refetches and restores the content only when the offline placeholder is actually
		// showing.
		if(mPullToRefreshLayout.getTag()!=null&&mPullToRefreshLayout.getTag()==lostConnectWarning){
			// Only queues the background fetch; the view swap below runs on this thread meanwhile.
			getStrategyDetail();
			mPullToRefreshLayout.removeAllViews();
			ViewGroup.LayoutParams params = new        
	        		ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT);
			mPullToRefreshLayout.addView(contentScrollView,params);
			mPullToRefreshLayout.setTag(contentScrollView);
		}
		// If the last scroll-triggered page added nothing, the count still equals lastLoadDataSize
		// and scrolling could not request again. Resetting it lets the next bottom scroll retry,
		// e.g. 10 comments after an empty page: 10 becomes 0.
		if(lastLoadDataSize==commentAdapter.getCount()){
			lastLoadDataSize=0;
		}
	}

	@Override
	public void networkDisconnect() {
		
	}
	
	/**
	 * Swaps the scroll view out for the offline placeholder; it is called from the background
	 * fetch, hence UiThread.
	 */
	@UiThread
	public void showDisconnectWarn(){
		mPullToRefreshLayout.removeAllViews();
		ViewGroup.LayoutParams params = new        
        		ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.FILL_PARENT);
		mPullToRefreshLayout.addView(lostConnectWarning,params);
		mPullToRefreshLayout.setTag(lostConnectWarning);
	}
	
	@Override
	public void initViews(){
		ActionBarPullToRefresh.from(this).setup(mPullToRefreshLayout);
		lostConnectWarning = LayoutInflater.from(this).inflate(R.layout.disconnect_content,null);
		shareDialog= new SocialShareDialog(this,R.style.Dialog);
		contentScrollView.setScrollViewListener(this);
		// The fetch starts before the tabs exist; its tab update goes through setMorningCareList,
		// which is posted to the UI thread and so runs after initViews returns.
		getStrategyDetail();
		tabHost.setup();
		// Keeps a second call from adding duplicate tabs. The tab tags are the localized morning
		// and night strings, which onTabChanged compares against.
		if(tabHost.getTabWidget().getTabCount()==0){
			tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.strategy_detail_morning))
					.setIndicator(getIndicatorView(R.drawable.bg_morning_care,getResources().getString(R.string.strategy_detail_morning)))
					.setContent(android.R.id.tabcontent));
			tabHost.addTab(tabHost.newTabSpec(getResources().getString(R.string.strategy_detail_night))
					.setIndicator(getIndicatorView(R.drawable.bg_night_care,getResources().getString(R.string.strategy_detail_night)))
					.setContent(android.R.id.tabcontent));
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Any tab other than the morning one is treated as night.
				if(tabId.equals(getResources().getString(R.string.strategy_detail_morning))){
					step=morningCare;
				}
				else{
					step=nightCare;
				}
				// Builds a fresh adapter on every switch rather than changing the old one's data.
				strategyDetailList.setAdapter(new StrategyDetailStepAdapter(StrategyDetailActivity.this,step));
			}
		});
		// Each row shows nick, then gender, age and skin joined by two spaces, relative time,
		// content and stars; tapping the name or avatar opens that user's page.
		commentAdapter=new QuickAdapter<StrategyComment>(this,R.layout.strategy_comment_list_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, StrategyComment item) {
				helper.setText(R.id.user_name, item.getUser().getNick())
						.setText(R.id.user_info,item.getUser().getGender()+"  "+item.getUser().getAge()+"  "+item.getUser().getSkin())
						.setText(R.id.create_time, TimeTransferUtil.transferTime(StrategyDetailActivity.this, item.getCreateTime()))
						.setText(R.id.post_title, item.getContent())
						.setRating(R.id.strategy_rating, item.getStar())
						.setOnClickListener(R.id.user_name, goToUserDetail(item.getUser().getUid()))
						.setOnClickListener(R.id.avatar, goToUserDetail(item.getUser().getUid()))
						.setImageUrl(R.id.avatar,item.getUser().getHeadface());
			}
		};
		commentList.setAdapter(commentAdapter);
		// Both stay disabled until setDetailInfo: the avatar click needs the author uid, and
		// collectStrategy dereferences strategyDetail.
		avatar.setEnabled(false);
		collectStrategy.setEnabled(false);
		// Registering here means this activity also receives the notifications it sends from
		// collectStrategySucceed and cancelCollectStrategy.
		StrategyUpdateObservable.getInstance().addObserver(this);
	}
	
	/**
	 * Builds a tab header from the strategy_tab_indicator layout with the given icon and label.
	 */
	private View getIndicatorView(int res,String name) {
		View v = getLayoutInflater().inflate(R.layout.strategy_tab_indicator, null);
        ImageView icon = (ImageView) v.findViewById(R.id.tab_icon);
        TextView tv = (TextView) v.findViewById(R.id.tabText);
        icon.setImageDrawable(getResources().getDrawable(res));
        tv.setText(name);
        return v;
	}
	
	/**装配actionbar*/	
	private void setUpActionbar(){
		// The right button opens the share dialog, whose title, text, link and image are only
		// filled in by setDetailInfo.
		IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this, R.drawable.bg_share_button, true);
		ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.show();
			}
		});
		ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_strategy_detial));
	}
	//倒计时刷新
	@Background(delay=1000)
	public void progressDelay(){
		// Runs on a background thread one second after being called. It ends the pull-to-refresh
		// spinner only if it is still spinning, which is why each request path calls it once it
		// finishes or gives up.
		if(mPullToRefreshLayout.isRefreshing()){
			completeRefresh();
		}
	}
	
	@UiThread
	public void completeRefresh(){
		mPullToRefreshLayout.setRefreshComplete();
	}
	
	@UiThread
	void startRefreshing(){
		// Avoids restarting the indicator when the detail and comment fetches both call this.
		if(!mPullToRefreshLayout.isRefreshing()){
			mPullToRefreshLayout.setRefreshing(true);
		}
	}
	
	@Click(R.id.collect)
	public void collectStrategy(){
		// Checks run in order: login, then network, then the added flag. Added true removes the
		// strategy and false collects it; when getAdded() is null, neither branch runs and the tap
		// does nothing.
		if(!(LoginUtil.ifLogin(this))){
			LoginUtil.showLoginDialog(this, umSocialService, TipLoginDialog.TYPE_LOGIN);
		}
		else if(!(ConnectionUtil.isNetworkConnecting(this))){
			showToast(getResources().getString(R.string.lost_connect_warning));
			// Only stops a running refresh indicator; nothing is retried.
			progressDelay();
		}
		else if(strategyDetail.getAdded()!=null&&strategyDetail.getAdded()){
			deleteStrategy();
		}
		else if(strategyDetail.getAdded()!=null&&!strategyDetail.getAdded()){
			collect();
		}
	}
	
	@Click(R.id.recomment)
	public void recommentStrategy(){
		if(!(LoginUtil.ifLogin(this))){
			LoginUtil.showLoginDialog(this, umSocialService, TipLoginDialog.TYPE_LOGIN);
		}
		else if(!(ConnectionUtil.isNetworkConnecting(this))){
			showToast(getResources().getString(R.string.lost_connect_warning));
			progressDelay();
		}
		else{
			// Opens the rating screen for the same strategyId with request code 0, reusing the
			// shared intent field.
			intent= new Intent();
			Bundle bundle= new Bundle();
			bundle.putInt("strategyId", strategyId);
			intent.putExtras(bundle);
			intent.setClass(this,RateStrategyActivity_.class);
			startActivityForResult(intent,0);
		}
	}
	
	/**
	 * The returned listener captures uid and opens UserDetailActivity_ with a "uid" extra,
	 * overwriting the shared intent field on each click.
	 */
	private View.OnClickListener goToUserDetail(int uid){
		View.OnClickListener listener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent= new Intent();
				intent.setClass(StrategyDetailActivity.this,UserDetailActivity_.class);
				Bundle bundle= new Bundle();
				bundle.putInt("uid", uid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};
		return listener;
	}
	
	//Rest请求
	@Background(id="network")
	public void getStrategyDetail(){
		// When offline, it shows the placeholder and makes no attempt; networkReconnect refetches
		// once the connection returns.
		if(!(ConnectionUtil.isNetworkConnecting(this))){
			showDisconnectWarn();
			progressDelay();
		}else{
			startRefreshing();
			try{
				GetStrategyDetail getStrategyDetail=RetrofitInstance.getRestAdapter().create(GetStrategyDetail.class);
		    	NetworkResponse networkResponse=getStrategyDetail.getStrategyDetail(userToken, strategyId);
		    	// A nonzero code shows the code and message joined together. No exception is
		    	// thrown, so the comment fetch below still runs.
		    	if(networkResponse.getError_code()==0){
		    		if(!networkResponse.getData().isJsonNull()){
		    			System.out.println(networkResponse.getData());
		    			// The whole object feeds the header. The step arrays are read from the raw
		    			// JSON, and a missing "step", "am" or "pm" member throws into the retry
		    			// path.
		    			strategyDetail=gson.fromJson(networkResponse.getData(), StrategyDetail.class);
		    			setDetailInfo();
		    			morningCare=networkResponse.getData().getAsJsonObject().get("step")
		    					.getAsJsonObject().get("am").getAsJsonArray();
		    			nightCare=networkResponse.getData().getAsJsonObject().get("step")
		    					.getAsJsonObject().get("pm").getAsJsonArray();
		    			setMorningCareList();
		    		}
		    		else{
		    			System.out.println("json null");
		    		}
		    	}
		    	else{
		    		showToast(networkResponse.getError_code()+networkResponse.getMessage());
		    	}
			}catch(Exception e){
				reRequestStrategyDetail();
				e.printStackTrace();
				return;
			}
			finally{
				progressDelay();
			}
	    	// Reached after success, null data or a server error code, so the first comment page
	    	// loads in each of those cases.
	    	getStrategyComments();
		}
   	}
	private static final int RetryTimes=3;
	private int retry=0;
	/**
	 * retry is checked before it is incremented and is never reset. Failures seen with retry at 0,
	 * 1 and 2 each queue a new background fetch, and the fourth failure does not, so there are at
	 * most four attempts over the activity's life.
	 */
	private void reRequestStrategyDetail(){
		if(retry<RetryTimes){
			getStrategyDetail();
		}
		retry++;
	}
	
	@UiThread
	public void setDetailInfo(){
		gson= new Gson();
	    strategyTitle.setText(strategyDetail.getTitle());
	    authorName.setText(strategyDetail.getUser().getNick());
    	ImageLoader.getInstance().displayImage(strategyDetail.getImage(), detailBg);
	    strategyusage.setText(Integer.toString(strategyDetail.getUseCount())+getResources().getString(R.string.strategy_detail_user_rate2));
	    ImageLoader.getInstance().displayImage(strategyDetail.getUser().getHeadface(), avatar);
	    strategyAim.setText(strategyDetail.getAttr());
	    strategyRateing.setRating(strategyDetail.getStar());
	    // Only the collected look is applied here; otherwise the button keeps the look it already
	    // has.
	    if(strategyDetail.getAdded()!=null&&strategyDetail.getAdded()){
	    	collectStrategy.setText(getResources().getString(R.string.strategy_detail_collected));
	    	collectStrategy.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_big_button_disable));
	    }
	    // The author's uid is known only now, so the avatar click is wired and enabled here.
	    avatar.setOnClickListener(goToUserDetail(strategyDetail.getUser().getUid()));
	    avatar.setEnabled(true);
		collectStrategy.setEnabled(true);
		shareDialog.setTitle(getResources().getString(R.string.strategy_detail));
		shareDialog.setContent(strategyDetail.getTitle());
		// The share link ends with the detail's id as a query parameter.
		shareDialog.setTargetUrl("http://www.strategy-share.example/share/strategyDetails.php?id="+strategyDetail.getId());
		shareDialog.setImageUrl(strategyDetail.getImage());
	    // The divider header appears only when the server reports at least one comment; updateData
	    // also shows it when a new comment is inserted.
	    if(strategyDetail.getCommentCount()>0){
	    	dividerTitle.setVisibility(View.VISIBLE);
	    	dividerTitle.setText(getResources().getString(R.string.strategy_detail_user_comment));
	    }else{
	    	dividerTitle.setVisibility(View.GONE);
	    }
	}
	@Background
	void Test(){
    	Test getStrategyDetail=RetrofitInstance.getRestAdapter().create(Test.class);
    	getStrategyDetail.setUserMessageOpt();
	}
	@UiThread
	public void setMorningCareList(){
		// setCurrentTab(0) does not fire the change listener when tab 0 is already current, so the
		// adapter is set here directly.
		tabHost.setCurrentTab(0);
		step=morningCare;
		strategyDetailList.setAdapter(new StrategyDetailStepAdapter(this,step));
	}
	
	//获取用户评论
	@Background(id="network")
	public void getStrategyComments(){
		// Appends the next page, unlike refreshStrategyComments, which replaces the list.
		tempCommentData=strategyComments();
		setStrategyComments();
	}
	
	@UiThread
	public void setStrategyComments(){
		commentAdapter.addAll(tempCommentData);
	}
	
	@Background(id="network")
	public void refreshStrategyComments(){
		tempCommentData=strategyComments();
		setRefreshedStrategyComments();
	}
	
	@UiThread
	public void setRefreshedStrategyComments(){
		// Clearing first makes the fetched page replace the list instead of extending it.
		commentAdapter.clear();
		commentAdapter.addAll(tempCommentData);
	}
	
	@Background(id="network")
    public void collect(){
		if(!(ConnectionUtil.isNetworkConnecting(this))){
			showToast(getResources().getString(R.string.lost_connect_warning));
			progressDelay();
		}
		else{
			try{
		    	CollectStrategy collectStrategy=RetrofitInstance.getRestAdapter().create(CollectStrategy.class);
		    	// Sends the device id, token and strategy id. An error code shows two toasts: the
		    	// code with its message, then the generic failure text.
		    	NetworkResponse networkResponse=collectStrategy.collectStrategy(GetDeviceUniqueId.getId(this), userToken, strategyId);
		    	if(networkResponse.getError_code()==0){
		    		showToast(getResources().getString(R.string.strategy_detail_collected));
		    		collectStrategySucceed();
		    	}
		    	else{
		    		showToast(networkResponse.getError_code()+networkResponse.getMessage());
		    		showToast(getResources().getString(R.string.strategy_detail_collected_failed));		    		
		    	}
			}catch(Exception e){
				showToast(getResources().getString(R.string.strategy_detail_collected_failed));
			}
		}
	}
	
	@Background(id="network")
    public void deleteStrategy(){
		try{
	    	DeleteMyUseStrategy deleteMyUseStrategy=RetrofitInstance.getRestAdapter().create(DeleteMyUseStrategy.class);
	    	// Sends the same three values as collect. Any exception is only printed, and the
	    	// button keeps its state.
	    	NetworkResponse networkResponse=deleteMyUseStrategy.deleteStrategy(GetDeviceUniqueId.getId(this), userToken, strategyId);
	    	if(networkResponse.getError_code()==0){
	    		showToast(getResources().getString(R.string.strategy_detail_collect_cancel));
	    		cancelCollectStrategy();
	    	}
	    	else{
	    		showToast(networkResponse.getMessage());
	    	}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@UiThread
	public void collectStrategySucceed(){
		// Marks the detail locally and then notifies. This activity's own
		// updateData(StrategyDetail) then adds 1 to the use count, e.g. 5 becomes 6, and
		// cancelling brings it back to 5.
		strategyDetail.setAdded(true);
    	collectStrategy.setText(getResources().getString(R.string.strategy_detail_collected));
    	collectStrategy.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_big_button_disable));
    	StrategyUpdateObservable.getInstance().notifyObservers(strategyDetail);
	}
	
	@UiThread
	public void cancelCollectStrategy(){
		strategyDetail.setAdded(false);
    	collectStrategy.setText(getResources().getString(R.string.strategy_detail_collect));
    	collectStrategy.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_big_button));
     	StrategyUpdateObservable.getInstance().notifyObservers(strategyDetail);
	}
	
    /**
     * Runs on the calling thread; both callers here are background methods. It returns one page of
     * comments, or an empty list when offline, on an error code, on a null "list" or on any
     * exception. Each online path still runs progressDelay in finally.
     */
    public List strategyComments(){
    	List<StrategyComment> datas;
    	if(!(ConnectionUtil.isNetworkConnecting(this))){
			showToast(getResources().getString(R.string.lost_connect_warning));
			progressDelay();
			datas= new ArrayList();
		}
		else{
			startRefreshing();
			try{
		    	GetStrategyComment getStrategyComment=RetrofitInstance.getRestAdapter().create(GetStrategyComment.class);
		    	// Paging sends the adapter's count as the offset and the last comment's id, e.g.
		    	// 20 loaded with the last id 345 gives offset 20 and lastId 345.
		    	NetworkResponse networkResponse=getStrategyComment.getStrategyComment(GetDeviceUniqueId.getId(this),userToken,strategyId, commentAdapter.getCount(), getLastId());
		    	if(networkResponse.getError_code()==0){
		    		if(!networkResponse.getData().getAsJsonObject().get("list").isJsonNull()){
		    			Type type = new TypeToken<List<StrategyComment>>(){}.getType();
		    			// The finally block still runs after this return.
		    			return gson.fromJson(networkResponse.getData().getAsJsonObject().get("list").toString(), type);
		    		}
		    		else{
		    			System.out.println("json null");
		    		}
		    	}
		    	else{
		    		showToast(networkResponse.getMessage());
		    	}
			}catch(Exception e){
				return new ArrayList();
			}
			finally{
				progressDelay();
			}
			return new ArrayList();
		}
		return datas;
    }
    private int getLastId(){
    	// Returns 0 when the list is empty; otherwise the id of the last row shown.
    	return commentAdapter.getCount()==0?0:commentAdapter.getItem(commentAdapter.getCount()-1).getId();
    }
    
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// The bottom is reached when the content height minus the view height equals the scroll
		// offset, e.g. content 2400, view 800 and y 1600 give 0.
		int height = scrollView.getHeight();
		int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight(); //获取真实高度
		if(scrollViewMeasuredHeight-height-y==0&&!mPullToRefreshLayout.isRefreshing()){
			// Loads more only when the list already has comments and has grown since the last
			// scroll-triggered request.
			if(commentAdapter.getCount()!=0&&commentAdapter.getCount()>lastLoadDataSize){
				lastLoadDataSize=commentAdapter.getCount();
				getStrategyComments();
			}
		}
	}
	@Override
	public void notifyContent() {
		
	}
	@Override
	public void updateData(StrategyDetail strategyDetail) {
		System.out.println("usedCount"+strategyDetail.getUseCount());
		// Ignores notifications that arrive before this detail loaded or that concern another
		// strategy.
		if(this.strategyDetail==null||strategyDetail.getId()!=strategyId){
			return;
		}
		// Added gives +1 and removed gives -1, so the count stays right only while each
		// notification reflects exactly one toggle.
		if(strategyDetail.getAdded()){
			this.strategyDetail.setUseCount(this.strategyDetail.getUseCount()+1);
			strategyusage.setText(Integer.toString(this.strategyDetail.getUseCount())+getResources().getString(R.string.strategy_detail_user_rate2));
		}else{
			this.strategyDetail.setUseCount(this.strategyDetail.getUseCount()-1);
			strategyusage.setText(Integer.toString(this.strategyDetail.getUseCount())+getResources().getString(R.string.strategy_detail_user_rate2));
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both observables are shared instances, so removing this activity here drops their
		// references to it.
		StrategyUpdateObservable.getInstance().deleteObserver(this);
		StrategyRateUpdateObservable.getInstance().deleteObserver(this);
	}
	@Override
	public void updateData(boolean update,StrategyComment strategyComment) {
		// Gathers existing rows with the same id, compared with equals.
		List<StrategyComment> updateList = new ArrayList<StrategyComment>();
		for(StrategyComment comment: commentAdapter.getData()){
			if(comment.getId().equals(strategyComment.getId())){
				updateList.add(comment);
			}
		}
		// A comment that is not an update and matches no row is inserted at the top of the
		// adapter's list, followed by a refresh and showing the divider. Otherwise each match is
		// replaced, and an update with no match changes nothing.
		if(updateList.size()==0&&!update){
			commentAdapter.getData().add(0,strategyComment);
			commentAdapter.notifyDataSetChanged();
			dividerTitle.setVisibility(View.VISIBLE);
		}else{
			for(StrategyComment comment:updateList){
				commentAdapter.set(comment, strategyComment);
			}
		}
		
	}

}
