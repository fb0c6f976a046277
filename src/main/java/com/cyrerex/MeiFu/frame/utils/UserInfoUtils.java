/*
 * Keeps the signed-in user's profile in a preferences file, pushes changes to the server and pulls
 * the server copy back. Each update method writes the value locally first. Most of them then send
 * a local broadcast naming the changed key, and last of all uploadData posts that one key with the
 * token read at construction. uploadAllUserData uploads the cached avatar and then has
 * submitUserData post the stored fields, while updateAllUserData works the other way, overwriting
 * local fields from the server. The LAST_UPDATE_STAMP entry is set locally before each single-key
 * upload and replaced by the server's timestamp whenever a profile response reports error code 0.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.frame.entity.FileResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitFileInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadPicture;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserInfo;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateAllUserData;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UpdateUserInfo;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * The public constants are the preference keys, and the same strings are sent as the changed key
 * in broadcasts and as the field name in single-key uploads.
 */
@EBean
public class UserInfoUtils {

    public final String HEADFACE="headface";
    public final String NICK="nick";
    public final String GENDER="gender";
    public final String LOCATION="location";
    public final String BIRTHDAY="birthday";
    public final String SKIN_CODE="skinCode";
    public final String SKIN_SHORT_DESCRIPTION="skin_short_description";
    public final String MOBILE="mobile";
    public final String LAST_UPDATE_STAMP="last_update_stamp";
    public final String COMMUNITY_CATEGORY_ATTENTION_DATA="community_attention_data";
    public final String USER_TYPE="user_type";
    /**
     * "type" serves as the intent extra name and, in updateAllUserData, as the changed-key value
     * sent after all fields are replaced.
     */
    private final String TYPE="type";
    private SharedPreferencesUtil userPrefer;
    /**
     * Read once in the constructor, so a token saved later is not seen by an existing instance; an
     * empty string is used when none is stored, and requests still go out with it.
     */
    private String currentUserToken;
    private Context context;

    public UserInfoUtils(Context context){
        this.context=context;
      userPrefer = SharedPreferencesUtil.openUserFile(context);
        currentUserToken=userPrefer.getStringFromPrefs("userToken", "");
    }

    //头像
    public void updateHeadFace(String newHeadFaceFileName,String newHeadFacePath){
        // The preference keeps the local path and the broadcast goes out before the upload, so
        // listeners calling getHeadface see that path, while the server is sent only
        // newHeadFaceFileName.
        saveUserData(HEADFACE, newHeadFacePath);
        sentUserInfoChangeMessage(HEADFACE);

        uploadData(HEADFACE,newHeadFaceFileName);
    }

    public String getHeadface(){
        return userPrefer.getStringFromPrefs(HEADFACE, "");
    }
    public String getUserType(){
        return userPrefer.getStringFromPrefs(USER_TYPE, "");
    }

    public void updateNick(String newNick){
        saveUserData(NICK,newNick);
        sentUserInfoChangeMessage(NICK);

        uploadData(NICK,newNick);
    }
    public String getNick(){
        return userPrefer.getStringFromPrefs(NICK,"");
    }

    public void updateGender(String newGender){
        saveUserData(GENDER,newGender);
        sentUserInfoChangeMessage(GENDER);

        uploadData(GENDER,newGender);
    }
    public String getGender(){
        return userPrefer.getStringFromPrefs(GENDER,"");
    }

    public void updateLocation(String newCity){
        saveUserData(LOCATION,newCity);
        sentUserInfoChangeMessage(LOCATION);

        uploadData(LOCATION,newCity);
    }
    public String getLocation(){
        return userPrefer.getStringFromPrefs(LOCATION,"");
    }

    public void updateBirthday(String birthday){
        saveUserData(BIRTHDAY,birthday);
        sentUserInfoChangeMessage(BIRTHDAY);

        uploadData(BIRTHDAY,birthday);
    }
    public String getBirthday(){
        return userPrefer.getStringFromPrefs(BIRTHDAY,"");
    }

    public void updateSkinCode(String newSkinCode){
        saveUserData(SKIN_CODE,newSkinCode);
        sentUserInfoChangeMessage(SKIN_CODE);

        uploadData(SKIN_CODE,newSkinCode);
    }
    public String getSkinCode(){
        // Any stored value whose length isn't exactly 4, including an empty string, falls back to
        // "----", so callers always get four characters.
        String skinCode=userPrefer.getStringFromPrefs(SKIN_CODE,"----");
        if(skinCode.length()!=4){
            skinCode="----";
        }
        return skinCode;
    }

