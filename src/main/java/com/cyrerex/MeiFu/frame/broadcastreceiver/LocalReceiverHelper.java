/*
 * Keeps one Registration per action and listener pair. registerAction skips a pair already held;
 * otherwise it wraps the listener in a new BroadcastReceiver registered with LocalBroadcastManager
 * for that action. unRegisterAction unregisters every wrapper and empties the list, after which
 * the same pairs can be registered again.
 */
package com.cyrerex.MeiFu.frame.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内广播注册帮助类
 * Registers LocalMessageReceivers for actions sent with LocalBroadcastManager (for example
 * "com.ilikelabapp.Meifu.sign_in" after a login). A receiver registered for two actions hears
 * both; registering the same receiver for the same action again changes nothing (IlikeActivity
 * registers again each time its data is reloaded), so each broadcast reaches it once.
 * unRegisterAction drops every registration this helper made. Each screen gets its own helper.
 */
@EBean
public class LocalReceiverHelper {

    @RootContext
    Context context;

    private final List<Registration> registrations = new ArrayList<Registration>();

    public void registerAction(String action, LocalMessageReceiver localMessageReceiver) {
        for (Registration registration : registrations) {
            // The action is compared with equals and the listener by identity, so two distinct
            // listener objects for one action are both registered.
            if (registration.action.equals(action) && registration.listener == localMessageReceiver) {
                return;
            }
        }
        Registration registration = new Registration(action, localMessageReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(registration.receiver, new IntentFilter(action));
        registrations.add(registration);
    }

    public void unRegisterAction() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        for (Registration registration : registrations) {
            manager.unregisterReceiver(registration.receiver);
        }
        registrations.clear();
    }

    private static class Registration {
        final String action;
        final LocalMessageReceiver listener;
        /**
         * A separate receiver per registration, so one listener under two actions means two
         * receivers, each unregistered on its own.
         */
        final BroadcastReceiver receiver;

        Registration(String action, final LocalMessageReceiver listener) {
            this.action = action;
            this.listener = listener;
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    listener.onReceive(context, intent);
                }
            };
        }
    }
}
