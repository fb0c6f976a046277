/*
 * Drives a skin home tab: it loads a recommendation feed from the server, caches it for offline
 * use and shows it in a pull-to-refresh list under two header views, showing or hiding parts of
 * those headers depending on whether the user is logged in and has finished the skin test. init
 * runs initViews before initData, so the list, its headers and both adapters exist before
 * getHomeData fills them. The feed list recommentMoreDateList is shared by the network callback,
 * the broadcast receiver and onActivityResult; each load appends to it, so callers clear it first.
 * Clicks on banners, category tiles and filter buttons open other screens, some only after login
 * or a finished skin test, and most also log a Umeng analytics event.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.skinFragmentMvp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import carbon.widget.LinearLayout;
import carbon.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.ACache;
import com.cyrilin.commonUtils.utils.DrawableTintUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommunityCategoryPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.HotProduct_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductLibraryListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductSearchActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.ChooseBirthdayActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.StartTestActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.skinTestActivity.TestWeb1_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.InviteFriendsActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.RecommentMoreAdapter;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalMessageReceiver;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalReceiverHelper;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.ParamData;
import com.cyrerex.MeiFu.frame.entity.RecommentMoreBean;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.HomeList;
import com.cyrerex.MeiFu.frame.entity.partStategy.TestedUserCount;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.MainPageFragment;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.TextColorUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.PartUserHomePage.GetMainList;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.GetCompleteExamUser;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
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
public class Skinfragment_240 extends MainPageFragment implements LocalMessageReceiver, View.OnClickListener {
    private List<String> icons;
    /**
     * Category ids looked up by grid position in goToProductLibraryList; position 0 gives 3003 and
     * position 7 gives 3276. With eight entries, only positions 0 to 7 resolve.
     */
    private int[] ids = new int[]{3003, 3016, 3004, 3001, 3002, 3005, 3006, 3276};
    private RelativeLayout startTestButton;
    private String userSkinCode;

    private View untestView;
    private View search_view;
    private View tsted_view;
    private TextView testedCount;
    private View unview;
    /**
     * Value of the GOODMAN user preference. When it reads "goodman" (compared ignoring case),
     * addTop2 skips "questions" banners and onActivityResult removes ones already shown.
     */
    private String goodman;

    UserInfoUtils userInfoutils;
    /**
     * Injected by AndroidAnnotations before init runs; init registers the user-info-change action
     * on it and onDestroy unregisters it.
     */
    @Bean
    LocalReceiverHelper receiverHelper;

    /**
     * Set by chooseSkinPanel to record which panel it chose: true for the result panel, false for
     * the untested one.
     */
    private boolean isTestDonePanel;
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listView;
    private RecommentMoreAdapter<RecommentMoreBean> recommentAdapter;
    private GridView gridView;
    /**
     * The main header (search box, filter buttons and category grid). It is added to the list
     * after untestView, so it sits second among the headers.
     */
    private View view;
    private QuickAdapter<String> productCategoryAdapter;
    /**
     * Root of the list screen. Both transition methods attach this same view to skin_user_root and
     * only change which header parts are visible.
     */
    private View resultView;
    private ProductTagInitor tagInitor;
    private IlikeMaterialActionbar actionbar;
    /**
     * Rows for recommentAdapter: one "top1" product row followed by "top2" banners. Created lazily
     * in getHomeData and cached as JSON under RECOMMENT_DATA after each successful load.
     */
    private ArrayList<RecommentMoreBean> recommentMoreDateList;
    @ViewById
    ViewGroup skin_user_root;
    /**
     * ACache key for the JSON backup of the feed; written on each successful load and read when
     * offline or when the request fails.
     */
    private String RECOMMENT_DATA = "recomment_data";
    private TextView suitTag;

    /**
     * Runs after AndroidAnnotations binds the views. Order matters: initViews builds the list and
     * adapters that initData's getHomeData and chooseSkinPanel use. notifyData calls this again,
     * which also registers the receiver action a second time.
     */
    @AfterViews
    public void init() {
        initViews();
        initData();
        setUpActionbar(getActivity());
        receiverHelper.registerAction("com.ilikelabapp.Meifu." + "on_user_info_change", this);
    }

    @Override
    public void initViews() {
        initResultView();
        initUntestViews();
    }

    @Override
    public void initData() {
        // Creates userInfoutils before chooseSkinPanel and the adapters' convert callbacks use it.
        // getActionBarView also returns null until this has run.
        super.initData();
        userInfoutils = new UserInfoUtils(getActivity());
        SharedPreferencesUtil mUtil = SharedPreferencesUtil.openUserFile(getActivity());
        // Read before getHomeData so addTop2 can already filter out quiz banners on the first
        // load.
        goodman = mUtil.getStringFromPrefs("GOODMAN", "");
        getHomeData();
        chooseSkinPanel();
    }

    @SuppressWarnings("deprecation")
    private void initResultView() {
        // Inflated with no parent, so it has no layout params until a transition method adds it to
        // skin_user_root.
        resultView = LayoutInflater.from(getActivity()).inflate(R.layout.skinfragment_240, null);
        listView = (ListView) resultView.findViewById(R.id.skin_listView);
        pullToRefreshLayout = (PullToRefreshLayout) resultView.findViewById(R.id.ptr_layout);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.main_header, null);
        tsted_view = view.findViewById(R.id.tested_view);
        search_view = view.findViewById(R.id.search_product);
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen opens through mainPageActivity.delayClick with a 200 ms delay.
                // Request code 10 makes onActivityResult launch whatever intent the search screen
                // returns.
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ProductSearchActivity_.class);
                        startActivityForResult(intent, 10);
                    }
                }, 200);
            }
        });

        LinearLayout linRecommend = (LinearLayout) view.findViewById(R.id.lin_recommend);
        LinearLayout linSuit = (LinearLayout) view.findViewById(R.id.lin_suit);
        LinearLayout linCaution = (LinearLayout) view.findViewById(R.id.lin_caution);
        TextView lookAllproduct1 = (TextView) view.findViewById(R.id.look_allproduct1);
        TextView lookAllproduct2 = (TextView) view.findViewById(R.id.look_allproduct2);
        gridView = (GridView) view.findViewById(R.id.gridView);
        // All five views route to onClick below. The two "look all product" texts have no case
        // there, so they fall to the default and open the product library with selectType 0, which
        // needs neither login nor a finished test.
        linRecommend.setOnClickListener(this);
        linSuit.setOnClickListener(this);
        linCaution.setOnClickListener(this);
        lookAllproduct1.setOnClickListener(this);
        lookAllproduct2.setOnClickListener(this);

        // Titles come from this string array while icon URLs come from the server's icon list,
        // both indexed by the same position. The array must therefore be at least as long as the
        // icon list.
        final List<String> names = Arrays.asList(getActivity().getResources().getStringArray(R.array.product_category));
        productCategoryAdapter = new QuickAdapter<String>(getActivity(), R.layout.product_category_item) {
            @Override
            protected void convert(final BaseAdapterHelper helper, String item) {
                // helper.getPosition() is the row index, so item 0 gets names.get(0) as its title
                // and opens ids[0] when tapped.
                helper.setImageUrl(R.id.item_icon, item).setText(R.id.item_title, names.get(helper.getPosition()));
                helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {
                                goToProductLibraryList(helper.getPosition());
                            }
                        }, 200);

                    }
                });
            }

        };

        gridView.setAdapter(productCategoryAdapter);

        // Maps the row type string from RecommentMoreBean.getType() to a row layout, so the
        // adapter can inflate home_top1 for "top1" rows and home_top2 for "top2" rows.
        Map<String, Integer> layoutIds = new HashMap<>();
        layoutIds.put("top1", R.layout.home_top1);
        layoutIds.put("top2", R.layout.home_top2);
        tagInitor = new ProductTagInitor(getActivity());
        recommentAdapter = new RecommentMoreAdapter<RecommentMoreBean>(getActivity(), layoutIds) {

            @Override
            protected void convert(BaseAdapterHelper helper, final RecommentMoreBean item) {
                // Rows of any other type are left as inflated, with no data bound.
                // ProductTagInitor.initTag runs on the item before setTop1Item reads its tag color
                // and text.
                if ("top1".equalsIgnoreCase(item.getType())) {
                    tagInitor.initTag(item);
                    setTop1Item(helper, item);
                } else if ("top2".equalsIgnoreCase(item.getType())) {
                    setTop2Item(helper, item);
                }
            }
        };
    }

    private void setTop1Item(BaseAdapterHelper helper, final RecommentMoreBean item) {
        // Kept in a field so the last bound tag view stays reachable; it is reassigned each time a
        // top1 row is bound.
        suitTag = (TextView) helper.getView().findViewById(R.id.home_top1_suit_tag);
        // The tag background is mutated before tinting so the color does not spread to other views
        // that share the same drawable. getTagColor must be a string Color.parseColor accepts,
        // such as "#FF6699".
        suitTag.setBackgroundDrawable(DrawableTintUtil.tintDrawable(suitTag.getBackground().mutate(), ColorStateList.valueOf(Color.parseColor(item.getTagColor()))));
        helper.setText(R.id.home_top1_suit_tag, item.getTagText());
        // The suitability tag is shown only once the user has finished the skin test.
        if (userInfoutils.isSkinTestFinished()) {
            suitTag.setVisibility(View.VISIBLE);
        } else {
            suitTag.setVisibility(View.GONE);
        }
        // When the Chinese brand name is empty, the title uses the upper-cased English brand name
        // instead, e.g. brand "abc" and name "Cream" give "ABCCream". The discussion count is
        // followed by fixed Chinese text.
        helper.setImageUrl(R.id.home_top1_iv, item.getImage())
                .setText(R.id.home_top1_title, TextUtils.isEmpty(item.getBrandChinaName()) ? (item.getBrandEnName().toUpperCase() + item.getName()) : (item.getBrandChinaName() + item.getName()))
                .setText(R.id.home_top1_intro, item.getEffectAbstract()).setText(R.id.home_top1_person, item.getThreadCount() + "人在讨论");
        helper.getView().findViewById(R.id.home_top1_lookmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HotProduct_.class);
                startActivity(intent);
            }
        });
        helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToProductDetail(item);
            }
        });
    }

    private void setTop2Item(BaseAdapterHelper helper, final RecommentMoreBean item) {
        SimpleDraweeView top2_iv = (SimpleDraweeView) helper.getView().findViewById(R.id.home_top2_iv);
        // 9f makes this float division, about 1.78. Integer 16 / 9 would give 1 and a square
        // image.
        top2_iv.setAspectRatio(16 / 9f);
        top2_iv.setImageURI(Uri.parse(item.getBannerImage()));
        helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category type picks the target screen. Comparisons ignore case, and a type
                // that matches no branch leaves the tap without effect.
                if ("service".equalsIgnoreCase(item.getCategoryType())) {
                    Intent serviceIntent = new Intent();
                    serviceIntent.setClass(getActivity(), WebViewActivity_.class);
                    Bundle serviceBundle = new Bundle();
                    serviceBundle.putString(AbsWebViewActivity.URL, getString(R.string.webPageEndPoint) + "code/activity/index.html");
                    serviceBundle.putString(AbsWebViewActivity.TITLE, getString(R.string.title_activity_boniaosuan));
                    serviceIntent.putExtras(serviceBundle);
                    startActivity(serviceIntent);
                    MobclickAgent.onEventValue(getActivity(), getString(R.string.point_home_boniaosuan), UmengUtils.getUmengMap(), 1);
                } else if ("inviteFriend".equalsIgnoreCase(item.getCategoryType())) {
                    Intent inviteIntent = new Intent();
                    inviteIntent.setClass(getActivity(), InviteFriendsActivity_.class);
                    Bundle inviteBundle = new Bundle();
                    // The invite page URL carries the current user id as its uid query parameter.
                    inviteBundle.putString(AbsWebViewActivity.URL, getString(R.string.webPageEndPoint) + "wdfxhyp/?" + "uid=" + mainPageActivity.currentUserId);
                    inviteBundle.putString(AbsWebViewActivity.TITLE, getString(R.string.title_activity_invite_friends));
                    inviteIntent.putExtras(inviteBundle);
                    startActivity(inviteIntent);


                    MobclickAgent.onEventValue(getActivity(), getString(R.string.point_home_invatefriend), UmengUtils.getUmengMap(), 1);
                } else if ("aboutUs".equalsIgnoreCase(item.getCategoryType())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(AbsWebViewActivity.URL, getString(R.string.webPageEndPoint) + "wdgymfjp/");
                    bundle.putString(AbsWebViewActivity.TITLE, "关于美肤家");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    MobclickAgent.onEventValue(getActivity(), getString(R.string.point_about_us), UmengUtils.getUmengMap(), 1);
                } else if ("communityCategory".equalsIgnoreCase(item.getCategoryType())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CommunityCategoryPostActivity_.class);
                    // For community banners, param[0] is the category name and param[1] its image,
                    // so param needs at least two entries.
                    intent.putExtra("cmcid", item.getObjectId());
                    intent.putExtra("categoryType", "thread");
                    intent.putExtra("categoryName", item.getParam()[0]);
                    intent.putExtra("categoryImage", item.getParam()[1]);
                    startActivity(intent);
                } else if ("read".equalsIgnoreCase(item.getCategoryType())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReadDetailActivity_.class);
                    intent.putExtra("id", item.getObjectId());
                    startActivity(intent);
                } else if ("web".equalsIgnoreCase(item.getCategoryType())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity_.class);
                    Bundle bundle = new Bundle();
                    // The login flag is the text after the first "=" in param[0], e.g.
                    // "page?login=1" gives "1". Only "1" (login required) and "0" open the page;
                    // any other value opens nothing.
                    String webLoginContent[] = item.getParam()[0].split("=");
                    String webLoginTag = webLoginContent[1];
                    if ("1".equalsIgnoreCase(webLoginTag)) {
                        // Without a login, the dialog is shown and the method returns, so the page
                        // does not open.
                        if (!LoginUtil.ifLogin(getActivity())) {
                            showLoginDialog();
                            return;
                        } else {
                            bundle.putString(AbsWebViewActivity.URL, item.getParam()[0]);
                            bundle.putString(AbsWebViewActivity.POINT, getString(R.string.point_meifujia_comment));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if ("0".equalsIgnoreCase(webLoginTag)) {
                        bundle.putString(AbsWebViewActivity.URL, item.getParam()[0]);
                        bundle.putString(AbsWebViewActivity.POINT, getString(R.string.point_meifujia_comment));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if ("".equalsIgnoreCase(item.getCategoryType())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReadDetailActivity_.class);
                } else if ("questions".equalsIgnoreCase(item.getCategoryType())) {
                    // Unlike the web branch, only the first character after the first "=" is used.
                    // For example, "quiz?login=1&x=2" splits into "quiz?login", "1&x" and "2", and
                    // "1&x" gives "1".
                    String webLoginContent[] = item.getParam()[0].split("=");
                    String webLoginTag = webLoginContent[1].substring(0, 1);
                    if ("1".equalsIgnoreCase(webLoginTag)) {
                        if (!LoginUtil.ifLogin(getActivity())) {
                            showLoginDialog();
                            return;
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), TestWeb1_.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(AbsWebViewActivity.URL, item.getParam()[0]);
                            intent.putExtras(bundle);
                            // Request code 1. onActivityResult may drop the quiz banner when this
                            // test page returns.
                            startActivityForResult(intent, 1);
                        }
                    } else if ("0".equalsIgnoreCase(webLoginTag)) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TestWeb1_.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(AbsWebViewActivity.URL, item.getParam()[0]);
                        intent.putExtras(bundle);
                        // Opened with request code 1 in both login cases, so onActivityResult
                        // re-reads GOODMAN whenever the quiz page closes.
                        startActivityForResult(intent, 1);
                    }

                } else if ("productLibrary".equalsIgnoreCase(item.getCategoryType())) {
                    Gson gson = new Gson();
                    String paramResult = item.getParam()[0];
                    // For this type, param[0] is a JSON string parsed into ParamData. Its data
                    // lists hold a numeric id at index 0 and a display name at index 1.
                    ParamData paramData = gson.fromJson(paramResult, ParamData.class);
                    ParamData.Data data = paramData.getData();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProductLibraryListActivity_.class);
                    //品牌
                    if (null != data.getBid() && data.getBid().size() != 0) {
                        // For example, bid ["12", "Brand"] puts brand_id 12 and brand_name
                        // "Brand". A non-empty list must have at least two entries, and index 0
                        // must parse as an int.
                        intent.putExtra("brand_id", Integer.parseInt(data.getBid().get(0)));
                        intent.putExtra("brand_name", data.getBid().get(1));
                    }
                    //分类
                    if (null != data.getCid() && data.getCid().size() != 0) {
                        intent.putExtra(MainPageActivity.ID, Integer.parseInt(data.getCid().get(0)));
                        intent.putExtra("name", data.getCid().get(1));
                    }
                    //功效
                    if (null != data.getFid() && data.getFid().size() != 0) {
                        intent.putExtra("fid", Integer.parseInt(data.getFid().get(0)));
                        intent.putExtra("fid_name", data.getFid().get(1));
                    }
                    //价格
                    if (null != data.getPrice_id() && data.getPrice_id().size() != 0) {
                        intent.putExtra("price_id", Integer.parseInt(data.getPrice_id().get(0)));
                        intent.putExtra("price_id_name", data.getPrice_id().get(1));
                    }
                    //关键词
                    if (null != data.getKeyword() && !"".equalsIgnoreCase(data.getKeyword())) {
                        intent.putExtra("data", data.getKeyword());
                    }
                    intent.putExtra("title", paramData.getTitle());
                    intent.putExtra("from", "main");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 从服务器获取推荐数据
     */
    private void getHomeData() {
        // The list is created on first use but never cleared here. Callers that reload
        // (notifyData, onReceive) clear it first so rows are not duplicated.
        if (recommentMoreDateList == null) {
            recommentMoreDateList = new ArrayList<>();
        }
        if (recommentAdapter != null) {
            recommentAdapter.clear();
        }
        final Gson gson = new Gson();
        // Offline, the last cached feed is shown. If nothing was cached, getBackupData yields null
        // and the list is left empty.
        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            showToast(getActivity().getString(R.string.lost_connect_warning));
            String backData = getBackupData(RECOMMENT_DATA);
            if (backData != null) {
                List<RecommentMoreBean> backRecommentData = new ArrayList<>();
                backRecommentData = gson.fromJson(getBackupData(RECOMMENT_DATA), new TypeToken<List<RecommentMoreBean>>() {
                }.getType());
                recommentAdapter.replaceAll(backRecommentData);
                backRecommentData.clear();
            }
        } else {
            GetMainList getHomeData = RetrofitInstance.getRestAdapter().create(GetMainList.class);
            getHomeData.getMainList(mainPageActivity.currentUserToken, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // A non-zero error code leaves the list and grid as they were and writes no
                    // backup.
                    if (networkResponse.getError_code() == 0) {
                        HomeList homeList = gson.fromJson(networkResponse.getData(), HomeList.class);
                        icons = homeList.getProductCategoryImage();
                        //组成新的数据结构
                        addTop1(homeList);
                        addTop2(homeList);

                        recommentAdapter.replaceAll(recommentMoreDateList);
                        productCategoryAdapter.replaceAll(icons);
                        // The backup is written after the adapters are updated, so the next
                        // offline start shows exactly this feed.
                        saveBackupData(RECOMMENT_DATA, gson.toJson(recommentMoreDateList));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The callback can arrive after the fragment has detached, when getActivity()
                    // is null and resources cannot be read.
                    if (getActivity() == null) {
                        return;
                    }
                    showToast(getActivity().getString(R.string.lost_connect_warning));
                    String backData = getBackupData(RECOMMENT_DATA);
                    if (backData != null) {
                        List<RecommentMoreBean> backRecommentData = gson.fromJson(backData, new TypeToken<List<RecommentMoreBean>>() {
                        }.getType());
                        recommentAdapter.replaceAll(backRecommentData);
                    }
                }
            });
        }
    }

    private void addTop2(HomeList homeList) {
        // When the first server banner is not of data type "service", a local "service" banner
        // with object id 1 and a fixed image is put in front of the server banners. An empty top2
        // list adds neither this banner nor any others.
        if (!homeList.getTop2().isEmpty() && (homeList.getTop2().get(0).getDataType() == null || !homeList.getTop2().get(0).getDataType().equals("service"))) {
            RecommentMoreBean serviceMoreBean = new RecommentMoreBean();
            serviceMoreBean.setObjectId(1);
            serviceMoreBean.setBannerImage("http://www.banner-host.example/code/upload/bannerImage.png");
            serviceMoreBean.setCategoryType("service");
            serviceMoreBean.setType("top2");
            recommentMoreDateList.add(serviceMoreBean);
        }

        for (int i = 0; i < homeList.getTop2().size(); i++) {
            // The quiz banner stays away once the quiz was closed (TestWeb1 stores "goodman").
            if ("goodman".equalsIgnoreCase(goodman) && "questions".equalsIgnoreCase(homeList.getTop2().get(i).getCategoryType())) {
                continue;
            }
            // Only param, object id, banner image and category type are copied; setTop2Item and
            // its click handler read no other fields.
            RecommentMoreBean recommentMoreBean = new RecommentMoreBean();
            recommentMoreBean.setParam(homeList.getTop2().get(i).getParam());
            recommentMoreBean.setObjectId(homeList.getTop2().get(i).getObjectId());
            recommentMoreBean.setBannerImage(homeList.getTop2().get(i).getBannerImage());
            recommentMoreBean.setCategoryType(homeList.getTop2().get(i).getCategoryType());
            recommentMoreBean.setType("top2");
            recommentMoreDateList.add(recommentMoreBean);
        }
    }

    private void addTop1(HomeList homeList) {
        // Copies the single top1 product from the response into one "top1" row. pid and cmcid are
        // later used by goToProductDetail.
        RecommentMoreBean recommentMoreBean = new RecommentMoreBean();
        recommentMoreBean.setSuitableSkin(homeList.getTop1().getSuitableSkin());
        recommentMoreBean.setEffectAbstract(homeList.getTop1().getEffectAbstract());
        recommentMoreBean.setCurrentDate(homeList.getTop1().getCurrentDate());
        recommentMoreBean.setRecommendSkin(homeList.getTop1().getRecommendSkin());
        recommentMoreBean.setImage(homeList.getTop1().getImage());
        recommentMoreBean.setThreadCount(homeList.getTop1().getThreadCount());
        recommentMoreBean.setBrandChinaName(homeList.getTop1().getBrandChinaName());
        recommentMoreBean.setCmcid(homeList.getTop1().getCmcid());
        recommentMoreBean.setBrandEnName(homeList.getTop1().getBrandEnName());
        recommentMoreBean.setName(homeList.getTop1().getName());
        recommentMoreBean.setPid(homeList.getTop1().getPid());
        recommentMoreBean.setType("top1");
        recommentMoreDateList.add(recommentMoreBean);
    }

    /**
     * Opens the product library for grid tile position, using ids[position] and the title at the
     * same index of the product_category array. Then it logs one analytics event per position from
     * 0 to 7.
     */
    public void goToProductLibraryList(int position) {
        Intent productLibraryIntent = new Intent();
        productLibraryIntent.setClass(getActivity(), ProductLibraryListActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putInt(IlikeActivity.ID, ids[position]);
        bundle.putString("name", getActivity().getResources().getStringArray(R.array.product_category)[position]);
        productLibraryIntent.putExtras(bundle);
        startActivity(productLibraryIntent);
        int point = 0;
        if (position == 0) {
            point = R.string.point_product_jiemian;
        } else if (position == 1) {
            point = R.string.point_product_ruye;
        } else if (position == 2) {
            point = R.string.point_product_mianshuang;
        } else if (position == 3) {
            point = R.string.point_product_mianmo;
        } else if (position == 4) {
            point = R.string.point_product_fangshai;
        } else if (position == 5) {
            point = R.string.point_product_jinghua;
        } else if (position == 6) {
            point = R.string.point_product_huazhuangshui;
        } else if (position == 7) {
            point = R.string.point_product_more;
        }
        // point stays 0 for any position outside 0 to 7, and then no event is logged.
        if (point != 0)
            umengPoint(point);
    }

    private void initUntestViews() {
        // The untested header is inflated with the search box, the start-test button and the
        // tested-user count.
        untestView = LayoutInflater.from(getActivity()).inflate(R.layout.untested_headview, null);
        unview = untestView.findViewById(R.id.untest_view);
        untestView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ProductSearchActivity_.class);
                        startActivityForResult(intent, 10);
                    }
                }, 200);
            }
        });
        startTestButton = (RelativeLayout) untestView.findViewById(R.id.skin_user_gototest);
        startTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFirstSkinTest();
            }
        });
        testedCount = (TextView) untestView.findViewById(R.id.tested_count);
        // Both headers are added before setAdapter, which older ListView versions require.
        // untestView comes first, view second, and both stay in the list; the transitions only
        // toggle visibility inside them.
        listView.addHeaderView(untestView);
        listView.addHeaderView(view);
        listView.setAdapter(recommentAdapter);
    }

    public void transitionToUntestView() {
        // The untested panel shows the untested block and hides the tested block and the search
        // box in the main header.
        unview.setVisibility(View.VISIBLE);
        tsted_view.setVisibility(View.GONE);
        search_view.setVisibility(View.GONE);
        // removeAllViews detaches resultView before adding it again. Adding a view that still has
        // a parent throws IllegalStateException, and without this step the view could also be
        // added twice.
        skin_user_root.removeAllViews();
        skin_user_root.addView(resultView);
    }

    public void transitionToResultView() {
        unview.setVisibility(View.GONE);
        tsted_view.setVisibility(View.VISIBLE);
        search_view.setVisibility(View.VISIBLE);
        skin_user_root.removeAllViews();
        skin_user_root.addView(resultView);
    }

    private void chooseSkinPanel() {
        // The result panel needs both a login and a finished skin test. In every other case the
        // untested panel is shown and the tested-user count is fetched for its header.
        if (LoginUtil.ifLogin(getActivity()) && userInfoutils.isSkinTestFinished()) {
            transitionToResultView();
            isTestDonePanel = true;
        } else {
            transitionToUntestView();
            getTestedUserCount();
            isTestDonePanel = false;
        }
    }

    public void setUpActionbar(Activity activity) {
        actionbar = new IlikeMaterialActionbar(activity.getActionBar(), activity, false);
        actionbar.setTitle(activity.getString(R.string.skin_bar_title));
        ((IlikeActivity) getActivity()).setUpActionBarView(actionbar.getContentView());
    }

    public void goToTestHelp() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity_.class);
        Bundle bundle = new Bundle();
        // Opens a help page in the web view, built from the web endpoint resource with a fixed
        // path.
        bundle.putString(AbsWebViewActivity.URL, getActivity().getString(R.string.webPageEndPoint) + "sy16_c/");
        bundle.putString(AbsWebViewActivity.TITLE, getActivity().getString(R.string.test_title));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void getTestedUserCount() {
        GetCompleteExamUser getCompleteExamUser = RetrofitInstance.getRestAdapter().create(GetCompleteExamUser.class);
        getCompleteExamUser.getCompleteExamUser(new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                Gson gson = new Gson();
                // The count goes to setTestedUserCount, which is annotated @UiThread, so
                // AndroidAnnotations runs it on the main thread. On failure the count text keeps
                // its layout value.
                TestedUserCount testedUserCount = gson.fromJson(networkResponse.getData(), TestedUserCount.class);
                setTestedUserCount(testedUserCount.getCompleteExamUser());
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @UiThread
    public void setTestedUserCount(String testedUserCount) {
        // Rebuilds the text: the first two characters of the skin_test_count resource, then the
        // count in a highlight color from TextColorUtil, then the rest of the resource. The
        // resource must be at least two characters long.
        testedCount.setText("");
        String skin_test_count = getResources().getString(R.string.skin_test_count);
        testedCount.append(skin_test_count.substring(0, 2));
        testedCount.append(TextColorUtil.getColoredText(getActivity(), testedUserCount));
        testedCount.append(skin_test_count.substring(2, skin_test_count.length()));
    }

    @Override
    public void onClick(View v) {
        // lin_recommend maps to 1, lin_suit to 2 and lin_caution to 4. Any other view, including
        // both "look all" texts, stays at 0.
        int selectType = 0;
        switch (v.getId()) {
            case R.id.lin_recommend:
                selectType = 1;
                MobclickAgent.onEventValue(getActivity(), getString(R.string.point_main_commend), UmengUtils.getUmengMap(), 1);
                break;
            case R.id.lin_suit:
                selectType = 2;
                MobclickAgent.onEventValue(getActivity(), getString(R.string.point_main_suit), UmengUtils.getUmengMap(), 1);
                break;
            case R.id.lin_caution:
                selectType = 4;
                MobclickAgent.onEventValue(getActivity(), getString(R.string.point_main_caution), UmengUtils.getUmengMap(), 1);
                break;
            case R.id.tv_check_all_product:
                selectType = 0;
                break;
            default:
                break;
        }
        goToFirstSkinTest(selectType);
    }

    public void goToFirstSkinTest(int selectType) {
        // selectType 0 skips both checks and opens the library directly. Any other value needs a
        // login first, then a finished skin test.
        if (!LoginUtil.ifLogin(getActivity()) && selectType != 0) {
            mainPageActivity.showLoginDialog();
        } else if (!userInfoutils.isSkinTestFinished() && selectType != 0) {
            showSkinTestDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ProductLibraryListActivity_.class);
            intent.putExtra("selectType", selectType);
            startActivity(intent);
        }
    }

    private void showSkinTestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("请先测试肤质~");
        builder.setPositiveButton("去测试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // When haveUnTestSkin() is true the test starts at StartTestActivity_; otherwise
                // it starts at ChooseBirthdayActivity_.
                if (userInfoutils.haveUnTestSkin()) {
                    intent.setClass(getActivity(), StartTestActivity_.class);
                } else {
                    intent.setClass(getActivity(), ChooseBirthdayActivity_.class);
                }
                startActivity(intent);
            }
        });
        // The cancel handler does nothing beyond the dialog closing.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Start-test button handler: requires a login, then picks the same starting screen as
     * showSkinTestDialog.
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

    public void showLoginDialog() {
        mainPageActivity.showLoginDialog();
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyData() throws NullPointerException {
        // Clears the feed so the getHomeData call inside init does not append to old rows, then
        // reruns all of init.
        recommentMoreDateList.clear();
        init();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public View getActionBarView(Activity activity) {
        View actionBarView = null;
        // userInfoutils is set in initData, so before the views are bound this returns null and
        // builds no action bar.
        if (userInfoutils != null) {
            setUpActionbar(activity);
            actionBarView = actionbar.getContentView();
        }
        return actionBarView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        receiverHelper.unRegisterAction();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reloads only on a "skinCode" change, and only when StringUtil.stringToArray of the
        // stored skin code does not contain "-". The list is cleared before getHomeData appends
        // new rows, and the panel is chosen again. The "type" extra must be present.
        if (intent.getAction().equals("com.ilikelabapp.Meifu." + "on_user_info_change")) {
            userSkinCode = userInfoutils.getSkinCode();
            boolean sj = StringUtil.stringToArray(userSkinCode).contains("-");
            sj = !sj;
            if (intent.getExtras().getString("type").equalsIgnoreCase("skinCode") && sj) {
                recommentMoreDateList.clear();
                getHomeData();
                chooseSkinPanel();
            }
        } else if (intent.getAction().equals("com.ilikelabapp.Meifu." + "on_skin_test_option_choose")) {

        }
    }

    private void umengPoint(int point) {
        // The event name is the string resource passed in, with a value of 1.
        MobclickAgent.onEventValue(getActivity(), getActivity().getString(point), UmengUtils.getUmengMap(), 1);
    }


    private void saveBackupData(String key, String data) {
        // ACache is opened per call with the activity; getAsString returns null when nothing is
        // stored under the key, and callers treat that as no backup.
        ACache aCache = ACache.get(getActivity());
        aCache.put(key, data);
    }

    private String getBackupData(String key) {
        ACache aCache = ACache.get(getActivity());
        return aCache.getAsString(key);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 comes from the search screen. On RESULT_OK, its result intent is itself the
        // screen to open next.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                startActivity(data);
            }
        } else if (requestCode == 1) {
            SharedPreferencesUtil mUtil = SharedPreferencesUtil.openUserFile(getActivity());
            String deletegoodman = mUtil.getStringFromPrefs("GOODMAN", "");
            // When the GOODMAN preference reads "goodman", the quiz banner rows are dropped.
            goodman = deletegoodman;
            if ("goodman".equalsIgnoreCase(deletegoodman)) {
                // Iterating from the end keeps the indices of the rows not yet checked valid as
                // rows are removed.
                for (int i = recommentMoreDateList.size() - 1; i >= 0; i--) {
                    if ("questions".equalsIgnoreCase(recommentMoreDateList.get(i).getCategoryType())) {
                        recommentMoreDateList.remove(i);
                    }
                }
                // The adapter is refreshed only when rows may have been removed. Otherwise the
                // list is left untouched.
                recommentAdapter.replaceAll(recommentMoreDateList);
            }
        }

    }

    public void goToProductDetail(RecommentMoreBean item) {
        // Logs the top1 click event, then opens the web product detail with the row's pid under
        // MainPageActivity.ID and its cmcid under "CMCID".
        MobclickAgent.onEventValue(getActivity(), getString(R.string.point_newskin_gotorecomment_top1), UmengUtils.getUmengMap(), 1);
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProductWebDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putInt(MainPageActivity.ID, item.getPid());
        bundle.putInt("CMCID", item.getCmcid());
        bundle.putString("from", "list");
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
