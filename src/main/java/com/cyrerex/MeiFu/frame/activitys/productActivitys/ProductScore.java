/*
 * Loads the existing score and review from the intent when the views are bound. The send button
 * converts the star rating to an integer out of 10 and sends it with the trimmed review through
 * SetIsUse. Only a successful reply closes the screen with the score; errors keep it open for
 * another try.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.SetIsUse;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Marks a product as used and rates it: 1 to 5 stars in half steps (sent as a score out of 10,
 * the scale the review list reads as score / 2 stars) and an optional review. Opened from the
 * product detail with "PID", the current "STAR" (the user's score, 0 when not rated yet) and the
 * current review "TEXT". On success it returns result code 1 with the new score under "TAG".
 */
@EActivity(R.layout.rate_strategy_activity)
public class ProductScore extends IlikeActivity {

    @ViewById(R.id.ratingBar)
    RatingBar ratingBar;

    @ViewById(R.id.comment_content)
    EditText commentContent;

    private int pid;
    private int star;
    private String text;

    @AfterViews
    void init() {
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        pid = getIntent().getIntExtra("PID", 0);
        star = getIntent().getIntExtra("STAR", 0);
        text = getIntent().getStringExtra("TEXT");
    }

    @Override
    public void initViews() {
        // Half steps make every rating map to a whole score out of 10.
        ratingBar.setStepSize(0.5f);
        // The stored score is out of 10, so it is halved. For example, 7 shows as 3.5 stars, and 0
        // shows an empty bar.
        ratingBar.setRating(star / 2f);
        // A missing "TEXT" extra leaves the review field empty.
        if (text != null) {
            commentContent.setText(text);
        }
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this, getString(R.string.actionbar_edit_comment_sent), true);
        ilikeActionbar.setTitle("我用过");
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendScore();
            }
        });
    }

    private void sendScore() {
        // Doubling the stars gives the score out of 10. For example, 3.5 stars give 7, and 5 stars
        // give 10.
        final int score = Math.round(ratingBar.getRating() * 2);
        // With half steps the smallest non-zero score is 1, so a score below 1 means no star was
        // given, and nothing is sent.
        if (score < 1) {
            showToast("请先评分");
            return;
        }
        showBlockingDialog();
        SetIsUse setIsUse = RetrofitInstance.getRestAdapter().create(SetIsUse.class);
        // The review is trimmed and may be empty, since writing a review is optional.
        setIsUse.setIsUse(currentUserToken, pid, score, commentContent.getText().toString().trim(), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                dismissBlockingDialog();
                if (networkResponse.getError_code() == 0) {
                    Intent intent = new Intent();
                    // The new score out of 10 goes back under "TAG" with result code 1, so the
                    // caller can update without reloading.
                    intent.putExtra("TAG", score);
                    finish(1, intent);
                } else {
                    // On a server error the server's message is shown and the screen stays open
                    // for another try.
                    showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissBlockingDialog();
                showToast(getString(R.string.lost_connect_warning));
            }
        });
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }
}
