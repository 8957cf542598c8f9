/*
 * Shows a horizontally swipeable gallery of offline map images, one OfflineMapView per page, with
 * an optional bar, tutorial overlay or map buttons chosen by mode. At most three page views are
 * alive at once: the current one plus, when swiping is allowed, its left and right neighbours
 * parked off-screen by layout margins. Every index change, from buttons, swipes, showMap or
 * recentering, goes through update(), which reuses, destroys or creates those three views so they
 * match currentIndex. Drag offsets arrive through the TouchImageViewDelegate callbacks, which move
 * the three views together and call scroll() once a drag or fling passes xLimit.
 */
package com.oblavan.base.components.imagezoom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.ShowViewActivity;
import com.oblavan.base.components.VisibilityEventInterface;
import com.oblavan.base.gamelogic.MapAnnotation;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.furetutils.M;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OfflineMapGallery extends FrameLayout implements TouchImageViewDelegate, ShowViewActivity.EnclosingActivitySettable, PermissionsResultInterface, VisibilityEventInterface {
    /**
     * Selects the screen variant: 0 adds the page/save bar, 1 adds the tutorial overlay and turns
     * off two flags on each page view, 2 adds the back-to-main-map and direction buttons and may
     * forbid swiping.
     */
    int mode;
    OfflineMapView currentOfflineMapView;
    OfflineMapView leftOfflineMapView;
    OfflineMapView rightOfflineMapView;
    List<OfflineMapGalleryImageDefinition> imageUrls;
    /**
     * One slot per image, null until a zoom matrix is saved for that page; createOfflineMapView
     * hands the slot to the new view so a revisited page can restore its zoom.
     */
    List<Matrix> saveMatrixes;
    int currentIndex;
    View bar;
    ImageButton left,save,right;
    TextView barLabel;
    View tutoOverlay;
    ImageButton tutoLeft,tutoRight;
    Button tutoBottom;
    boolean annotationsToOfflineMaps=false;
    /**
     * Per-page flag, used only in mode 2, that shows the back-to-main-map button; stays null when
     * that button's drawable is missing, and update() then leaves the button alone.
     */
    boolean[] offlineMapsBackToMain=null;
    ImageButton backToMainMapButton;

    protected MapAnnotation currentDirecitonButtonAnnotation=null;
    ImageButton directionButton;

    Timer hideBarTimer=null;
    /**
     * Stays -1 until the first drag, when setOriginalSize records the gallery size in pixels;
     * neighbours stay invisible while it is negative.
     */
    int originalWidth=-1;
    int originalHeight=-1;

    /**
     * Cached swipe permission: 0 not yet computed, 1 allowed, -1 forbidden.
     */
    int _canSwipe=0;

    /**
     * Smoothed horizontal drag speed in pixels per millisecond; it is reset at the end of each
     * drag.
     */
    protected float xSpeed=0;
    protected float previousXOffset=0;
    protected long lastXOffsetTime=0;
    /**
     * Drag distance in pixels that turns the page, set to 66% of the width, for example 660 for a
     * 1000 px gallery.
     */
    protected float xLimit=0;

    Activity enclosingActivity=null;

    /**
     * Does nothing when the direction button was not built (mode other than 2, flag off or
     * drawable missing); otherwise remembers the annotation that the button's click will route to.
     */
    public void showDirectionButton(MapAnnotation ma) {
        if (directionButton==null) return;
        directionButton.setVisibility(View.VISIBLE);
        currentDirecitonButtonAnnotation=ma;
    }

    public void hideDirectionButton() {
        if (directionButton==null) return;
        directionButton.setVisibility(View.INVISIBLE);
        currentDirecitonButtonAnnotation=null;
    }

    /**
     * Describes one gallery page: a file name whose '@'-separated parts carry map parameters, plus
     * whether it may be saved and whether it is drawn with aspect fill.
     */
    public static class OfflineMapGalleryImageDefinition {
        protected String _url;
        protected boolean _canBeSaved;
        protected boolean _aspectFill;

        String[] _imageUrlParams=null;

        public OfflineMapGalleryImageDefinition(String url,boolean canBeSaved,boolean aspectFill) {
            // Drops a "?dummy=" query and everything after it, so "m@1@2?dummy=7" is stored as
            // "m@1@2".
            int p=url.indexOf("?dummy=");
            if (p>=0) url=url.substring(0,p);
            _url=url;
            _canBeSaved=canBeSaved;
            _aspectFill=aspectFill;
        }

        public boolean canBeSaved() {
            return _canBeSaved;
        }

        public boolean isAspectFill() {
            return _aspectFill;
        }


        public String getUrl() {
            return _url;
        }

        /**
         * Split once and cached, so "m@1@2" always yields the same array {"m", "1", "2"}; later
         * changes to _url would not be seen.
         */
        public String[] getImageUrlParams() {
            if (_imageUrlParams==null) {
                _imageUrlParams=_url.split("@");
            }
            return _imageUrlParams;
        }

    }

    /**
     * Saving is split in two: this asks for write permission, and the answer comes back through
     * permissionResult, which performs the save only if it was granted.
     */
    protected void savePictureToLibrary() {
        PlayingManager.getInstance().engineActivity.permissionsManager.requestWriteExternalStoratePermission(PermissionsManager.OFFLINE_MAP_GALLERY_PERMISSION_CODE,this);
    }

    @Override
    public void permissionResult(int permissionRequestCode, boolean allowed) {
        // Results for other request codes are ignored, and a denied permission does nothing.
        if (permissionRequestCode!=PermissionsManager.OFFLINE_MAP_GALLERY_PERMISSION_CODE) return;
        if (allowed) savePictureToLibraryOK();
    }

    protected void savePictureToLibraryOK() {
        // Reads the current page's file from the files directory and copies its bitmap to the
        // picture library under the page's URL.
        BitmapDrawable bd=(BitmapDrawable)Drawable.createFromPath(PlayingManager.getInstance().getFilesDirectory(imageUrls.get(currentIndex).getUrl()).getPath());
        Misc.savePictureToLibrary(getContext(),bd.getBitmap(),imageUrls.get(currentIndex).getUrl(),true);
    }

    public static class OfflineMapGalleryMapIndexDefiniation {
        public int index;
        public boolean annotationsToOfflineMaps=false;
    }

    /**
     * Builds the view for one page, restoring that page's saved matrix and passing mode != 1 for
     * two of the view's flags. Only the current page is started; a neighbour is created with touch
     * off. Inserting at child index 0 keeps new pages below the background, bar and buttons until
     * setInitialLeftRightOffsets reorders the children.
     */
    protected OfflineMapView createOfflineMapView(int index,boolean isCurrent) {
        OfflineMapGalleryMapIndexDefiniation ngmid=new OfflineMapGalleryMapIndexDefiniation();
        ngmid.index=index;
        ngmid.annotationsToOfflineMaps=annotationsToOfflineMaps;
        OfflineMapView nofmv=new OfflineMapView(this.getContext(),imageUrls.get(index).getImageUrlParams(),saveMatrixes.get(index),imageUrls.get(index).isAspectFill(),(mode!=1), mode != 1, ngmid,this);
        nofmv.indexInGallery=index;
        nofmv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        if (isCurrent) {
            nofmv.onStart();
        } else {
            nofmv.setTouchActive(false);
        }
        nofmv.delegate=this;
        this.addView(nofmv,0);
        return nofmv;
    }

    /**
     * Expects a non-empty image list; startAtIndex may be out of range, because the final update()
     * wraps it into 0..size-1.
     */
    public OfflineMapGallery(Context context,List<OfflineMapGalleryImageDefinition> images,String background, int mode,int startAtIndex) {
        super(context);
        this.mode=mode;
        saveMatrixes=new ArrayList<Matrix>();
        imageUrls=images;
        for (int i=0;i<imageUrls.size();i++) saveMatrixes.add(null);
        this.setBackgroundColor(Settings.getBackgroundColor(PlayingManager.getInstance().playedCircuit));
        currentOfflineMapView=null;
        currentIndex=startAtIndex;

        if ((background!=null)&&(background.length()>0)) {
            // Looks the background up as a resource first, then as a file in the files directory.
            BitmapDrawable bd=(BitmapDrawable)Settings.getDrawableOrNull(background);
            if (bd==null) {
                File f=PlayingManager.getInstance().getFilesDirectory(background);
                if (f.exists()) {
                    bd=(BitmapDrawable)BitmapDrawable.createFromPath(f.getPath());
                } else {
                    bd=(BitmapDrawable)Settings.getDrawableOrNull(background);
                }
            }
            if (bd!=null) {
                ImageView backgroundImage = new ImageView(context);
                backgroundImage.setImageDrawable(bd);
                backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(backgroundImage);
            }
        }

        // The bar appears only in mode 0, and only when paging or saving is possible: several
        // images, or a single image that can be saved.
        if((mode==0) && ((imageUrls.size()>1) || (imageUrls.get(0).canBeSaved()) )) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bar = inflater.inflate(Settings.getLayoutId("jdp_gallerybuttonbar"), null);
            barLabel = (TextView) bar.findViewById(Settings.getResourceId("jdp_gallerystatus"));
            left = (ImageButton) bar.findViewById(Settings.getResourceId("jdp_galleryleftbutton"));
            save = (ImageButton) bar.findViewById(Settings.getResourceId("jdp_gallerysavebutton"));
            right = (ImageButton) bar.findViewById(Settings.getResourceId("jdp_galleryrightbutton"));
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, M.d(60), Gravity.BOTTOM);
            bar.setLayoutParams(flp);
            addView(bar);
            // The bar starts visible and hides itself after three seconds; each arrow tap restarts
            // that countdown.
            hideBarWithDelay(3000);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scroll(-1);
                    hideBarWithDelay(3000);
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scroll(1);
                    hideBarWithDelay(3000);
                }
            });
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePictureToLibrary();
                }
            });
            // With several images the save button sits at the right and the right arrow moves to
            // its left; with one image save is centred and the right arrow goes back to the right
            // edge.
            if (imageUrls.size()>1) {
                RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) save.getLayoutParams();
                rLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                save.setLayoutParams(rLayoutParams);
                rLayoutParams = (RelativeLayout.LayoutParams) right.getLayoutParams();
                rLayoutParams.addRule(RelativeLayout.LEFT_OF, save.getId());
                rLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                right.setLayoutParams(rLayoutParams);
            } else {
                RelativeLayout.LayoutParams rLayoutParams=(RelativeLayout.LayoutParams)save.getLayoutParams();
                rLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                save.setLayoutParams(rLayoutParams);
                rLayoutParams=(RelativeLayout.LayoutParams)right.getLayoutParams();
                rLayoutParams.removeRule(RelativeLayout.LEFT_OF);
                rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                right.setLayoutParams(rLayoutParams);
            }
        }
        if (mode==1) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tutoOverlay = inflater.inflate(Settings.getLayoutId("jdp_gallerytutooverlay"), null);
            tutoLeft = (ImageButton) tutoOverlay.findViewById(Settings.getResourceId("jdp_tutoleftbutton"));
            tutoRight = (ImageButton) tutoOverlay.findViewById(Settings.getResourceId("jdp_tutorightbutton"));
            tutoBottom = (Button) tutoOverlay.findViewById(Settings.getResourceId("jdp_tutobottombutton"));
            tutoLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scroll(-1);
                }
            });
            tutoRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scroll(1);
                }
            });
            tutoBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the last page the bottom button closes the enclosing activity, if one was
                    // set; on any other page it advances like the right arrow.
                    if (currentIndex == imageUrls.size()-1) {
                        if (enclosingActivity!=null) enclosingActivity.finish();
                    } else {
                        scroll(1);
                    }
                }
            });
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            tutoOverlay.setLayoutParams(flp);
            addView(tutoOverlay);
        }
        if (mode==2) {
            Drawable drawable=Settings.getDrawableOrNull("jdp_backmainmap");
            if (drawable!=null) {
                backToMainMapButton=new ImageButton(this.getContext());
                backToMainMapButton.setImageDrawable(drawable);
                backToMainMapButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                backToMainMapButton.setBackgroundColor(Color.TRANSPARENT);
                backToMainMapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JDPEventLogger.getInstance().addEvent("Back to main online map");
                        // Asks the controller to show page 0 and broadcasts the offline-map-index
                        // event so that listeners switch pages.
                        ArrayList<Integer> wantedOfflineMapIndexes=new ArrayList<Integer>();
                        wantedOfflineMapIndexes.add(0);
                        PlayingManager.getInstance().playedCircuit.controller.wantedOfflineMapIndexes=wantedOfflineMapIndexes;
                        ActivityReceiver.fireEvent("com.oblavan.base.OFFLINEMAP_INDEXES_INTENT");
                    }
                });
                int w= MeasureUtils.dipToPixel(AppManager.GAME_PAGE_MAP_BUTTON_WIDTH);
                int h=MeasureUtils.dipToPixel(AppManager.GAME_PAGE_MAP_BUTTON_HEIGHT);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w,h, Gravity.BOTTOM|Gravity.RIGHT);
                backToMainMapButton.setLayoutParams(flp);
                addView(backToMainMapButton);
                backToMainMapButton.setVisibility(INVISIBLE);

                // real offline maps
                offlineMapsBackToMain=new boolean[imageUrls.size()];
                offlineMapsBackToMain[0]=false;
                // Indexes outside the image list are skipped, so the array write cannot go out of
                // bounds.
                if ((imageUrls.size()>1) && ((PlayingManager.getInstance().playedCircuit.controller.getFilteredMapAnnotationsCount()>0))) {
                    for (MapAnnotation ma:PlayingManager.getInstance().playedCircuit.controller.getFilteredMapAnnotations()) {
                        if ((ma.getOfflineMapTarget()!=null) && (ma.genericIndex>=0) && (ma.genericIndex<imageUrls.size())) {
                            offlineMapsBackToMain[ma.genericIndex]=true;
                            annotationsToOfflineMaps=true;
                        }
                    }
                }
            }

            //direction button
            if (AppManager.SHOW_DIRECTIONS_BUTTON_ON_MAP_WHEN_MARKER_SELECTED) {
                drawable = Settings.getDrawableOrNull("jdp_directionbutton");
                if (drawable != null) {
                    directionButton = new ImageButton(this.getContext());
                    directionButton.setImageDrawable(drawable);
                    directionButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    directionButton.setBackgroundColor(Color.TRANSPARENT);
                    directionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JDPEventLogger.getInstance().addEvent("Directions button click");
                            if (currentDirecitonButtonAnnotation != null) {
                                LatLng netLatLng=currentDirecitonButtonAnnotation.getLatLng();
                                // Builds a geo: URI that both centres on and searches the
                                // annotation's coordinates, then hands it to whatever app handles
                                // ACTION_VIEW.
                                Uri gmmIntentUri = Uri.parse("geo:"+netLatLng.latitude+","+netLatLng.longitude+"?q="+netLatLng.latitude+","+netLatLng.longitude);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                getContext().startActivity(mapIntent);
                            }
                        }
                    });
                    int w = MeasureUtils.dipToPixel(80);
                    int h = MeasureUtils.dipToPixel(80);
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, h, Gravity.RIGHT | Gravity.TOP);
                    flp.setMargins(MeasureUtils.dipToPixel(2), 0, 0, MeasureUtils.dipToPixel(2));
                    directionButton.setLayoutParams(flp);
                    addView(directionButton);
                    // Hidden until showDirectionButton is called.
                    directionButton.setVisibility(INVISIBLE);
                }
            }
        }
        // Builds the first page views and sets the bar, overlay and button states for the starting
        // index.
        update();
    }

    /**
     * Cancels any pending hide so that a newer schedule or a toggle is not undone by an older
     * timer.
     */
    protected void cancelHideBarTimer() {
        if (hideBarTimer!=null) {
            hideBarTimer.cancel();
            hideBarTimer.purge();
            hideBarTimer=null;
        }
    }

    /**
     * The timer fires on a background thread, so the hide is posted to the UI thread, where
     * Android requires view changes.
     */
    protected void hideBarWithDelay(long time) {
        if (bar==null) return;
        cancelHideBarTimer();
        hideBarTimer = new Timer();
        hideBarTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        bar.setVisibility(GONE);
                    }
                });
            }
        }, time);
    }

    /**
     * A tap shows a hidden bar for three seconds, or hides a visible one at once.
     */
    protected void toggleBar() {
        if (bar==null) return;
        cancelHideBarTimer();
        if (bar.getVisibility()==GONE) {
            bar.setVisibility(VISIBLE);
            hideBarWithDelay(3000);
        } else {
            bar.setVisibility(GONE);
        }
    }

    public void annotationsChanged() {
        if (currentOfflineMapView!=null) currentOfflineMapView.annotationsChanged();
        if (leftOfflineMapView!=null) leftOfflineMapView.annotationsChanged();
        if (rightOfflineMapView!=null) rightOfflineMapView.annotationsChanged();
    }

    /**
     * Jumps to the first wanted index when it differs from the current one; expects a non-empty
     * list.
     */
    public void wantedIndexes(ArrayList<Integer> intArrayList) {
        // go to one of them if needed
        if (intArrayList.indexOf(currentIndex)>0) return; // one is already visible
        int first=intArrayList.get(0);
        if (first!=currentIndex) {
            currentIndex = first;
            update();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Stops or restarts only the current page; parked neighbours were already stopped when they
     * were parked.
     */
    public void pause(boolean yes) {
       if (currentOfflineMapView!=null) {
           if (yes) currentOfflineMapView.onStop(); else currentOfflineMapView.onStart();
       }
    }

    public void onDestroy() {
       if (currentOfflineMapView!=null) {
           currentOfflineMapView.onDestroy();
           this.removeView(currentOfflineMapView);
       }
    }

    /**
     * Remembers the leaving page's zoom unless zooms are configured to be forgotten. The index may
     * leave the range here; update() wraps it.
     */
    protected void scroll(int delta) {
        if (!AppManager.OFFLINEMAP_DONT_REMEMBER_ZOOMS) {
            if (currentOfflineMapView != null) saveMatrixes.set(currentIndex, currentOfflineMapView.getMatrix());
        }
        currentIndex+=delta;
        update();
    }

    protected void update() {
        while(currentIndex>=imageUrls.size()) currentIndex-=imageUrls.size();
        while(currentIndex<0) currentIndex+=imageUrls.size();


        // Once the index has moved, the old current page is told it is hidden; when swiping is off
        // it is destroyed at once, since no neighbour slot can hold it.
        if ((currentOfflineMapView!=null) && (currentOfflineMapView.indexInGallery!=currentIndex)) {
            currentOfflineMapView.hidden();
            if (!canSwipe()) {
                currentOfflineMapView.onDestroy();
                removeView(currentOfflineMapView);
                currentOfflineMapView=null;
            }
        }
        // if we have a right
        if ((currentOfflineMapView!=null) && (currentOfflineMapView.indexInGallery==(currentIndex+1))) {
            if (rightOfflineMapView!=null) {
                rightOfflineMapView.onDestroy();
                removeView(rightOfflineMapView);
            }
            if (canSwipe()) {
               rightOfflineMapView=currentOfflineMapView;
               rightOfflineMapView.onStop();
               rightOfflineMapView.setTouchActive(false);
            }
            currentOfflineMapView=null;
        }
        // if we have a left
        if ((currentOfflineMapView!=null) && (currentOfflineMapView.indexInGallery==(currentIndex-1))) {
            if (leftOfflineMapView!=null) {
                leftOfflineMapView.onDestroy();
                removeView(leftOfflineMapView);
            }
            if (canSwipe()) {
               leftOfflineMapView=currentOfflineMapView;
               leftOfflineMapView.onStop();
               leftOfflineMapView.setTouchActive(false);
            }
            currentOfflineMapView=null;
        }
        // if right is correct
        if ((rightOfflineMapView!=null) && (rightOfflineMapView.indexInGallery==currentIndex)) {
            if (currentOfflineMapView!=null) {
                currentOfflineMapView.onDestroy();
                removeView(currentOfflineMapView);
            }
            currentOfflineMapView=rightOfflineMapView;
            currentOfflineMapView.onStart();
            currentOfflineMapView.setTouchActive(true);
            rightOfflineMapView=null;
        }
        // is left is correct
        if ((leftOfflineMapView!=null) && (leftOfflineMapView.indexInGallery==currentIndex)) {
            if (currentOfflineMapView!=null) {
                currentOfflineMapView.onDestroy();
                removeView(currentOfflineMapView);
            }
            currentOfflineMapView=leftOfflineMapView;
            currentOfflineMapView.onStart();
            currentOfflineMapView.setTouchActive(true);
            leftOfflineMapView=null;
        }
        // right is incorrect
        if (rightOfflineMapView!=null) {
            if (rightOfflineMapView.indexInGallery!=(currentIndex+1)) {
                rightOfflineMapView.onDestroy();
                removeView(rightOfflineMapView);
                rightOfflineMapView=null;
            }  else {
                if (AppManager.OFFLINEMAP_DONT_REMEMBER_ZOOMS) {
                    rightOfflineMapView.deZoom();
                }
            }
        }
        // left is incorrect
        if (leftOfflineMapView!=null) {
            if (leftOfflineMapView.indexInGallery!=(currentIndex-1)) {
                leftOfflineMapView.onDestroy();
                removeView(leftOfflineMapView);
                leftOfflineMapView=null;
            } else {
                if (AppManager.OFFLINEMAP_DONT_REMEMBER_ZOOMS) {
                    leftOfflineMapView.deZoom();
                }
            }
        }
        // current is incorrect
        if ((currentOfflineMapView!=null) && (currentOfflineMapView.indexInGallery!=currentIndex)) {
            currentOfflineMapView.onDestroy();
            removeView(currentOfflineMapView);
            currentOfflineMapView=null;
        }
        // now do the adds
        if (currentOfflineMapView==null) {
            currentOfflineMapView=createOfflineMapView(currentIndex,true);
        }

        // Neighbours are built only for pages that exist, so the first page has no left view and
        // the last page has no right view.
        if (canSwipe()) {
            if ((leftOfflineMapView == null) && (currentIndex > 0)) {
                leftOfflineMapView = createOfflineMapView(currentIndex - 1,false);
            }
            if ((rightOfflineMapView == null) && (currentIndex < (imageUrls.size() - 1))) {
                rightOfflineMapView = createOfflineMapView(currentIndex + 1,false);
            }
        }

        // Puts the pages back at rest positions and restacks the overlays above them before the
        // controls are refreshed.
        setInitialLeftRightOffsets();
        if (bar!=null) {
            if (imageUrls.size()>1) {
                bar.setVisibility(VISIBLE);
                // Shows the 1-based position, for example "2 / 5" on index 1 of five pages.
                barLabel.setText(""+(currentIndex+1)+" / "+imageUrls.size());
            } else {
                if (save!=null) {
                    bar.setVisibility(VISIBLE);
                    barLabel.setText("");
                } else bar.setVisibility(GONE);
            }
            // Edge arrows are made invisible rather than gone, so the bar's RelativeLayout keeps
            // its positions.
            if (currentIndex==0) left.setVisibility(INVISIBLE); else left.setVisibility(VISIBLE);
            if (currentIndex==(imageUrls.size()-1)) right.setVisibility(INVISIBLE); else right.setVisibility(VISIBLE);
            if (imageUrls.get(currentIndex).canBeSaved()) save.setVisibility(VISIBLE); else save.setVisibility(INVISIBLE);
        }
        if (tutoOverlay!=null) {
            if (currentIndex==0) { tutoLeft.setEnabled(false); tutoLeft.setImageDrawable(Settings.getDrawable("jdp_tutoleftbuttondisabled")); } else { tutoLeft.setEnabled(true); tutoLeft.setImageDrawable(Settings.getDrawable("jdp_tutoleftbutton")); }
            if (currentIndex==(imageUrls.size()-1)) { tutoRight.setEnabled(false); tutoRight.setImageDrawable(Settings.getDrawable("jdp_tutorightbuttondisabled")); } else { tutoRight.setEnabled(true); tutoRight.setImageDrawable(Settings.getDrawable("jdp_tutorightbutton")); }
            // The bottom tutorial button reads "quit" on the last page and "skip" elsewhere,
            // matching its click handler.
            tutoBottom.setText(Settings.getString((currentIndex==imageUrls.size()-1)?"jdp_TutoQuit":"jdp_TutoSkip"));
        }
        if (offlineMapsBackToMain!=null) {
            if (offlineMapsBackToMain[currentIndex]) {
                backToMainMapButton.setVisibility(VISIBLE);
            } else {
                backToMainMapButton.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void touchImageViewUpdated(boolean wantReRequest) {
        invalidate();
    }

    /**
     * Runs once, on the first drag. It fixes each page's layout size to the measured pixel size so
     * that margins later move a page instead of shrinking it, and makes the neighbours visible,
     * which stayed hidden while the width was unknown.
     */
    void setOriginalSize() {
        if (originalWidth<0) {
            originalWidth = this.getWidth();
            originalHeight = this.getHeight();
            if (currentOfflineMapView!=null) {
                FrameLayout.LayoutParams flp=(FrameLayout.LayoutParams)currentOfflineMapView.getLayoutParams();
                flp.width=originalWidth;
                flp.height=originalHeight;
                currentOfflineMapView.setLayoutParams(flp);
            }
            if (leftOfflineMapView!=null) {
                FrameLayout.LayoutParams flp=(FrameLayout.LayoutParams)leftOfflineMapView.getLayoutParams();
                flp.width=originalWidth;
                flp.height=originalHeight;
                leftOfflineMapView.setLayoutParams(flp);
                leftOfflineMapView.setVisibility(VISIBLE);
            }
            if (rightOfflineMapView!=null) {
                FrameLayout.LayoutParams flp=(FrameLayout.LayoutParams)rightOfflineMapView.getLayoutParams();
                flp.width=originalWidth;
                flp.height=originalHeight;
                rightOfflineMapView.setLayoutParams(flp);
                rightOfflineMapView.setVisibility(VISIBLE);
            }
            xLimit=(float)(originalWidth*0.66);
        }
    }

    /**
     * Computed on first use and then cached. Outside mode 2 swiping is always allowed. In mode 2
     * it is forbidden when the circuit's canManageMaps is zero or less, or when finger swipes are
     * turned off.
     */
    boolean canSwipe() {
        if (_canSwipe==0) {
                if (mode==2) {
                    if (PlayingManager.getInstance().playedCircuit.canManageMaps<=0) _canSwipe=-1;
                    else if (AppManager.OFFLINE_MAPS_NO_FINGER_SWIPE) _canSwipe=-1;
                    else _canSwipe=1;
                }
                else _canSwipe=1;
        }
        return (_canSwipe==1);
    }

    @Override
    public void unusedTouchMoveOffset(float x,float y) {
        if (!canSwipe()) return;
        long currentTime=System.currentTimeMillis();
        // Samples less than 300 ms apart update the speed as 30% of the old value plus 70% of the
        // new pixels-per-millisecond rate; a longer gap starts the estimate again from zero.
        if ((currentTime-lastXOffsetTime)<300) {
            xSpeed=(xSpeed*0.3f)+((x-previousXOffset)/(currentTime-lastXOffsetTime)*0.7f);
            previousXOffset=x;
            lastXOffsetTime=currentTime;
        } else {
            lastXOffsetTime=currentTime;
            previousXOffset=x;
            xSpeed=0;
        }
        if (currentOfflineMapView==null) return;
        int scroll=0;
        float xlimitReductor=0.80f;
        setOriginalSize();
        FrameLayout.LayoutParams flp=(FrameLayout.LayoutParams)currentOfflineMapView.getLayoutParams();
        // Passing xLimit toward a page that exists resets the offset and turns the page. Dragging
        // past the first or last page only lowers the resistance factor from 0.80 to 0.04, so the
        // page barely moves.
        if (x>0) {
            if (currentIndex>0) {
                if (x>xLimit) {
                    scroll=-1;
                    x=0;
                }
            } else {
                xlimitReductor=0.04f;
            }
        } else {
            if (currentIndex<(imageUrls.size()-1)) {
                if (x<-xLimit) {
                    x=0;
                    scroll=1;
                }
            } else {
                xlimitReductor=0.04f;
            }
        }
        // Rubber-band curve: with a width of 1000 and x of 300, ln(1.3) × 0.80 gives about 0.21,
        // so the page shifts 210 px; at an edge the factor 0.04 gives about 10 px.
        float mx = x / originalWidth;
        float theAnswer=(float)(Math.log(Math.abs(mx)+1)*xlimitReductor);
        theAnswer=theAnswer*Math.signum(mx)*originalWidth;
        // Equal and opposite margins move the page sideways without changing its width.
        flp.leftMargin=flp.rightMargin=(int)theAnswer;
        flp.rightMargin=-flp.leftMargin;
        currentOfflineMapView.setLayoutParams(flp);


        // Neighbours move slightly faster than the current page; 210 px becomes 210 × (1 +
        // 105/660), about 243 px, so the left neighbour's left margin is about 243 - 1000 = -757.
        theAnswer=theAnswer*(1.0f+(Math.abs(theAnswer)*0.5f/xLimit)); // add a part that goes ever faster to the movement
        if (leftOfflineMapView!=null) {
            flp = (FrameLayout.LayoutParams) leftOfflineMapView.getLayoutParams();
            flp.leftMargin = (int) theAnswer - originalWidth;
            flp.rightMargin = (int) (-theAnswer) - originalWidth;
            leftOfflineMapView.setLayoutParams(flp);
        }
        if (rightOfflineMapView!=null) {
            flp = (FrameLayout.LayoutParams) rightOfflineMapView.getLayoutParams();
            flp.leftMargin = (int) theAnswer + originalWidth;
            flp.rightMargin = (int) (-theAnswer) + originalWidth;
            rightOfflineMapView.setLayoutParams(flp);
        }
        // The turn happens after the views are placed, so the new page layout from update()
        // replaces these offsets.
        if (scroll!=0) {
            scroll(scroll);
        }
    }

    @Override
    public void gotVisible() {
        // When the controller has a last auto-launched riddle, its reward items are shown each
        // time the gallery becomes visible.
        if (PlayingManager.getInstance().playedCircuit.controller.lastRiddleAutoLaunch!=null) PlayingManager.getInstance().playedCircuit.controller.lastRiddleAutoLaunch.controller.showCurrentlyActiveRewardItems(getContext());
    }

    @Override
    public void gotInvisible() {

    }

    @Override
    public void touchMoveOver() {
        setInitialLeftRightOffsets();
        if (xSpeed!=0f) {
            // Projects the drag 100 ms ahead: an offset of 400 px moving at 3 px/ms reaches 700,
            // which is past a 660 px limit, so the gallery moves to the previous page.
            float fx=previousXOffset+(xSpeed*100f);
            if ((currentIndex>0)&&(fx>xLimit)) scroll(-1);
            if ((currentIndex<(imageUrls.size()-1)) &&(fx<-xLimit)) scroll(1);
        }
        // Clears the drag state so the next drag's first sample starts a fresh speed estimate.
        lastXOffsetTime=0;
        previousXOffset=0;
        xSpeed=0;
    }

    @Override
    public void click(MotionEvent e) {
        toggleBar();
    }
    /**
     * Rest layout: current page at zero offset and neighbours exactly one width to either side.
     * They are raised above the current page but lie off-screen. The bar, overlay and buttons are
     * raised last so they stay on top of every page.
     */
    protected void setInitialLeftRightOffsets() {
        if (currentOfflineMapView!=null) {
            currentOfflineMapView.setVisibility(VISIBLE);
            FrameLayout.LayoutParams flp=(FrameLayout.LayoutParams)currentOfflineMapView.getLayoutParams();
            flp.leftMargin=0;
            flp.rightMargin=0;
            currentOfflineMapView.setLayoutParams(flp);
            currentOfflineMapView.bringToFront();
        }
        if (originalWidth<0) {
            if (leftOfflineMapView!=null) leftOfflineMapView.setVisibility(INVISIBLE);
            if (rightOfflineMapView!=null) rightOfflineMapView.setVisibility(INVISIBLE);
        } else {
            if (leftOfflineMapView!=null) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) leftOfflineMapView.getLayoutParams();
                flp.width=originalWidth;
                flp.height=originalHeight;
                flp.leftMargin = -originalWidth;
                flp.rightMargin = originalWidth;
                leftOfflineMapView.setLayoutParams(flp);
                leftOfflineMapView.bringToFront();
            }
            if (rightOfflineMapView!=null) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) rightOfflineMapView.getLayoutParams();
                flp.width=originalWidth;
                flp.height=originalHeight;
                flp.leftMargin = originalWidth;
                flp.rightMargin = -originalWidth;
                rightOfflineMapView.setLayoutParams(flp);
                rightOfflineMapView.bringToFront();
            }
        }
        if (bar!=null) bar.bringToFront();
        if (tutoOverlay!=null) tutoOverlay.bringToFront();
        if (backToMainMapButton!=null) backToMainMapButton.bringToFront();
        if (directionButton!=null) directionButton.bringToFront();
    }

    public void requestRecenter() {
        // Uses the highlighted annotations, or all annotations when none are highlighted, together
        // with the page indexes that the map controller reports as offline map pages.
        ArrayList<MapAnnotation> annots=PlayingManager.getInstance().playedCircuit.controller.getHighlightedAnnotationsOrAll();
        ArrayList<Integer> pages=PlayingManager.getInstance().playedCircuit.controller.map.controller.offlineMapPages();

        // The starting choice is the current page, or the first listed page when the current one
        // is not listed.
        int targetPage=currentIndex;
        if (!pages.contains(targetPage)) {
            if (pages.size()>0) targetPage=pages.get(0);
        }
        // pick the page showing the most annotations, preferring the smallest span
        int mostVisible=0;
        // Because the counts start at zero, the first listed page with valid corners always
        // replaces the starting choice, even with no annotations on it. After that a page must
        // hold more annotations, or as many over a narrower longitude span.
        double smallestSpan=1000000;
        for (int i=0;i<imageUrls.size();i++) {
            if (pages.contains(i)) {
                String[] mapParams = imageUrls.get(i).getImageUrlParams();
                // URL params split on '@' hold the bottom-left, bottom-right and top-right corners
                // as lat/lng pairs in slots 1 to 6. Slot 0 is not used here.
                if (mapParams.length >= 7) {
                    LatLng latLngBL = new LatLng(Double.valueOf(mapParams[1]), Double.valueOf(mapParams[2]));
                    LatLng latLngBR = new LatLng(Double.valueOf(mapParams[3]), Double.valueOf(mapParams[4]));
                    LatLng latLngTR = new LatLng(Double.valueOf(mapParams[5]), Double.valueOf(mapParams[6]));
                    // Starts a box holding only the bottom-left corner, then grows it to include
                    // the top-right corner.
                    LatLngBounds llb = new LatLngBounds(latLngBL, latLngBL).including(latLngTR);
                    // The fourth corner, top-left, is the bottom-right corner mirrored through the
                    // centre of the bottom-left and top-right box. For example, centre longitude
                    // 2.0 and bottom-right longitude 2.5 give 1.5.
                    double extraLongitude = latLngBR.longitude - llb.getCenter().longitude;
                    extraLongitude = llb.getCenter().longitude - extraLongitude;
                    double extraLatitude = latLngBR.latitude - llb.getCenter().latitude;
                    extraLatitude = llb.getCenter().latitude - extraLatitude;
                    LatLng latLngTL = new LatLng(extraLatitude, extraLongitude);

                    // The final box covers all four corners, so a rotated map still contains every
                    // annotation drawn on it.
                    llb = llb.including(latLngBR).including(latLngTL);

                    //now count annots in llb
                    int cAnnots = 0;
                    for (MapAnnotation ma : annots) {
                        if (llb.contains(ma.getLatLng())) cAnnots++;
                    }
                    // The span is the longitude width of the box and breaks ties in favour of the
                    // more zoomed-in page.
                    double span = Math.abs(llb.northeast.longitude - llb.southwest.longitude);

                    if ((cAnnots > mostVisible)||((cAnnots==mostVisible)&&(span<smallestSpan))) {
                        mostVisible = cAnnots;
                        smallestSpan=span;
                        targetPage = i;
                    }
                }
            }
        }


        // Only a different page goes through update(); the chosen or current page is always asked
        // to recenter.
        if (targetPage!=currentIndex) {
            currentIndex=targetPage;
            update();
        }
        if (currentOfflineMapView!=null) {
            currentOfflineMapView.requestRecenter();
        }
    }

    public void hideCallout() {
        if (currentOfflineMapView!=null) {
            currentOfflineMapView.removeCallout();
        }
    }

    /**
     * Resets the current page's zoom when the map is hidden.
     */
    public void mapHidden() {
        if (currentOfflineMapView!=null) currentOfflineMapView.deZoom();
    }

    /**
     * A direct jump that saves the leaving page's zoom like scroll() does. An index out of range
     * wraps in update(), and a jump of several pages destroys both old neighbours.
     */
    public void showMap(int index) {
        if (!AppManager.OFFLINEMAP_DONT_REMEMBER_ZOOMS) {
            if (currentOfflineMapView != null) saveMatrixes.set(currentIndex, currentOfflineMapView.getMatrix());
        }
        currentIndex=index;
        update();
    }

    @Override
    public void setEnclosingActivity(Activity ea) {
        enclosingActivity=ea;
    }
}
