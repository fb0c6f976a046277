package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cyrilin.commonUtils.utils.frescoUtils.FrescoUtils;
import com.cyrilin.commonUtils.utils.frescoUtils.RequestBitmapListener;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.MyCriteWebview_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.MyProduct_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.SkinTypeDetailActivty_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.BasicStationPickerActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.MySeckillListActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SettingActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserCommuntiyPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserLocationActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserMessgeActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserProtectActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalMessageReceiver;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalReceiverHelper;
import com.cyrerex.MeiFu.frame.broadcastreceiver.messageBean.SkinTestOptionMessage;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.SkinDataItem;
import com.cyrerex.MeiFu.frame.entity.partUser.UserNewCount;
import com.cyrerex.MeiFu.frame.utils.DataCleanManager;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.SkinTypeMap;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.redpointObserver.RedPointChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.redpointObserver.RedPointObserver;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.Diary;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.SetConsultationNewMessage;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.SetMessageRead;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.SetReadNewMessage;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UserMessageNewCount;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.dialogs.MeDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.SeckillMessageDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The "我的" tab. It listens for red-point changes and for local broadcasts about user info and skin
 * test choices.
 */
@EFragment(R.layout.me_fragment)
public class MeFragment extends MainPageFragment implements RedPointObserver, LocalMessageReceiver {

    private TextView messageIcon;
    private TextView collectIcon;
    private View userHeader;
    private SimpleDraweeView avatar;
    private carbon.widget.TextView profile_avatar_tv;
    private TextView tv_name,tv_count,tv_credit;
    private LinearLayout me_name_ll;
    private carbon.widget.RelativeLayout me_rl;
    @ViewById(R.id.JazzlistView)
    ListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    private MainPageFragment.onGetNewMessageListener listener;
    private ImageView iv_post_user_tag;
    private String userSkinCode;
    /**
     * isHaveNew, count and replayCount drive the action bar red point and the listener callback.
     */
    public boolean isHaveNew = false;
    public int replayCount = 0;
    public int count = 0;
    private int uid;
    private String avatarPath;
    private boolean isAllClick = false;
    private MeDialog meDialog;
    private static List<String> data;
    @Bean
    LocalReceiverHelper localReceiverHelper ;
    private CountDownTimer countDownTimer;
    private IlikeMaterialActionbar actionbar;
    private QuickAdapter<String> userAdapter;
    UserInfoUtils userInfoUtils;

    private boolean isFinished;
    private JsonObject skinData;
    private SkinDataItem currentSkinData;
    private String skinType;
    private String skinShortDescription;

    /**
     * 列表项的图标
     */
    private int[] listIcons = {R.drawable.skin, R.drawable.scheme, R.drawable.post, R.drawable.product
        , R.drawable.indent, R.drawable.loaction, R.drawable.wallet, R.drawable.grade};

    /**
     * EFragment的生命周期注解,当执行init方法时,当前Fragment已经加载完毕
     */
    @AfterViews
    public void init() {
        // Observers and broadcast actions are registered before data and views are set up.
        // onDestroy removes both.
        registerMyReceiver();
        RedPointChangeUpdateObservable.getInstance().addObserver(this);
        localReceiverHelper.registerAction("com.ilikelabapp.Meifu.on_user_info_change", this);
        localReceiverHelper.registerAction("com.ilikelabapp.Meifu.on_skin_test_option_choose", this);
        initData();
        initViews();
    }
    private void registerMyReceiver(){



    }

