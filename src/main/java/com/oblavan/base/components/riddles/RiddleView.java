/*
 * Shows one riddle as an HTML page in a WebView and routes the player's answers to each answer's
 * controller. The constructor parses the riddle options, sets up the WebView and its overlay
 * manager, and then calls loadPage. loadPage rewrites the question, inserts the answer buttons and
 * loads the result against the circuit's files directory. Buttons in the page call answer,
 * answerQCM or next through the script interface; answer opens a popup or the answer's own screen.
 * After the controller changes the riddle's state, refresh rebuilds the whole page, so buttons,
 * disabled states and the next-riddle button always match the current state.
 */
package com.oblavan.base.components.riddles;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity.DrawerAction;
import com.oblavan.base.SideMenuTabActivity.DrawerMenuItem;
import com.oblavan.base.components.VisibilityEventInterface;
import com.oblavan.base.components.WebviewOverlayManager;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.CircuitController;
import com.oblavan.base.gamelogic.DataOptionsManager;
import com.oblavan.def.R;
import com.oblavan.furetutils.M;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.utils.Misc;

import java.io.File;
import java.util.ArrayList;

/**
 * The page of a riddle: its question in a WebView (the same page layout and overlays as its
 * context page, RiddleContextView), followed by a button per answer. Page scripts reach it through
 * the "JeuDePiste" object (RiddleJavascriptInterface).
 *
 * An answer with a screen of its own is started by its controller. The others are answered here:
 * a choice (inline in the page, in "mca_columns" columns from the riddle's options, or in a list
 * popup), a text (text entry popup), or nothing to give (next, simple clue). Their controller
 * grades them. Once the riddle is solved, the page ends with the next riddle button.
 */
public class RiddleView extends LinearLayout implements VisibilityEventInterface {

    /**
     * The riddle shown; its solved flag and answers are read again on every loadPage.
     */
    CircuitRiddle riddle;
    /**
     * Parsed from the riddle's options text; it supplies zoom, the "mca_columns" count and the
     * auto-launch flag.
     */
    DataOptionsManager options;
    WebView webView;
    ViewGroup webViewCont;
    protected FrameLayout rootView;
    protected ImageView bgImageView;
    View jdp_contextwebviewover;
    WebviewOverlayManager overlayManager;
    /**
     * Set the first time gotVisible runs the auto-launch check, so each view instance
     * auto-launches at most once.
     */
    boolean autoLaunchDone = false;

