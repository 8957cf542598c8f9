/*
 * Carries app-wide event names between components. fireEvent sends an action both as a broadcast
 * limited to this app's package and as an EventBus BusMessageEvent. A registered ActivityReceiver
 * passes each broadcast it gets to its ApplicationNotifiable as the action plus the intent. Both
 * fireEvent overloads send nothing when Settings reports no top activity, because that activity
 * sends the broadcast.
 */
package com.oblavan.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblavan.furetutils.bus.BusMessageEvent;
import com.oblavan.utils.Debug;

import org.greenrobot.eventbus.EventBus;

public class ActivityReceiver extends BroadcastReceiver {

    /**
     * Action strings shared by senders and by the IntentFilters listeners register; a receiver
     * only gets the actions its filter names.
     */
    public static final String MAP_SET_MAP_ANNOTATIONS_REGION_INTENT = "com.oblavan.base.MAP_SET_MAP_ANNOTATIONS_REGION_INTENT";
    public static final String SHOW_ENGINE_TABS_INTENT = "com.oblavan.base.SHOW_ENGINE_TABS_INTENT";
    public static final String MAP_TAB_SHOWN_INTENT = "com.oblavan.base.MAP_TAB_SHOWN_INTENT";
    public static final String MAP_TAB_HIDDEN_INTENT = "com.oblavan.base.MAP_TAB_HIDDEN_INTENT";
    public static final String FORCE_AUDIO_MODE_NORMAL = "com.oblavan.base.FORCE_AUDIO_MODE_NORMAL";
    public static final String LIBRARY_CHANGED_INTENT = "com.oblavan.base.LIBRARY_CHANGED";
    public static final String OBJECTS_CHANGED_INTENT = "com.oblavan.base.OBJECT_CHANGED";
    public static final String GOLD_CHANGED_INTENT = "com.oblavan.base.GOLD_CHANGED";
    public static final String ANSWER_RETRY_CONFIRM_INTENT = "com.oblavan.base.ANSWER_RETRY_CONFIRM_INTENT";
    public static final String ANSWER_RETRY_CANCEL_INTENT = "com.oblavan.base.ANSWER_RETRY_CANCEL_INTENT";
    public static final String PLAYED_CIRCUIT_CHANGED_INTENT = "com.oblavan.base.PLAYED_CIRCUIT_CHANGED";
    public static final String RIDDLE_OVER_INTENT = "com.oblavan.base.RIDDLE_OVER_INTENT";
    public static final String ANSWER_OVER_INTENT = "com.oblavan.base.ANSWER_OVER_INTENT";
    public static final String SEARCH_CIRCUITS_REFRESH_WITH_DATA = "com.oblavan.base.SEARCH_CIRCUITS_REFRESH_WITH_DATA";
    public static final String OFFLINEMAP_INDEXES_INTENT = "com.oblavan.base.OFFLINEMAP_INDEXES_INTENT";
    public static final String MAP_RECENTER_INTENT = "com.oblavan.base.MAP_RECENTER_INTENT";
    public static final String ANNOTATIONS_CHANGED_INTENT = "com.oblavan.base.ANNOTATIONS_CHANGED";

    /**
     * Callback that gets every broadcast this receiver is registered for.
     */
    ApplicationNotifiable notifiable;

    public ActivityReceiver(ApplicationNotifiable _notifiable) {
        notifiable = _notifiable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is passed separately so the callback can switch on it without unpacking the
        // intent.
        notifiable.event(intent.getAction(), intent);
    }

    public static void fireEvent(String action) {
        Debug.log("EVENTS", "fireEvent " + action);

        Activity activity = Settings.getInstance().topActivity();
        // With no top activity the event is dropped entirely: neither the broadcast nor the
        // EventBus message goes out.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(action);

        // Naming the package restricts delivery to this app's own receivers.
        intent.setPackage(BaseApplication.getContext().getPackageName());
        activity.sendBroadcast(intent);
        // EventBus subscribers get the same action, with value 0 and an empty string.
        EventBus.getDefault().post(new BusMessageEvent(action, 0, ""));
    }
    /**
     * Follows the same path as fireEvent(action), plus the value stored as the int extra paramInt0
     * and passed in the BusMessageEvent; e.g. fireEvent(GOLD_CHANGED_INTENT, 5) yields an intent
     * whose paramInt0 is 5.
     */
    public static void fireEvent(String action, int value) {
        Debug.log("EVENTS", "fireEvent " + action + " " + value);

        Activity activity = Settings.getInstance().topActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("paramInt0", value);
        intent.putExtras(extras);

        intent.setAction(action);

        intent.setPackage(BaseApplication.getContext().getPackageName());
        activity.sendBroadcast(intent);
        EventBus.getDefault().post(new BusMessageEvent(action, value, ""));
    }

}
