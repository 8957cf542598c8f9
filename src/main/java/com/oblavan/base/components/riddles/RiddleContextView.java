/*
 * Shows a riddle's answer page in a WebView, on top of a background image and overlays handled by
 * a WebviewOverlayManager. The constructor inflates the layout and sets up the WebView with
 * JavaScript and a bridge named "JeuDePiste". It then runs riddle.htmlAnswer through the circuit
 * controller's chain of tag rewrites and badge handling, and wraps the result in a body with a
 * title, margins, hidden preload images and a "next riddle" element before loading it. The same
 * overlay manager is later told about page load, window focus, visibility and detachment. Drawer
 * items and next() hand the user's choices to the riddle's controller.
 */
package com.oblavan.base.components.riddles;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ScrollView;

import com.oblavan.base.AppManager;
import com.oblavan.base.RiddlesActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity.DrawerAction;
import com.oblavan.base.SideMenuTabActivity.DrawerMenuItem;
import com.oblavan.base.components.VisibilityEventInterface;
import com.oblavan.base.components.WebviewOverlayManager;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.gamelogic.CircuitController;
import com.oblavan.def.R;
import com.oblavan.furetutils.M;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.utils.Misc;

import java.io.File;
import java.util.ArrayList;

public class RiddleContextView  extends LinearLayout implements VisibilityEventInterface {
    