    public RiddleView(Context context, CircuitRiddle riddle) {
        super(context);
        this.riddle = riddle;
        // A null options text is parsed as an empty one, so the options manager always gets a
        // string.
        options = new DataOptionsManager(riddle.options == null ? "" : riddle.options);

        LayoutInflater mli = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mli.inflate(Settings.getLayoutId("jdp_riddlecontext"), this);
        webView = (WebView) findViewById(Settings.getResourceId("jdp_contextwebview"));
        webViewCont = (ViewGroup) findViewById(Settings.getResourceId("jdp_webviewcont"));
        rootView = (FrameLayout) findViewById(Settings.getResourceId("jdp_contextroot"));
        bgImageView = (ImageView) findViewById(R.id.jdp_bgimage);
        jdp_contextwebviewover = findViewById(Settings.getResourceId("jdp_contextwebviewover"));
        // The overlay view's content description is the question as plain text with its HTML tags
        // removed, so accessibility services can read it.
        jdp_contextwebviewover.setContentDescription(Html.fromHtml(riddle.htmlQuestion).toString());

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        // Zoom controls are shown only when the riddle's options allow zoom; the same flag goes
        // into the HTML head in loadPage.
        s.setBuiltInZoomControls(options.isZoomable());
        s.setAllowFileAccess(false);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The answer buttons built in getAnswersHtml carry calls such as JeuDePiste.answer(i),
        // JeuDePiste.answerQCM(i,j) and JeuDePiste.next(), which reach this view through this
        // interface.
        webView.addJavascriptInterface(new RiddleJavascriptInterface(this), "JeuDePiste");
        webView.setWebChromeClient(new WebviewOverlayManager.CommonChromeClient(Settings.getInstance().topActivity()));
        webView.setWebViewClient(new RiddleWebViewClient());
        // The WebView is transparent, so the background image view behind it shows through.
        webView.setBackgroundColor(0x00000000);

        // The overlay manager must exist before loadPage, because the page's title and margins
        // come from its overlay flag and overlay heights.
        overlayManager = new WebviewOverlayManager(getContext(), rootView, webView, riddle.circuit, bgImageView);
        bgImageView.setImageDrawable(Settings.getInstance().getBackgroundScreen0(riddle.circuit));
        overlayManager.setupImages(riddle.htmlQuestion);
        // Only when the overlay manager has a scrolling background is it placed under the header
        // and added to the page.
        if (overlayManager.bgScroll != null) {
            // As on the context page: the background starts below the top image's header.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, MeasureUtils.getDeviceHeight());
            lp.setMargins(0, (int) overlayManager.topOverlayHeaderHeight, 0, 0);
            overlayManager.bgScroll.setLayoutParams(lp);
            // The offset is the negative of the top margin just set, so the scrolling background
            // stays aligned with the page that scrolls over it.
            overlayManager.bgScroll.offsetHeight = -(int) overlayManager.topOverlayHeaderHeight;
            // Index 0 puts the background first among the container's children, so it is drawn
            // beneath the WebView.
            webViewCont.addView(overlayManager.bgScroll, 0);
        }
        // The map button needs a circuit map and a riddle allowed to show it. With
        // showMapButtonOnlyOnAnnotatedItems set to a non-zero value, the riddle's map must also be
        // annotated. Only an annotated riddle is passed on to the map button.
        if (riddle.circuit.controller.map != null && !riddle.controller.cantShowPageMap(riddle.circuit) && (riddle.circuit.showMapButtonOnlyOnAnnotatedItems == 0 || riddle.controller.isMapAnnotated())) {
            overlayManager.setMapButton(null, riddle.controller.isMapAnnotated() ? riddle : null);
        }
        overlayManager.monitorWebView(webViewCont);

        // The page loads last, once the options, the WebView settings and the overlays are ready.
        loadPage();
    }

    public CircuitRiddle getRiddle() {
        return riddle;
    }

    /**
     * Dialogs and answer screens start from the engine activity, the one the page's scripts post to.
     */
    protected Activity getActivity() {
        // The activity holding this view is used only when no engine activity is set.
        Activity activity = PlayingManager.getInstance().engineActivity;
        return activity != null ? activity : Misc.getActivity(this);
    }

    protected void loadPage() {
        // The rewrites apply from the innermost call outward: gold tags, sound tags, general tags
        // with the riddle, cache-avoiding image names, then condition tags are stripped.
        CircuitController cc = riddle.circuit.controller;
        // Same rewriting order as the context page.
        String sc = cc.stripConditionTags(cc.fakeNewImagesForAvoidingCache(cc.replaceTags(cc.replaceSoundTags(cc.replaceGoldTags(riddle.htmlQuestion)), riddle)));
        CircuitController.BadgesResult br = cc.manageBadges(sc);
        // The overlay manager's object IDs are replaced only when badge handling changed the HTML;
        // otherwise the IDs it already has are kept.
        if (br.changed) {
            sc = br.html;
            overlayManager.objectIds.clear();
            overlayManager.objectIds.addAll(br.objectIds);
        }
        String sa = cc.replaceAudioTags(cc.replaceVideoTags(sc));

        // "%@" in the question marks where the answers go; otherwise they follow it.
        String answers = getAnswersHtml();
        // Only the first "%@" is replaced. For example, "Pick: %@ now" becomes "Pick: " + answers
        // + " now", and the substring after sep + 2 skips both marker characters.
        int sep = sa.indexOf("%@");
        if (sep >= 0) sa = sa.substring(0, sep) + answers + sa.substring(sep + 2);
        else sa = sa + "<br><br>" + answers;
        // These hidden images make the page fetch the pressed and disabled button images before
        // any button needs them.
        sa = sa + "<img src=\"" + Settings.getInstance().getButtonPressedImageProviderUrl(riddle.circuit) + "\" style=\"display:none\"/>";
        sa = sa + "<img src=\"" + Settings.getInstance().getButtonDisabledImageProviderUrl(riddle.circuit) + "\" style=\"display:none\"/>";

        // With overlays the title comes from the overlay, so the page shows only a line break in
        // its place.
        String title = overlayManager.overlay ? "<br>" : "<br><center><b>" + riddle.title + "</b></center><br>";
        // The overlay heights are converted to dips and kept at 5 or more. A page with no bottom
        // overlay still gets a 5px bottom margin.
        int marginbottom = Math.max(5, MeasureUtils.pixelToDip(overlayManager.bottomOverlayHeight));
        int margintop = Math.max(5, MeasureUtils.pixelToDip(overlayManager.topOverlayHeight));
        // The body's font size is a percentage derived from the screen density, so text scales
        // with the bitmaps.
        int dr = Misc.getDensityBitmapDisplayRatioPercent(getResources());
        String html = "<body style=\"font-size:" + dr + "%;align:center;margin:auto;background-color:transparent;\">" +
                "<script type=\"text/javascript\">var elem;</script>" +
                title + "<div style=\"margin-top:" + margintop + "px; margin-bottom:" + marginbottom + "px;align:center\">" +
                sa +
                "</div><br><br><br></body>";
        html = Settings.getInstance().getHtmlHead(riddle.circuit, options.isZoomable(), cc.getCssFilesUrls()) + html;

        File filesdir = Settings.getInstance().getFilesDirectory(riddle.circuit);
        webView.loadDataWithBaseURL("content://" + AppManager.PACKAGE_BASE + filesdir.getPath() + "/", html, "text/html", "utf-8", "");
    }

