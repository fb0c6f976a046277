/*
 * Reports a completed share to the server and, when it succeeds, tells the user how many credits
 * the share earned. The string constants name share platforms, shared target types and other share
 * kinds for callers. shareToServer is static and takes everything it needs as parameters.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.SharedContent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareUtils {
    public static final String WEIXIN = "weixin";
    public static final String WEIBO = "weibo";
    public static final String CIRCLE = "pengyou";

    public static final String PORDUCT = "product";
    public static final String THREAD = "thread";

    public static final String READ = "read";
    public static final String INVITE_FRIENDS = "invite_friends";
    public static final String NO_FUND = "no_fund";
    public static final String BUYOUT = "buyout";

    private IlikeActivity context;
    private int type;
    private int pid;
    private String targetUrl;
    private String imageUrl;
    private String title;
    private String content;

    /**
     * context is final so the anonymous Callback can use it for the toast after the asynchronous
     * request returns.
     */
    public static void shareToServer(String userToken,String platform,int sharedTargetId,String type,final Context context){
        SharedContent sharedContent = RetrofitInstance.getRestAdapter().create(SharedContent.class);

        sharedContent.sharedContent(userToken, platform, sharedTargetId, type, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse serverRes, Response response) {
                // A non-zero error_code and any network failure both end without feedback to the
                // user.
                if (serverRes.getError_code() == 0) {
                    Gson gson = new Gson();
                    // Reads the "credit" field of the response data object as an int. A value of 5
                    // shows a toast beginning "分享成功+5", while 0 shows nothing.
                    int changedCredits = gson.fromJson(serverRes.getData().getAsJsonObject().get("credit"), int.class);

                    if(changedCredits != 0){
                        Toast.makeText(context, "分享成功+" + changedCredits+context.getString(R.string.add_fund_message_right),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

}
