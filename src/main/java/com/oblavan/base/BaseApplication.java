/*
 * Application entry point that initialises the Maps SDK and hands startup and shutdown to
 * AppManager. It keeps a static context and instance for other classes. As activity lifecycle
 * callbacks, it counts started activities to tell when the whole app moves to the foreground or
 * background, ignoring stops caused by configuration changes. On those moves it tells the push and
 * location managers. getMemory reports how much more the Java heap can grow.
 */
package com.oblavan.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.oblavan.argame.engine.Core;
import com.oblavan.base.push.PushManager;
import com.oblavan.utils.Debug;
import com.oblavan.utils.Files;
import com.oblavan.utils.JDPEventLogger;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;

import org.acra.annotation.ReportsCrashes;

@ReportsCrashes
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks, OnMapsSdkInitializedCallback  {

    /**
     * Application context, set in onCreate; getContext returns null and getMemory cannot run
     * before then.
     */
    private static Context context;
    /**
     * Starts true, before any activity start or stop has been counted.
     */
    protected boolean appIsInForeground = true;
    private static BaseApplication instance;

    public BaseApplication() {
        super();
    }

    /**
     * Throws IllegalStateException until onCreate has assigned the instance.
     */
    public static BaseApplication getInstance() {
        checkInstance();
        return instance;
    }

    private static void checkInstance() {
        if (instance == null)
            throw new IllegalStateException("Application not created yet!");
    }

    @Override
    public void onCreate() {
        Log.d("INFO", "BaseApplication onCreate");
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
        registerActivityLifecycleCallbacks(this);
        // AppManager runs before context and instance are assigned, so getContext would still
        // return null and getInstance would throw during that call.
        AppManager.getInstance().onCreate(this);
        super.onCreate();
        context = this.getApplicationContext();
        JDPEventLogger.getInstance().addEvent("Base Application started");
        instance = this;

        if(AppManager.LAUNCH_APPLICATION_TUTO_EVERY_LAUNCH) {
            SharedPreferences prefs = Settings.getInstance().applicationContext.getSharedPreferences("tutos", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("showTutoApplication");
            // commit writes synchronously, so the entry is gone before onCreate returns.
            editor.commit();
        }
        Log.d("FURET","isDebugBuild=" + Debug.isDebugBuild());
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        switch (renderer) {
            case LATEST:
                Log.d("MapsDemo", "The latest version of the maps renderer is used.");
                break;
            case LEGACY:
                Log.d("MapsDemo", "The legacy version of the maps renderer is used.");
                break;
        }
    }

    private void test() {
        String filename = "ar.json";
        String content = Files.getStringFromAsset(context, filename);
        if (content != null) {
            Core c = new Core(content, true);
            String out = c.checkValidity();
            Log.d("ARTEST", out);
        }
    }

    @Override
    public void onTerminate() {
        AppManager.getInstance().onTerminate();
        super.onTerminate();
    }

    /**
     * Returns heap headroom: maxMemory minus the heap in use (totalMemory - freeMemory); e.g. max
     * 256 MB, total 100 MB, free 20 MB gives 176 MB. The system's available RAM is only logged.
     */
    public static long getMemory() {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long availableMem = memoryInfo.availMem;
        Runtime runtime = Runtime.getRuntime();
        long memUsed = runtime.totalMemory() - runtime.freeMemory();
        long memAvailable = runtime.maxMemory() - memUsed;
        Log.d("TMP", "RAM available " +  availableMem + " heapAvailable " + memAvailable);
        return memAvailable;
    }

    public static Context getContext() {
        return context;
    }

    public boolean isAppInForeground() {
        return appIsInForeground;
    }

    private void appEntersForeground() {
        // The flag is set first, so isAppInForeground already returns true while the managers are
        // notified.
        appIsInForeground = true;
        PushManager.getInstance().appEntersForeground();
        JDPLocationManager.getInstance().appEntersForeground();
    }

    private void appEntersBackground() {
        appIsInForeground = false;
        JDPLocationManager.getInstance().appEntersBackground();
    }

    /**
     * Number of activities started and not yet stopped.
     */
    private int activityReferences = 0;
    /**
     * Whether the most recently stopped activity was stopping for a configuration change.
     */
    private boolean isActivityChangingConfigurations = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Going from 0 to 1 means the app became visible; after a rotation the flag is still true,
        // so the recreated activity's start does not count as entering the foreground.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            // App enters foreground
            appEntersForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        // Reaching 0 means no activity remains started; a stop caused by a configuration change,
        // e.g. rotation, is not treated as going to the background.
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App enters background
            appEntersBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
