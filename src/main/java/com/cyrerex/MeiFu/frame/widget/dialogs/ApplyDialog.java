/*
 * Confirmation dialog that, on its confirm button, sends a skin-match application for a product id
 * and user token through a Retrofit service and reports the outcome on the owning product detail
 * screen. onCreate loads the layout, finds the two buttons and wires their clicks; cancel only
 * dismisses.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.TwoApplaySkinMatch;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApplyDialog extends Dialog {

    private TextView tv_cancel;
    private TextView tv_sure;
    private ProductWebDetailActivity context;
    private int status;
    private String token;
    private int pid;
    public int flag;
    public ApplyDialog(Context context) {
        super(context);
    }

    /**
     * Requires the context to be a ProductWebDetailActivity, since results go through its toast
     * helper and web view; any other context throws ClassCastException here. The one-argument
     * constructor leaves these fields unset.
     */
    public ApplyDialog(Context context,int status,int pid,String token) {
        super(context,R.style.Loading_Block_Dialog);
        this.context=(ProductWebDetailActivity)context;
        this.status=status;
        this.pid=pid;
        this.token=token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_dialog);
        init();
        DebugLog.d("..............");
        showDialog();

    }

    /**
     * Only attaches click listeners; it must run after init so both buttons are non-null, and the
     * dialog is already being created when onCreate calls it.
     */
    public void showDialog(){
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFirstSkinTest();
            }
        });
    }

    /**
     * //初始化
     */
    private void init() {
        tv_cancel=(TextView)findViewById(R.id.cancel);
        tv_sure=(TextView)findViewById(R.id.make_sure);
    }

    /**
     * //申请肤质匹配
     */
    public void goToFirstSkinTest(){
        TwoApplaySkinMatch applySkinMatch = RetrofitInstance.getRestAdapter().create
                (TwoApplaySkinMatch.class);
        // The request runs asynchronously; its callbacks act on the activity rather than the
        // dialog, because dismiss below runs as soon as the call is queued, before any response.
        applySkinMatch.applySkinMatch(pid, token, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // Success means the server message equals the fixed success text, ignoring case;
                // then the page's JavaScript Unmatch() is invoked in the web view. Any other
                // message is shown as a toast.
                if ("成功".equalsIgnoreCase(networkResponse.getMessage())) {
                    context.showToast("申请成功");
                    context.webView.loadUrl("javascript:Unmatch()");
                }else{
                    context.showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP error resets the public flag to 0 and shows a generic failure
                // toast.
                flag = 0;
                context.showToast("申请失败");
            }
        });
        dismiss();
    }
}
