/*
 * Keeps two pieces of state: endTime, a deadline on the elapsed-realtime clock, and timer, a
 * CountDownTimer that rewrites the text on each tick. start sets a new deadline and a new timer.
 * Detaching drops the timer but keeps endTime. Attaching again rebuilds a timer from the time
 * left, or ends at once if the deadline has passed. Every path to the end clears endTime before
 * notifyEnd, so a running countdown reports its end only once.
 */
package com.cyrerex.MeiFu.frame.widget.timecountview;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a remaining time as HH:MM:SS and counts it down once a second. start(ms) starts (or
 * restarts) the countdown; when it reaches zero the view shows 00:00:00 and the
 * OnCountdownEndListener is told. updateShow(ms) only changes what is shown.
 *
 * The countdown is tied to the clock, so it stays right across detaching and re-attaching the view
 * (list headers): it pauses its timer while detached and resumes with the true remaining time.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private static final long INTERVAL = 1000;

    private CountDownTimer timer;
    private OnCountdownEndListener onCountdownEndListener;
    /** SystemClock.elapsedRealtime() at which the running countdown ends; 0 when none runs. */
    private long endTime;

    public CountdownView(Context context) {
        super(context);
        init();
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // A new view shows 00:00:00 and has no countdown running.
        updateShow(0);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        this.onCountdownEndListener = onCountdownEndListener;
    }

    /** Counts down from millis; a value of zero or less ends at once. */
    public void start(long millis) {
        // Any earlier timer is cancelled first, so two timers never write the text at once.
        stopTimer();
        if (millis <= 0) {
            endTime = 0;
            updateShow(0);
            notifyEnd();
            return;
        }
        // elapsedRealtime keeps counting during sleep and does not move when the wall clock is
        // set, so the deadline stays true.
        endTime = SystemClock.elapsedRealtime() + millis;
        updateShow(millis);
        startTimer(millis);
    }

    /** Shows millis as HH:MM:SS (hours may exceed 24) without touching the countdown. */
    public void updateShow(long millis) {
        // Rounds up to whole seconds, so the view shows 00:00:00 only at the end: 1500 ms shows
        // 00:00:02 and 1 ms shows 00:00:01. Negative values clamp to 0. For example, 3725000 ms is
        // 3725 s, which shows as 01:02:05.
        long totalSeconds = Math.max(0, (millis + 999) / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // Locale.US keeps the digits ASCII whatever the device language.
        setText(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds));
    }

    private void startTimer(long millis) {
        timer = new CountDownTimer(millis, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Both fields are cleared before notifying, so a listener that calls start again
                // gets a new countdown that this callback does not overwrite.
                timer = null;
                endTime = 0;
                updateShow(0);
                notifyEnd();
            }
        };
        timer.start();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void notifyEnd() {
        if (onCountdownEndListener != null) {
            onCountdownEndListener.onEnd(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // timer is null here after a detach. A view with no countdown has endTime 0 and is left
        // alone.
        if (endTime != 0 && timer == null) {
            long remaining = endTime - SystemClock.elapsedRealtime();
            if (remaining > 0) {
                updateShow(remaining);
                startTimer(remaining);
            } else {
                endTime = 0;
                updateShow(0);
                notifyEnd();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}
