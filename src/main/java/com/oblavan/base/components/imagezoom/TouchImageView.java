/*
 * Shows a bitmap through its own Matrix and lets the user pan with one finger, pinch-zoom with
 * two, and double-tap to go back to the fitted view. The touch listener rebuilds the live matrix
 * from savedMatrix on each move. Every matrix change goes through setImageMatrix, which shifts the
 * image so no gap shows at an edge while it is larger than the view, and centres it while it is
 * smaller. setImage, or onSizeChanged for a bitmap left waiting, records the display size;
 * setMinScale then derives the zoom bounds and resize fits the image. The delegate hears about
 * taps, drag offsets the view did not apply, gesture ends and each matrix update.
 */
package com.oblavan.base.components.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.oblavan.base.PlayingManager;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.Point2D;

import java.util.Timer;
import java.util.TimerTask;

public class TouchImageView extends AppCompatImageView {
    private static final String TAG = "TouchImageView";

    /**
     * Live transform that gestures edit; getMatrix and setMatrix expose this field, not View's own
     * matrix.
     */
    private Matrix matrix = new Matrix();

    /**
     * Snapshot taken at gesture start; each MOVE resets to it and applies the offset from start,
     * so movement is measured from the touch-down point rather than added up step by step.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * Matrix given at construction; when non-null, every setImage applies it instead of fitting
     * the image.
     */
    Matrix restoreMatrix = null;

    public TouchImageViewDelegate delegate;
    public boolean scrollEnabled = true;
    public boolean zoomEnabled = true;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger distance when the pinch began; the pinch ratio is measured against it.
     */
    float oldDist = 1f;

    public PointF lastClickPos = new PointF();
    PointF previousClick = null;
    public static final long DOUBLETAP_DELAY = 250;
    float[] tmpMatrixValues = new float[9];
    protected boolean touchActives = true;

    Timer performClickTimer = null;

    /**
     * Set by a pinch that changed the scale and consumed by the next setImageMatrix, which passes
     * it to the delegate and clears it.
     */
    boolean _zoomChanged = false;

    Context context;

    float displayWidth = 0.0f;
    float displayHeight = 0.0f;
    /**
     * Bounds on the matrix X scale during a pinch; setMinScale recomputes them from the display
     * and bitmap sizes.
     */
    float minScale = 1.0f;
    float maxScale = 4.0f;

    public boolean aspectFill = false;
    float aspectFitScale = 1.0f;

    /**
     * Bitmap held until onSizeChanged gives the view a real size.
     */
    Bitmap bmWaitLayout;

    public TouchImageView(Context context, Matrix restoreMatrix) {
        super(context);
        this.context = context;
        this.restoreMatrix = restoreMatrix;
        // getMatrix is overridden to return the matrix field. The view has no size yet, so
        // setImageMatrix does no edge clamping here.
        Matrix matriz = this.getMatrix();
        matriz.setTranslate(1f, 1f);
        setImageMatrix(matriz);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!touchActives) {
                    return false;
                }

                WrapMotionEvent wEvent = WrapMotionEvent.wrap(event);

