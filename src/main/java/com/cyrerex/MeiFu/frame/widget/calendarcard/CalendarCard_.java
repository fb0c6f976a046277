/*
 * Moves CalendarCard's two annotated steps onto their threads. setUpNormalDayCellData runs as a
 * BackgroundExecutor task in the serial queue day_data, and setUpNormalDayView is posted to the
 * main looper through handler_. The build factories construct a card and call onFinishInflate,
 * whose first call fires the view-changed notification.
 */
package com.cyrerex.MeiFu.frame.widget.calendarcard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CalendarCard_
    extends CalendarCard
    implements HasViews
{

    /**
     * This flag makes the notification fire once, even though build calls onFinishInflate and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public CalendarCard_(Context context) {
        super(context);
        init_();
    }

    public CalendarCard_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CalendarCard_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Notifies the view change only on the first inflation.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this card's notifier and immediately restores the previous one, so nothing can
     * register with it in between.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CalendarCard build(Context context, AttributeSet attrs, int defStyle) {
        CalendarCard_ instance = new CalendarCard_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static CalendarCard build(Context context, AttributeSet attrs) {
        CalendarCard_ instance = new CalendarCard_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CalendarCard build(Context context) {
        CalendarCard_ instance = new CalendarCard_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void setUpNormalDayView() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                CalendarCard_.super.setUpNormalDayView();
            }

        }
        ;
        // The call is queued even when made on the main thread, so the views update on a later
        // message.
        handler_.post(runnable);
    }

    @Override
    public void setUpNormalDayCellData(final Calendar cal, final int firstDay, final int lastDay, final String initialCheckedDate, final List<CheckableLayout> viewList) {
        // The task has an empty id, no delay and serial day_data, so tasks from all cards run one
        // after another.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "day_data") {


            public void execute() {
                try {
                    CalendarCard_.super.setUpNormalDayCellData(cal, firstDay, lastDay, initialCheckedDate, viewList);
                } catch (Throwable e) {
                    // Failures are passed to the process's default uncaught-exception handler
                    // instead of ending inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
