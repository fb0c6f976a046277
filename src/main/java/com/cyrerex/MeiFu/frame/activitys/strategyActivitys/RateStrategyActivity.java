/*
 * Lets the user give one strategy a star rating and a text comment, and sends both to the server.
 * init reads the stored token and the strategy id, builds the action bar and sets up the views.
 * initViews ends by starting a background fetch of the user's earlier comment. If that comment has
 * a star, it prefills the form and marks the post as an update. The action bar's right button
 * posts in the background. On success it notifies StrategyRateUpdateObservable with the update
 * flag and the returned comment, then closes the screen.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.StrategyComment;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyRateDetector.StrategyRateUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.AddStrategyComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.GetUserStrategyComment;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.rate_strategy_activity)
public class RateStrategyActivity extends IlikeActivity {
    @ViewById(R.id.rate_class)
    TextView rateClass;
    @ViewById(R.id.ratingBar)
    RatingBar ratingBar;
    @ViewById(R.id.comment_content)
    EditText commentContent;

    @ViewById(R.id.scroll_root)
    FrameLayout scrollRoot;

    InputMethodManager imm;

    /**
     * Labels from the strategy_rate_class array, indexed by star count minus one, so element 2 is
     * the label for the default 3 stars.
     */
    String[] rateClasses;
    private String userToken ;
    int strategyId ;
    /**
     * Set true only when the server returned an earlier comment with a star; it is passed to the
     * observers with the posted comment.
     */
    private boolean update = false;

    /**
     * initData must run first, because initViews indexes rateClasses and the fetch it starts sends
     * userToken and strategyId.
     */
    @AfterViews
    public void init() {
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        // Falls back to an empty string when no token is stored, and that value is still sent with
        // both requests.
        userToken = userPrefer.getStringFromPrefs("userToken", "");
        // The starting intent must carry extras, or getExtras() returns null and this call throws;
        // a missing key yields strategyId 0.
        strategyId = getIntent().getExtras().getInt("strategyId");
        rateClasses = getResources().getStringArray(R.array.strategy_rate_class);

    }

    @Override
    public void initViews() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A tap anywhere in the scroll root focuses the comment field and asks for the soft
        // keyboard.
        scrollRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentContent.requestFocus();
                imm.showSoftInput(commentContent, InputMethodManager.RESULT_SHOWN);
                System.out.println();
            }
        });
        // A step of 1 keeps the rating whole, so the int casts lose nothing; for example 4.0 stars
        // becomes rateClasses[3] here and 4 in the post.
        ratingBar.setStepSize(1);
        ratingBar.setRating(3);
        rateClass.setText(rateClasses[2]);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // a rating of 0 has no matching class label
                if (rating >= 1) {
                    rateClass.setText(rateClasses[(int) rating - 1]);
                }
            }
        });
        // Started after the listener is registered, so setRating in setOldComment also updates the
        // label through the listener.
        getStrategyComment();
    }

    @Override
    public void networkReconnect() throws NullPointerException { }
    @Override
    public void networkDisconnect() throws NullPointerException { }
    @Override
    public void notifyContent() { }


    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this, getResources().getString(R.string.actionbar_edit_comment_sent), true);
        ilikeActionbar.setTitle(getString(R.string.rate_strategy));
        ColorStateList colorStateList = getResources().getColorStateList(R.color.bg_text_button);
        ((TextView) ilikeActionbar.getRightButton()).setTextColor(colorStateList);
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard on pause so it does not stay open once this screen is left.
        imm.hideSoftInputFromWindow(commentContent.getWindowToken(), 0);
    }

    /**
     * Runs on a background thread and makes a blocking Retrofit call, reading the rating and text
     * as they stand at tap time.
     */
    @Background
    public void postComment() {
        try {
            Gson gson = new Gson();
            AddStrategyComment addStrategyComment = RetrofitInstance.getRestAdapter().create(AddStrategyComment.class);
            NetworkResponse networkResponse = addStrategyComment.sentStrategyComment(GetDeviceUniqueId.getId(this), userToken ,strategyId, (int) ratingBar.getRating(), commentContent.getText().toString());
            System.out.println(networkResponse);
            // An error_code of 0 means success, and data is parsed as the saved StrategyComment.
            // Other codes show the server's message, and any exception, including a null response,
            // shows the generic failure toast.
            if (networkResponse.getError_code() == 0) {
                StrategyComment strategyComment = gson.fromJson(networkResponse.getData(), StrategyComment.class);
                sentPostSuccess(strategyComment);
                showToast(getString(R.string.rate_sent_success));
            } else {
                showToast(networkResponse.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.http_failure));
        }
    }

    /**
     * Failures here are only logged, with no toast, so the form keeps its defaults and update
     * stays false.
     */
    @Background
    public void getStrategyComment(){
        try {
            Gson gson = new Gson() ;
            GetUserStrategyComment getUserStrategyComment = RetrofitInstance.getRestAdapter().create(GetUserStrategyComment.class);
            NetworkResponse networkResponse = getUserStrategyComment.getUserStrategyComment(GetDeviceUniqueId.getId(this), userToken, strategyId);
            System.out.println(networkResponse);
            if (networkResponse.getError_code() == 0) {
                StrategyComment strategyComment = gson.fromJson(networkResponse.getData(), StrategyComment.class);
                setOldComment(strategyComment);
            } else {
                showToast(networkResponse.getMessage()) ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @UiThread
    public void setOldComment(StrategyComment comment){
        // A null star means there is no earlier rating, so the form keeps 3 stars and empty text.
        if (comment.getStar()!=null){
            commentContent.setText(comment.getContent());
            // intValue drops any fraction; the rating change fires the listener, which refreshes
            // the label.
            ratingBar.setRating(comment.getStar().intValue());
            update = true ;
        }
    }

    @UiThread
    public void sentPostSuccess(StrategyComment comment) {
       // Observers get the update flag together with the server's comment, and only then is the
       // screen closed.
       StrategyRateUpdateObservable.getInstance().notifyObservers(update,comment);
        finish();
    }

}