    public void updateMobile(String mobile){
        saveUserData(MOBILE,mobile);
        sentUserInfoChangeMessage(MOBILE);

        uploadData(MOBILE,mobile);
    }
    public String getMobile(){
        return userPrefer.getStringFromPrefs(MOBILE,"");
    }

    /**
     * Unlike the other field setters, this one sends no change broadcast.
     */
    public void updateShortDescription(String shortDescription){
        saveUserData(SKIN_SHORT_DESCRIPTION,shortDescription);
        uploadData(SKIN_SHORT_DESCRIPTION,shortDescription);
    }
    public String getShortDescrition(){
        return userPrefer.getStringFromPrefs(SKIN_SHORT_DESCRIPTION,"");
    }

    public void saveUserData(String key,String data){
        userPrefer.saveStringToPrefs(key, data);
    }
    //----最后一次更新时间
    public void saveLastUpdateTimestamp(long timestamp){
        userPrefer.saveLongToPrefs(LAST_UPDATE_STAMP, timestamp);
    }
    public long getLastUpdateTimestamp(){
      return userPrefer.getLongFromPrefs(LAST_UPDATE_STAMP,0L);
    }
    //-----社区分类重点关注数据
    public void saveCommunityCategoryAttentionData(String jsonData){

        userPrefer.saveStringToPrefs(COMMUNITY_CATEGORY_ATTENTION_DATA,jsonData);

        uploadData(COMMUNITY_CATEGORY_ATTENTION_DATA,jsonData);
    }
    public String getCommunityCategoryAttentionData(){
        return userPrefer.getStringFromPrefs(COMMUNITY_CATEGORY_ATTENTION_DATA,"");
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process for this action;
     * the extra under "type" holds the key that changed.
     */
    public void sentUserInfoChangeMessage(String changedDataKey){
        Intent intent=new Intent();
        intent.putExtra(TYPE,changedDataKey);
        intent.setAction("com.ilikelabapp.Meifu.on_user_info_change");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * updateValue must not be null, since equals is called on it; an empty value skips both the
     * timestamp and the request, so a cleared field is only kept locally.
     */
    public void uploadData(String updateKey,String updateValue){

        if(!updateValue.equals("")) {

            // The local stamp is advanced before the request, and because failure does nothing it
            // keeps this local value when the request fails.
            userPrefer.saveLongToPrefs(LAST_UPDATE_STAMP, TimestampTransfer.getDBStamp());


            UpdateUserInfo updateUserInfo = RetrofitInstance.getRestAdapter().
                    create(UpdateUserInfo.class);
            updateUserInfo.updateUserInfo(currentUserToken, updateKey,
                    updateValue, new Callback<NetworkResponse>() {
                        @Override
                        public void success(NetworkResponse entity, retrofit.client.Response response) {
                            // On error code 0 the returned User is parsed only for its timestamp,
                            // which replaces the local one; the other returned fields are ignored.
                            if (entity.getError_code() == 0) {
                                Gson gson = new Gson();
                                User newUserInfo = gson.fromJson(entity.getData(), User.class);
                                userPrefer.saveLongToPrefs(LAST_UPDATE_STAMP, newUserInfo.getLastUpdateTimestamp());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
        }
    }

    ///上传全部用户信息
    public void uploadAllUserData(){
        //--获取头像地址
        String filePath = context.getCacheDir().getPath() + "/avatar/";
        // Only the first entry listed in the avatar cache directory is uploaded, labelled
        // image/jpg whatever its format; when the directory is missing or empty, nothing is sent,
        // not even submitUserData.
        if(FileUtil.exists(filePath)) {
            File avatarDir = new File(filePath);
            if(avatarDir.listFiles().length!=0) {
                File avatar = new File(avatarDir.listFiles()[0].getAbsolutePath());
                String mime = "image/jpg";
                UploadPicture uploadPicture = RetrofitFileInstance.getRestAdapter().
                        create(UploadPicture.class);
                uploadPicture.upload(currentUserToken, "user", new TypedFile(mime, avatar),
                        new Callback<NetworkResponse>() {
                            @Override
                            public void success(NetworkResponse entity, retrofit.client.Response response) {
                                Gson gson = new Gson();
                                // A success with a nonzero error code or a null "file" member ends
                                // here without submitting the profile, whereas a transport failure
                                // below still submits it with an empty head face name.
                                if (entity.getError_code() == 0) {
                                    if (entity.getData().getAsJsonObject().get("file").isJsonNull()) {

                                    } else {
                                        //上传成功
                                        FileResponse fileResponse = gson.fromJson(entity.getData().getAsJsonObject().get("file"), FileResponse.class);
                                        submitUserData(fileResponse.getFilename());
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                //上传失败
                                submitUserData("");
                            }
                        });
            }
        }
    }
    /**
     * Builds a User from the stored preferences plus the given head face name and posts it as one
     * JSON string. The stored skin code goes into the skin type field, and the short description
     * and community data are not included.
     */
    private void submitUserData(String headFaceFileName){

        User newUserInfo=new User();

        newUserInfo.setNick(userPrefer.getStringFromPrefs(NICK,""));
        newUserInfo.setHeadface(headFaceFileName);
        newUserInfo.setBirthday(userPrefer.getStringFromPrefs(BIRTHDAY, ""));
        newUserInfo.setGender(userPrefer.getStringFromPrefs(GENDER, ""));
        newUserInfo.setLocation(userPrefer.getStringFromPrefs(LOCATION, ""));
        newUserInfo.setSkinType(userPrefer.getStringFromPrefs(SKIN_CODE, ""));
        newUserInfo.setMobile(userPrefer.getStringFromPrefs(MOBILE,""));
        newUserInfo.setLastUpdateTimestamp(userPrefer.getLongFromPrefs(LAST_UPDATE_STAMP,0L));

        Gson gson=new Gson();

        UpdateAllUserData updateAllUserData=RetrofitInstance.getRestAdapter().create(UpdateAllUserData.class);
        updateAllUserData.updateUserInfo(currentUserToken, gson.toJson(newUserInfo,User.class), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse entity, retrofit.client.Response response) {
                if(entity.getError_code()==0){
                    User newUserInfo=gson.fromJson(entity.getData(),User.class);
                    userPrefer.saveLongToPrefs(LAST_UPDATE_STAMP,newUserInfo.getLastUpdateTimestamp());
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    ///更新全部用户信息
    public void updateAllUserData(){
        // Overwrites each stored profile field with the server's copy, so a local head face path
        // set by updateHeadFace is replaced by the server's value.
        GetUserInfo getUserInfo= RetrofitInstance.getRestAdapter().create(GetUserInfo.class);
        getUserInfo.getUserInfo(currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse entity, retrofit.client.Response response) {
                if(entity.getError_code()==0){
                    Gson gson=new Gson();
                    User newUserInfo=gson.fromJson(entity.getData(),User.class);
                    saveUserData(MOBILE,newUserInfo.getMobile());
                    saveUserData(NICK,newUserInfo.getNick());
                    saveUserData(HEADFACE,newUserInfo.getHeadface());
                    saveUserData(BIRTHDAY,newUserInfo.getBirthday());
                    saveUserData(GENDER,newUserInfo.getGender());
                    saveUserData(LOCATION,newUserInfo.getLocation());
                    // SKIN_CODE takes the server's skin code, while USER_TYPE takes its skin type
                    // field, the one that submitUserData fills from the local skin code.
                    saveUserData(SKIN_CODE,newUserInfo.getSkinCode());
                    saveUserData(USER_TYPE,newUserInfo.getSkinType());
                    saveLastUpdateTimestamp(newUserInfo.getLastUpdateTimestamp());

                    //--删除本地头像文件
                    String filePath = context.getCacheDir().getPath() + "/avatar/";
                    // Cached avatar files are cleared only after a successful fetch.
                    if(FileUtil.exists(filePath)){
                        DataCleanManager.cleanCustomCache(filePath);
                    }

                    // TYPE itself is sent as the changed key, a value no single-field setter uses,
                    // and only after all fields are saved.
                    sentUserInfoChangeMessage(TYPE);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * False when any element of the list made from getSkinCode equals "-", true otherwise.
     */
    public boolean isSkinTestFinished(){
        List<String> skinCodeArray=StringUtil.stringToArray(getSkinCode());
        if(skinCodeArray.contains("-")){
            return false;
        }else {
            return true;
        }
    }
    /**
     * Counts "-" elements, skipping nulls, and is true only for 1 to 3 of them: 0 or 4 and more
     * give false. For example, two "-" entries make number 2, which returns true.
     */
    public boolean haveUnTestSkin(){
        int number=0;
        List<String> skinCodeArray=StringUtil.stringToArray(getSkinCode());
        for(String item : skinCodeArray){
            if(item!=null){
                if(item.equals("-")){
                    number=number+1;
                }
            }
        }
        return (number>0&&number<4)?true:false;
    }


}
