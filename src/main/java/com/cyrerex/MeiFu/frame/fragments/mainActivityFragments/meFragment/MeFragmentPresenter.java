/*
 * Drives the "me" screen through the AbsMeFragment interface, reaching Android only via its
 * getActivity and startActivity methods. The constructor runs initData at once, so the fragment's
 * activity must already be attached when the presenter is built. That step fixes the avatar cache
 * directory, opens the user preferences and builds the invite share dialog. Navigation methods
 * check login first and launch a screen only for logged-in users. setUpUserHeader shows an avatar
 * through a Fresco controller listener, saves a JPEG copy after each successful load, and on
 * failure falls back to the first cached file.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.meFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.cyrilin.commonUtils.utils.frescoUtils.FrescoUtils;
import com.cyrilin.commonUtils.utils.frescoUtils.RequestBitmapListener;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductTryoutListActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.BasicStationPickerActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserCollectionsActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserCommuntiyPostActivity_;
import com.cyrerex.MeiFu.frame.utils.Constant;
import com.cyrerex.MeiFu.frame.utils.DataCleanManager;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeFragmentPresenter {
    /**
     * View side of the presenter; every Context, resource lookup and activity launch goes through
     * it.
     */
    private AbsMeFragment meFragment;
    /**
     * Ends with a slash so a file name can be appended directly when saving cached avatars.
     */
    private String avatarPath;
    private SharedPreferencesUtil userPrefer;
    private UserInfoUtils userInfoUtils;

    /**
     * Built once in initData and reused by every showSocailShareDailog call, including those from
     * eventCheckLogin for logged-out users.
     */
    private UmengSocialShareDialog umengSocialShareDialog;

    public MeFragmentPresenter(AbsMeFragment meFragment) {
        this.meFragment = meFragment;
        initData();
    }

    /**
     * Called only from the constructor, so all fields are set before any public method runs.
     */
    private void initData() {
        avatarPath = meFragment.getActivity().getCacheDir().getPath() + "/avatar/";
        userPrefer = SharedPreferencesUtil.openUserFile(meFragment.getActivity());
        userInfoUtils = new UserInfoUtils(meFragment.getActivity());
        setUpShareDialog();
    }

    /**
     * Logged-in users see the edit-info label in dark gray with their stored head image; others
     * see a red login-or-register label and a bundled resource image.
     */
    private void initPage() {
        //初始化头像
        if (LoginUtil.ifLogin(meFragment.getActivity())) {
            meFragment.setAvatarButtonText(meFragment.getActivity().getString(R.string.edit_user_info));
            meFragment.setAvatarButtonColor(meFragment.getActivity().getResources().getColor(R.color.ilike_text_darker_gray));
            meFragment.setUpUserAvatar(userInfoUtils.getHeadface());

        } else {
            meFragment.setAvatarButtonText("登录或注册");
            meFragment.setAvatarButtonColor(meFragment.getActivity().getResources().getColor(R.color.ilike_red));
            meFragment.setUpUserAvatar("res:///2130837704");
        }
    }

    private void setUpUserHeader(String url) {
        String baseUrl;
        if (url != null && url.contains("@")) {
            baseUrl = url.substring(0, url.indexOf("@"));
        } else {
            baseUrl = url;
        }
        // Saves each fetched bitmap as a new JPEG named by the current time, after calling
        // cleanCustomCache on the avatar directory.
        RequestBitmapListener requestBitmapListener = new RequestBitmapListener() {
            @Override
            public void getBitmap(Bitmap loadedImage) {
                // Names have one-second resolution, so two saves in the same second produce the
                // same path and the exists check below skips the second write.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                Long l = System.currentTimeMillis();
                String imageName = format.format(l);
                DataCleanManager.cleanCustomCache(avatarPath);
                File avatarFile = new File(avatarPath + imageName + ".jpg");
                try {
                    // A null bitmap writes nothing; if the avatar directory is missing,
                    // createNewFile throws IOException, which is caught and printed below.
                    if (!avatarFile.exists() && loadedImage != null) {
                        avatarFile.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(avatarFile);
                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // baseUrl is assigned in two branches and so is not effectively final; this copy is what
        // the anonymous listener captures.
        String finalUrl = baseUrl;
        ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                // After a successful display, the same stripped URL is requested again as a bitmap
                // and handed to the cache writer.
                if (imageInfo != null) {
                    FrescoUtils.getRequestBitmap(Uri.parse(finalUrl), requestBitmapListener);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // Falls back to the first entry listFiles returns for the avatar directory; that
                // call passes no listener, so a second failure does not come back here.
                File path = new File(avatarPath);
                if (FileUtil.exists(avatarPath)) {
                    if (path.listFiles().length != 0) {
                        meFragment.setUpUserAvatar("file://" + path.listFiles()[0].getAbsolutePath());
                    }
                }
            }
        };
        meFragment.setUpUserAvatar(baseUrl, controllerListener);
    }

    private void setUpShareDialog() {
        // The base content carries the invite title, text and home link; the three platform
        // variants are built from it, then the circle title and the Weibo text (invite text plus
        // link) are overridden.
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(meFragment.getActivity());
        ilikeBaseShareContent.setTitle(meFragment.getActivity().getString(R.string.invite_share_title));
        ilikeBaseShareContent.setContent(meFragment.getActivity().getString(R.string.invite_share_content));
        ilikeBaseShareContent.setLinkedUrl(Constant.homeUrl);


        IlikeBaseShareContent weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        IlikeBaseShareContent weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        IlikeBaseShareContent circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);
        circleShareContent.setTitle(meFragment.getActivity().getString(R.string.invite_weicat_circle));
        weiboShareContent.setContent(
                meFragment.getActivity().getString(R.string.invite_sina) + ilikeBaseShareContent.getLinkedUrl());

        // The only title entry is the cancel label; share targets are listed as WeChat, WeChat
        // circle, then Weibo.
        String[] listContent = {"取消"};
        List<String> titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();

        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);
        shareContents.add(weiboShareContent);

        umengSocialShareDialog = new UmengSocialShareDialog(meFragment.getActivity(), titles, shareContents);

        // Every share result records the same invite-friend analytics event, whatever platform or
        // code is reported.
        umengSocialShareDialog.setAnalyseCallback(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int code) {
                umengPoint(meFragment.getActivity().getString(R.string.point_invite_friend));
            }
        });
    }

    public void showSocailShareDailog() {
        umengSocialShareDialog.show();
    }

    /**
     * Sends a counted analytics event with value 1 and the map from UmengUtils.
     */
    private void umengPoint(String title) {
        MobclickAgent.onEventValue(
                meFragment.getActivity(), title, UmengUtils.getUmengMap(), 1);
    }

    /**
     * Logged-out users are shown the share dialog, not a login prompt, and the false result makes
     * the caller skip its navigation.
     */
    private boolean eventCheckLogin() {
        boolean ifLogin = LoginUtil.ifLogin(meFragment.getActivity());
        if (!ifLogin) {
            showSocailShareDailog();
        }
        return ifLogin;
    }

    /**
     * Assumes the host is a MainPageActivity, since the cast throws ClassCastException otherwise;
     * the analytics event is sent only after the profile screen is launched.
     */
    public void goToUserProfile() {
        if (!LoginUtil.ifLogin(meFragment.getActivity())) {
            ((MainPageActivity) meFragment.getActivity()).showLoginDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(meFragment.getActivity(), BasicStationPickerActivity_.class);
            meFragment.startActivity(intent);
            umengPoint(meFragment.getActivity().getString(R.string.point_user_info));
        }
    }

    /**
     * This and the two methods below open their screen only when eventCheckLogin reports a login;
     * the tryout and post screens also get a "from" extra.
     */
    public void gotoUserInfoCollection() {
        if (eventCheckLogin()) {
            Intent intent = new Intent();
            intent.setClass(meFragment.getActivity(), UserCollectionsActivity_.class);
            meFragment.startActivity(intent);
        }
    }

    public void gotoProductTryout() {
        if (eventCheckLogin()) {
            Intent intent = new Intent();
            intent.putExtra("from", "my_tryout");
            intent.setClass(meFragment.getActivity(), ProductTryoutListActivity_.class);
            meFragment.startActivity(intent);
        }
    }

    public void goToUserPost() {
        if (eventCheckLogin()) {
            Intent intent = new Intent();
            intent.putExtra("from", "my");
            intent.setClass(meFragment.getActivity(), UserCommuntiyPostActivity_.class);
            meFragment.startActivity(intent);
        }
    }
}
