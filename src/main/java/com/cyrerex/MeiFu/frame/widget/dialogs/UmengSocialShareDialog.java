/*
 * Lists titles such as report and delete in a share-style dialog, built on
 * BaseSocialShareDialog.Builder. convert styles each row and wires its click. After the
 * delayClick, the title chooses a report or delete request for the post set with setCmid. Either
 * request is sent with the current user's token. A successful delete then refreshes the community
 * list through the callback given to setRefreshCommunityPostList.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.content.Context;
import android.view.View;

import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.CommunityFragment;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UmengSocialShareDialog extends BaseSocialShareDialog.Builder<String> {
    private List<IlikeBaseShareContent> data;
    private List<String> titles;
    private Context context;
    /**
     * Id of the post that report and delete act on; set with setCmid before a row is clicked,
     * otherwise 0 is sent.
     */
    private int cmid;
    private CommunityFragment.RefreshCommunityPostList refreshCommunityPostList;
    private CommunityInterfaces communityInterfaces;
    private AnalyseCallback callback;

    public UmengSocialShareDialog(Context context, List<String> temp, List<IlikeBaseShareContent> data) {
        super(context, R.layout.list_item_share_dialog, temp, data);
        this.data = data;
        this.titles = temp;
        this.context = context;
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
    }


    @Override
    protected void convert(BaseAdapterHelper helper, String s) {
        helper.setText(R.id.tv_item, s);
        DebugLog.i("umengshare " + helper.getPosition() + " "+ titles.size());
        //举报删除,字体显示颜色
        if (titles.size() == 1 || helper.getPosition() != 0) {
            helper.setTextColorRes(R.id.tv_item, R.color.ilike_text_normal_gray);
        } else {
            helper.setTextColorRes(R.id.tv_item, R.color.ilike_theme);
        }

        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IlikeActivity) context).delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        // Titles are matched against the report and delete strings ignoring case;
                        // any other title sends nothing and only closes the dialog.
                        if (context.getString(R.string.post_report).equalsIgnoreCase(s)) {
                            // Report shows the server's message as a toast; a network failure
                            // shows nothing.
                            communityInterfaces.reportCommunityThread(((IlikeActivity) context).currentUserToken,
                                    cmid, new Callback<NetworkResponse>() {
                                        @Override
                                        public void success(NetworkResponse networkResponse, Response response) {
                                            ((IlikeActivity) context).showToast(networkResponse.getMessage());
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {

                                        }
                                    });

                        } else if (context.getString(R.string.post_delete).equalsIgnoreCase(s)) {
                            communityInterfaces.delCommunityUserThread(((IlikeActivity) context).currentUserToken,
                                    cmid, new Callback<NetworkResponse>() {
                                        @Override
                                        public void success(NetworkResponse networkResponse, Response response) {
                                            // Only error_code 0 refreshes the post list, so
                                            // refreshCommunityPostList must be set before a delete
                                            // can succeed; the message is shown as a toast in both
                                            // cases.
                                            if (networkResponse.getError_code() == 0) {
                                                refreshCommunityPostList.refresh();
                                            }
                                            ((IlikeActivity) context).showToast(networkResponse.getMessage());
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {

                                        }
                                    });
                        }
                        // Retrofit's Callback form is asynchronous, so the dialog is already
                        // closed when these responses arrive.
                        dismiss();
                    }
                }, 200);
            }
        });
    }

    public void setCmid(int cmid) {
        this.cmid = cmid;
    }

    public void setRefreshCommunityPostList(CommunityFragment.RefreshCommunityPostList refreshCommunityPostList) {
        this.refreshCommunityPostList = refreshCommunityPostList;
    }

    public static interface AnalyseCallback{
        void analyseCallback(String title,int pos);
    }

    /**
     * Stores the callback and hands it to the base builder's setCallBack, returning this so calls
     * can be chained.
     */
    public UmengSocialShareDialog setAnalyseCallback(AnalyseCallback callback) {
        this.callback = callback;
        setCallBack(callback);
        return this;
    }
}
