/*
 * Serves as the launch screen. It fades in a boot image, seeds local JSON data files, checks each
 * versioned file against the server, syncs the user's profile into preferences, and after a fixed
 * delay opens either the guide pages or the main page. initData runs first and sets the static
 * first-run, update and first-enter flags that bootApp later reads. The file loaders and network
 * calls run in the background and are not awaited, so the jump happens about 1.5 seconds after
 * init whether or not they have finished. Launch extras carrying AUTO_START are passed on to
 * whichever page opens.
 */
package com.cyrerex.MeiFu.frame.activitys.navigationPages;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.cyrilin.commonUtils.utils.ChannelUtil;
import com.cyrilin.commonUtils.utils.ImageSaveUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;
import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest.QuestData;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.CheckUtils;
import com.cyrerex.MeiFu.frame.utils.DataCleanManager;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.SkinTypeMap;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.GetSkinTestData;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.GetSkinTestResultData;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserInfo;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 应用启动入口
 */
@EActivity(R.layout.boot_activity)
@NoTitle
public class BootActivity extends IlikeActivity {
    /**
     * Each name is handed to FileUtil.copyToFile and also joined to getFilesDir() to form the read
     * path, so both uses must agree on the same name.
     */
    public static final String brandListFileName = "androidBrand.json";
    public static final String funcListFileName = "funclist.json";
    public static final String priceListFileName = "pricelist.json";
    public static final String prodTypeListFileName = "product_type_list";
    public static final String protectSkinFileName = "protectskin.json";
    public static String REBOOT = "reboot";
    /**
     * These flags are set in initData and read in bootApp. Being static, they keep their last
     * values across instances of this activity in the same process.
     */
    public static boolean isFirstRun = false;
    public static boolean isUpdate = false;
    public static boolean isFirstEnter = false;
    @ViewById(R.id.boot_view)
    SimpleDraweeView bootView;
    @Bean
    UserInfoUtils userInfoUtils;
    /**
     * Full paths under getFilesDir(), built in initData before any loader starts. The loaders then
     * read them on background threads.
     */
    private String questionFilePath;
    private String skinFilePath;
    private String prodTypeListFilePath;
    private String prodFuncListFilePath;
    private String prodPriceListFilePath;
    private String prodBrandListFilePath;
    private String protectSkinFilePath;
    private CheckUtils checkUtils;
    /**
     * 问题数据源
     */
    private final String questionFileName = "questions.json";

    /**
     * 答案数据源
     */
    private final String skinFileName = "skin_data.json";

    /**
     * Order matters: initData must set the flags before delay schedules bootApp, and the image
     * fade starts before the 1.5 second wait begins.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
        delay();
        // Passes the channel read for the key "umeng" to the analytics config, and turns off
        // automatic per-activity duration tracking.
        AnalyticsConfig.setChannel(ChannelUtil.getChannel(this, "umeng"));
        MobclickAgent.openActivityDurationTrack(false);
        // Creates the image save directory only when it is missing; an existing directory is left
        // as is.
        String path = ImageSaveUtil.path();
        File storageDir = new File(path);
        if (!storageDir.exists()) {
            FileUtil.createPath(path);
        }
    }

    @Override
    public void initData() {
        super.initData();
        //判断是否第一次运行判断
        checkUtils = new CheckUtils(this);
        // A new CheckUtils is made on every launch. The isFirstRun and checkUpdate results decide
        // both the routing in bootApp and whether the versioned data files are copied again.
        isFirstRun = checkUtils.isFirstRun();
        //判断是否版本升级
        isUpdate = checkUtils.checkUpdate();
        //判断是否第一次进入
        isFirstEnter = SharedPreferencesUtil.openAppFile(getApplicationContext())
                .getBooleanFromPrefs("KEY_FIRST_ENTER", true);
        //数据地址初始化
        questionFilePath = getFilesDir() + "/" + questionFileName;
        skinFilePath = getFilesDir() + "/" + skinFileName;
        prodTypeListFilePath = getFilesDir() + "/" + prodTypeListFileName;
        prodFuncListFilePath = getFilesDir() + "/" + funcListFileName;
        prodPriceListFilePath = getFilesDir() + "/" + priceListFileName;
        prodBrandListFilePath = getFilesDir() + "/" + brandListFileName;
        protectSkinFilePath = getFilesDir() + "/" + protectSkinFileName;
        //数据拿取
        initQuestionJsonData();
        initSkinJsonData();
        initFileList();
        //新皮肤管理数据
        initSkinCareProcesureJsonData();
        // The profile request goes out on each launch, and its callback writes into preferences
        // regardless of which page bootApp opens.
        getUpdateUserInfo();
        LoginUtil.uploadDeviceToken(currentUserToken, PushManager.getInstance().getClientid(this));
    }

    /**
     * 延迟跳转
     */
    @Background(delay = 1500)
    void delay() {
        bootApp();
    }

