package com.oblavan.base.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.components.BackgroundScrollView;
import com.oblavan.utils.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dresses a game page's WebView: images laid over the top and bottom of the page, a background
 * drawn behind the text that grows with it (bgScroll), the map button, and the badges: the icons
 * of the objects its [badge=ID] tags name (objectIds, which the page's owner fills from
 * CircuitController.manageBadges).
 *
 * A page declares its images in HTML comments, which show nothing in the page itself:
 * <ul>
 * <li>{@code <!--overlay_top:IMAGE[:HEADER]-->} an image pinned over the top of the page; HEADER is
 * the height, in image pixels, of its opaque header part (the whole image by default), below
 * which the background starts;</li>
 * <li>{@code <!--overlay_bottom:IMAGE-->} an image pinned over the bottom of the page;</li>
 * <li>{@code <!--background:TOP|REPEAT|BOTTOM-->} the background behind the text: TOP, as many
 * REPEATs as the text needs, then BOTTOM (TOP and BOTTOM may be empty).</li>
 * </ul>
 * An IMAGE is a drawable of the app or a file of the circuit. Images are scaled to the page width;
 * the heights below are in screen pixels. The page's fixed background image (bgImageView) stays as
 * the page sets it, under all of these.
 */
public class WebviewOverlayManager {

    /**
     * The lazy (.*?) with DOTALL ends each declaration at its own closing "-->", even across
     * lines, so several comments in one page are found one by one.
     */
    protected static final Pattern DECLARATION = Pattern.compile("<!--\\s*(overlay_top|overlay_bottom|background)\\s*:(.*?)-->", Pattern.DOTALL);

    public BackgroundScrollView bgScroll = null;
    public float topOverlayHeaderHeight = 0;
    public float topOverlayHeight = 0;
    public float bottomOverlayHeight = 0;
    /** True when an image is laid over the top of the page: it stands in for the page's title. */
    public boolean overlay = false;
    /** Ids of the objects whose badges the page shows. */
    public ArrayList<Integer> objectIds = new ArrayList<Integer>();

    protected Context context;
    protected FrameLayout rootView;
    protected WebView webView;
    protected Circuit circuit;
    protected ImageView topOverlayView;
    protected ImageView bottomOverlayView;
    protected ImageButton mapButton;
    protected View.OnLayoutChangeListener webViewSizeListener;
    protected ArrayList<View> badgeViews = new ArrayList<View>();
    protected static final int BADGE_SIZE = 40;

    public WebviewOverlayManager(Context context, FrameLayout rootView, WebView webView, Circuit circuit, ImageView bgImageView) {
        this.context = context;
        this.rootView = rootView;
        this.webView = webView;
        this.circuit = circuit;
    }

    /**
     * An app drawable of that name, else the circuit's file, else null.
     */
    protected Drawable image(String name) {
        // Names are trimmed, so spaces around the separators of a declaration do no harm. An empty
        // name, such as an empty TOP or BOTTOM of a background, yields null and logs nothing.
        name = name.trim();
        if (name.length() == 0) return null;
        Drawable d = Settings.getDrawableOrNull(name);
        if (d == null) {
            File f = Settings.getInstance().getFilesDirectory(circuit, name);
            if (f.exists()) d = Drawable.createFromPath(f.getPath());
        }
        if (d == null) Debug.error("JDP_UI", "page image not found: " + name);
        return d;
    }

    protected float scaledHeight(Drawable d) {
        // A drawable with no intrinsic width, such as a plain colour, gets height 0 instead of a
        // division by zero.
        if (d.getIntrinsicWidth() <= 0) return 0;
        // Height at full device width with the aspect ratio kept: a 400×100 image on a
        // 1080-pixel-wide screen gives 270.
        return d.getIntrinsicHeight() * (float) MeasureUtils.getDeviceWidth() / d.getIntrinsicWidth();
    }

    protected ImageView addOverlay(Drawable d, int height, int gravity) {
        ImageView v = new ImageView(context);
        v.setImageDrawable(d);
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY stretches to full width and the given height. Because that height is the scaled
        // one, the image keeps its aspect.
        rootView.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        return v;
    }

