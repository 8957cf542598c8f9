/*
 * Builds a bag object's page in the constructor: it inflates the riddle layout, sets up the
 * WebView, lets an overlay manager read the page's image declarations, adds the background and the
 * map button when they apply, then loads the page. loadPage() rewrites the object's HTML through
 * the circuit controller's tag replacements, records the badge ids, and wraps the text in a body
 * whose margins leave room for the overlays. Showing the view places the badges and hiding it
 * pauses the page's media. Consuming goes from a confirm dialog to the controller, then closes
 * whichever screen holds the page.
 */
package com.oblavan.base.components.objects;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity.DrawerAction;
import com.oblavan.base.SideMenuTabActivity.DrawerMenuItem;
import com.oblavan.base.components.VisibilityEventInterface;
import com.oblavan.base.components.WebviewOverlayManager;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.gamelogic.CircuitController;
import com.oblavan.def.R;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

import java.io.File;
import java.util.ArrayList;

/**
 * The page of a bag object: its HTML in a WebView, laid out as the riddle pages are (same layout,
 * overlays and map button). Page scripts reach it through the "JeuDePiste" object
 * (HtmlObjectJavascriptInterface), whose consume() asks to use the object up.
 */
public class HtmlObjectView extends LinearLayout implements VisibilityEventInterface {

    BagObject object;
    WebView webView;
    ViewGroup webViewCont;
    protected FrameLayout rootView;
    protected ImageView bgImageView;
    View jdp_contextwebviewover;
    WebviewOverlayManager overlayManager;

    public HtmlObjectView(Context context, BagObject object) {
        super(context);
        this.object = object;
        Circuit circuit = object.circuit;

        LayoutInflater mli = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mli.inflate(Settings.getLayoutId("jdp_riddlecontext"), this);
        webView = (WebView) findViewById(Settings.getResourceId("jdp_contextwebview"));
        webViewCont = (ViewGroup) findViewById(Settings.getResourceId("jdp_webviewcont"));
        rootView = (FrameLayout) findViewById(Settings.getResourceId("jdp_contextroot"));
        bgImageView = (ImageView) findViewById(R.id.jdp_bgimage);
        jdp_contextwebviewover = findViewById(Settings.getResourceId("jdp_contextwebviewover"));
        // A null HTML yields an empty description rather than failing in Html.fromHtml.
        jdp_contextwebviewover.setContentDescription(Html.fromHtml(object.html == null ? "" : object.html).toString());

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setBuiltInZoomControls(false);
        s.setAllowFileAccess(false);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(new HtmlObjectJavascriptInterface(this), "JeuDePiste");
        // The top activity is taken once, here, so a full-screen video covers the window of the
        // activity that was on top at construction.
        webView.setWebChromeClient(new WebviewOverlayManager.CommonChromeClient(Settings.getInstance().topActivity()));
        webView.setWebViewClient(new HtmlObjectWebViewClient());
        // Transparent so the fixed background image and the growing background behind the WebView
        // show through.
        webView.setBackgroundColor(0x00000000);

        overlayManager = new WebviewOverlayManager(getContext(), rootView, webView, circuit, bgImageView);
        bgImageView.setImageDrawable(Settings.getInstance().getBackgroundScreen0(circuit));
        // Must run before the background check, setMapButton and loadPage, which all read the
        // heights and flags it sets.
        overlayManager.setupImages(object.html);
        if (overlayManager.bgScroll != null) {
            // Starts at the screen height; checkWebViewSize later fits it to the text in whole
            // repetitions.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, MeasureUtils.getDeviceHeight());
            // The background starts below the top image's opaque header, not at the top of the
            // page.
            lp.setMargins(0, (int) overlayManager.topOverlayHeaderHeight, 0, 0);
            overlayManager.bgScroll.setLayoutParams(lp);
            overlayManager.bgScroll.offsetHeight = -(int) overlayManager.topOverlayHeaderHeight;
            // Index 0 puts the background behind the WebView in the container.
            webViewCont.addView(overlayManager.bgScroll, 0);
        }
        // With showMapButtonOnlyOnAnnotatedItems set to anything but 0, an object with no places
        // on the map gets no button.
        if (circuit.controller.map != null && !object.controller.cantShowPageMap(circuit) && (circuit.showMapButtonOnlyOnAnnotatedItems == 0 || object.controller.isMapAnnotated())) {
            // An object with no places passes null, so the button only shows the map without
            // highlighting.
            overlayManager.setMapButton(object.controller.isMapAnnotated() ? object : null, null);
        }
        overlayManager.monitorWebView(webViewCont);

        // Last, because the page margins depend on the overlay heights, including the room
        // setMapButton added for itself.
        loadPage();
    }

    public BagObject getBagObject() {
        return object;
    }