    public static final boolean NATIVE_BUTTONS =false;
    /**
     * Adds a native Button as a child of the web view. Its x offset is the web view's width minus
     * the button width, halved, so the button sits horizontally centred; its y comes from
     * buttonposition. A click goes to next().
     */
    public void showButton(final int buttonnumber,int buttonposition) {
        Button b = new Button(getContext());
        b.setLayoutParams(new AbsoluteLayout.LayoutParams(M.d(162), M.d(42), (webView.getWidth()-M.d(162))/2, M.d(buttonposition)));
        b.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD),Typeface.BOLD);
        b.setText(Settings.getString("jdp_NextRiddle"));
        b.setTextColor(Color.WHITE);
        b.setBackgroundDrawable(Settings.getInstance().getButtonNormalImage(riddle.circuit));
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // Only swaps the background between the pressed and normal images. Returning false leaves
        // the event unconsumed, so the button's own handling and its click listener still run on
        // release.
        b.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                Button b = (Button)v;
                int action = e.getAction();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    b.setBackgroundDrawable(Settings.getInstance().getButtonPressedImage(riddle.circuit));
                    break;
                case MotionEvent.ACTION_UP:
                    b.setBackgroundDrawable(Settings.getInstance().getButtonNormalImage(riddle.circuit));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    b.setBackgroundDrawable(Settings.getInstance().getButtonNormalImage(riddle.circuit));
                    break;
                }
                return false;
            }
        });
        webView.addView(b);
    }
    
    
    
    RiddlesActivity activity;
    WebView webView;
    ScrollView scrollView;
    ViewGroup webViewCont;
    CircuitRiddle riddle;
    protected FrameLayout rootView;
    protected ImageView bgImageView;
    WebviewOverlayManager overlayManager;
    ArrayList<Integer> buttonStates;
    
    /**
     * Builds the drawer entries from the riddle's state. Skip appears only when the riddle is
     * unsolved and compulsory is 0. Next appears only when solved, and Buy only when unsolved with
     * at least one opened tip. For example, an unsolved riddle with compulsory 0 and no opened
     * tips gets Skip alone, and a solved riddle gets Next alone.
     */
    public ArrayList<DrawerMenuItem> getMenuItems() {
        ArrayList<DrawerMenuItem> ll=new ArrayList<DrawerMenuItem>();
        if (riddle.controller.solved==0&&riddle.compulsory==0)ll.add(new DrawerMenuItem("jdp_optionskip", Settings.getString("jdp_Skip"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
            @Override
            public void perform() {
                riddle.controller.skipDialog();
            }
        }));
        if (riddle.controller.solved!=0) ll.add(new DrawerMenuItem("jdp_optionnextriddle", Settings.getString("jdp_NextRiddle"), AppManager.OPTIONS_ITEM_HEIGHT,new DrawerAction() { public void perform() {riddle.controller.nextRiddle(); }} ));
        if (riddle.controller.solved==0&&riddle.controller.getOpenedTips().size()>0) ll.add(new DrawerMenuItem("jdp_optionbuyindoce", Settings.getString("jdp_Buy"), AppManager.OPTIONS_ITEM_HEIGHT, new DrawerAction() {
            @Override
            public void perform() {
                riddle.controller.tipDialog();
            }}));
        
        return ll;
    }
    
    
    public void next() {
        riddle.controller.nextRiddle();
    }
    
    protected Activity getActivity() {
        return Misc.getActivity(this);
    }
    
    
    public RiddleContextView(final Context context, CircuitRiddle riddle) {
        super(context);
        // The test compares exact classes, so a subclass of RiddlesActivity leaves activity null.
        if (context.getClass().equals(RiddlesActivity.class)) activity=(RiddlesActivity) context;
        this.riddle=riddle;
        
        LayoutInflater mli = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mli.inflate(Settings.getLayoutId("jdp_riddlecontext"), this);
        webView=(WebView)findViewById(Settings.getResourceId("jdp_contextwebview"));
        webViewCont=(ViewGroup)findViewById(Settings.getResourceId("jdp_webviewcont"));
        scrollView=(ScrollView)findViewById(Settings.getResourceId("jdp_scrollroot"));
        rootView=(FrameLayout)findViewById(Settings.getResourceId("jdp_contextroot"));
        bgImageView = (ImageView) findViewById(R.id.jdp_bgimage);
        jdp_contextwebviewover = findViewById(Settings.getResourceId("jdp_contextwebviewover"));
        // The listener returns false, so touches on this overlay view are not consumed and pass
        // on.
        jdp_contextwebviewover.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        
        // The content description receives the answer text with its HTML markup stripped by
        // Html.fromHtml.
        jdp_contextwebviewover.setContentDescription(Html.fromHtml(riddle.htmlAnswer).toString());
        
        
        WebSettings s=webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setBuiltInZoomControls(false);
        s.setPluginState(WebSettings.PluginState.ON);
        s.setAllowFileAccess(false);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(new RiddleContextJavascriptInterface(this), "JeuDePiste");
        webView.setWebChromeClient(new WebviewOverlayManager.CommonChromeClient(Settings.getInstance().topActivity()));
        
        File filesdir=Settings.getInstance().getFilesDirectory(riddle.circuit);
        overlayManager=new WebviewOverlayManager(getContext(), rootView, webView,riddle.circuit,bgImageView);
        // Each rewrite takes the output of the previous one. The order is gold tags, sound tags,
        // general tags with the riddle, image URL rewriting to avoid caching, and finally removal
        // of condition tags.
        String s1=riddle.htmlAnswer;
        String sg=riddle.circuit.controller.replaceGoldTags(s1);
        String ss=riddle.circuit.controller.replaceSoundTags(sg);
        String st=riddle.circuit.controller.replaceTags(ss, riddle);
        String sf=riddle.circuit.controller.fakeNewImagesForAvoidingCache(st);
        String sc=riddle.circuit.controller.stripConditionTags(sf);
        
       
        CircuitController.BadgesResult br=riddle.circuit.controller.manageBadges(sc); 
        // When manageBadges reports a change, its html replaces the text, and its object ids
        // replace the overlay manager's list instead of being added to it.
        if (br.changed) { 
            sc=br.html;
            overlayManager.objectIds.clear();
            overlayManager.objectIds.addAll(br.objectIds);
        }
        String sv=riddle.circuit.controller.replaceVideoTags(sc);
        String sa=riddle.circuit.controller.replaceAudioTags(sv);
        int dr = Misc.getDensityBitmapDisplayRatioPercent(this.getResources());
        
        // The in-page next button is a div whose lang attribute carries the bridge call
        // JeuDePiste.next(). Its touch handlers call the page functions pressed, released and
        // cancel, and a touch move counts as a cancel.
        String sb=
                "<div align='center' id=\"buttonnext\" class=\"activebutton\" lang=\"JeuDePiste.next();\"" +
                        " ontouchstart=\"javascript:pressed(this); return true;\"" +
                        " ontouchend=\"javascript:released(this); return false;\"" +
                        " ontouchcancel=\"javascript:cancel(this); return true;\"" +
                        " ontouchmove=\"javascript:cancel(this); return true;\"" +
                    ">"+Settings.getString("jdp_NextRiddle")+"</div>";
        // Two hidden img tags point at the pressed and disabled button images, so they are fetched
        // with the page rather than when the button first changes state.
        String ssp=sa+"<img src=\""+Settings.getInstance().getButtonPressedImageProviderUrl(riddle.circuit)+"\" style=\"display:none\"/>";
        ssp=ssp+"<img src=\""+Settings.getInstance().getButtonDisabledImageProviderUrl(riddle.circuit)+"\" style=\"display:none\"/>";
        
        bgImageView.setImageDrawable(Settings.getInstance().getBackgroundScreen0(riddle.circuit));
      
        // This is called before bgScroll, the overlay flag and the overlay heights are read below.
        overlayManager.setupImages(riddle.htmlAnswer);
     
        // The background scroll gets the full device height, a top margin equal to the header
        // height and a matching negative offsetHeight. It is inserted at index 0, so it is drawn
        // beneath the container's other children.
        if (overlayManager.bgScroll!=null) {
            FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, MeasureUtils.getDeviceHeight());
            lp.setMargins(0, (int)overlayManager.topOverlayHeaderHeight, 0, 0);
            overlayManager.bgScroll.setLayoutParams(lp);
            overlayManager.bgScroll.offsetHeight=-(int)overlayManager.topOverlayHeaderHeight;
            webViewCont.addView(overlayManager.bgScroll,0);
        }
        
        // The map button needs a map on the circuit controller and no refusal from
        // cantShowPageMap. If showMapButtonOnlyOnAnnotatedItems is non-zero, the map must also be
        // annotated. The riddle is passed to setMapButton only when the map is annotated.
        if (riddle.circuit.controller.map!=null&&!riddle.controller.cantShowPageMap(riddle.circuit)&&(riddle.circuit.showMapButtonOnlyOnAnnotatedItems==0||riddle.controller.isMapAnnotated())) {
        	overlayManager.setMapButton(null,riddle.controller.isMapAnnotated()?riddle:null);
        }
        
        String configtitle="<br><center><b>"+riddle.title+"</b></center><br>";
        // With an overlay active, the riddle title is left out of the page and only a line break
        // remains.
        String title=overlayManager.overlay?"<br>":configtitle;
        
        // Overlay heights are converted to dip with a floor of 5. A missing overlay of height 0
        // therefore still gives a 5px margin, and any value up to 5 becomes 5.
        int marginbottom=MeasureUtils.pixelToDip(overlayManager.bottomOverlayHeight);
        if (marginbottom<=5) marginbottom=5;
        
        int margintop=MeasureUtils.pixelToDip(overlayManager.topOverlayHeight);
        if (margintop<=5) margintop=5;
        
        // "%@" in the riddle text marks where the next button is placed; otherwise it goes at the end
        int charbuttonsep=ssp.indexOf("%@");
        // Only the first "%@" is replaced, and the +2 skips both marker characters.
        if (charbuttonsep>=0) ssp=ssp.substring(0,charbuttonsep)+"<center>"+sb+"</center>"+ssp.substring(charbuttonsep+2); 
        else ssp=ssp+"<br><br><center>"+sb+"</center>";
        // The font size is the density ratio percentage dr. The transparent body, together with
        // the zero background colour set after loading, lets bgImageView show through the page.
        String html = "<body style=\"font-size:"+dr+"%;" +
                   "align:center;margin:auto;background-color:transparent;\">" +
                    "<script type=\"text/javascript\">var elem;</script>"+
                 "<div align='right'>"+
    			 "</div>"+
                 	title+"<div style=\"margin-top:"+margintop+"px; margin-bottom:"+marginbottom+"px;align:center\">"+
	                    	ssp+
	                    "</div>" +
                "<br><br><br></body>";
        
        
        html=Settings.getInstance().getHtmlHead(riddle.circuit, false, riddle.circuit.controller.getCssFilesUrls())+html;
        // The client and the size monitoring are installed before loadDataWithBaseURL, so
        // onPageFinished is received for this load.
        webView.setWebViewClient(new RiddleContextWebViewClient());
        overlayManager.monitorWebView(webViewCont);
        
        webView.loadDataWithBaseURL("content://"+AppManager.PACKAGE_BASE+filesdir.getPath()+"/", html,  "text/html",  "utf-8", "");
        webView.setBackgroundColor(0x00000000);
        // readStarts is called only once the whole page has been built and the load requested.
        riddle.controller.readStarts();
    }
    

    View jdp_contextwebviewover;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        // The overlay manager is destroyed whenever the view leaves the window; the null check
        // covers detachment before the constructor assigned it.
        if (overlayManager!=null) overlayManager.destroy();
    }
    
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only gaining focus triggers focusGained; losing focus does nothing here.
        if (hasWindowFocus&&overlayManager!=null&&webViewCont!=null) overlayManager.focusGained(webViewCont);
    }
    
    private class RiddleContextWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view,String url) {
            // Once the page has loaded, the overlay manager rechecks the web view's size against
            // its container.
            overlayManager.checkWebViewSize(webViewCont);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Link handling is delegated to Misc, using the activity that hosts this view.
            return Misc.shouldOverrideUrlLoading(Misc.getActivity(RiddleContextView.this), view, url);
        }
    }
    
    @Override
    public void gotVisible() {
        if (webView!=null&&riddle!=null) {
            // Badges are refreshed each time the view becomes visible, provided the web view and
            // riddle are set.
            overlayManager.setBadges(webView, riddle.circuit);
        }
    }
    
    @Override
    public void gotInvisible() {
        // Runs script in the page that pauses every video and audio element, so media stops while
        // the view is hidden.
        webView.loadUrl("javascript:var vids = document.getElementsByTagName('video'); for( var i = 0; i < vids.length; i++ ){vids.item(i).pause()};var audios = document.getElementsByTagName('audio'); for( var i = 0; i < audios.length; i++ ){audios.item(i).pause()};");
    }
}
