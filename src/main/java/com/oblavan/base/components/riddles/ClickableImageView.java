/*
 * Shows a zoomable picture from the game's files directory and lets the player tap it to answer a
 * zone riddle. A green mark goes on zones described as "OK" and a red mark on zones described as
 * "KO". A tap is passed through the inverse of the image matrix to get coordinates relative to the
 * bitmap, matched against the current answer's zones, and turned into a mark plus a delayed
 * rightAnswer call on that zone's controller. Marks are kept as relative positions in lists
 * parallel to their views, and are serialized into the controller's state string so they can be
 * restored when the view is rebuilt. Whenever the image is zoomed, panned or resized, the marks
 * are projected again through the image matrix to their screen places.
 */
package com.oblavan.base.components.riddles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.imagezoom.TouchImageView;
import com.oblavan.base.components.imagezoom.TouchImageViewDelegate;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.PointID;
import com.oblavan.def.R;
import com.oblavan.furetutils.M;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.Point2D;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickableImageView  extends FrameLayout implements  TouchImageViewDelegate {


    private static final String TAG = "ClickableImageView";


        /**
         * Set to false while a new mark's 500 ms delayed answer is pending, so click() ignores
         * taps until that Runnable sets it back to true.
         */
        protected Boolean clickAllowed = true;

        /**
         * Optional listener that updateOverlayPositions notifies, with forCrop false, after each
         * placement of the marks.
         */
        public TouchImageViewDelegate delegate;

        /**
         * Zoomable image that receives the taps; its image matrix maps bitmap pixels to view
         * pixels, both for hit-testing taps and for placing marks.
         */
        TouchImageView mapView;

        /**
         * Views and positions form parallel lists: greens.get(i) is drawn at
         * greenPositions.get(i), so both must always be appended together, as addGreenMark and
         * addRedMark do. Each position holds a zone ID and x, y as fractions of the bitmap size,
         * measured from its top-left corner.
         */
        ArrayList<ImageView> greens = new ArrayList<ImageView>();
        ArrayList<ImageView> reds = new ArrayList<ImageView>();
        ArrayList<PointID> greenPositions = new ArrayList<PointID>();
        ArrayList<PointID> redPositions = new ArrayList<PointID>();

        /**
         * True while a delayed updateOverlayPositions retry is queued, so repeated calls made
         * before layout queue only one retry.
         */
        private Boolean waitingLayout = false;


        /**
         * Builds the zoomable image from filename in the files directory and uses
         * preselectedMatrix as its starting transform. The drawable is cast to BitmapDrawable, so
         * the file must decode as a bitmap. Saved marks are restored last, after mapView exists
         * and is wired to this view, because placing them reads mapView's matrix and drawable.
         */
        public ClickableImageView(Context context, String filename, Matrix preselectedMatrix) {
        super(context);
        mapView = new TouchImageView(context, preselectedMatrix);
        Drawable drawable = Drawable.createFromPath(PlayingManager.getInstance().getFilesDirectory(filename ).getPath());
        Bitmap b = ((BitmapDrawable) drawable).getBitmap();
        b.setDensity(MeasureUtils.densityDpi());
            mapView.setBitmapWaitingLayout(b);
        mapView.setScaleType(ImageView.ScaleType.MATRIX);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
        setLayoutParams(flp);
            flp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.FILL_PARENT,
            FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
            mapView.setLayoutParams(flp);
        addView(mapView);
        // Taps come from this click listener, using the position mapView recorded in lastClickPos,
        // and not from the delegate's click(MotionEvent).
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                click(mapView.lastClickPos);
            }
        });
        // Receiving mapView's callbacks makes zooming and panning move the marks, through
        // touchImageViewUpdated.
        mapView.delegate = this;

        importState();
    }

    // the controller has just a string to record the state.
    // after a screen rotation, data of subviews is lost.
    // so the subviews have to recover their state with importState()
    // the subviews are responsible of recording their states in the controller and calling exportState(), when an action takes place that modifies it.
        protected  void importState()
        {
            // The state is a two-element array, greens then reds, each a list of {ID, x, y}
            // objects as written by exportState. Marks are re-added with save false, so restoring
            // does not rewrite the state being read. Any parse failure is swallowed and keeps only
            // the marks added before it.
            try {
                JSONArray state = new JSONArray(PlayingManager.getInstance().currentAnswer.controller.state);
                JSONArray jgreens = state.getJSONArray(0);
                for (int i = 0; i < jgreens.length(); i++)
                {
                    JSONObject o = jgreens.getJSONObject(i);
                    addGreenMark(new PointID(o.getInt("ID"), o.getDouble("x"), o.getDouble("y")), false);
                }
                JSONArray jreds = state.getJSONArray(1);
                for (int i = 0; i < jreds.length(); i++)
                {
                    JSONObject o = jreds.getJSONObject(i);
                    addRedMark(new PointID(o.getInt("ID"), o.getDouble("x"), o.getDouble("y")), false);
                }
            } catch (Exception e){}
        }

        /**
         * Rebuilds the whole state string from greenPositions and redPositions in list order, so
         * importState re-creates the marks in the same index pairing.
         */
        protected void exportState()
        {
            try {
                JSONArray state = new JSONArray();
                JSONArray jgreens = new JSONArray();
                state.put(jgreens);
                for (PointID p : greenPositions)
                {
                    JSONObject o = new JSONObject();
                    o.put("x", p.x);
                    o.put("y", p.y);
                    o.put("ID", p.ID);
                    jgreens.put(o);
                }
                JSONArray jreds = new JSONArray();
                state.put(jreds);
                for (PointID p : redPositions)
                {
                    JSONObject o = new JSONObject();
                    o.put("x", p.x);
                    o.put("y", p.y);
                    o.put("ID", p.ID);
                    jreds.put(o);
                }
                PlayingManager.getInstance().currentAnswer.controller.state = state.toString();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        private void  waitLayout()
        {
            // the view is laid out later, so updateOverlayPositions is retried after a short delay.
            if (waitingLayout)
            {
                return;
            }
            waitingLayout = true;
            // Only one 100 ms retry is pending at a time. The flag is cleared before updating, so
            // a mark that is still not laid out can queue the next retry.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitingLayout = false;
                    updateOverlayPositions();
                }
            }, 100);
        }

        /**
         * Records p, creates a 50 dp mark view with the jdp_greenclick drawable and places all
         * marks again. When save is true it also writes the state; importState passes false.
         */
        protected void addGreenMark(PointID p, boolean save)
        {
            greenPositions.add(p);
            ImageView image = new ImageView(getContext());
            int id = Settings.getDrawableId("jdp_greenclick");

            image.setImageResource(id);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(M.d(50), M.d(50));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setLayoutParams(flp);
            greens.add(image);
            addView(image);
            updateOverlayPositions();
            if (save) {
                exportState();
            }
        }

        /**
         * Red counterpart of addGreenMark, using the jdp_redclick drawable and the red lists.
         */
        protected void addRedMark(PointID p, boolean save)
        {
            redPositions.add(p);
            ImageView image = new ImageView(getContext());
            int id = Settings.getDrawableId("jdp_redclick");
            image.setImageResource(id);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(M.d(50), M.d(50));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setLayoutParams(flp);
            reds.add(image);
            addView(image);
            updateOverlayPositions();
            if (save) {
                exportState();
            }
        }

        protected void click(PointF point)
        {
            // to avoid repeated clicks, clicking is blocked for half a second after a new mark (postDelayed)
            if (!clickAllowed)
            {
                return;
            }

            // Inverting the image matrix turns the tap from view pixels into bitmap pixels, and
            // dividing by the intrinsic size gives fractions. Example: for a bitmap 800 wide shown
            // at scale 2 with an x translation of 100, a tap at x 500 maps to (500-100)/2 = 200,
            // so xrel = 0.25.
            Matrix m1 = mapView.getImageMatrix();
            Matrix myCachedInverts = new Matrix();
            m1.invert(myCachedInverts);
            float[] point2 = {point.x, point.y};
            myCachedInverts.mapPoints(point2);

            float xabs = point2[0];
            float yabs = point2[1];
            float xrel = xabs / ((BitmapDrawable) mapView.getDrawable()).getIntrinsicWidth();
            float yrel = yabs / ((BitmapDrawable) mapView.getDrawable()).getIntrinsicHeight();
            // Taps on or beyond the bitmap's edges are ignored.
            if (xrel >0 && xrel < 1 && yrel >0 && yrel < 1) {
                Point2D coords = new Point2D(xrel, yrel);
                // Zones are tested in the controller's order, and the loop stops at the first zone
                // hit, whether or not that hit produced a mark.
                for (final RiddleAnswer finalZoneAnswer : PlayingManager.getInstance().currentAnswer.controller.getZones()) {
                    if (finalZoneAnswer.controller.zoneRectsHit(coords)) {

                        // Description index 0 decides the kind of zone; null or any text other
                        // than OK and KO does nothing.
                        String zoneTypeStr = finalZoneAnswer.controller.getDescriptionFromIndex(0);
                        if (zoneTypeStr != null) {
                            if (zoneTypeStr.equals("OK")) {
                                View v = null;
                                // A green mark that already carries this zone's ID means the zone
                                // was found before, so that mark is animated instead of adding a
                                // second one.
                                for (int i = 0; i < greenPositions.size(); i++) {
                                    PointID p = greenPositions.get(i);
                                    int zoneID = p.ID;
                                    if (finalZoneAnswer.ID == zoneID) {
                                        v = greens.get(i);

                                        final Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.checkalreadydone);
                                        animOut.reset();
                                        v.clearAnimation();
                                        v.startAnimation(animOut);
                                        break;
                                    }
                                }
                                if (v != null) {
                                    // was already done
                                    if (finalZoneAnswer.controller.isOpened()) {
                                        // A repeat hit on an opened zone calls rightAnswer again
                                        // at once, with no new mark and no click lock.
                                        finalZoneAnswer.controller.rightAnswer((Activity) getContext(), true, true, -1, true);
                                    }
                                } else {
                                    if (finalZoneAnswer.controller.isOpened()) {
                                        // Taps are locked until the 500 ms Runnable has reported
                                        // the answer, so a quick second tap cannot add a duplicate
                                        // mark or answer twice.
                                        clickAllowed = false;
                                        addGreenMark(new PointID(finalZoneAnswer.ID, coords.x, coords.y), true);
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finalZoneAnswer.controller.rightAnswer((Activity) getContext(), true, true, -1, true);
                                                clickAllowed = true;
                                            }

                                        }, 500);
                                    }
                                }

                            } else if (zoneTypeStr.equals("KO")) {
                                if (finalZoneAnswer.controller.isOpened()) {
                                    Boolean alreadyDone = false;
                                    // Red marks are matched by on-screen distance rather than by
                                    // zone ID, so one KO zone can hold several marks. Each saved
                                    // position is projected through the current matrix and counts
                                    // as the same mark when it lies within 20 view pixels of the
                                    // tap. Example: a mark projected to (300, 400) matches a tap
                                    // at (310, 412), which is about 15.6 away.
                                    for (int i = 0; i < redPositions.size(); i++) {
                                        PointID p = redPositions.get(i);
                                        float[] red = {(float) ((BitmapDrawable) mapView.getDrawable()).getIntrinsicWidth() * (float) p.x, (float) ((BitmapDrawable) mapView.getDrawable()).getIntrinsicHeight() * (float) p.y};
                                        m1.mapPoints(red);

                                        if (PointF.length(red[0] - point.x, red[1] - point.y) < 20) {
                                            alreadyDone = true;
                                            ImageView v = reds.get(i);
                                            final Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.checkalreadydone);
                                            animOut.reset();
                                            v.clearAnimation();
                                            v.startAnimation(animOut);
                                            break;
                                        }
                                    }
                                    if (!alreadyDone) {
                                        clickAllowed = false;
                                        addRedMark(new PointID(finalZoneAnswer.ID, coords.x, coords.y), true);
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Same delayed call as for OK zones, but with false
                                                // as the last argument.
                                                finalZoneAnswer.controller.rightAnswer((Activity) getContext(), true, true, -1, false);
                                                clickAllowed = true;
                                            }

                                        }, 500);
                                    }

                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Places view p so that its anchor point lands on the bitmap point (xrel, 1 - yrel),
         * projected through the current image matrix. The anchor is given as fractions of the
         * view's own size, with 0.5, 0.5 as its centre. The placement is done by setting the
         * view's left and top margins.
         */
        protected  void setPosition(View p, double xrel, double yrel, Point2D anchor)
        {
            Matrix m1 = mapView.getImageMatrix();


            float w = p.getWidth();
            float h = p.getHeight();

            // A zero size means p has not been laid out yet, so it stays hidden and a delayed
            // retry is queued.
            if (w == 0 || h == 0)
            {
                p.setVisibility(View.INVISIBLE);
                waitLayout();
                return;
            }

            // With no drawable there is nothing to map onto, so the mark is hidden and no retry is
            // queued.
            if (mapView.getDrawable() == null)
            {
                p.setVisibility(View.INVISIBLE);
                return;
            }
            p.setVisibility(View.VISIBLE);

            float[] point = {(float) ((BitmapDrawable) mapView.getDrawable()).getIntrinsicWidth() * (float) xrel,
                    (float) ((BitmapDrawable) mapView.getDrawable()).getIntrinsicHeight() * (float) (1-yrel)};

            m1.mapPoints(point);


            FrameLayout.MarginLayoutParams mlp = (FrameLayout.MarginLayoutParams)p.getLayoutParams();
            // Example: a 100 px mark projected to (400, 300) with anchor 0.5, 0.5 gets a left
            // margin of 350 and a top margin of 250, which centres it on the point.
            mlp.setMargins((int)(point[0] -w * anchor.x), (int)(point[1] -h * anchor.y), -1000, -1000);
            p.setLayoutParams(mlp);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);
            updateOverlayPositions();
        }

        /**
         * Taps arrive through the click listener set in the constructor, so the delegate's raw
         * click, move-over and offset callbacks are left empty.
         */
        @Override
        public void click( MotionEvent e)
        {

        }

        @Override
        public void touchMoveOver( )
        {

        }
        @Override
        public void unusedTouchMoveOffset(float dx, float dy)
        {

        }


        /**
         * Called by mapView after its matrix changes, so the marks follow the zoom and pan.
         */
        @Override
        public void touchImageViewUpdated(boolean forCrop)
        {
            updateOverlayPositions();
        }

        /**
         * yrel is passed as 1 - p.y and setPosition flips it back, so each mark lands at p.y from
         * the top: p.y 0.25 is passed as 0.75, and 1 - 0.75 gives 0.25 of the bitmap height. The
         * loops read the position lists using the size of the view lists, which relies on the
         * pairing kept by addGreenMark and addRedMark.
         */
        protected void updateOverlayPositions()
        {
            for (int i =0; i < greens.size(); i++)
            {
                PointID p = greenPositions.get(i);
                setPosition(greens.get(i),p.x,1.0 - p.y, new Point2D(0.5,0.5));
            }

            for (int i =0; i < reds.size(); i++)
            {
                PointID p = redPositions.get(i);
                setPosition(reds.get(i),p.x,1.0 - p.y, new Point2D(0.5,0.5));
            }
            this.invalidate();

            if (delegate != null)
            {
                delegate.touchImageViewUpdated(false);
            }
        }
}