    public void setupImages(String html) {
        if (html == null) return;
        Matcher m = DECLARATION.matcher(html);
        while (m.find()) {
            String kind = m.group(1);
            String value = m.group(2).trim();
            if (kind.equals("background")) {
                // Limit -1 keeps trailing empty parts, so "top|repeat|" still gives three parts,
                // with an empty BOTTOM.
                String[] parts = value.split("\\|", -1);
                // A background with any other number of parts is ignored.
                if (parts.length != 3) continue;
                Drawable repeat = image(parts[1]);
                // The repeated part sets the pace of the background, so it is required.
                if (repeat == null) continue;
                // A later background declaration replaces an earlier one.
                bgScroll = new BackgroundScrollView(context, image(parts[0]), repeat, image(parts[2]));
            } else {
                // Splitting on ':' means an image name cannot contain a colon. Parts after the
                // header are ignored.
                String[] parts = value.split(":");
                Drawable d = image(parts[0]);
                if (d == null) continue;
                float height = scaledHeight(d);
                if (kind.equals("overlay_top")) {
                    // Each overlay_top declaration adds a view, but the fields keep only the last
                    // one's values.
                    topOverlayView = addOverlay(d, (int) height, Gravity.TOP);
                    overlay = true;
                    topOverlayHeight = height;
                    topOverlayHeaderHeight = height;
                    if (parts.length > 1) {
                        try {
                            // The header is given in image pixels and scaled like the image,
                            // capped at its full height. A header of 60 in a 100-pixel-high image
                            // shown 270 high gives 162.
                            topOverlayHeaderHeight = Math.min(height, Integer.parseInt(parts[1].trim()) * height / d.getIntrinsicHeight());
                        } catch (NumberFormatException e) {
                            Debug.error("JDP_UI", "bad overlay header height: " + value);
                        }
                    }
                } else {
                    bottomOverlayView = addOverlay(d, (int) height, Gravity.BOTTOM);
                    bottomOverlayHeight = height;
                }
            }
        }
    }