    //应用跳转
    @UiThread
    void bootApp() {
        // Any one of the three flags sends the user to the guide. For example, an upgraded install
        // whose KEY_FIRST_ENTER is already false still sees the guide, because isUpdate is true.
        if (isFirstRun || isUpdate || isFirstEnter) {
            DebugLog.d(isFirstEnter + "");
            Intent intent = new Intent();
            intent.setClass(this, SplashActivity_new_.class);
            // The guide forwards an AUTO_START push to the main page, so it gets the launch extras too.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getString(AUTO_START) != null) {
                    intent.putExtras(getIntent().getExtras());
                }
            }
            startActivity(intent);
            // finish removes the boot screen from the back stack, so Back does not return to it.
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainPageActivity_.class);
            // Extras are copied only when they include a non-null AUTO_START string; otherwise all
            // launch extras are dropped.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getString(AUTO_START) != null) {
                    intent.putExtras(getIntent().getExtras());
                }
            }

            startActivity(intent);
            finish();
        }
    }

    /**
     * 获取问题数据
     */
    @Background
    void initQuestionJsonData() {
        // On an update the file is copied again even when it exists, so a copy saved by an earlier
        // version is replaced.
        if (isUpdate || !FileUtil.exists(questionFilePath)) {
            try {
                FileUtil.copyToFile(this, questionFileName);
            } catch (IOException e) {
                // A failed copy is only printed; the load below still reads whatever is at the
                // path.
                e.printStackTrace();
            }
        }
        String questionString = FileUtil.loadFileData(questionFilePath);
        SkinTypeMap.getInstance().getMap(questionString);
        //版本号检查
        final Gson gson = new Gson();
        NetworkResponse questionStringCheckUpdata = gson.fromJson(questionString, NetworkResponse.class);
        GetSkinTestData getSkinTestData = RetrofitInstance.getRestAdapter().create(GetSkinTestData.class);
        Callback<NetworkResponse> checkVersionCallback = new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    DebugLog.d(networkResponse.getData().toString());
                    // A data object that serializes to "{}" is taken to mean there is no newer
                    // version, and the file is left unchanged. Any other data replaces the file
                    // with the whole response, error_code included.
                    if (!networkResponse.getData().toString().equals("{}")) {
                        DebugLog.d("refresh");
                        final String questionJsonData = gson.toJson(networkResponse, NetworkResponse.class);
                        FileUtil.updateFile(BootActivity.this, questionJsonData, questionFileName);
                    }
                }
            }

            // A failed request is ignored, so the local file stays as it is.
            @Override
            public void failure(RetrofitError error) {

            }
        };
        // The stored file holds an entire earlier response, so its data field is parsed again as
        // QuestData to get the version sent to the server.
        QuestData questData = gson.fromJson(questionStringCheckUpdata.getData(), QuestData.class);
        getSkinTestData.getSkinTestData(questData.getVersionNo(), checkVersionCallback);
    }

    /**
     * 获取皮肤数据
     */
    @Background
    void initSkinJsonData() {
        // Follows the same flow as the question data, except that the version is read straight
        // from data.versionNo as an int and sent as a string; for example, 12 becomes "12".
        if (isUpdate || !FileUtil.exists(skinFilePath)) {
            try {
                FileUtil.copyToFile(this, skinFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String skinString = FileUtil.loadFileData(skinFilePath);
        //版本信息检查
        final Gson gson = new Gson();
        NetworkResponse skinStringCheckUpdata = gson.fromJson(skinString, NetworkResponse.class);
        GetSkinTestResultData getSkinTestResultData = RetrofitInstance.getRestAdapter().create(GetSkinTestResultData.class);
        Callback<NetworkResponse> checkVersionCallback = new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    if (!networkResponse.getData().toString().equals("{}")) {
                        DebugLog.d("refresh");
                        final String questionJsonData = gson.toJson(networkResponse, NetworkResponse.class);
                        FileUtil.updateFile(BootActivity.this, questionJsonData, skinFileName);
                        // The cache is cleared only when the file was actually replaced, not when
                        // the server reports no change.
                        DataCleanManager.cleanInternalCache(BootActivity.this);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        };
        int resultDataVersion = gson.fromJson(skinStringCheckUpdata.getData().getAsJsonObject().get("versionNo"), int.class);
        getSkinTestResultData.getSkinTestResultData(resultDataVersion + "", checkVersionCallback);
    }


    //初始化方案管理数据

    @Background
    void initSkinCareProcesureJsonData() {
        // Uses the same GetSkinTestResultData service as the skin data, but calls
        // getSkinCareProcesureData and writes the reply to protectskin.json.
        if (isUpdate || !FileUtil.exists(protectSkinFilePath)) {
            try {
                FileUtil.copyToFile(this, protectSkinFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String skinString = FileUtil.loadFileData(protectSkinFilePath);
        //版本信息检查
        final Gson gson = new Gson();
        NetworkResponse skinStringCheckUpdata = gson.fromJson(skinString, NetworkResponse.class);
        GetSkinTestResultData getSkinTestResultData = RetrofitInstance.getRestAdapter().create(GetSkinTestResultData.class);
        Callback<NetworkResponse> checkVersionCallback = new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    if (!networkResponse.getData().toString().equals("{}")) {
                        DebugLog.i("refresh");
                        final String questionJsonData = gson.toJson(networkResponse, NetworkResponse.class);
                        FileUtil.updateFile(BootActivity.this, questionJsonData, protectSkinFileName);
                        DataCleanManager.cleanInternalCache(BootActivity.this);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        };
        int resultDataVersion = gson.fromJson(skinStringCheckUpdata.getData().getAsJsonObject().get("versionNo"), int.class);
        getSkinTestResultData.getSkinCareProcesureData(resultDataVersion + "", checkVersionCallback);
    }

    @Background
    void initFileList() {
        // These four lists are copied only when missing. Unlike the versioned files, they are not
        // copied again on update and are never checked with the server.
        if (!FileUtil.exists(prodTypeListFilePath)) {
            try {
                FileUtil.copyToFile(this, prodTypeListFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!FileUtil.exists(prodFuncListFilePath)) {
            try {
                FileUtil.copyToFile(this, funcListFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!FileUtil.exists(prodPriceListFilePath)) {
            try {
                FileUtil.copyToFile(this, priceListFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!FileUtil.exists(prodBrandListFilePath)) {
            try {
                FileUtil.copyToFile(this, brandListFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //同步用户数据
    private void getUpdateUserInfo() {
        GetUserInfo getUserInfo = RetrofitInstance.getRestAdapter().create(GetUserInfo.class);
        getUserInfo.getUserInfo(currentUserToken, "resume", new Callback<EncryptNetworkResponse>() {
            @Override
            public void success(EncryptNetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    User user = gson.fromJson(networkResponse.getData(), User.class);
                    user.getMobile();
                    String communityAttentionData = user.getCommunityCategoryAttentionData();
                    List<String> associatedPartners = user.getAssociatedPartner();
                    // The skin code is reset only once per install, guarded by the
                    // reset_skin_data_190 flag; later launches skip this step even if the server's
                    // code changes.
                    if (!userPrefer.getBooleanFromPrefs("reset_skin_data_190", false)) {

                        String temp = user.getSkinCode();
                        //如果皮肤代码长度不满足四位，则标志该数据为假数据，替换成四个横线
                        if (temp == null || temp.length() != 4) {
                            // For example, null or "OSR" both become "----", while "DRPW" is
                            // stored unchanged.
                            temp = "----";
                        }
                        userInfoUtils.saveUserData("skinCode", temp);
                        userPrefer.saveBooleanToPrefs("reset_skin_data_190", true);

                    }
                    // Both bindings are cleared first and then set from the partner list, so a
                    // partner removed on the server also shows as unbound here. Matching ignores
                    // case; for example, "WeiXin" sets bind_weixin.
                    userPrefer.saveBooleanToPrefs("bind_weixin", false);
                    userPrefer.saveBooleanToPrefs("bind_weibo", false);
                    if (associatedPartners != null) {
                        for (int i = 0; i < associatedPartners.size(); i++) {
                            if ("weixin".equalsIgnoreCase(associatedPartners.get(i))) {
                                DebugLog.i("weixinbind");
                                userPrefer.saveBooleanToPrefs("bind_weixin", true);
                            } else if ("weibo".equalsIgnoreCase(associatedPartners.get(i))) {
                                DebugLog.i("weibobind");
                                userPrefer.saveBooleanToPrefs("bind_weibo", true);
                            }
                        }
                    }
                    // These fields are written on every successful sync, unlike the skin code.
                    userInfoUtils.saveUserData("user_type", user.getUserType());
                    userInfoUtils.saveUserData("mobile", user.getMobile());
                    userPrefer.saveStringToPrefs("community_attention_data", communityAttentionData);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public void initViews() {
        // Starts fully transparent and fades to opaque over 1200 ms, which finishes before the
        // 1500 ms jump scheduled in delay.
        bootView.setAlpha(0f);
        bootView.setImageURI(Uri.parse("res:///2130837568"));
        bootView.setVisibility(View.VISIBLE);
        bootView.animate().alpha(1f).setDuration(1200);
    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }
}