    /**
     * A disabled button is a plain div with no handlers. An active one keeps its script call in
     * the lang attribute, and its touch handlers call pressed, released and cancel.
     */
    protected static String button(String id, String script, String label, boolean active) {
        if (!active) return "<div align='center' id=\"" + id + "\" class=\"disabledbutton\">" + label + "</div>";
        return "<div align='center' id=\"" + id + "\" class=\"activebutton\" lang=\"" + script + "\"" +
                " ontouchstart=\"javascript:pressed(this); return true;\"" +
                " ontouchend=\"javascript:released(this); return false;\"" +
                " ontouchcancel=\"javascript:cancel(this); return true;\"" +
                " ontouchmove=\"javascript:cancel(this); return true;\"" +
                ">" + label + "</div>";
    }

    /**
     * An answer's own non-empty title wins. Otherwise next and simple-clue answers read "Continue"
     * and every other type reads "Answer".
     */
    protected String getAnswerLabel(RiddleAnswer a) {
        if (a.title != null && a.title.length() > 0) return a.title;
        if (a.type == RiddleAnswer.ANSWER_TYPE_NEXT || a.type == RiddleAnswer.ANSWER_TYPE_SIMPLE_CLUE) return Settings.getString("jdp_Continue");
        return Settings.getString("jdp_Answer");
    }

    protected static boolean isChoice(RiddleAnswer a) {
        return a.type == RiddleAnswer.ANSWER_TYPE_CHOICES || a.type == RiddleAnswer.ANSWER_TYPE_RADIO;
    }