    @Override
    @UiThread
    public void initViews(){
        // The placeholder header is added before the user header, so it sits above it. Adapter
        // positions in convert do not count headers.
        userHeader = getActivity().getLayoutInflater().inflate(R.layout.user_header,null);
        iv_post_user_tag = (ImageView) userHeader.findViewById(R.id.iv_post_user_tag);
        me_rl = (carbon.widget.RelativeLayout) userHeader.findViewById(R.id.me_rl);
        avatar = (SimpleDraweeView)userHeader.findViewById(R.id.profile_avatar);
        profile_avatar_tv = (carbon.widget.TextView)userHeader.findViewById(R.id.profile_avatar_tv);
        tv_name = (TextView) userHeader.findViewById(R.id.tv_name);
        tv_count = (TextView) userHeader.findViewById(R.id.tv_count);
        me_name_ll = (LinearLayout) userHeader.findViewById(R.id.me_name_ll);
        View placeHolder = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list_place_holder, null);
        listView.addHeaderView(placeHolder);
        listView.addHeaderView(userHeader);
        setUpUserViews();
    }

    @Override
    public void initData() {
        super.initData();
        userInfoUtils = new UserInfoUtils(getActivity());
        userSkinCode = userInfoUtils.getSkinCode();
        // The trailing slash is needed because file names are appended directly to this path.
        avatarPath = getActivity().getCacheDir().getPath() + "/avatar/";
        // The starting red-point state comes from preferences, until the first count request
        // returns.
        isHaveNew = userPrefer.getBooleanFromPrefs("isHaveNewMessage_ME",false);
        // The 100 ms ticks are ignored. Only onFinish matters, one second after start, when it
        // reloads the fund credit and the message count.
        countDownTimer = new CountDownTimer(1000,100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                setFundCredit();
                isHaveNewCount();
            }
        };
        // Skin JSON must load before setSkinTypeInfo, which reads skinData.
        initSkinJsonData();
        if(LoginUtil.ifLogin(getActivity())){
            // A skin code counts as finished only when no position of it is "-". Each "-" stands
            // for a test not yet taken.
            isFinished = !StringUtil.stringToArray(userSkinCode).contains("-");
            if(isFinished){
                setSkinTypeInfo();
            }
        }
    }

    @Override
    public void refreshData(){
        setSkinTypeInfo();
        setUpUserViews();
    }

    @Override
    public void networkReconnect() {

    }

    @Override
    public void networkDisconnect() {

    }

    @Override
    public void notifyData() throws NullPointerException {
        // Reloads preferences, skin data and user views.
        initData();
        setUpUserViews();
    }


    public void setUpActionBar(Context context) {
        getActivity().getActionBar().show();
        actionbar = new IlikeMaterialActionbar(
                getActivity().getActionBar(),
                getActivity(),
                isHaveNew?R.drawable.new2:R.drawable.new1,
                R.drawable.bg_setting_button);
        actionbar.setTitle("我的");
        actionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks go through delayClick with a 200 ms argument, like the other buttons on
                // this page.
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        if (eventCheckLogin()) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), UserMessgeActivity_.class);
                            startActivity(intent);
                            // Opening messages clears the red point at once, without waiting for
                            // the server.
                            actionbar.setLeftButtonDrawable(R.drawable.new1);
                            if(listener!=null){
                                listener.onGetNewMessage(true,4,0);
                            }
                            isHaveNew = false;
                        }
                    }
                }, 200);

            }
        });
        actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SettingActivity_.class);
                        mainPageActivity.startActivity(intent);

                    }
                }, 200);

            }
        });
    }


    @Override
    public View getActionBarView(Activity context) {
        setUpActionBar(context);
        // Cancel then start, so repeated calls give a single refresh one second after the last
        // call. It starts only once the header count view and the row-6 credit view both exist.
        if(tv_credit!=null&&tv_count!=null){
            countDownTimer.cancel();
            countDownTimer.start();
        }
        return actionbar.getContentView();

    }

    public void setNameVisible(boolean isVisible){
        if(isVisible){
            me_name_ll.setVisibility(View.VISIBLE);
            profile_avatar_tv.setVisibility(View.INVISIBLE);
        }else{
            me_name_ll.setVisibility(View.INVISIBLE);
            profile_avatar_tv.setVisibility(View.VISIBLE);
        }
    }


    void setUpUserViews() {
        String[] testStrings = getResources().getStringArray(R.array.me_listItem);
        if (LoginUtil.ifLogin(getActivity())) {
            profile_avatar_tv.setText(getString(R.string.edit_user_info));
            profile_avatar_tv.setTextColor(getResources().getColor(R.color.ilike_text_darker_gray));
            setNameVisible(true);
            DebugLog.i("user---" + userInfoUtils.getHeadface());
            // Senior users get the tag icon, widened to 44 dp. Non-senior logged-in users keep
            // whatever visibility the tag had.
            if ("senior".equalsIgnoreCase(userInfoUtils.getUserType())) {
                iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                iv_post_user_tag.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                layoutParams.width = DensityUtil.dip2px(getActivity(),44);
                iv_post_user_tag.setLayoutParams(layoutParams);
            }
        } else {
            setNameVisible(false);
            profile_avatar_tv.setText("登录或注册");
            profile_avatar_tv.setTextColor(getResources().getColor(R.color.ilike_text_normal_gray));
            iv_post_user_tag.setVisibility(View.GONE);
        }
        // skinType is null until setSkinTypeInfo has run. That is fine when tests are unfinished,
        // because the text is not used then.
        setUserSkinTypeDetail(skinType);


        data = Arrays.asList(testStrings);
        // Needs at least three list entries, or get(2) throws.
        DebugLog.i(data.get(0) + " " + data.get(1) + " " + data.get(2));
        userAdapter = new QuickAdapter<String>(getActivity(), R.layout.user_list_item_new, data) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                TextView view1 = (TextView) helper.getView().findViewById(R.id.item_title);
                helper.setText(R.id.item_title, item);
                // listIcons is indexed by row position. R.array.me_listItem must therefore have no
                // more than eight entries, in the same order as the icons and the switch below.
                helper.setImageResource(R.id.item_icon, listIcons[helper.getPosition()]);
                View.OnClickListener itemOnClickListener = null;
                View itemDivider = helper.getView().findViewById(R.id.item_divider);
                View dividerLine = helper.getView().findViewById(R.id.divider_line);
                // Row 3 uses the wide divider instead of the thin line. Row 6 has no line. Both
                // are set for every row, because rows are recycled.
                if(helper.getPosition() == 3){
                    dividerLine.setVisibility(View.GONE);
                    itemDivider.setVisibility(View.VISIBLE);
                }else{
                    dividerLine.setVisibility(View.VISIBLE);
                    itemDivider.setVisibility(View.GONE);
                }
                if(helper.getPosition() == 6){
                    dividerLine.setVisibility(View.GONE);
                }
                // Positions follow the order of R.array.me_listItem. Changing that order means
                // changing this switch and listIcons together.
                switch (helper.getPosition()) {
                    case 0:   //我的测试
                        itemOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                                    @Override
                                    public void clickButton() {
                                        if (eventCheckLogin()) {
                                            // Skin-dependent pages open only after every test is
                                            // done. Otherwise MeDialog with mode 0 is shown.
                                            if(!isFinished){
                                                new MeDialog(getActivity(), 0).show();
                                            }else {
                                                String basicApi = getActivity().getString(R.string.webPageEndPoint);
                                                String temp = "syjftda_c";
                                                String skinCode = userInfoUtils.getSkinCode();
                                                Intent activity = new Intent();
                                                activity.setClass(getActivity(), SkinTypeDetailActivty_.class);
                                                Bundle bundle = new Bundle();
                                                // The page address is the web endpoint, then
                                                // "syjftda_c/", then the skin code, then ".html".
                                                bundle.putString(AbsWebViewActivity.URL, basicApi + temp + "/" + skinCode + ".html");
                                                bundle.putString(AbsWebViewActivity.TITLE, getActivity().getString(R.string.skin_type_scrip));
                                                bundle.putStringArrayList("data", getShareContents());
                                                activity.putExtras(bundle);
                                                startActivity(activity);
                                            }
                                        }

                                    }
                                }, 200);

                            }
                        };
                            break;
                    case 1:  //我的营养方案
                        itemOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                                    @Override
                                    public void clickButton() {
                                        if (eventCheckLogin()) {
                                            if(!isFinished){
                                                new MeDialog(getActivity(), 0).show();
                                            }else {
                                                Intent intent = new Intent();
                                                intent.setClass(getActivity(), UserProtectActivity_.class);
                                                startActivity(intent);
                                            }

                                        }
                                    }
                                }, 200);

                            }
                        };
                            break;
                    case 2:  // 我的帖子
                        itemOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                                    @Override
                                    public void clickButton() {
                                        if (eventCheckLogin()) {
                                            Intent intent = new Intent();
                                            intent.putExtra("from","my");
                                            intent.setClass(getActivity(), UserCommuntiyPostActivity_.class);
                                            startActivity(intent);
                                        }
                                    }
                                }, 200);

                            }
                        };
                            break;
                    case 3:  // 我看过的产品
                        itemOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                                    @Override
                                    public void clickButton() {
                                        if (eventCheckLogin()) {
                                            MobclickAgent.onEventValue(getActivity(), getString(R.string.point_me_product), UmengUtils.getUmengMap(), 1);

                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), MyProduct_.class);
                                            startActivity(intent);
                                        }
                                    }
                                }, 200);

                            }
                        };
                            break;

                    case 4:  // 我的秒杀清单
                        itemOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                                    @Override
                                    public void clickButton() {
                                        if (eventCheckLogin()) {
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), MySeckillListActivity_.class);
                                            startActivity(intent);
                                        }
                                    }
                                }, 200);

                            }
                        };
                            break;
                    case 5:
                        itemOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                                    @Override
                                    public void clickButton() {
                                        if (eventCheckLogin()) {
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), UserLocationActivity_.class);
                                            intent.putExtra("type", "my");
                                            startActivity(intent);
                                        }
                                    }
                                }, 200);

                            }
                        };
                            break;
                    case 6:
                        // tv_credit is bound only when row 6 is drawn. setFundCredit drops the
                        // value while it is still null.
                        tv_credit = (TextView) helper.getView(R.id.tv_item_fund);
                        helper.setVisible(R.id.tv_item_fund,true);
                        itemOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                                    @Override
                                    public void clickButton() {
                                        if (eventCheckLogin()) {

                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), MyCriteWebview_.class);
                                            // The current user token is sent as the token query
                                            // parameter.
                                            intent.putExtra(AbsWebViewActivity.URL,"https://www.app.example/wdwdjjo/?token="+mainPageActivity.currentUserToken);
                                            intent.putExtra(AbsWebViewActivity.TITLE, "我的美肤家基金");
                                            startActivity(intent);
                                            MobclickAgent.onEventValue(getActivity(), getString(R.string.point_my_fund), UmengUtils.getUmengMap(), 1);
                                        }
                                    }
                                }, 200);

                            }
                        };
                        break;
                }

                // Rows without a case set a null listener. This clears any listener left on a
                // recycled view from another position.
                helper.getView().findViewById(R.id.item_content).setOnClickListener(itemOnClickListener);
            }
        };


        if(LoginUtil.ifLogin(getActivity())){
            setUserAvatar(userInfoUtils.getHeadface(),avatar);
            System.out.println(userInfoUtils.getHeadface()+"chckLogin");
            tv_name.setText(userInfoUtils.getNick());
        }else{
            avatar.setImageURI(Uri.parse("res:///2130837704"));
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(LoginUtil.ifLogin(getActivity())){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),BasicStationPickerActivity_.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(getActivity(), getString(R.string.point_user_info), UmengUtils.getUmengMap(), 1);
                }
            }
        });

        me_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.ifLogin(getActivity())) {
                    mainPageActivity.showLoginDialog();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BasicStationPickerActivity_.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(getActivity(), getString(R.string.point_user_info), UmengUtils.getUmengMap(), 1);
                }

            }
        });

        profile_avatar_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        try {
                            if (!LoginUtil.ifLogin(getActivity())) {
                                mainPageActivity.showLoginDialog();
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), BasicStationPickerActivity_.class);
                                startActivity(intent);
                                MobclickAgent.onEventValue(getActivity(), getString(R.string.point_user_info), UmengUtils.getUmengMap(), 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 200);

            }
        });

        // A new adapter is built on every call, so the row listeners always see the current login
        // state.
        listView.setAdapter(userAdapter);

        setFundCredit();


    }


    @Override
    public void updateDate(int intType, int seed, String type) {
        // "transmission_MessageRefresh" reloads counts from the server. Any other type updates the
        // local counts first: intType 0 clears the reply count and intType 1 takes one from the
        // message count. The read mark is then sent.
        if(type.equalsIgnoreCase("transmission_MessageRefresh"))
        {
            setUpMessageState();
        }else{
            if(intType == 0){
                replayCount = 0;
                DebugLog.i("replayCount " + replayCount);
            }else if(intType == 1){
                count --;
                DebugLog.i("count " + count);
                // Uses <= 0 so the flag still clears if the count drops below zero.
                if(count<=0){
                    isHaveNew = false;
                }
            }
            setMessageRead(seed, type);
            // The red point changes right away. It does not wait for the read request, whose
            // result is ignored.
            setUpRedPoint();
        }

    }

    private void setMessageRead(int seed,String type) {
        SetMessageRead setMessageRead = RetrofitInstance.getRestAdapter().create(SetMessageRead.class);
        setMessageRead.setMessageRead(mainPageActivity.currentUserToken, seed, type, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Keeps at most one avatar file under avatarPath. While that directory has a file, it is shown
     * and avatarUrl is not used. Only when the directory is missing or empty is the avatar loaded
     * from the network.
     */
    private void setUserAvatar(String avatarUrl, final ImageView view) {
        File path = new File(avatarPath);
        if (!FileUtil.exists(avatarPath) || path.listFiles().length == 0) {
            String url = avatarUrl;
            // Drops everything from the first "@" on. For example, "a.jpg@100w" loads "a.jpg".
            if (null != avatarUrl && avatarUrl.contains("@")) {
                url = avatarUrl.substring(0, avatarUrl.indexOf("@"));
            }
            final String finalUrl = url;

            RequestBitmapListener requestBitmapListener = new RequestBitmapListener() {
                @Override
                public void getBitmap(Bitmap loadedImage) {
                    // The file is named after the current time, e.g. 20240101120000.jpg. The
                    // directory is cleared first, so the listFiles()[0] branch always finds the
                    // newest file.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    String impName = format.format(Long.valueOf(System.currentTimeMillis()));
                    DataCleanManager.cleanCustomCache(avatarPath);
                    File file2 = new File(avatarPath + impName + ".jpg");
                    try {
                        if (!file2.exists() && null != loadedImage) {
                            file2.createNewFile();
                            FileOutputStream fOut = new FileOutputStream(file2);
                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                            fOut.flush();
                            fOut.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };

            ControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        @Nullable ImageInfo imageInfo,
                        @Nullable Animatable anim) {
                    // A null imageInfo means no final image arrived, so nothing is cached.
                    if (imageInfo == null) {
                        return;
                    }
                    // Fetches the decoded bitmap a second time, through FrescoUtils, so it can be
                    // written to disk as a JPEG at quality 100.
                    FrescoUtils.getRequestBitmap(Uri.parse(finalUrl), requestBitmapListener);
                }
            };

            // Passing the old controller lets Fresco reuse it instead of building a new one for
            // every call.
            DraweeController requestController =
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(avatar.getController())
                            .setControllerListener(listener)
                            .setUri(Uri.parse(finalUrl))
                            .build();

            avatar.setController(requestController);
        } else {
            avatar.setImageURI(Uri.parse("file://" + path.listFiles()[0].getAbsolutePath()));
        }
    }


    /**
     * The request is asynchronous, so the value returned is isHaveNew before the response. The
     * callback updates it later.
     */
    public boolean isHaveNewCount() {

        UserMessageNewCount userMessageNewCount = RetrofitInstance.getRestAdapter().create(UserMessageNewCount.class);

        userMessageNewCount.getMessageNewCount(mainPageActivity.currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    UserNewCount userNewCount = gson.fromJson(networkResponse.getData(), UserNewCount.class);
                    count = userNewCount.getNewMessageCount();
                    replayCount = userNewCount.getNewReplyCount();

                    //提醒消息
                    if (count == 0) {
                        isHaveNew = false;
                    } else {
                        DebugLog.i("is have new is true");
                        isHaveNew = true;
                    }
                }
                // The red point is redrawn on success and on failure. After a failure or a
                // non-zero error code, the previous counts stay.
                setUpRedPoint();
            }

            @Override
            public void failure(RetrofitError error) {
                setUpRedPoint();
            }
        });
        return isHaveNew;
    }

    @UiThread
    public void setUpRedPoint() {
        if (actionbar != null) {
            if (LoginUtil.ifLogin(getActivity())) {
                if(isHaveNew) {
                    actionbar.setLeftButtonDrawable(R.drawable.new2);
                }else{
                    actionbar.setLeftButtonDrawable(R.drawable.new1);
                }
                DebugLog.i("replayCount : " + replayCount);
            } else {
                actionbar.setLeftButtonDrawable(R.drawable.new1);
            }
            if(listener!=null){
                if(!isHaveNew){
                    listener.onGetNewMessage(true,4,0);
                }else{
                    listener.onGetNewMessage(false,4,0);
                }
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RedPointChangeUpdateObservable.getInstance().deleteObserver(this);
        localReceiverHelper.unRegisterAction();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeFragment");
        MobclickAgent.onPause(getActivity());

    }

    /**
     * The credit shows only once row 6 is bound. Failures keep the old text.
     */
    private void setFundCredit(){
        Diary diary = RetrofitInstance.getRestAdapter().create(Diary.class);
        diary.getUserCredit(mainPageActivity.currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if(networkResponse.getError_code()==0){
                    Gson gson = new Gson();
                    // Reads the integer "credit" field from the response data object.
                    int  credit= gson.fromJson(networkResponse.getData().getAsJsonObject().get("credit"),int.class);
                    if(tv_credit!=null){
                        tv_credit.setText(credit+"");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public void setConsultationNewMessage(){

        DebugLog.i("currentUserToken : setConsultationNewMessage : "+mainPageActivity.currentUserToken);

        SetConsultationNewMessage setConsultationNewMessage = RetrofitInstance.getRestAdapter().create(SetConsultationNewMessage.class);
        setConsultationNewMessage.setConsultationNewMessage(mainPageActivity.currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if(networkResponse.getError_code()==0){
                    // The reply count is cleared only after the server confirms.
                    replayCount = 0;
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    public void setReadNewMessage(){
        DebugLog.i("currentUserToken : setReadNewMessage : "+mainPageActivity.currentUserToken);
        SetReadNewMessage setReadNewMessage = RetrofitInstance.getRestAdapter().create(SetReadNewMessage.class);
        setReadNewMessage.setReadNewMessage(mainPageActivity.currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if(networkResponse.getError_code()==0){
                    // Cleared only after the server confirms. The action bar is not redrawn here.
                    isHaveNew = false;
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Redraws the list rows, then fetches the counts again.
     */
    public void setUpMessageState() {
        userAdapter.notifyDataSetChanged();
        isHaveNewCount();
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // The host must be a MainPageActivity, or this cast throws ClassCastException.
        listener = (MainPageActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MeFragment");
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onEventValue(getActivity(), getString(R.string.point_me), UmengUtils.getUmengMap(), 1);

    }

    /**
     * Shows the login dialog when logged out. Returns whether the user is logged in.
     */
    private boolean eventCheckLogin() {
        boolean login = LoginUtil.ifLogin(getActivity());
        if (!login) {
            mainPageActivity.showLoginDialog();
        }
        return login;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The avatar is refreshed for both registered actions, before the action is checked.
        setUserAvatar(userInfoUtils.getHeadface(), avatar);
        System.out.println(userInfoUtils.getHeadface());
        if (intent.getAction().equals("com.ilikelabapp.Meifu.on_user_info_change")) {
            userSkinCode = userInfoUtils.getSkinCode();
            isFinished = !StringUtil.stringToArray(userSkinCode).contains("-");

            // This broadcast must carry a "type" extra. Only type "skinCode" updates the skin
            // text, and only once all tests are done.
            if (intent.getExtras().getString("type").equalsIgnoreCase("skinCode")) {
                if(isFinished) {
                    setSkinTypeInfo();
                    // Runs after setSkinTypeInfo, so it shows the skinType that call just set.
                    setUserSkinTypeDetail(skinType);
                }
            }
        }else if(intent.getAction().equals("com.ilikelabapp.Meifu.on_skin_test_option_choose")){
            // Acts only on messages where the chosen test is finished.
            SkinTestOptionMessage skinTestOptionMessage = (SkinTestOptionMessage)intent.getParcelableExtra("msg");
            if(skinTestOptionMessage.isFinished()){
                // Test types are 1-based and code positions 0-based, so test type 1 updates index
                // 0 of the skin code.
                manageSkinCodeChange(skinTestOptionMessage.getResult().getTestType() - 1 , skinTestOptionMessage.getResult().getSkinCodeChar());
            }
        }
    }

    /**
     * Replaces one position of the skin code with the chosen character and saves it. Lookup
     * happens before saving, so a combination with no entry in SkinTypeMap throws and is never
     * persisted.
     */
    private void manageSkinCodeChange(int testPosition, String choosedCode) {
        List<String> userCodeList = StringUtil.stringToArray(userSkinCode);
        userCodeList.set(testPosition, choosedCode);
        userSkinCode = StringUtil.arrayToString(userCodeList);
        checkIfTestFinished();
        List<String> skinInfo = (List<String>) SkinTypeMap.getInstance().getMap(getActivity()).get(userSkinCode);
        if(skinInfo == null){
            throw new NullPointerException("对应该code的肤质信息未能获取:" + userSkinCode);
        }
        userInfoUtils.updateSkinCode(userSkinCode);
    }

    /**
     * Returns whether no test position is still "-". The completion dialog shows only on a change
     * from unfinished to finished. The flag defaults to true, so it needs an earlier unfinished
     * save before the dialog appears. It then shows once per such change. The local variable
     * shadows the field, so the field isFinished is not updated here.
     */
    public boolean checkIfTestFinished(){
        boolean isFinished = !StringUtil.stringToArray(userSkinCode).contains("-");
        if(isFinished) {
            if (!userPrefer.getBooleanFromPrefs("is_first_test_finish", true)) {
                userPrefer.saveBooleanToPrefs("is_first_test_finish", true);
                SeckillMessageDialog seckillMessageDialog = new SeckillMessageDialog(getActivity(),4);
                seckillMessageDialog.show();
            }
        }else{
            userPrefer.saveBooleanToPrefs("is_first_test_finish", false);
        }
        return isFinished;
    }

    /**
     * Needs initSkinJsonData to have run. The user skin code is used as the key into the "data"
     * object.
     */
    private void setSkinTypeInfo(){
        DebugLog.d(userSkinCode + ".......");
        Gson gson = new Gson();
        currentSkinData = gson.fromJson(skinData.get(userSkinCode),SkinDataItem.class);
        if(currentSkinData == null){
            return;
        }
        try {
            skinType = currentSkinData.getAlias();
        }catch (NullPointerException e){
        }
        skinShortDescription = currentSkinData.getSkinShortDescription();
        // kept for the test result's share text (TestResultActivity)
        userInfoUtils.updateShortDescription(skinShortDescription);
    }

    /**
     * Reads skin_data.json from the app files directory. Its top-level "data" object maps each
     * skin code to a SkinDataItem.
     */
    void initSkinJsonData(){
        String path = getActivity().getFilesDir() + "/skin_data.json";

        String data = FileUtil.loadFileData(path);
        Gson gson = new Gson();
        skinData = gson.fromJson(data, JsonObject.class).get("data").getAsJsonObject();

    }

    /**
     * Shows the given text only when every test is done. Otherwise it shows the untested label.
     */
    public void setUserSkinTypeDetail(String skinRescription){
        if(isFinished) {
            tv_count.setText(skinRescription);
        }else{
            tv_count.setText("未测试肤质");
        }
    }

    /**
     * Returns three entries in order: share title, short skin description and share link. The key
     * is MD5 applied twice to the uid as a decimal string. A missing uid gives uid 0.
     */
    private ArrayList<String> getShareContents() {
        String basicApi = getActivity().getString(R.string.webPageEndPoint);
        String temp = currentSkinData.getId() + "&key=";
        uid = userPrefer.getIntFromPrefs("uid",0);
        String id = Md5Utils.md5(Md5Utils.md5(uid+""));

        ArrayList<String> data = new ArrayList<>();
        data.add(getActivity().getString(R.string.share_skin_title));
        data.add(skinShortDescription);
        // The link is the endpoint, then "syfxa/?id=", the skin data id, "&key=" and the double
        // MD5.
        data.add(basicApi + "syfxa/?id=" + temp + id);
        return data;
    }

}