                boolean sendEventBack = false;
                switch (wEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(getMatrix());
                        start.set(wEvent.getX(), wEvent.getY());

                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Pinch only starts when the two fingers are more than 10 px apart, which
                        // keeps the ratio's divisor away from zero.
                        oldDist = spacing(wEvent);
                        if (oldDist > 10f) {
                            savedMatrix.set(getMatrix());
                            midPoint(mid, wEvent);
                            mode = ZOOM;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        lastClickPos.x = wEvent.getX();
                        lastClickPos.y = wEvent.getY();

                        // A release within 10 dp of the touch-down point, with no pinch in
                        // between, counts as a tap.
                        int dX = (int) Math.abs(wEvent.getX() - start.x);
                        int dY = (int) Math.abs(wEvent.getY() - start.y);
                        int moveThreadhold = (int)MeasureUtils.dipToPixel(10f);
                        if (dX < moveThreadhold && dY < moveThreadhold && mode == DRAG)
                        {
                            performClick(wEvent.getX(), wEvent.getY());
                            if (delegate != null) {
                                delegate.click(event);
                            }
                        }

                        if (delegate != null) {
                            delegate.touchMoveOver();
                        }
                        // fall through
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;

                        if (delegate != null) {
                            delegate.touchMoveOver();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {
                            if (scrollEnabled) {
                                getMatrix().set(savedMatrix);
                                // With scrolling disabled, the same offset goes to the delegate as
                                // unused movement instead.
                                getMatrix().postTranslate(wEvent.getX() - start.x, wEvent.getY() - start.y); // create the transformation in the matrix of points
                                sendEventBack = true;
                            } else {
                                if (delegate != null) {
                                    delegate.unusedTouchMoveOffset(wEvent.getX() - start.x, wEvent.getY() - start.y);
                                }
                            }
                        } else if (mode == ZOOM && zoomEnabled) {
                            float newDist = spacing(wEvent);
                            if (newDist > 10f) {
                                getMatrix().set(savedMatrix);
                                getMatrix().getValues(tmpMatrixValues);
                                float currentScale = tmpMatrixValues[Matrix.MSCALE_X];
                                // Clamped so the resulting scale stays in range. Example: current
                                // 2, max 4, ratio 3 gives 6, so the ratio becomes 4 / 2 = 2.
                                float scale = newDist / oldDist; // scale relative to the pinch start, clamped below
                                if ((scale * currentScale) < minScale) {
                                    scale = minScale / currentScale;
                                }
                                if ((scale * currentScale) > maxScale) {
                                    scale = maxScale / currentScale;
                                }
                                getMatrix().postScale(scale, scale, mid.x, mid.y);
                                if (scale != 1) {
                                    _zoomChanged = true;
                                }
                            }
                        }
                        break;
                }
                // Records where the image origin sits after the drag but before setImageMatrix
                // clamps it.
                float[] origin = new float[] {0,0};

                if(sendEventBack) {
                    origin = new float[] {0,0};
                    getMatrix().mapPoints(origin);
                }

                // Runs on every event, so the delegate also gets touchImageViewUpdated on down and
                // up.
                setImageMatrix(getMatrix()); // display the transformation on screen

                if(sendEventBack) {
                    // report the part of the drag that was undone by the bounds clamping
                    float [] newOrigin = {0,0};
                    getImageMatrix().mapPoints(newOrigin);
                    float [] translation = new float[] {newOrigin[0] - origin[0], newOrigin[1] - origin[1]};
                    // A non-zero difference is the part of the drag that the edge clamping
                    // removed. Its negation is reported so the delegate can use the leftover
                    // movement.
                    if(translation[0] != 0 || translation[1] != 0) {
                        if (delegate != null) {
                            delegate.unusedTouchMoveOffset(-translation[0], -translation[1]);
                        }
                    }
                }
                return true; // indicate event was handled
            }
        });
    }

    public void setTouchActive(boolean actif) {
        touchActives = actif;
    }

    /**
     * Resets to the fitted view by rerunning resize at the current view size.
     */
    public void deZoom() {
        if (getDrawable() != null) {
            resize(getWidth(), getHeight());
        }
    }

    /**
     * Cancels any pending delayed click and recycles both the shown bitmap and any bitmap still
     * waiting for layout; the view should not draw them afterwards.
     */
    public void onDestroy()
    {
        cancelPerformClickTimer();

        BitmapDrawable bmD = (BitmapDrawable) getDrawable();
        if (bmD != null) {
            Bitmap bitmap = bmD.getBitmap();
            bitmap.recycle();
        }

        if (bmWaitLayout != null) {
            bmWaitLayout.recycle();
            bmWaitLayout = null;
        }
    }

    /**
     * A tap within DOUBLETAP_DELAY ms of the previous one is a double tap: it cancels the pending
     * single click and calls deZoom. Any other tap schedules View.performClick 10 ms after the
     * double-tap window closes, so a second tap can still cancel it. A third quick tap also counts
     * as a double tap, because previousClick is updated either way.
     */
    protected void performClick(float posX, float posY) {
        boolean oldTouchIsDoubleTap = false;

        cancelPerformClickTimer();

        if (previousClick != null) {
            long oldTouchTime = System.currentTimeMillis() - previousClickTime;
            if (oldTouchTime <= DOUBLETAP_DELAY) {
                oldTouchIsDoubleTap = true;

                deZoom();
            }
        }

        previousClick = new PointF(posX, posY);
        previousClickTime = System.currentTimeMillis();

        if (!oldTouchIsDoubleTap) {
            peformClickWithDelay(DOUBLETAP_DELAY + 10);
        }
    }

    protected void cancelPerformClickTimer() {
        if (performClickTimer != null) {
            performClickTimer.cancel();
            if (performClickTimer != null) {
                performClickTimer.purge();
            }

            performClickTimer = null;
        }
    }

    /**
     * The TimerTask runs on a timer thread, so the click is posted to the UI thread through the
     * PlayingManager activity. If that activity is null, the click is dropped.
     */
    protected void peformClickWithDelay(long delay) {
        cancelPerformClickTimer();

        performClickTimer = new Timer();
        performClickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (PlayingManager.getInstance().engineActivity != null) {
                    PlayingManager.getInstance().engineActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            performClick();
                        }
                    });
                }
            }
        }, delay);
    }

    long previousClickTime;

    /**
     * Clamps m in place before it is shown. The image's corners (0,0) and (intrinsic width,
     * height) are mapped through m, and each axis is handled on its own: a span smaller than the
     * view is centred. If the span is larger and a gap shows at one edge, the image is shifted by
     * the smaller of that gap and the overhang on the other edge. Example: view width 100, image
     * spanning 20..150, overhang 50 is not below 20, so it shifts by -20 to 0..130.
     */
    public void setImageMatrix(Matrix m) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        // Clamping is skipped until layout has given the view a size.
        if (viewWidth > 0 && viewHeight > 0) {
            BitmapDrawable dDraw = (BitmapDrawable) getDrawable();

            float[] viewpointsCoords = new float[2];
            float[] imagePointsCoords = {
                    dDraw.getIntrinsicWidth(),
                    dDraw.getIntrinsicHeight()
            };

            m.mapPoints(imagePointsCoords);
            m.mapPoints(viewpointsCoords);

            if ((imagePointsCoords[0] - viewpointsCoords[0]) < viewWidth) {
                m.postTranslate(
                    -((imagePointsCoords[0] + viewpointsCoords[0]) * 0.5f - viewWidth * 0.5f),
                    0.0f
                );
            }
            else if (imagePointsCoords[0] > viewWidth && viewpointsCoords[0] > 0) {
                if ((imagePointsCoords[0] - viewWidth) < viewpointsCoords[0]) {
                    m.postTranslate(-(imagePointsCoords[0] - viewWidth), 0.0f);
                }
                else {
                    m.postTranslate(-viewpointsCoords[0], 0.0f);
                }
            }
            else if (imagePointsCoords[0] < viewWidth && viewpointsCoords[0] < 0) {
                if (-(imagePointsCoords[0] - viewWidth) < -viewpointsCoords[0]) {
                    m.postTranslate(-(imagePointsCoords[0] - viewWidth), 0.0f);
                }
                else {
                    m.postTranslate(-viewpointsCoords[0], 0.0f);
                }
            }

            if ((imagePointsCoords[1] - viewpointsCoords[1]) < viewHeight) {
                m.postTranslate(
                    0.0f,
                    -((imagePointsCoords[1] + viewpointsCoords[1]) * 0.5f - viewHeight * 0.5f)
                );
            }
            else if (imagePointsCoords[1] > viewHeight && viewpointsCoords[1] > 0) {
                if ((imagePointsCoords[1] - viewHeight) < viewpointsCoords[1]) {
                    m.postTranslate(0.0f, -(imagePointsCoords[1] - viewHeight));
                }
                else {
                    m.postTranslate(0.0f, -viewpointsCoords[1]);
                }
            }
            else if (imagePointsCoords[1] < viewHeight && viewpointsCoords[1] < 0) {
                if (-(imagePointsCoords[1] - viewHeight) < -viewpointsCoords[1]) {
                    m.postTranslate(0.0f, -(imagePointsCoords[1] - viewHeight));
                }
                else {
                    m.postTranslate(0.0f, -viewpointsCoords[1]);
                }
            }
        }

        m.mapPoints(new float[] {0,0});
        super.setImageMatrix(m);

        // _zoomChanged is cleared only when there is a delegate to receive it.
        if (delegate != null)
        {
            delegate.touchImageViewUpdated(_zoomChanged);
            _zoomChanged = false;
        }
    }

    /**
     * Use before layout; onSizeChanged installs it once the view has a size.
     */
    public void setBitmapWaitingLayout(Bitmap bmp) {
        bmWaitLayout = bmp;
    }

    /**
     * width and height are the display area used for fitting. The bitmap goes in before
     * setMinScale, because setMinScale reads it back from the drawable.
     */
    public void setImage (Bitmap bitmap, int width, int height) {
        displayWidth = width;
        displayHeight = height;
        super.setImageBitmap(bitmap);

        setMinScale();
        if(restoreMatrix != null) {
            savedMatrix.set(restoreMatrix);
            getMatrix().set(restoreMatrix);
            setImageMatrix(getMatrix());
        } else {
            resize(width, height);
        }
    }

    /**
     * h and w are the display-to-bitmap ratios per axis. The smaller becomes minScale, so the
     * whole image fits; the larger goes to aspectFitScale, so the image fills the view. Example:
     * display 1000x500, bitmap 2000x2000 gives h 0.25 and w 0.5, so minScale is 0.25 and
     * aspectFitScale is 0.5. maxScale is raised so it is never below minScale, and with aspectFill
     * it is never below aspectFitScale.
     */
    protected void setMinScale() {
        BitmapDrawable bm = (BitmapDrawable) this.getDrawable();
        Bitmap bitmap = bm.getBitmap();

        float h = (displayHeight) / bitmap.getHeight();
        float w = (displayWidth) / bitmap.getWidth();

        if(h >= w) {
            aspectFitScale = h;
            h = w;
        }
        else {
            aspectFitScale = w;
        }

        minScale = h;

        if(maxScale < minScale) {
            maxScale = minScale;
        }

        if(aspectFill == true) {
            if(minScale > aspectFitScale) {
                minScale = aspectFitScale;
            }

            if(maxScale < aspectFitScale) {
                maxScale = aspectFitScale;
            }
        }
    }

    /**
     * Starts from a fresh identity matrix, which drops any zoom or pan. It scales from the origin,
     * lets setImageMatrix clamp, then shifts by half the leftover space to centre. Example:
     * display 1000x500 with scale 0.25 on a 2000x2000 bitmap gives a 500x500 image, shifted 250 px
     * right. With aspectFill the leftover is negative, which centres the crop.
     */
    protected void resize(int width, int height) {
        displayWidth = width;
        displayHeight = height;

        Matrix preCenterMatrix = new Matrix();
        setMatrix(preCenterMatrix);

        BitmapDrawable bm = (BitmapDrawable) this.getDrawable();
        Bitmap bitmap = bm.getBitmap();

        float initialScale = 0.0f;
        if(aspectFill == true)
            initialScale = aspectFitScale;
        else {
            initialScale = minScale;
        }

        savedMatrix.set(getMatrix());
        getMatrix().set(savedMatrix);
        getMatrix().postScale(initialScale, initialScale, 0f, 0f);
        this.setImageMatrix(getMatrix());

        float initialHeightDiff = (displayHeight) - (bitmap.getHeight() * initialScale);
        float initialWidthDiff = (displayWidth) - (bitmap.getWidth() * initialScale);

        savedMatrix.set(getMatrix());
        getMatrix().set(savedMatrix);
        getMatrix().postTranslate(initialWidthDiff / 2, initialHeightDiff / 2);
        this.setImageMatrix(getMatrix());
    }

    /**
     * Writes the action name, the pointer id for pointer down/up, and each pointer's id and
     * coordinates to the debug log.
     */
    private void dumpEvent(WrapMotionEvent event) {
        String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if  (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for  (int i = 0 ; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append(( int ) event.getX(i));
            sb.append("," ).append(( int ) event.getY(i));
            if  (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d(TAG, sb.toString());
    }

    @Override
    protected void onSizeChanged(int size_w, int size_h, int old_w, int old_h)
    {
        super.onSizeChanged(size_w, size_h, old_w, old_h);

        // A waiting bitmap takes priority. Otherwise the shown image gets new bounds and is
        // refitted, which discards the current zoom.
        if (bmWaitLayout != null) {
            setImage(bmWaitLayout, getWidth(), getHeight());
            bmWaitLayout = null;
        } else if (getDrawable() != null) {
            displayWidth = getWidth();
            displayHeight = getHeight();
            setMinScale();
            resize(getWidth(), getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Needs at least two pointers; it is only called for pointer-down and for moves in ZOOM mode.
     */
    private float spacing(WrapMotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return(float)
                Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, WrapMotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Region corners are fractions of the bitmap size, since each span is multiplied by the
     * bitmap's width or height. The scale is the smaller of the two display/region ratios; a zero
     * span on one axis divides to infinity, so the other axis decides. When both spans are zero,
     * maxScale is used.
     */
    public void showRegion(Point2D topLeft, Point2D bottomRight, int border) {
        Matrix matrix = new Matrix();
        setMatrix(matrix);

        BitmapDrawable bm = (BitmapDrawable) this.getDrawable();
        Bitmap bitmap = bm.getBitmap();

        float scaleW = Math.abs((float)((bottomRight.x - topLeft.x) * (float)bitmap.getWidth()));
        float scaleH = Math.abs((float)((bottomRight.y - topLeft.y) * (float)bitmap.getHeight()));
        float scale = maxScale;

        if(!(scaleW == 0 && scaleH == 0)) {
            scale = (float)displayHeight / scaleH;
            float scaleX = (float)displayWidth / scaleW;
            if ((displayHeight / scaleH) >= (displayWidth / scaleW)) {
                scale = scaleX;
            }
        }

        // Shrinks the scale so border pixels remain on each side. Example: display 1000x500 with
        // border 25 gives 1 - 50/500 = 0.9.
        float scaleModifier = 1.0f - (border * 2.0f / Math.min(displayWidth, displayHeight));

        scale *= scaleModifier;

        if (scale < minScale) {
            scale = (float)minScale;
        } else if (scale > maxScale) {
            scale = (float)maxScale;
        }

        savedMatrix.set(getMatrix());
        getMatrix().set(savedMatrix);
        getMatrix().postScale(scale, scale, 0f, 0f);
        this.setImageMatrix(getMatrix());

        // Moves the region's centre to the view centre. setImageMatrix then clamps at the image
        // edges, so a region near an edge may end up off-centre.
        float translateY = (float)(((float)displayHeight * 0.5f) - (((float)bitmap.getHeight()) * scale * (bottomRight.y + topLeft.y) * 0.5f));
        float translateX = (float)(((float)displayWidth * 0.5f) - (((float)bitmap.getWidth()) * scale * (bottomRight.x + topLeft.x) * 0.5f));

        savedMatrix.set(getMatrix());
        getMatrix().set(savedMatrix);
        getMatrix().postTranslate(translateX, translateY);
        this.setImageMatrix(getMatrix());

        if (delegate != null)
        {
            delegate.touchImageViewUpdated(true);

            // The delegate is notified again on the next message-queue pass after the view has
            // applied the matrix.
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (delegate != null)
                    {
                        delegate.touchImageViewUpdated(true);
                    }
                }
            }, 1);
        }
    }

    /**
     * True once setImage, resize or onSizeChanged has recorded a positive display size.
     */
    public boolean isReady(){
        return ((displayWidth > 0.0f) && (displayHeight > 0.0f));
    }
}
