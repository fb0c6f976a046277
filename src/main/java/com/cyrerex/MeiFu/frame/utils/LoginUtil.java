/*
 * Keeps the signed-in session in the user preference file. login copies a server LoginStateInfo
 * into preferences and UserInfoUtils, then sends the push client id to the server with the new
 * token. ifLogin reads the stored userToken back. logout wipes social-auth state, cache files and
 * shared preferences. uploadDeviceToken posts asynchronously and ignores the outcome, while
 * clearDeviceToken makes a synchronous Retrofit call and reads the result directly.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.cyrilin.commonUtils.utils.ACache;
import com.cyrilin.umengComponents.socialAuthUtil.UMSocialAuthUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.LoginStateInfo;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadDeviceToken;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.ClearDeviceToken;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean
public class LoginUtil {
    /**
     * Signed in means only that a non-empty userToken is stored; the token is never checked
     * against the server here.
     */
    public static boolean ifLogin(Context context){
        SharedPreferencesUtil userPrefer = SharedPreferencesUtil.openUserFile(context);
        String userToken = userPrefer.getStringFromPrefs("userToken", "");
        if(!userToken.equals("")) {
            return true;
        }else {
            return false;
        }
    }

    /** Same as IlikeActivity.showLoginDialog(), for callers holding only a Context. */
    public static void showLoginDialog(Context context, UMSocialService umSocialService, int type){
        new TipLoginDialog(context).show();
    }

    /**
     * login must run before ifLogin can return true, because the userToken written here is the
     * value ifLogin reads.
     */
    public static void login(Context context, LoginStateInfo loginInfo){
        UserInfoUtils userInfoUtils = new UserInfoUtils(context);
        SharedPreferencesUtil userPrefer = SharedPreferencesUtil.openUserFile(context);
        User user = loginInfo.getUserData();
        userPrefer.saveStringToPrefs("userToken", loginInfo.getUserToken());
        userPrefer.saveIntToPrefs("uid", user.getUid());
        userInfoUtils.saveUserData("nick", user.getNick());
        userInfoUtils.saveUserData("headface", user.getHeadface());
        userInfoUtils.saveUserData("gender", user.getGender());
        userInfoUtils.saveUserData("location", user.getLocation());
        userInfoUtils.saveUserData("mobile", user.getMobile());
        userInfoUtils.saveUserData("user_type",user.getUserType());
        // Birthday is stored only when its first character is not '0', so a value like
        // "0000-00-00" leaves any earlier stored birthday in place; an empty string makes
        // substring throw StringIndexOutOfBoundsException.
        if(!user.getBirthday().substring(0,1).equals("0")){
            userInfoUtils.saveUserData("birthday", user.getBirthday());
        }

        String skinCode = user.getSkinCode();
        //服务器传回的数据可能是空，或者错误，在此处判断一下
        if(skinCode.equals("")||skinCode.length()!=4){
            skinCode = "----";
        }
        userInfoUtils.saveUserData("skinCode", skinCode);
        userInfoUtils.saveLastUpdateTimestamp(user.getLastUpdateTimestamp());
        userPrefer.saveStringToPrefs("backgroundImage",user.getBackgroundImage());
        userPrefer.saveStringToPrefs("community_attention_data",user.getCommunityCategoryAttentionData());
        userPrefer.saveIntToPrefs("fans",user.getFans());
        userPrefer.saveIntToPrefs("attention",user.getAttention());

        //用户已绑定平台
        List<String> associated = user.getAssociatedPartner();
        // Flags are only ever set to true here; a partner missing from the list does not reset a
        // flag stored by an earlier login.
        for(int i = 0;i < associated.size();i++){
            if("weixin".equalsIgnoreCase(associated.get(i))){
                //绑定了微信
                userPrefer.saveBooleanToPrefs("bind_weixin",true);
            }else if("weibo".equalsIgnoreCase(associated.get(i))){
                //绑定了微博
                userPrefer.saveBooleanToPrefs("bind_weibo",true);
            }
        }

        //初始化推送,clientId上传服务器
        PushManager.getInstance().initialize(context.getApplicationContext());
        String client_id = PushManager.getInstance().getClientid(context);
        uploadDeviceToken(loginInfo.getUserToken(),client_id);
    }

    /**
     * Fire-and-forget: both callbacks are empty, so the caller gets no signal whether the server
     * stored the token and client id pair.
     */
    public static void uploadDeviceToken(String userToken,String clientId){
        UploadDeviceToken uploadDeviceToken = RetrofitInstance.getRestAdapter().create(UploadDeviceToken.class);
        uploadDeviceToken.uploadDeviceToken(userToken, clientId, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse serverRes, Response response) {}

            @Override
            public void failure(RetrofitError error) {}
        });
    }

    public static void logout(Context context){
        //Umeng平台清除授权
        SharedPreferences preferences = context.getSharedPreferences(
                "umeng_socialize", Context.MODE_PRIVATE);
        // commit() writes the cleared preference file synchronously before the auth helper logs
        // out and deletes its authorization.
        preferences.edit().clear().commit();
        UMSocialAuthUtil authUtil = new UMSocialAuthUtil(context);
        authUtil.logout();
        authUtil.deleteAuth();

        //清除内置sd卡图片缓存
        File file = context.getCacheDir();
        File[] fs = file.listFiles();
        // Cleanup goes one level deep: files inside top-level subdirectories are deleted, but
        // File.delete on a nested non-empty directory returns false and leaves it in place.
        for (java.io.File f : fs) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (File f2 : files) {
                    f2.delete();
                }
            } else {
                f.delete();
            }
        }

        //清除缓存
        DataCleanManager.cleanInternalCache(context);
        DataCleanManager.cleanSharedPreference(context);

        // Runs the first-run and update checks again only after the caches and preferences above
        // have been cleared.
        CheckUtils checkUtils = new CheckUtils(context);
        checkUtils.isFirstRun();
        checkUtils.checkUpdate();

        // ACache is a separate store from the preferences, so this entry is removed explicitly.
        ACache.get(context).remove("category_attention_backup");
    }

    public static void clearDeviceToken(Context context,String userToken,String clientId){
        ClearDeviceToken clearDeviceTokenParams = RetrofitInstance.getRestAdapter().create(ClearDeviceToken.class);

        // Synchronous call: the interface returns NetworkResponse directly, so this blocks until
        // the server answers, and a network failure is thrown as an exception rather than passed
        // to a callback.
        NetworkResponse serverRes =  clearDeviceTokenParams.clearDeviceToken(userToken,clientId);
        // The success toast appears only when error_code is 0; any other code returns silently.
        if(serverRes.getError_code()==0){
            Toast.makeText(context, context.getString(R.string.ilike_success), Toast.LENGTH_SHORT).show();
        }
    }
}
