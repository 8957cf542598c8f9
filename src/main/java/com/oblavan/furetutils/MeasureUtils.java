/*
 * Holds static display and memory measurements: init stores the context, caches its display
 * metrics and visible window bounds, and the other methods read that shared state, so init must
 * run before them. The context given to init has to be an Activity, since the window bounds are
 * read through its decor view. Width, height and size queries use the cached bounds, which
 * refreshDeviceSize re-reads, while density queries use the cached metrics.
 */
package com.oblavan.furetutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

public class MeasureUtils
{
    private static Context _context;
    private static DisplayMetrics _metrics;
    private static Rect _deviceBounds;

    public static void init(Context context)
    {
        _context = context;
        _initMetrics();
        _initDeviceSize();

        Log.d("DEVICE", "[Screen density = " + MeasureUtils.getDensityName() + "]");
        Log.d("DEVICE", "[Screen size = " + _deviceBounds + "]");
    }

    private static void _initMetrics()
    {
        _metrics = _context.getResources().getDisplayMetrics();
    }

    public static int dipToPixel(float dip)
    {
        // Rounds to the nearest pixel; for example 16 dp at density 2.0 gives 32.
        return Math.round(dip * _metrics.density);
    }

    public static int pixelToDip(float dip)
    {
        return Math.round(dip / _metrics.density);
    }

    public static double getTotalRamGB()
    {

        ActivityManager actManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);

        // Divides the byte count by 1073741824 (2^30), so 4294967296 bytes returns 4.0.
        return (double) memInfo.totalMem / (1024 * 1024 * 1024);
    }


    private static void _initDeviceSize()
    {
        Rect bounds = new Rect();
        Activity activity = (Activity) _context;
        // Fills bounds with the window's visible display frame, which leaves out system
        // decorations such as the status bar.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(bounds);

        _deviceBounds = bounds;
    }

    public static void refreshDeviceSize()
    {
        _initDeviceSize();
    }

    public static int getDeviceWidth()
    {
        return _deviceBounds.width();
    }

    public static int getDeviceHeight()
    {
        return _deviceBounds.height();
    }

    public static int getDeviceMinSize()
    {
        return Math.min(_deviceBounds.width(), _deviceBounds.height());
    }

    public static int getDeviceMaxSize()
    {
        return Math.max(_deviceBounds.width(), _deviceBounds.height());
    }

    public static boolean isLDPI()
    {
        return _metrics.densityDpi <= DisplayMetrics.DENSITY_LOW;
    }

    public static boolean isMDPI()
    {
        return _metrics.densityDpi >= DisplayMetrics.DENSITY_MEDIUM;
    }

    public static boolean isHDPI()
    {
        return _metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH;
    }

    public static int densityDpi()
    {
        return _metrics.densityDpi;
    }

    public static float density()
    {
        return _metrics.density;
    }

    protected static float _screenWidthRatio320 = -1;

    public static float getScreenWidthRatio320()
    {
        // Computed on the first call and reused afterwards; the value -1 marks it as not yet
        // computed.
        if (_screenWidthRatio320 == -1)
        {
            float width = MeasureUtils.pixelToDip(MeasureUtils.getDeviceWidth());
            // Width in dp divided by 320; for example 1080 px at density 3.0 is 360 dp, giving
            // 1.125.
            _screenWidthRatio320 = width / 320.0f;
        }

        return _screenWidthRatio320;
    }

    public static String getDensityName()
    {
        // Reads the metrics from the context again rather than using _metrics; the checks run from
        // the highest threshold down so the first match wins, and 2.625 returns xhdpi.
        DisplayMetrics dm = _context.getResources().getDisplayMetrics();
        double density = dm.density;

        if (density >= 4.0)
        {
            return "xxxhdpi";
        }
        if (density >= 3.0)
        {
            return "xxhdpi";
        }
        if (density >= 2.0)
        {
            return "xhdpi";
        }
        if (density >= 1.5)
        {
            return "hdpi";
        }
        if (density >= 1.0)
        {
            return "mdpi";
        }
        return "ldpi";
    }
}