    /**
     * Puts the map button in the bottom right corner, above the bottom image. The page keeps room
     * for it at its end. Tapping it highlights the object's or the riddle's places, when given,
     * and shows the map.
     */
    public void setMapButton(final BagObject object, final CircuitRiddle riddle) {
        int w = MeasureUtils.dipToPixel(AppManager.GAME_PAGE_MAP_BUTTON_WIDTH);
        int h = MeasureUtils.dipToPixel(AppManager.GAME_PAGE_MAP_BUTTON_HEIGHT);
        int margin = MeasureUtils.dipToPixel(AppManager.GAME_PAGE_MARGIN);
        mapButton = new ImageButton(context);
        mapButton.setImageDrawable(Settings.getDrawable("jdp_viewonmap"));
        mapButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mapButton.setBackgroundColor(Color.TRANSPARENT);
        mapButton.setContentDescription(Settings.getString("jdp_Map"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h, Gravity.BOTTOM | Gravity.RIGHT);
        // Raised by the bottom image's height, so the button sits above it.
        lp.setMargins(0, 0, margin, margin + (int) bottomOverlayHeight);
        rootView.addView(mapButton, lp);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (object != null || riddle != null) circuit.controller.highlightAnnotations(object, riddle);
                PlayingManager.getInstance().engineActivity.showMap(true, true);
            }
        });
        // Adds the button and its margin to the bottom height, so a page margin computed
        // afterwards leaves room for the button. Must follow setupImages, which sets the bottom
        // image's height.
        bottomOverlayHeight += h + margin;
    }

    /**
     * Follows the WebView's height (it grows as images load) to fit the background to the text.
     */
    public void monitorWebView(final ViewGroup v) {
        // Removes the previous listener so that calling this again does not stack listeners.
        if (webViewSizeListener != null) webView.removeOnLayoutChangeListener(webViewSizeListener);
        webViewSizeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only height changes refit the background. Moves and width changes are ignored.
                if (bottom - top != oldBottom - oldTop) checkWebViewSize(v);
            }
        };
        webView.addOnLayoutChangeListener(webViewSizeListener);
    }

    /**
     * Sizes the background to whole repetitions covering the page's text, and at least the
     * container.
     */
    public void checkWebViewSize(ViewGroup v) {
        if (bgScroll == null) return;
        // Before layout the container's width is 0, and the device width is used instead.
        int width = v.getWidth() > 0 ? v.getWidth() : MeasureUtils.getDeviceWidth();
        // The background starts below the top image's header, so that part is taken off the height
        // to cover.
        int textHeight = Math.max(webView.getHeight(), v.getHeight()) - (int) topOverlayHeaderHeight;
        int height = bgScroll.getBestHeightForMinHeight(textHeight, width);
        ViewGroup.LayoutParams lp = bgScroll.getLayoutParams();
        // Does nothing until the background has layout params, or when the best height is zero or
        // unchanged, which avoids a needless relayout.
        if (lp != null && height > 0 && lp.height != height) {
            lp.height = height;
            bgScroll.setLayoutParams(lp);
        }
    }

    /**
     * Back from another screen (a full-screen video, a dialog) the page may have been laid out
     * again.
     */
    public void focusGained(ViewGroup v) {
        checkWebViewSize(v);
    }

    /**
     * Shows the badges: the icons of the page's objects that the player still owns, in a row at the
     * top right of the page's content, below the top image. They scroll with the page.
     */
    public void setBadges(WebView webView, Circuit circuit) {
        // Removes the earlier badges first, so repeated calls do not pile them up.
        for (View v : badgeViews) webView.removeView(v);
        badgeViews.clear();
        int size = MeasureUtils.dipToPixel(BADGE_SIZE);
        int margin = MeasureUtils.dipToPixel(AppManager.GAME_PAGE_MARGIN);
        // The first badge goes at the right edge less a margin, and each next one moves left by
        // its size plus half a margin. Size 40, margin 10, page 360 px wide: x is 310, then 265,
        // then 220.
        int x = (webView.getWidth() > 0 ? webView.getWidth() : MeasureUtils.getDeviceWidth()) - margin - size;
        int y = (int) topOverlayHeight + margin;
        for (Integer id : objectIds) {
            BagObject o = circuit.controller.getObjectWithId(id);
            // Ids the controller no longer finds are skipped and leave no gap in the row.
            if (o == null) continue;
            ImageView badge = new ImageView(context);
            badge.setImageDrawable(o.controller.getIconDrawable());
            badge.setScaleType(ImageView.ScaleType.FIT_CENTER);
            badge.setContentDescription(o.title);
            // AbsoluteLayout params place the badge in the WebView's content, so it scrolls with
            // the page.
            webView.addView(badge, new AbsoluteLayout.LayoutParams(size, size, x, y));
            badgeViews.add(badge);
            x -= size + margin / 2;
        }
    }

    /**
     * Drops the size listener, the badges, the map button's click listener (which holds the object
     * and riddle), and the overlay images.
     */
    public void destroy() {
        if (webViewSizeListener != null) {
            webView.removeOnLayoutChangeListener(webViewSizeListener);
            webViewSizeListener = null;
        }
        for (View v : badgeViews) webView.removeView(v);
        badgeViews.clear();
        if (mapButton != null) mapButton.setOnClickListener(null);
        if (topOverlayView != null) topOverlayView.setImageDrawable(null);
        if (bottomOverlayView != null) bottomOverlayView.setImageDrawable(null);
    }

    /**
     * Chrome client of the game pages: the pages' videos can go full screen over the activity,
     * and the pages' console lines go to the log.
     */
    public static class CommonChromeClient extends WebChromeClient {
        protected Activity activity;
        protected View customView = null;
        protected CustomViewCallback customViewCallback = null;

        public CommonChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time. Without an activity, or with one already
            // shown, the request is turned down at once through the callback.
            if (activity == null || customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            // A hide with no view shown does nothing, so a second call leaves the callback
            // untouched.
            if (customView == null) return;
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
            customView = null;
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            Debug.log("JDP_UI", message.sourceId() + ":" + message.lineNumber() + " " + message.message());
            // True marks the message as handled by this client.
            return true;
        }
    }
}