    /**
     * A button per answer (disabled once it is over or the riddle solved); the choices of an open
     * choice answer are laid out in the page. Zones are parts of a clickable image, answered on its
     * screen, so they get no button.
     */
    protected String getAnswersHtml() {
        // The column count defaults to 1. A value that is not a number leaves it at 1, and values
        // below 1 become 1. For example, "3" gives cells of 100/3 = 33% width.
        int columns = 1;
        try {
            String value = options.getFirstOptionsVariable("mca_columns");
            if (value != null) columns = Math.max(1, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < riddle.answers.size(); i++) {
            RiddleAnswer a = riddle.answers.get(i);
            // Image-zone answers are skipped, but the loop index still counts them, so i always
            // matches the position in riddle.answers used by answer(i).
            if (a.type == RiddleAnswer.ANSWER_TYPE_CLICK_IMAGE_ZONE) continue;
            // An answer stays active only while its controller has it open and the riddle is not
            // yet solved.
            boolean open = a.controller.isOpened() && riddle.controller.solved == 0;
            if (open && isChoice(a)) {
                if (a.title != null && a.title.length() > 0) sb.append("<center><b>").append(a.title).append("</b></center>");
                sb.append("<table width=\"100%\"><tr>");
                for (int j = 0; j < a.choices.size(); j++) {
                    // A new row starts every columns choices. With 2 columns and 5 choices the
                    // rows hold 2, 2 and 1 buttons.
                    if (j > 0 && j % columns == 0) sb.append("</tr><tr>");
                    sb.append("<td width=\"").append(100 / columns).append("%\">")
                            .append(button("answer" + i + "_" + j, "JeuDePiste.answerQCM(" + i + "," + j + ");", a.choices.get(j), true))
                            .append("</td>");
                }
                sb.append("</tr></table>");
            } else {
                // This branch covers open non-choice answers, which get an active button, and
                // every closed answer, including choice answers, which gets one disabled button.
                sb.append("<center>").append(button("answer" + i, "JeuDePiste.answer(" + i + ");", getAnswerLabel(a), open)).append("</center>");
            }
        }
        // Once the riddle is solved, every answer above is disabled and this next-riddle button
        // ends the page.
        if (riddle.controller.solved != 0) {
            sb.append("<br><center>").append(button("buttonnext", "JeuDePiste.next();", Settings.getString("jdp_NextRiddle"), true)).append("</center>");
        }
        return sb.toString();
    }

    /**
     * Rebuilds and reloads the whole page, so the buttons match the answers' current state.
     */
    public void refresh() {
        loadPage();
    }

    /**
     * Adds a native button for answer i over the WebView, at a vertical offset in dips, like the
     * context page's next button.
     */
    public void showButton(final int i, int which) {
        // Out-of-range indices are ignored, as in answer and answerQCM.
        if (i < 0 || i >= riddle.answers.size()) return;
        Button b = new Button(getContext());
        // The button is centered horizontally, at x = (webView width − button width) / 2, using
        // the WebView's width when this is called.
        b.setLayoutParams(new AbsoluteLayout.LayoutParams(M.d(162), M.d(42), (webView.getWidth() - M.d(162)) / 2, M.d(which)));
        b.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
        b.setText(getAnswerLabel(riddle.answers.get(i)));
        b.setTextColor(Color.WHITE);
        b.setBackgroundDrawable(Settings.getInstance().getButtonNormalImage(riddle.circuit));
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(i);
            }
        });
        b.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                int action = e.getAction();
                if (action == MotionEvent.ACTION_DOWN)
                    v.setBackgroundDrawable(Settings.getInstance().getButtonPressedImage(riddle.circuit));
                else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    v.setBackgroundDrawable(Settings.getInstance().getButtonNormalImage(riddle.circuit));
                // Returning false leaves the touch unconsumed, so the click listener still
                // receives the tap after the background swap.
                return false;
            }
        });
        webView.addView(b);
    }

    /**
     * The player chose answer i: its screen, or its popup for the answers given on this page.
     */
    public void answer(int i) {
        if (i < 0 || i >= riddle.answers.size()) return;
        final RiddleAnswer a = riddle.answers.get(i);
        // Answers that are not open do nothing, even when a stale button in the page still calls
        // them.
        if (!a.controller.isOpened()) return;
        final Activity activity = getActivity();
        // When the controller's launch returns true, the answer has been handled by its own screen
        // and no popup is shown.
        if (a.controller.launch(activity)) return;
        switch (a.type) {
            case RiddleAnswer.ANSWER_TYPE_CHOICES:
            case RiddleAnswer.ANSWER_TYPE_RADIO:
                PopupManager.getInstance().listChoice(activity, a.title != null && a.title.length() > 0 ? a.title : null,
                        a.choices.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a non-negative choice index is graded.
                                if (which >= 0) a.controller.answerChoice(activity, which);
                            }
                        }, true);
                break;
            case RiddleAnswer.ANSWER_TYPE_NEXT:
            case RiddleAnswer.ANSWER_TYPE_SIMPLE_CLUE:
                a.controller.answerNext(activity);
                break;
            case RiddleAnswer.ANSWER_TYPE_TEXT_ENTRY:
            case RiddleAnswer.ANSWER_TYPE_MATHEMATICS:
            case RiddleAnswer.ANSWER_TYPE_PARAMETER:
            case RiddleAnswer.ANSWER_TYPE_NOTE:
            case RiddleAnswer.ANSWER_TYPE_FREE_TEXT:
            case RiddleAnswer.ANSWER_TYPE_EVAL_VALIDATION:
            case RiddleAnswer.ANSWER_TYPE_FREE_ANSWER:
                // Free texts get a taller box.
                boolean free = a.type == RiddleAnswer.ANSWER_TYPE_NOTE || a.type == RiddleAnswer.ANSWER_TYPE_FREE_TEXT || a.type == RiddleAnswer.ANSWER_TYPE_FREE_ANSWER;
                PopupManager.getInstance().textEntry(activity, a.title != null && a.title.length() > 0 ? a.title : riddle.title, null, null,
                        Settings.getString("jdp_OK"), Settings.getString("jdp_Cancel"), new PopupManager.OnTextEntryClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, String text) {
                                a.controller.checkTextAnswer(activity, text);
                            }
                        }, null, free ? 150 : 0);
                break;
            // Any other type, such as an image zone, gets no popup here.
            default:
                break;
        }
    }

    /**
     * The player chose choice selected (0-based) of answer n in the page.
     */
    public void answerQCM(int n, int selected) {
        if (n < 0 || n >= riddle.answers.size()) return;
        RiddleAnswer a = riddle.answers.get(n);
        // There is no popup here, and the selected index is passed to the controller unchecked.
        if (a.controller.isOpened()) a.controller.answerChoice(getActivity(), selected);
    }

    public void next() {
        riddle.controller.nextRiddle();
    }

    /**
     * The same drawer options as the context page: skip, next riddle, buy a tip.
     */
    public ArrayList<DrawerMenuItem> getMenuItems() {
        ArrayList<DrawerMenuItem> ll = new ArrayList<DrawerMenuItem>();
        // Skipping is offered only while the riddle is unsolved and not compulsory.
        if (riddle.controller.solved == 0 && riddle.compulsory == 0) ll.add(new DrawerMenuItem("jdp_optionskip", Settings.getString("jdp_Skip"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
            @Override
            public void perform() {
                riddle.controller.skipDialog();
            }
        }));
        if (riddle.controller.solved != 0) ll.add(new DrawerMenuItem("jdp_optionnextriddle", Settings.getString("jdp_NextRiddle"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
            @Override
            public void perform() {
                riddle.controller.nextRiddle();
            }
        }));
        // Buying a tip is offered only while the riddle is unsolved and at least one tip is open.
        if (riddle.controller.solved == 0 && riddle.controller.getOpenedTips().size() > 0) ll.add(new DrawerMenuItem("jdp_optionbuyindoce", Settings.getString("jdp_Buy"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
            @Override
            public void perform() {
                riddle.controller.tipDialog();
            }
        }));
        return ll;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The overlay manager is released when the view leaves the window.
        if (overlayManager != null) overlayManager.destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && overlayManager != null && webViewCont != null) overlayManager.focusGained(webViewCont);
    }

    private class RiddleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Once the page has loaded, the overlay manager checks the WebView's size against the
            // container.
            overlayManager.checkWebViewSize(webViewCont);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Link handling is left to the shared helper, using the activity that holds this view.
            return Misc.shouldOverrideUrlLoading(Misc.getActivity(RiddleView.this), view, url);
        }
    }

    /**
     * Shown: the badges follow the game, and with the riddle option AUTO_LAUNCH_FIRST_ANSWER the
     * first open answer starts by itself, once.
     */
    @Override
    public void gotVisible() {
        // Badges are refreshed every time the page is shown, not just the first time.
        overlayManager.setBadges(webView, riddle.circuit);
        if (!autoLaunchDone && options.isAutoLaunchFirstAnswer() && riddle.controller.solved == 0) {
            // The flag is set before the search, so a page with no open answer does not retry the
            // auto-launch on later visits.
            autoLaunchDone = true;
            for (int i = 0; i < riddle.answers.size(); i++) {
                RiddleAnswer a = riddle.answers.get(i);
                // The first answer in list order that is open and not an image zone is started
                // through answer, as if tapped.
                if (a.type != RiddleAnswer.ANSWER_TYPE_CLICK_IMAGE_ZONE && a.controller.isOpened()) {
                    answer(i);
                    break;
                }
            }
        }
    }

    @Override
    public void gotInvisible() {
        // Pauses the page's videos and sounds, as the context page does.
        webView.loadUrl("javascript:var vids = document.getElementsByTagName('video'); for( var i = 0; i < vids.length; i++ ){vids.item(i).pause()};var audios = document.getElementsByTagName('audio'); for( var i = 0; i < audios.length; i++ ){audios.item(i).pause()};");
    }
}
