/*
 * Drives a skin-profile screen with two panels: a prompt to take the skin test, or a result panel
 * with the user's skin type, local weather, and a list with two tabs. On the result panel, the
 * first tab lists recommendations fetched page by page from the network, with a cached copy for
 * offline use; the second lists skin-care groups read from a local JSON file keyed by the user's
 * skin code. Both tabs share one ListView; the listDataSortType field chooses the adapter, the
 * loader and whether scrolling loads more. A second tab strip outside the list is shown once the
 * list header scrolls past a threshold. Local broadcasts about skin-code changes rebuild the panel
 * and reload the data.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.skinFragmentMvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import carbon.widget.Button;
import carbon.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.ACache;
import com.cyrilin.commonUtils.utils.DensityUtil;
import com.cyrilin.commonUtils.utils.DrawableTintUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.OneYuanSeckillActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.ChooseBirthdayActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.LocationChooseActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.SkinTypeDetailActivty_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.StartTestActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.skinTestActivity.SkinTestMvpActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.InviteFriendsActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.MoreLookActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.RecommentNormalCatogeryActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.RecommentMoreAdapter;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalMessageReceiver;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalReceiverHelper;
import com.cyrerex.MeiFu.frame.broadcastreceiver.messageBean.SkinTestOptionMessage;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.RecommentMoreBean;
import com.cyrerex.MeiFu.frame.entity.partHomePage.ProtectSkinItemBean;
import com.cyrerex.MeiFu.frame.entity.partHomePage.RecommentSkinItemBean;
import com.cyrerex.MeiFu.frame.entity.partHomePage.WeatherInfo;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.HomeRecomment;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.SkinDataItem;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.Top1;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.Top2;
import com.cyrerex.MeiFu.frame.entity.partStategy.TestedUserCount;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.MainPageFragment;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.ProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.SkinTypeMap;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.TextColorUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.PartUserHomePage.GetCityWeather;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.PartUserHomePage.GetProtectSkin;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.GetCompleteExamUser;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.dialogs.SeckillMessageDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_skin_fragment220)
public class Skinfragment_220 extends MainPageFragment implements View.OnClickListener, AbsListView.OnScrollListener, LocalMessageReceiver {
    @Bean
    LocalReceiverHelper receiverHelper;

    /**
     * Container that holds exactly one child at a time, either untestView or resultView, swapped
     * by the two transition methods.
     */
    @ViewById
    ViewGroup skin_user_root;

    private TextView tv_test;
    UserInfoUtils userInfoutils;

    private RelativeLayout rl_user_detail;
    private IlikeMaterialActionbar actionbar;
    private String skinShortDescription;
    private String skinType;
    private String userSkinCode;

    /**
     * Request code passed when the skin test is opened from the result header.
     */
    private final int REQUEST_SKIN_TEST = 1006;
    private JsonObject skinData;
    private SkinDataItem currentSkinData;
    private TextView tv_user_detail;
    private TextView tv_user_skindes;
    private TextView tv_user_skintype;
    private TextView tv_user_location;
    private TextView tv_userWeather;
    private int uid;

    private boolean isActionbarShowing = true;
    private Button startTestButton;
    private TextView testedCount;
    private View resultView, untestView;
    /**
     * True while the result panel is shown; networkReconnect reloads weather and list data only in
     * that state.
     */
    private boolean isTestDonePanel = false;
    /**
     * Set when weather must come from device location; once a city is known, notifyLocationChanged
     * ignores further fixes.
     */
    private boolean needAutoLocation = false;

    private QuickAdapter<ProtectSkinItemBean> protectSkinAdapter;
    private RecommentMoreAdapter<RecommentMoreBean> recommentQuickAdapter;

    /**
     * Key under which the last refreshed recommendation list is cached as JSON and read back when
     * offline.
     */
    private String RECOMMENT_DATA = "recomment";

    /**
     * Scroll offset in pixels (220dp) past which the fake tab strip is shown.
     */
    private int tabTopPosition;
    private TabHost tabHost;
    private TabHost tabHostFaker;
    private android.widget.ListView listView;
    private ImageView ll_left;
    private String listDataSortType;
    /**
     * Next page to request when the list is scrolled to its end; refreshProducts resets it to 2.
     */
    private int pageNumber = 1;
    /**
     * Item count recorded when the last page load started; a new load needs the adapter to have
     * grown beyond it.
     */
    private int lastLoadProductSize = 0;

    private View tabHolder;

    private List<String> tabTitle;
    private ProductTagInitor tagInitor;

    private List<Top1> top1;
    private List<Top2> top2;
    private List<RecommentSkinItemBean> recommentDataList;
    private List<RecommentMoreBean> recommentMoreDateList;
    private List<ProtectSkinItemBean> proList;

    /**
     * Sort-type values are only compared inside this class: SortByTime marks the recommendation
     * tab, SortByLike the protection tab.
     */
    private final String SortByLike = "collectionNum";
    private final String SortByTime = "publishTime";
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Mirrors the persisted IS_INVIDATE flag; while true, a refresh puts an invite banner row
     * after the first page element's top rows.
     */
    private boolean is_invidete;


    private PullToRefreshLayout pullToRefreshLayout;

    private ImageView iv_slide1;
    private ImageView iv_slide2;


    /**
     * Runs after layout injection. Views must exist before tabs are added, so initViews comes
     * first. For each title, the header TabHost gets a tab only while it has fewer than two, and
     * the fake host gets one for every title. With the usual two-title array, both end up with two
     * matching tabs. initData then fills the adapters, the action bar follows the panel state, and
     * the two broadcast actions are registered last so onReceive finds everything ready.
     */
    @AfterViews
    public void init() {
        initViews();
        is_invidete = SharedPreferencesUtil.openAppFile(getActivity()).getBooleanFromPrefs("IS_INVIDATE", true);
        tabTitle = Arrays.asList(getActivity().getResources().getStringArray(R.array.skin_tab_title));
        for (String s : tabTitle) {
            if (getCurrentTabCount() < 2)
                addTab(getIndicatorView(s, tabTitle.indexOf(s)), getIndicatorView(s, tabTitle.indexOf(s)), s, 0);
            addTab(getIndicatorView1(s, tabTitle.indexOf(s)), getIndicatorView1(s, tabTitle.indexOf(s)), s, 1);
        }
        initData();
        setUpActionbar(getActivity());

        receiverHelper.registerAction("com.ilikelabapp.Meifu.on_user_info_change", this);
        receiverHelper.registerAction("com.ilikelabapp.Meifu.on_skin_test_option_choose", this);
    }


    /**
     * Sets the sort type to the recommendation tab before anything reads it, because setAdapter,
     * getcount and refreshProducts all branch on it. It loads the skin table, builds both
     * adapters, wires one tab listener to both hosts, starts the first refresh and then picks the
     * panel. The analytics event sent depends on whether the skin test is finished.
     */
    @Override
    public void initData() {
        super.initData();
        listDataSortType = SortByTime;
        userInfoutils = new UserInfoUtils(getActivity());
        userSkinCode = userInfoutils.getSkinCode();

        initSkinJsonData();
        recommentQuickAdapter = getRecommentAdapter();
        protectSkinAdapter = getProtectAdapter();

        // The same listener is set on both TabHost instances, so a tab press on either strip goes
        // through changeTab and keeps the two strips on the same index.
        setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                changeTab(s);
            }
        });
        setCurrentTab(0);
        setOnScrollListener(this);
        setAdapter();
        refreshProducts();

        chooseSkinPanel();
        if (userInfoutils.isSkinTestFinished()) {
            umengPoint(R.string.point_skin_fragment_tested);
        } else
            umengPoint(R.string.point_skin_fragment_untest);
    }

    /**
     * Sends a counted analytics event with value 1 and the shared parameter map; res is a string
     * resource holding the event id.
     */
    private void umengPoint(int res) {
        MobclickAgent.onEventValue(getActivity(),
                getActivity().getString(res),
                UmengUtils.getUmengMap(), 1);
    }

    /*
    * 选择皮肤面板
    * */

    private void chooseSkinPanel() {
        // The result panel needs both a login and a finished test; otherwise the test prompt is
        // shown and the tested-user count is fetched. The weather lookup uses the last chosen
        // city, and an empty saved value starts automatic location instead.
        if (LoginUtil.ifLogin(getActivity()) && userInfoutils.isSkinTestFinished()) {
            setSkinTypeInfo();
            transitionToResultView();
            setUserSkinType(skinShortDescription);
            setUserSkinTypeDetail(skinType);
            getWeatherInfo(userPrefer.getStringFromPrefs("last_choose_location", ""));
            isTestDonePanel = true;
            isActionbarShowing = false;
        } else {
            transitionToUntestView();
            getTestedUserCount();
            isTestDonePanel = false;
            isActionbarShowing = true;
        }
    }

    public void transitionToUntestView() {
        // removeAllViews comes first because a view can have only one parent; re-adding the same
        // child without removing it would throw.
        skin_user_root.removeAllViews();
        skin_user_root.addView(untestView);
    }

    public void transitionToResultView() {
        skin_user_root.removeAllViews();
        skin_user_root.addView(resultView);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /*
   * 列表滚动处理
   * */

    @Override
    public void onScroll(AbsListView absListView, int i, int visibleItemCount, int totalItemCount) {

        // i is the first visible position. Only while the header row is at the top is its offset
        // compared with tabTopPosition. Example: with a 220dp threshold at density 3, the fake
        // strip appears once the header has scrolled 660px up and hides again below that.
        if (i == 0 && absListView.getChildAt(0) != null) {
            if (Math.abs(absListView.getChildAt(0).getTop())
                    >= getTabTop()) {
                setFakeTabHostVisible(true);
            } else {
                setFakeTabHostVisible(false);
            }
        }
        // Loading more only applies to the recommendation tab, once the last row is visible.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1
                && !listDataSortType.equals(SortByLike)) {

            // if the last item is visible, load new products
            if (!isRefreshing() && getcount() != 0 && getcount() > lastLoadProductSize) {
                lastLoadProductSize = getcount();
                loadRecommentFromNet(pageNumber, LOAD_TYPE_NORMAL);
                pageNumber++;
            }
            stopRefreshing();
        }

    }

    /*
    * 推荐界面adapter
    * */
        private RecommentMoreAdapter getRecommentAdapter() {
            // Maps each item's category type to a row layout; the adapter chooses the layout per
            // item from this map, and convert uses the same keys to choose the binder.
            Map<String, Integer> layoutIds = new HashMap<String, Integer>();
            layoutIds.put("top1", R.layout.list_item_skinuser_recomment_top1);
            layoutIds.put("top2", R.layout.list_item_skinuser_recomment_top2);
            layoutIds.put("top3", R.layout.main_invitefriends);
            layoutIds.put("normal", R.layout.list_item_skinuser_recomment);
        RecommentMoreAdapter recommentAdapter = null;
        if (recommentAdapter == null) {
            tagInitor = new ProductTagInitor(getActivity());
            recommentAdapter = new RecommentMoreAdapter<RecommentMoreBean>(getActivity(), layoutIds) {
                @Override
                protected void convert(BaseAdapterHelper helper, final RecommentMoreBean item) {
                    // Category types are matched ignoring case; an item with any other type is
                    // bound by none of the branches and keeps whatever the recycled row shows.
                    if ("top1".equalsIgnoreCase(item.getCategoryType())) {
                        // Runs on the item before setTop1Item reads its tag color, tag text and
                        // tag visibility.
                        tagInitor.initTag(item);
                        setTop1Item(helper, item);
                    } else if ("top2".equalsIgnoreCase(item.getCategoryType())) {
                        setTop2Item(helper, item);
                    } else if ("normal".equalsIgnoreCase(item.getCategoryType())) {
                        setNormalItem(helper, item);
                    } else if ("top3".equalsIgnoreCase(item.getCategoryType())) {

                        setTop3Item(helper, item);
                    }
                }
            };
        }
        return recommentAdapter;
    }

    /*
    * top1的数据填充
    * */
    private void setTop1Item(BaseAdapterHelper helper, final RecommentMoreBean item) {
        TextView suitTag = ((TextView) helper.getView().findViewById(R.id.skin_recomment_tag));
        // mutate() gives this row's background its own drawable state, so tinting it does not
        // change the shared background of other rows. Color.parseColor throws
        // IllegalArgumentException if the item's tag color string cannot be parsed.
        suitTag.setBackgroundDrawable(DrawableTintUtil.tintDrawable(suitTag.getBackground().mutate(),
                ColorStateList.valueOf(Color.parseColor(item.getTagColor()))));
        // Chinese and English brand names are joined with no separator, and the English part is
        // upper-cased; a null English name would throw here.
        helper.setText(R.id.skin_recomment_name, item.getBrandChinaName() + item.getBrandEnName().toUpperCase())
                .setText(R.id.skin_recomment_title, item.getName())
                .setText(R.id.skin_recomment_abstract, item.getEffectAbstract())
                .setImageUrl(R.id.skin_recomment_image, item.getImage())
                .setText(R.id.skin_top1_time, item.getCurrentDate())
                .setVisible(R.id.skin_recomment_tag, item.isTagVisible())
                .setText(R.id.skin_recomment_tag, item.getTagText());
        helper.getView().findViewById(R.id.skin_top1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToProductDetail(item);
            }
        });

    }

    /*
   * top2的数据填充
   * */
    private void setTop2Item(BaseAdapterHelper helper, final RecommentMoreBean item) {
        SimpleDraweeView top2_iv = (SimpleDraweeView) helper.getView().findViewById(R.id.skin_recomment_top2_iv);
        // A row without a banner image hides its whole banner block, and only rows with a banner
        // get the click that opens the one-yuan seckill activity.
        if (TextUtils.isEmpty(item.getBannerImage())) {
            helper.getView().findViewById(R.id.one_yuan).setVisibility(View.GONE);
        } else {
            helper.getView().findViewById(R.id.one_yuan).setVisibility(View.VISIBLE);
            top2_iv.setAspectRatio(1.6f);
            top2_iv.setImageURI(Uri.parse(item.getBannerImage()));
            helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToProductTrail(item);

                }
            });

        }
    }

    /*
    *top3的数据填充
    *
    * */
    private void setTop3Item(BaseAdapterHelper helper, final RecommentMoreBean item) {

        SimpleDraweeView top3_iv = (SimpleDraweeView) helper.getView().findViewById(R.id.main_invite_friends);
        top3_iv.setAspectRatio(1.6f);
        top3_iv.setImageURI(Uri.parse(item.getInvateImageUrl()));
        // Removing the row also stores IS_INVIDATE as false and clears is_invidete, so later
        // refreshes in loadRecommentFromNet skip the invite banner.
        helper.getView().findViewById(R.id.main_invite_iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recommentQuickAdapter.remove(item);
                SharedPreferencesUtil.openAppFile(getActivity()).saveBooleanToPrefs("IS_INVIDATE", false);
                is_invidete = false;
            }
        });
        helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), InviteFriendsActivity_.class);
                Bundle bundle = new Bundle();
                // The invite page URL is built from the web endpoint resource plus a fixed path
                // and the current user id from the host activity.
                bundle.putString(AbsWebViewActivity.URL, getString(R.string.webPageEndPoint) + "wdfxhyp/?uid=" + mainPageActivity.currentUserId);
                bundle.putString(AbsWebViewActivity.TITLE, getString(R.string.title_activity_invite_friends));
                intent.putExtras(bundle);
                startActivity(intent);
                MobclickAgent.onEventValue(getActivity(),
                        getString(R.string.point_home_invatefriend),
                        UmengUtils.getUmengMap(), 1);
            }
        });

    }

    /*
    * normal的数据填充
    * */
    private void setNormalItem(BaseAdapterHelper helper, final RecommentMoreBean item) {
        SimpleDraweeView recomment_iv = (SimpleDraweeView) helper.getView().findViewById(R.id.skin_recomment_iv);
        recomment_iv.setAspectRatio(1.6f);
        // The read count is shown with a fixed text suffix. The row body opens the article, and
        // the source label opens that article's category list.
        helper.setImageUrl(R.id.skin_recomment_iv, item.getCoverImage())
                .setText(R.id.skin_recomment_content, item.getContent())
                .setText(R.id.skin_recomment_from, item.getReadCategory())
                .setText(R.id.skin_recomment_readcount, item.getReadCount() + "人阅读");
        helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRecommentNormal(item);
            }
        });
        helper.getView().findViewById(R.id.skin_recomment_from).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRecommentNormalCatogery(item);
            }
        });
    }

    /*
   * 过敏数据填充
   * */
    private QuickAdapter getProtectAdapter() {
        // One layout serves every protection row; each row is bound through setProtectItem.
        protectSkinAdapter = new QuickAdapter<ProtectSkinItemBean>(getActivity(), R.layout.list_item_skinuser_protect) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ProtectSkinItemBean item) {
                setProtectItem(helper, item);
            }
        };
        return protectSkinAdapter;
    }

    private void setProtectItem(BaseAdapterHelper helper, final ProtectSkinItemBean item) {
        // Made visible first because rows are recycled and an earlier item with no products may
        // have hidden this section.
        helper.getView().findViewById(R.id.skin_new_protect).setVisibility(View.VISIBLE);
        helper.setText(R.id.skin_protect_item_name, item.getName())
                .setText(R.id.skin_protect_item_des, item.getDescription());
        // Only the first two products are shown. With one product, the second slot is hidden and
        // protect_item2 opens product 0. With two or more, protect_item1 opens product 1 and
        // protect_item2 opens product 0. An empty product list hides the section and sets no click
        // handlers.
        if (item.getProducts().size() > 0) {
            if (item.getProducts().size() == 1) {
                helper.setText(R.id.skin_protect_item_title0, item.getProducts().get(0).getTitle())
                        .setText(R.id.skin_protect_item_des0, item.getProducts().get(0).getDescription())
                        .setImageUrl(R.id.skin_protect_item_iv0, item.getProducts().get(0).getImage());
                helper.getView().findViewById(R.id.protect_item1).setVisibility(View.GONE);
                helper.getView().findViewById(R.id.protect_item2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToProductDetail1(item, 0);
                    }
                });
            } else {
                helper.getView().findViewById(R.id.protect_item1).setVisibility(View.VISIBLE);
                helper.setText(R.id.skin_protect_item_title0, item.getProducts().get(0).getTitle())
                        .setText(R.id.skin_protect_item_des0, item.getProducts().get(0).getDescription())
                        .setImageUrl(R.id.skin_protect_item_iv0, item.getProducts().get(0).getImage())
                        .setText(R.id.skin_protect_item_title1, item.getProducts().get(1).getTitle())
                        .setText(R.id.skin_protect_item_des1, item.getProducts().get(1).getDescription())
                        .setImageUrl(R.id.skin_protect_item_iv1, item.getProducts().get(1).getImage());
                helper.getView().findViewById(R.id.protect_item1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToProductDetail1(item, 1);
                    }
                });
                helper.getView().findViewById(R.id.protect_item2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToProductDetail1(item, 0);
                    }
                });
            }
            helper.getView().findViewById(R.id.tv_morelook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToProtectActivity(item);
                }
            });
        } else
            helper.getView().findViewById(R.id.skin_new_protect).setVisibility(View.GONE);

    }

    /**
     * Both panels are built up front so chooseSkinPanel can swap between them without inflating
     * again.
     */
    @Override
    public void initViews() {
        initUntestViews();
        initResultView();
    }

    /*
    * 界面初始化
    * */

    private void initResultView() {
        // Inflated with no parent, so resultView stays detached until transitionToResultView adds
        // it to skin_user_root.
        resultView = LayoutInflater.from(getActivity()).inflate(R.layout.skinfragment_220, null);
        listView = (android.widget.ListView) resultView.findViewById(R.id.skin_listView);
        tabHolder = resultView.findViewById(R.id.tab_faker);
        // This TabHost lives in resultView outside the list and serves as the fake strip inside
        // tab_faker; the real tabHost below sits in the list header and scrolls away with it.
        tabHostFaker = (TabHost) resultView.findViewById(android.R.id.tabhost);
        pullToRefreshLayout = (PullToRefreshLayout) resultView.findViewById(R.id.ptr_layout);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.skin_header, null);
        android.widget.RelativeLayout skin_rl = (android.widget.RelativeLayout) headerView.findViewById(R.id.skin_user_rl);


        ll_left = (ImageView) headerView.findViewById(R.id.ll_left);


        // The header background is decoded with downsampling by getImage to about screen width and
        // 210dp height, not at full resource size.
        Drawable drawable = new BitmapDrawable(getImage(R.drawable.ic_newskin_top));
        skin_rl.setBackgroundDrawable(drawable);

        tv_userWeather = (TextView) headerView.findViewById(R.id.skin_user_weather);

        tv_user_location = (TextView) headerView.findViewById(R.id.skin_user_location);
        headerView.findViewById(R.id.user_home_weather).setOnClickListener(this);
        tv_user_skintype = (TextView) headerView.findViewById(R.id.skin_user_skingtype);
        tv_user_skindes = (TextView) headerView.findViewById(R.id.skin_user_skindes);
        rl_user_detail = (RelativeLayout) headerView.findViewById(R.id.skin_user_detail);
        rl_user_detail.setOnClickListener(this);
        tv_test = (TextView) headerView.findViewById(R.id.skin_user_text);
        tv_test.setOnClickListener(this);
        tv_user_detail = (TextView) headerView.findViewById(R.id.skin_user_detail_tv);
        tabHost = (TabHost) headerView.findViewById(android.R.id.tabhost);


    
        // Fixed 220dp threshold in pixels, compared in onScroll with how far the header row has
        // scrolled up.
        tabTopPosition = DensityUtil.dip2px(getActivity(), 220);

        // A TabHost found by id rather than owned by a TabActivity must have setup() called before
        // tabs are added, or addTab fails.
        tabHost.setup();
        tabHostFaker.setup();
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                refreshProducts();

            }
        });
        // The header must be added before setAdapter is first called on this list; the header then
        // counts toward the list's item positions and count.
        listView.addHeaderView(headerView);
    }


    private void loadProtectFromLocal() {
        // Reads protectskin.json from app-private storage, takes its "data" object, and picks the
        // array stored under the user's current skin code. Loading happens on the calling thread,
        // and a missing file or key throws before the adapter is touched.
        String filePath = getActivity().getFilesDir() + "/protectskin.json";
        String data = FileUtil.loadFileData(filePath);
        Gson gson = new Gson();
        JsonObject data1 = gson.fromJson(data, JsonObject.class).get("data").getAsJsonObject();
        DebugLog.d("...............");
        proList = gson.fromJson(data1.get(userInfoutils.getSkinCode()), new TypeToken<List<ProtectSkinItemBean>>() {
        }.getType());
        // replaceAll swaps the whole list, so this tab never pages; onScroll skips loading more
        // for it.
        protectSkinAdapter.replaceAll(proList);
        stopRefreshing();
    }

    /*
    * 网络请求首页推荐数据
    * */
    private void loadRecommentFromNet(int pageNumber, final int operationType) {
        // This list is shared scratch space for the addTopNData helpers; each successful load
        // empties it after handing its content to the adapter.
        if (recommentMoreDateList == null) {
            recommentMoreDateList = new ArrayList<RecommentMoreBean>();
        }
        final Gson gson = new Gson();
        // Offline, a toast is shown and the cached JSON from the last refresh replaces the adapter
        // content. When nothing is cached, the adapter is left as it was.
        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            showToast(getActivity().getString(R.string.lost_connect_warning));
            String backData = getBackupData(RECOMMENT_DATA);
            if (backData != null) {
                List<RecommentMoreBean> backRecommentData = new ArrayList<RecommentMoreBean>();
                backRecommentData = gson.fromJson(getBackupData(RECOMMENT_DATA),
                        new TypeToken<List<RecommentMoreBean>>() {
                        }.getType());
                recommentQuickAdapter.replaceAll(backRecommentData);
                backRecommentData.clear();
            }
        } else {
            // Shows the pull-to-refresh indicator; the callbacks hide it through stopRefreshing,
            // which runs a second later.
            startRefreshing();
            DebugLog.d("----------------------------startReflash(recomment)");
            GetProtectSkin getProtectSkinList = RetrofitInstance.getRestAdapter().create(GetProtectSkin.class);
            Callback productCallback = new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        DebugLog.d(networkResponse.getData().toString());
                        List<HomeRecomment> homeRecommentList = gson.fromJson(networkResponse.getData(), new TypeToken<List<HomeRecomment>>() {
                        }.getType());
                        DebugLog.d(homeRecommentList.toString());

                        // Both modes flatten every page element into rows, in the order that
                        // element's top1 rows, then top2 and invite rows in refresh mode only,
                        // then its articles as normal rows. Normal mode appends to the adapter;
                        // refresh mode replaces it.
                        switch (operationType) {
                            case LOAD_TYPE_NORMAL:
                                if (homeRecommentList != null) {
                                    for (int i = 0; i < homeRecommentList.size(); i++) {
                                        top1 = homeRecommentList.get(i).getTop1();

                                        addTop1Data(top1);
                                        recommentDataList = homeRecommentList.get(i).getTop3();
                                        recommentMoreDateList.addAll(addList2Data(recommentDataList));
                                    }
                                    recommentQuickAdapter.addAll(recommentMoreDateList);
                                    // Cleared after addAll because the helpers append to this same
                                    // list; without clearing, the next page would add these rows
                                    // again.
                                    recommentMoreDateList.clear();
                                    DebugLog.d("LOAD_TYPE_NORMAL");

                                } else return;
                                break;
                            case LOAD_TYPE_REFRESH:
                                for (int i = 0; i < homeRecommentList.size(); i++) {
                                    top1 = homeRecommentList.get(i).getTop1();
                                    top2 = homeRecommentList.get(i).getTop2();
                                    addTop1Data(top1);
                                    addTop2Data(top2);
                                    // The invite banner is added at most once per refresh, after
                                    // the first element's top rows, and only while the user has
                                    // not dismissed it.
                                    if (i == 0 && is_invidete) {
                                        addTop3Data(homeRecommentList.get(i).getInviteBanner());
                                    }
                                    recommentDataList = homeRecommentList.get(i).getTop3();
                                    recommentMoreDateList.addAll(addList2Data(recommentDataList));
                                }
                                if (recommentMoreDateList != null) {
                                    recommentQuickAdapter.replaceAll(recommentMoreDateList);
                                    // Only a refresh updates the offline cache, so the cache
                                    // always holds the first page's rows and not appended pages.
                                    saveBackupData(RECOMMENT_DATA, gson.toJson(recommentMoreDateList));
                                    // Records the article count of the last page element, not the
                                    // adapter size, as the threshold for the next load-more check
                                    // in onScroll.
                                    lastLoadProductSize = recommentDataList.size();
                                    recommentMoreDateList.clear();
                                    DebugLog.d("LOAD_TYPE_REFRESH");

                                } else return;
                                break;
                        }
                    } else {
                        // A non-zero error code shows the server message and leaves the adapter
                        // unchanged.
                        showToast(networkResponse.getMessage());
                    }
                    stopRefreshing();
                }

                @Override
                public void failure(RetrofitError error) {
                    stopRefreshing();
                }


            };
            // The request carries the page number only; the callback decides append or replace
            // from operationType, captured as final.
            getProtectSkinList.getProtectSkin(pageNumber, productCallback);
        }

    }

    /**
     * Copies each top1 product into a generic row bean tagged "top1" and appends it to the shared
     * list; the caller must have created that list first.
     */
    public void addTop1Data(List<Top1> top1) {
        for (int i = 0; i < top1.size(); i++) {
            RecommentMoreBean moreBean = new RecommentMoreBean();
            moreBean.setBrandChinaName(top1.get(i).getBrandChinaName());
            moreBean.setBrandEnName(top1.get(i).getBrandEnName());
            moreBean.setEffectAbstract(top1.get(i).getEffectAbstract());
            moreBean.setImage(top1.get(i).getImage());
            moreBean.setLikedCount(top1.get(i).getLikedCount());
            moreBean.setPid(top1.get(i).getPid());
            moreBean.setRecommendSkin(top1.get(i).getRecommendSkin());
            moreBean.setSuitableSkin(top1.get(i).getSuitableSkin());
            moreBean.setName(top1.get(i).getName());
            moreBean.setCurrentDate(top1.get(i).getCurrentDate());
            moreBean.setCmcid(top1.get(i).getCmcid());
            moreBean.setCategoryType("top1");
            recommentMoreDateList.add(moreBean);
        }
    }

    /**
     * Copies only the banner and category fields needed by setTop2Item and goToProductTrail,
     * tagged "top2".
     */
    public void addTop2Data(List<Top2> top2) {
        for (int i = 0; i < top2.size(); i++) {
            RecommentMoreBean moreBean = new RecommentMoreBean();
            moreBean.setBuyCategory_id(top2.get(i).getBuyCategory_id());
            moreBean.setBannerImage(top2.get(i).getBannerImage());
            moreBean.setCategoryName(top2.get(i).getCategoryName());
            moreBean.setDataType(top2.get(i).getDataType());
            moreBean.setCategoryType("top2");
            recommentMoreDateList.add(moreBean);
        }
    }

    /**
     * The invite row carries only its banner image URL; its click handlers build everything else.
     */
    private void addTop3Data(String imageUrl_inviteBanner) {
        RecommentMoreBean moreBean = new RecommentMoreBean();
        moreBean.setCategoryType("top3");
        moreBean.setInvateImageUrl(imageUrl_inviteBanner);
        recommentMoreDateList.add(moreBean);
    }

    /**
     * Unlike the other helpers, this returns a new list instead of appending to the shared one.
     * Only the last article is marked "have". Example: five articles yield five rows, and only
     * index 4 gets the marker.
     */
    public List<RecommentMoreBean> addList2Data(List<RecommentSkinItemBean> list) {
        List<RecommentMoreBean> recommentMoreDateListLoadMore = new ArrayList<RecommentMoreBean>();
        for (int i = 0; i < list.size(); i++) {
            RecommentMoreBean moreBean = new RecommentMoreBean();
            moreBean.setContent(list.get(i).getContent());
            moreBean.setCoverImage(list.get(i).getCoverImage());
            moreBean.setCreateTime(list.get(i).getCreateTime());
            moreBean.setId(list.get(i).getId());
            moreBean.setLikedCount(list.get(i).getLikedCount());
            moreBean.setReadCategory(list.get(i).getReadCategory());
            moreBean.setReadCategoryID(list.get(i).getReadCategoryID());
            moreBean.setReadCount(list.get(i).getReadCount());
            moreBean.setCategoryType("normal");
            if (i == list.size() - 1) {
                moreBean.setIsHaveLine("have");
            }
            recommentMoreDateListLoadMore.add(moreBean);
        }
        return recommentMoreDateListLoadMore;
    }

    /**
     * i chooses the host: 0 adds to the header TabHost and anything else to the fake one. Each
     * call uses only the view meant for that host.
     */
    public void addTab(View view1, View view2, String tag, int i) {
        if (i == 0) {
            tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(view1).setContent(android.R.id.tabcontent));
        } else
            tabHostFaker.addTab(tabHostFaker.newTabSpec(tag).setIndicator(view2).setContent(android.R.id.tabcontent));
    }

    /**
     * Both hosts are kept on the same index so the two strips always agree.
     */
    public void setCurrentTab(int index) {
        tabHost.setCurrentTab(index);
        tabHostFaker.setCurrentTab(index);
    }

    public void setOnTabChangedListener(TabHost.OnTabChangeListener tabChangedListener) {
        tabHost.setOnTabChangedListener(tabChangedListener);
        tabHostFaker.setOnTabChangedListener(tabChangedListener);
    }

    public int getCurrentTabCount() {
        return tabHost.getTabWidget().getTabCount();
    }

    public int getCurrentTab() {
        return tabHost.getCurrentTab();
    }

    public int getTabTop() {
        return tabTopPosition;
    }

    /**
     * The first tab gets its own indicator layout and every other tab gets a second one; the text
     * view id is the same in both.
     */
    public View getIndicatorView(String name, int index) {
        View v = null;
        if (index == 0) {
            v = getActivity().getLayoutInflater().inflate(R.layout.skin_top_title, null);
            TextView tv = (TextView) v.findViewById(R.id.tabText);
            tv.setText(name);
        } else {
            v = getActivity().getLayoutInflater().inflate(R.layout.skin_top_title1, null);
            TextView tv = (TextView) v.findViewById(R.id.tabText);
            tv.setText(name);
        }
        return v;
    }

    /**
     * Indicator for the fake strip: both branches inflate the same layout, so the index makes no
     * visible difference here.
     */
    public View getIndicatorView1(String name, int index) {
        View v = null;
        if (index == 0) {
            v = getActivity().getLayoutInflater().inflate(R.layout.skin_top_title2, null);
            TextView tv = (TextView) v.findViewById(R.id.tabText);
            tv.setText(name);
        } else {
            v = getActivity().getLayoutInflater().inflate(R.layout.skin_top_title2, null);
            TextView tv = (TextView) v.findViewById(R.id.tabText);
            tv.setText(name);
        }
        return v;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        listView.setOnScrollListener(onScrollListener);
    }

    public void setFakeTabHostVisible(boolean isVisible) {
        tabHolder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the tab title back to its index with indexOf, so duplicate titles resolve to the first
     * one. Index 0 picks the recommendation tab and slides the indicator from half the parent
     * width back to 0 over 300ms; any other index picks the protection tab and slides it the other
     * way. The adapter is swapped and reloaded only when empty, so switching back keeps rows
     * already loaded.
     */
    private void changeTab(String s) {
        setCurrentTab(tabTitle.indexOf(s));
        if (tabTitle.indexOf(s) == 0) {
            listDataSortType = SortByTime;
            transtion(ll_left, 0.5f, 0.0f, 300);
        } else {
            listDataSortType = SortByLike;
            transtion(ll_left, 0.0f, 0.5f, 300);
            MobclickAgent.onEventValue(getActivity(),
                    getString(R.string.point_newskin_gotoprotect_tab),
                    UmengUtils.getUmengMap(), 1);
        }
        // Reset so load-more compares against the newly shown adapter and not the count left from
        // the other tab.
        lastLoadProductSize = 0;
        setAdapter();
        if (getcount() == 0) {
            refreshProducts();
        }
    }


    public void transtion(View view, float startx, float endx, int time) {
        // X positions are fractions of the parent width, e.g. 0.5 means half the parent's width to
        // the right; Y stays 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, startx,
                Animation.RELATIVE_TO_PARENT, endx, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(time);
        // fillAfter keeps the view at the end position after the animation ends; without it the
        // indicator would jump back to where it started.
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);

    }

    public void setAdapter() {
        if (listDataSortType.equals(SortByTime)) {
            DebugLog.d("-----------------------recommentQuickAdapter");
            listView.setAdapter(recommentQuickAdapter);
        } else if (listDataSortType.equals(SortByLike)) {
            DebugLog.d("-----------------------protectSkinAdapter");
            listView.setAdapter(protectSkinAdapter);
        }
    }

    /**
     * Count of whichever adapter the current sort type selects; onScroll and changeTab rely on it.
     */
    public int getcount() {
        return listDataSortType.equals(SortByTime) ? recommentQuickAdapter.getCount() : protectSkinAdapter.getCount();
    }


    public void refreshProducts() {
        // The protection tab reloads the local file. The recommendation tab requests page 0 in
        // replace mode and sets the next load-more page to 2.
        if (listDataSortType.equals(SortByLike)) {
            loadProtectFromLocal();

        } else {
            loadRecommentFromNet(0, LOAD_TYPE_REFRESH);
            pageNumber = 2;
        }
    }


    private String getProductsLastId() {
        // Returns an empty string for an empty adapter; otherwise it converts the last item's
        // creation time, in yyyy-MM-dd HH:mm:ss form, to a timestamp through TimeTransferUtil.
        return recommentQuickAdapter.getCount() == 0 ? "" :
                TimeTransferUtil.date2TimeStamp(recommentQuickAdapter.getItem(recommentQuickAdapter.getCount() - 1).getCreateTime(), "yyyy-MM-dd HH:mm:ss");
    }

    /*
     * Take care of the ActionBar and PullToRefreshAttacher
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        // Every child of the layout can start a pull, and the listener is optional; onReceive
        // repeats this setup to install a new refresh listener.
        ActionBarPullToRefresh.SetupWizard setupWizard =
                ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);

    }

    public boolean isRefreshing() {
        return pullToRefreshLayout.isRefreshing();
    }

    @UiThread
    public void startRefreshing() {
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * The delay posts the hide call one second later, so the indicator stays visible for at least
     * that long after any caller asks it to stop.
     */
    @UiThread(delay = 1000)
    public void stopRefreshing() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    private void initUntestViews() {
        // The prompt panel also installs its action bar at once, before chooseSkinPanel decides
        // whether it is actually shown.
        untestView = LayoutInflater.from(getActivity()).inflate(R.layout.scene_test_skin, null);
        startTestButton = (Button) untestView.findViewById(R.id.start_test);
        startTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFirstSkinTest();
            }
        });
        testedCount = (TextView) untestView.findViewById(R.id.tested_count);
        showUntestActionbar(getActivity());
    }

    private void getTestedUserCount() {
        GetCompleteExamUser getCompleteExamUser = RetrofitInstance.getRestAdapter().create(GetCompleteExamUser.class);
        // The response's error code is not checked here. Any response is parsed into the
        // tested-user count, and failures are ignored, so the label keeps its previous text.
        getCompleteExamUser.getCompleteExamUser(new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                Gson gson = new Gson();
                TestedUserCount testedUserCount = gson.fromJson(networkResponse.getData(), TestedUserCount.class);
                setTestedUserCount(testedUserCount.getCompleteExamUser());
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @UiThread
    public void setTestedUserCount(String count) {
        // The count is colored and placed after the first two characters of the template. Example:
        // template "ABxyz" and count "120" give "AB", then colored "120", then "xyz". The template
        // must be at least two characters long or substring throws.
        testedCount.setText("");
        String content = getResources().getString(R.string.skin_test_count);
        testedCount.append(content.substring(0, 2));
        testedCount.append(TextColorUtil.getColoredText(getActivity(), count));
        testedCount.append(content.substring(2, content.length()));
    }

    /**
     * Shows the bar and builds a custom one whose right button opens the test help page. The host
     * activity must be an IlikeActivity, because the cast installs the custom view there.
     */
    public void showUntestActionbar(Activity activity) {
        activity.getActionBar().show();
        actionbar = new IlikeMaterialActionbar(activity.getActionBar(), activity, activity.getString(R.string.test_help), false);
        actionbar.setTitle(activity.getString(R.string.skin_bar_title));
        actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTestHelp();
            }
        });
        ((IlikeActivity) getActivity()).setUpActionBarView(actionbar.getContentView());
    }

    public void actionbarHide() {
        getActivity().getActionBar().hide();
    }

    public void actionbarShow() {
        getActivity().getActionBar().show();
    }

    /*
    * 设置actionbar
    * */

    public void setUpActionbar(Activity activity) {
        // Uses the same condition as chooseSkinPanel: the result panel runs with the system action
        // bar hidden, and the prompt panel shows it with the custom bar.
        if (LoginUtil.ifLogin(activity) && userInfoutils.isSkinTestFinished()) {
            actionbarHide();
        } else {
            actionbarShow();
            showUntestActionbar(activity);
        }
    }


    /**
     * Reads a width-to-height ratio from a file name such as "pic-800-600.jpg": text after the
     * first dot is dropped, the rest is split on dashes, and parts 1 and 2 are divided, giving
     * 800/600 = 1.333. A name with fewer than three dash-separated parts throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    public float getPicRadio(String picName) {
        DebugLog.d(picName);
        String str;
        int index;
        if (picName.indexOf(".") != -1) {
            index = picName.indexOf(".");
            str = picName.substring(0, index);
        } else str = picName;
        String[] split = str.split("-");
        String width = split[1];
        String higth = split[2];
        float radio = (float) Integer.parseInt(width) / Integer.parseInt(higth);
        return radio;
    }

    public void getWeatherInfo(String city) {
        // An empty city starts device location, which calls back into this method with a real
        // city. Any other value is shown at once and sent with the user token to the weather
        // service. A response with a non-zero error code, or a failed request, leaves the weather
        // text unchanged.
        if (city.equals("")) {
            needAutoLocation = true;
            setUpLocationServe();
        } else {
            needAutoLocation = false;
            setLocationText(city);
            GetCityWeather getCityWeather = RetrofitInstance.getRestAdapter().create(GetCityWeather.class);
            getCityWeather.getCityWeather(getUserToken(), city, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        Gson gson = new Gson();
                        WeatherInfo weatherInfo = gson.fromJson(networkResponse.getData(), WeatherInfo.class);
                        setWeatherInfo(weatherInfo);
                    } else return;
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });

        }
    }

    private void setUpLocationServe() {
        // A new client is created on each call and stopped after its first non-null fix. A null
        // location is ignored, so the client keeps running until a fix arrives.
        LocationClient mLocationClient = new LocationClient(getActivity().getApplicationContext());
        BDLocationListener myListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    notifyLocationChanged(location.getCity());
                    mLocationClient.stop();
                }
            }
        };
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with the address requested is needed because only the city name from
        // the fix is used.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    /**
     * Null or empty city shows a toast. Otherwise one trailing 市 character is removed, e.g. "X市"
     * becomes "X". The weather is fetched only if automatic location is still wanted;
     * getWeatherInfo then clears that flag, so a later fix is ignored.
     */
    void notifyLocationChanged(String city) {
        if (city != null && !"".equalsIgnoreCase(city)) {
            String str = city.substring(city.length() - 1, city.length());
            if (str.equals("市")) {
                city = city.substring(0, city.length() - 1);
            }
            if (needAutoLocation) {
                setLocationText(city);
                getWeatherInfo(city);
            }
        } else {
            showToast("未定位到信息，请检查网络");
        }
    }


    @UiThread
    public void setLocationText(String location) {
        tv_user_location.setText(location);
    }

    @UiThread
    public void setUVStrength(String strength) {
        tv_userWeather.setText("紫外线－" + strength);
    }

    public void setUserSkinType(String type) {
        tv_user_skintype.setText(type);
    }

    public void setUserSkinTypeDetail(String detail) {
        tv_user_skindes.setText(detail);
    }


    private void setWeatherInfo(WeatherInfo weatherInfo) {
        if (weatherInfo != null) {
            // Weather code 13 shows a fixed literal instead of the UV text; every other code shows
            // the server's UV string. A null weather object changes nothing.
            if (weatherInfo.getWeatherCode() == 13) {
                setUVStrength("未知");
            } else {
                setUVStrength(weatherInfo.getUvStr());
            }
        }
    }

    public String getUserToken() {
        return userPrefer.getStringFromPrefs("userToken", "");
    }

    @Override
    public void onClick(final View view) {
        // Each click runs through the host activity's delayClick with 200ms, and the view id then
        // chooses among the three header targets; other ids do nothing.
        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
            @Override
            public void clickButton() {
                switch (view.getId()) {
                    case R.id.user_home_weather:
                        goToLocationChoose();
                        break;
                    case R.id.skin_user_text:
                        goToSkinTest();
                        break;
                    case R.id.skin_user_detail:
                        goToSkinTypePage();
                        break;
                }
            }
        }, 200);

    }

    public void goToLocationChoose() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LocationChooseActivity_.class);
        // Request code 5 pairs with onActivityResult, which saves the choice and reloads the
        // weather.
        startActivityForResult(intent, 5);
        MobclickAgent.onEventValue(getActivity(),
                getActivity().getString(R.string.point_location_weather),
                UmengUtils.getUmengMap(), 1);
    }

    /**
     * Needs currentSkinData, which only setSkinTypeInfo fills on the result panel; the page URL is
     * the web endpoint plus a fixed path, the skin data id and ".html". The share strings from
     * getShareContents go along under the "data" key.
     */
    public void goToSkinTypePage() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getActivity().getString(R.string.webPageEndPoint));
        urlBuilder.append("syjftda_c/");
        urlBuilder.append(currentSkinData.getId());
        urlBuilder.append(".html");

        Intent activity = new Intent();
        activity.setClass(getActivity(), SkinTypeDetailActivty_.class);
        Bundle bundle = new Bundle();
        DebugLog.e(urlBuilder.toString());
        bundle.putString(AbsWebViewActivity.URL, urlBuilder.toString());
        bundle.putString(AbsWebViewActivity.TITLE, getActivity().getString(R.string.skin_type_scrip));
        bundle.putStringArrayList("data", getShareContents());
        activity.putExtras(bundle);
        startActivity(activity);
    }

      /*
    * 页面跳转
    * */

    public void goToProductDetail(RecommentMoreBean item) {
        MobclickAgent.onEventValue(getActivity(),
                getString(R.string.point_newskin_gotorecomment_top1),
                UmengUtils.getUmengMap(), 1);

        Intent intent = new Intent();
        intent.setClass(getActivity(), ProductWebDetailActivity_.class);
        Bundle bundle = new Bundle();
        // Passes the product id, the cmcid and a "from" value of "list" to the product detail
        // page.
        bundle.putInt(MainPageActivity.ID, item.getPid());
        bundle.putInt("CMCID", item.getCmcid());
        bundle.putString("from", "list");
        intent.putExtras(bundle);
        startActivity(intent);

    }
    public void goToProductDetail1(ProtectSkinItemBean item,int position) {
        MobclickAgent.onEventValue(getActivity(),
                getString(R.string.point_newskin_gotoprotectdetail),
                UmengUtils.getUmengMap(), 1);
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProductWebDetailActivity_.class);
        Bundle bundle = new Bundle();
        // position chooses which of the group's products to open; setProtectItem passes only 0 or
        // 1.
        bundle.putInt(MainPageActivity.ID, item.getProducts().get(position).getPid());
        bundle.putString("from", "list");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void goToProtectActivity(ProtectSkinItemBean item) {
        DebugLog.d(item.getSkinCareID()+"=====================");
        MobclickAgent.onEventValue(getActivity(),
                getString(R.string.point_newskin_gotolookmore),
                UmengUtils.getUmengMap(), 1);
        Intent intent = new Intent();
        intent.setClass(getActivity(), MoreLookActivity_.class);
        intent.putExtra("skincareid",item.getSkinCareID());
        intent.putExtra("skincarename",item.getName());
        startActivity(intent);
    }
    public void goToProductTrail(RecommentMoreBean item) {
        MobclickAgent.onEventValue(getActivity(),
                getString(R.string.point_newskin_goToProductTrail),
                UmengUtils.getUmengMap(), 1);
        Intent intent = new Intent();
        intent.setClass(getActivity(), OneYuanSeckillActivity_.class);
        intent.putExtra(MainPageActivity.ID, item.getBuyCategory_id());
        intent.putExtra("categoryName", item.getCategoryName());
        intent.putExtra("type", item.getDataType());
        startActivity(intent);
    }
    public void goToRecommentNormal(RecommentMoreBean item) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ReadDetailActivity_.class);
        intent.putExtra("id", item.getId());
        startActivity(intent);
    }
    public void goToRecommentNormalCatogery(RecommentMoreBean item) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), RecommentNormalCatogeryActivity_.class);
        intent.putExtra("readCategoryID", item.getReadCategoryID());
        intent.putExtra("readCategory", item.getReadCategory());
        startActivity(intent);
    }

    /**
     * Without login this only shows the login dialog. Otherwise it opens the skin test with the
     * skin-type-null flag set, under REQUEST_SKIN_TEST.
     */
    public void goToSkinTest() {
        if (!LoginUtil.ifLogin(getActivity())) {
            showLoginDialog();
        } else{
            Intent intent = new Intent();
            intent.putExtra("isSkinTypeNull", true);
            intent.setClass(getActivity(), SkinTestMvpActivity_.class);
            startActivityForResult(intent, REQUEST_SKIN_TEST);
        }

    }

    /**
     * After login, a user with a partly done test goes straight to the test start page, and anyone
     * else starts from the birthday page.
     */
    public void goToFirstSkinTest() {
        if (!LoginUtil.ifLogin(getActivity())) {
            showLoginDialog();
        } else {
            Intent intent = new Intent();
            if (userInfoutils.haveUnTestSkin()) {
                intent.setClass(getActivity(), StartTestActivity_.class);
            } else {
                intent.setClass(getActivity(), ChooseBirthdayActivity_.class);
            }
            startActivity(intent);
        }
    }

    public void goToTestHelp() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString(AbsWebViewActivity.URL, getActivity().getString(R.string.webPageEndPoint) + "sy16_c/");
        bundle.putString(AbsWebViewActivity.TITLE, getActivity().getString(R.string.test_title));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showLoginDialog() {
        mainPageActivity.showLoginDialog();
    }

    /**
     * Returns three strings in a fixed order: share title, skin short description and share link.
     * The link is the endpoint plus a fixed path, then "?id=" + skin id + "&key=" + the MD5 of the
     * MD5 of the uid text. Example: uid 42 hashes "42" twice. A missing uid defaults to 0.
     */
    private ArrayList<String> getShareContents() {
        String endPoint = getActivity().getString(R.string.webPageEndPoint);
        String md5String = currentSkinData.getId() + "&key=";
        uid = userPrefer.getIntFromPrefs("uid", 0);
        String mD5String1 = Md5Utils.md5(Md5Utils.md5(uid + ""));
        ArrayList<String> data = new ArrayList<String>();
        data.add(getActivity().getString(R.string.share_skin_title));
        data.add(skinShortDescription);
        data.add(endPoint + "syfxa/?id=" + md5String + mD5String1);
        return data;
    }

    private void setSkinTypeInfo() {
        Gson gson = new Gson();
        // Looks up the JSON entry for the user's skin code in the table from initSkinJsonData,
        // then stores the short description back through userInfoutils.
        currentSkinData = gson.fromJson(skinData.get(userSkinCode), SkinDataItem.class);
        // A NullPointerException while reading the alias is swallowed, leaving skinType at its
        // previous value.
        try {
            skinType = currentSkinData.getAlias();
        } catch (NullPointerException e) {

        }
        skinShortDescription = currentSkinData.getSkinShortDescription();
        userInfoutils.updateShortDescription(skinShortDescription);
    }

    void initSkinJsonData() {
        // Reads skin_data.json from app-private storage and keeps its "data" object, keyed by skin
        // code, for setSkinTypeInfo. A missing file or key throws during initData.
        String filePath = getActivity().getFilesDir() + "/skin_data.json";
        String data = FileUtil.loadFileData(filePath);
        Gson gson = new Gson();
        skinData = gson.fromJson(data, JsonObject.class).get("data").getAsJsonObject();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the location chooser's result with RESULT_OK is handled. Choosing automatic
        // location stores an empty city, so later calls to chooseSkinPanel or networkReconnect
        // start device location; otherwise the chosen city is stored.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            boolean isAutoLocation = data.getExtras().getBoolean("IS_AUTO_LOCATION");
            String cityName = data.getExtras().getString("city");
            if (isAutoLocation) {
                userPrefer.saveStringToPrefs("last_choose_location", "");
            } else {
                userPrefer.saveStringToPrefs("last_choose_location", cityName);
            }
            getWeatherInfo(cityName);
        }
    }

    private void saveBackupData(String key, String data) {
        // ACache keys are strings; the data is stored as the JSON text of the row list and read
        // back with the same key.
        ACache aCache = ACache.get(getActivity());
        aCache.put(key, data);
    }

    private String getBackupData(String key) {
        ACache aCache = ACache.get(getActivity());
        String data = aCache.getAsString(key);
        return data;
    }

    /**
     * Decodes the resource twice: first bounds only, to get its size, then for real with a
     * whole-number sample size. Example: a 2400x800 image on a screen about 1086px wide after
     * adding 2dp gives (int)(2400/1086) = 2, so about half the pixels are decoded; a narrower
     * image keeps a sample size of 1.
     */
    private Bitmap getImage(int R) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R, newOpts);//此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        float hh = com.cyrerex.MeiFu.frame.utils.DensityUtil.dip2px(getActivity(), 210.0f);//目标高度为210dp
        float ww = display.getWidth() + com.cyrerex.MeiFu.frame.utils.DensityUtil.dip2px(getActivity(), 2.0f);//目标宽度为屏幕宽度加2dp
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        if (w > h && w > ww) {//如果图片的宽大于目标宽度同时比高大，根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果图片的高大于目标高度同时比宽大，根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Integer division can give 0 when the image is only slightly above the target, and 1 is
        // the least meaningful sample size.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时options.inJustDecodeBounds 已设回false了
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
        return BitmapFactory.decodeResource(getResources(), R, newOpts);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.d("LocalBroadcast:" + intent.getAction());
        // A skin-code change counts as finished when no element is "-". Only a change of type
        // "skinCode" with a finished code rebuilds the screen: the cached protection list is
        // dropped, pull-to-refresh is wired again, the result panel is picked, and the first tab
        // is selected and refreshed.
        if (intent.getAction().equals("com.ilikelabapp.Meifu.on_user_info_change")) {
            userSkinCode = userInfoutils.getSkinCode();
            List<String> skinCodeArray = StringUtil.stringToArray(userSkinCode);
            boolean isSkinTestFinished = !skinCodeArray.contains("-");
            if (intent.getExtras().getString("type").equalsIgnoreCase("skinCode") && isSkinTestFinished) {
                proList = null;
                setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        refreshProducts();
                        DebugLog.d("REFLASH------------pullToRefreshLayout------");

                    }
                });
                DebugLog.d(".........................");
                actionbarHide();
                chooseSkinPanel();
                changeTab(tabTitle.get(0));
                refreshProducts();
                // Zero duration snaps the indicator to the first tab position with no visible
                // slide.
                transtion(ll_left, 0.5f, 0.0f, 0);
            }
        } else if (intent.getAction().equals("com.ilikelabapp.Meifu.on_skin_test_option_choose")) {
            SkinTestOptionMessage message = intent.getParcelableExtra("msg");
            if (message.isFinished()) {
                // The result's test type is 1-based and the skin-code positions are 0-based, so
                // test type 3 updates position 2.
                manageSkinCodeChange(message.getResult().getTestType() - 1, message.getResult().getSkinCodeChar());
            }
        }
    }

    @Override
    public void networkReconnect() throws NullPointerException {
        if (isTestDonePanel) {
            getWeatherInfo(userPrefer.getStringFromPrefs("last_choose_location", ""));
            refreshProducts();
        }
    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyData() throws NullPointerException {
        // Reruns the whole @AfterViews sequence, rebuilding views, tabs and receivers, under a
        // lock on the class.
        synchronized (Skinfragment_220.class) {
            init();
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public View getActionBarView(Activity activity) {
        View contentView=null;
        // Returns null until initData has created userInfoutils; after that, it applies the action
        // bar state and returns the custom bar's view.
        if (userInfoutils != null) {
            setUpActionbar(activity);
            contentView = actionbar.getContentView();
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are removed before the finish check; the check may still persist the
        // first-finish flag or show the dialog.
        receiverHelper.unRegisterAction();
        checkIfTestFinished();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in pairs with the same page name in onResume and
        // onPause, which the analytics library needs to time the page.
        MobclickAgent.onPageStart("SkinFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SkinFragment");
        MobclickAgent.onPause(getActivity());
    }

    public boolean checkIfTestFinished() {
        boolean isFinished;
        List<String> skinCode = StringUtil.stringToArray(userSkinCode);
        // Any "-" element means at least one part of the test is still open.
        if (skinCode.contains("-")) {
            isFinished = false;
        } else {
            isFinished = true;
        }
        if (isFinished) {
            // The flag is set to false while the test is unfinished and back to true when the
            // finished dialog is shown, so the dialog appears once for each change from unfinished
            // to finished. With the default of true, a user never checked while unfinished sees no
            // dialog.
            if (!userPrefer.getBooleanFromPrefs("is_first_test_finish", true)) {
                userPrefer.saveBooleanToPrefs("is_first_test_finish", true);
                SeckillMessageDialog seckillMessageDialog = new SeckillMessageDialog(getActivity(), 4);
                seckillMessageDialog.show();
            }
        } else {
            userPrefer.saveBooleanToPrefs("is_first_test_finish", false);
        }
        return isFinished;
    }

    /**
     * Replaces one position of the code and writes it back to userSkinCode. Example: elements [A,
     * -, -, -] with position 1 and choice B give [A, B, -, -]. The first-finish check runs before
     * validation. A code with no entry in SkinTypeMap throws with the code in the message and is
     * not saved; a valid one is stored through userInfoutils, which is expected to raise the
     * user-info broadcast handled in onReceive.
     */
    private void manageSkinCodeChange(int testPosition, String choosedCode) {
        List<String> skinCodeArray = StringUtil.stringToArray(userSkinCode);
        skinCodeArray.set(testPosition, choosedCode);
        userSkinCode = StringUtil.arrayToString(skinCodeArray);
        checkIfTestFinished();
        List<String> testResult = SkinTypeMap.getInstance().getMap(getActivity()).get(userSkinCode);
        if (testResult == null)
            throw new NullPointerException("对应该code的肤质信息未能获取:" + userSkinCode);
        userInfoutils.updateSkinCode(userSkinCode);
    }

    /**
     * Returns whether the user is logged in and shows the login dialog when not, so callers can
     * stop right after a false result.
     */
    private boolean eventCheckLogin() {
        boolean ifLogin = LoginUtil.ifLogin(getActivity());
        if (!ifLogin) {
            mainPageActivity.showLoginDialog();
        }
        return ifLogin;
    }
}
