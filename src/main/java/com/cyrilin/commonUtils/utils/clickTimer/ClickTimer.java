/*
 * A CountDownTimer that calls the listener once at the end of its time and ignores the ticks in
 * between.
 */
package com.cyrilin.commonUtils.utils.clickTimer;

import android.os.CountDownTimer;

/**
 * 延时执行的计时器
 * Runs the listener once the time has passed without another reset(), e.g. a search that only
 * starts when typing has paused for 400 ms: call reset() on every key stroke.
 */
public class ClickTimer extends CountDownTimer {

    private final SimpleCountDownListener listener;

    public ClickTimer(long millisInFuture, long countDownInterval, SimpleCountDownListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    /**
     * Drops the running count down and starts it again from the full time.
     */
    public void reset() {
        // Cancelling first drops the pending finish of the previous count, so only the last reset
        // leads to a callback.
        cancel();
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // A null listener is allowed; the finish then does nothing.
        if (listener != null) {
            listener.countDownFinish();
        }
    }
}