    protected void loadPage() {
        Circuit circuit = object.circuit;
        CircuitController cc = circuit.controller;
        // Replacements apply inside out: gold tags first, condition tags stripped last.
        String sc = cc.stripConditionTags(cc.fakeNewImagesForAvoidingCache(cc.replaceTags(cc.replaceSoundTags(cc.replaceGoldTags(object.html == null ? "" : object.html)), null)));
        CircuitController.BadgesResult br = cc.manageBadges(sc);
        // When the badges are unchanged the ids from the previous load stay in place.
        if (br.changed) {
            sc = br.html;
            overlayManager.objectIds.clear();
            overlayManager.objectIds.addAll(br.objectIds);
        }
        String sa = cc.replaceAudioTags(cc.replaceVideoTags(sc));

        // A top image stands in for the title, so only a line break is kept.
        String title = overlayManager.overlay ? "<br>" : "<br><center><b>" + object.title + "</b></center><br>";
        // Pixel heights become dips; a page without overlays still gets a margin of 5.
        int marginbottom = Math.max(5, MeasureUtils.pixelToDip(overlayManager.bottomOverlayHeight));
        int margintop = Math.max(5, MeasureUtils.pixelToDip(overlayManager.topOverlayHeight));
        int dr = Misc.getDensityBitmapDisplayRatioPercent(getResources());
        String html = "<body style=\"font-size:" + dr + "%;align:center;margin:auto;background-color:transparent;\">" +
                title + "<div style=\"margin-top:" + margintop + "px; margin-bottom:" + marginbottom + "px;align:center\">" +
                sa +
                "</div><br><br><br></body>";
        html = Settings.getInstance().getHtmlHead(circuit, false, cc.getCssFilesUrls()) + html;

        File filesdir = Settings.getInstance().getFilesDirectory(circuit);
        // Relative image and script paths in the page resolve inside the circuit's files
        // directory.
        webView.loadDataWithBaseURL("content://" + AppManager.PACKAGE_BASE + filesdir.getPath() + "/", html, "text/html", "utf-8", "");
    }

    /**
     * Gold shown in the page follows the game.
     */
    public void refresh() {
        // Rebuilds the HTML from the object's source, running every tag replacement again.
        loadPage();
    }

    /**
     * Shows the object's places on the map, when it has some.
     */
    public ArrayList<DrawerMenuItem> getMenuItems() {
        ArrayList<DrawerMenuItem> ll = new ArrayList<DrawerMenuItem>();
        // Needs a map, places for the object on it, and the controller's leave to point at them.
        if (object.circuit.controller.map != null && object.controller.isMapAnnotated() && object.controller.canShowMapPointer()) {
            ll.add(new DrawerMenuItem("jdp_viewonmap", Settings.getString("jdp_Map"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
                @Override
                public void perform() {
                    object.circuit.controller.highlightAnnotations(object, null);
                    PlayingManager.getInstance().engineActivity.showMap(true, true);
                }
            }));
        }
        return ll;
    }

    /**
     * Asks whether to use the object up; if so it leaves the bag and its page closes.
     */
    public void consumeDialog() {
        Activity own = ownScreen();
        // The dialog belongs to the page's own screen when there is one, else to the engine.
        final Activity activity = own != null ? own : PlayingManager.getInstance().engineActivity;
        PopupManager.getInstance().confirm(activity, object.title, Settings.getString("jdp_ConsumeConfirm"),
                Settings.getString("jdp_Cancel"), null,
                Settings.getString("jdp_Consume"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        consume();
                    }
                });
    }

    protected void consume() {
        JDPEventLogger.getInstance().addEvent("Consume object " + object.ID);
        // The object leaves the bag before its page is closed.
        object.controller.consume();
        // In the bag the page is popped; shown on its own screen, that screen closes.
        Activity own = ownScreen();
        if (own != null) own.finish();
        else PlayingManager.getInstance().engineActivity.popCurrentFlipper(true);
    }

    /**
     * The GenericBagObjectAcitivity showing this page on its own, or null when the page is in the
     * bag's flipper.
     */
    protected Activity ownScreen() {
        // A page inside the bag's flipper never counts as its own screen, whatever activity is on
        // top.
        if (getParent() instanceof ViewFlipper) return null;
        Activity top = Settings.getInstance().topActivity();
        return top instanceof GenericBagObjectAcitivity ? top : null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the size listener, badges, map button listener and overlay images when the view
        // leaves its window.
        if (overlayManager != null) overlayManager.destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only gaining focus matters, as after a full-screen video or a dialog the page may be
        // laid out again.
        if (hasWindowFocus && overlayManager != null && webViewCont != null) overlayManager.focusGained(webViewCont);
    }

    private class HtmlObjectWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Once loaded, the page's height is known, so the background is fitted again.
            overlayManager.checkWebViewSize(webViewCont);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Link handling is left to Misc, given the activity that hosts this view.
            return Misc.shouldOverrideUrlLoading(Misc.getActivity(HtmlObjectView.this), view, url);
        }
    }

    @Override
    public void gotVisible() {
        // setBadges removes the badges it placed before, so showing the page again does not stack
        // them.
        overlayManager.setBadges(webView, object.circuit);
    }

    @Override
    public void gotInvisible() {
        // Pauses every video and audio element through a javascript: URL, without reloading the
        // page.
        webView.loadUrl("javascript:var vids = document.getElementsByTagName('video'); for( var i = 0; i < vids.length; i++ ){vids.item(i).pause()};var audios = document.getElementsByTagName('audio'); for( var i = 0; i < audios.length; i++ ){audios.item(i).pause()};");
    }
}
