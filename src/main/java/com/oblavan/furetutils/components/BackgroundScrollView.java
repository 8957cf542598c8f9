package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a top drawable, a repeated middle drawable and a bottom drawable stacked vertically,
 * all scaled to the width of the view.
 * offsetHeight is added to the view height when computing how many repetitions fit.
 */
public class BackgroundScrollView extends View {


    private Paint bitmapPaint;

    public int offsetHeight = 0;

    Drawable topDrawable;
    Drawable repeatDrawable;
    Drawable bottomDrawable;
    /**
     * Reference width for scaling; 0 means no drawable is set, and drawing and height computation
     * then do nothing.
     */
    float drawablesIntrinsecWidth = 0;

    float topDrawableIntrinecHeght = 0;
    float bottomDrawableIntrinecHeght = 0;
    float repeatDrawableIntrinecHeght = 0;


    public BackgroundScrollView(Context context) {
        this(context, null);
    }

    public BackgroundScrollView(Context context, Drawable topDrawable, Drawable repeatDrawable, Drawable bottomDrawable) {
        this(context, null, 0, topDrawable, repeatDrawable, bottomDrawable);
    }

    public BackgroundScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BackgroundScrollView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null, null, null);
    }

    public BackgroundScrollView(Context context, AttributeSet attrs, int defStyle,
                                Drawable topDrawable, Drawable repeatDrawable, Drawable bottomDrawable) {
        super(context, attrs, defStyle);


        setDrawables(topDrawable, repeatDrawable, bottomDrawable);

        setWillNotDraw(false);

        initPainters();
    }

    /**
     * Set drawables instances, they can be updated any time
     * The intrinsic width of the last non-null drawable is used as reference width for scaling
     * @param topDrawable - drawable drawn at the top
     * @param repeatDrawable - drawable that is replicated to fill the area between top and bottom,
     *                       only whole instances are drawn
     * @param bottomDrawable - drawable drawn after the repeated ones
     */
    public void setDrawables(Drawable topDrawable, Drawable repeatDrawable, Drawable bottomDrawable){
        this.topDrawable = topDrawable;
        this.repeatDrawable = repeatDrawable;
        this.bottomDrawable = bottomDrawable;

        // Reset so that clearing all three drawables disables drawing; heights of null drawables
        // are zero.
        drawablesIntrinsecWidth = 0;
        topDrawableIntrinecHeght = 0;
        repeatDrawableIntrinecHeght = 0;
        bottomDrawableIntrinecHeght = 0;
        if(topDrawable != null) {
            drawablesIntrinsecWidth = topDrawable.getIntrinsicWidth();
            topDrawableIntrinecHeght = topDrawable.getIntrinsicHeight();
        }

        if(repeatDrawable != null) {
            // Later non-null drawables overwrite the reference width, so the bottom one wins, then
            // the repeat, then the top.
            drawablesIntrinsecWidth = repeatDrawable.getIntrinsicWidth();
            repeatDrawableIntrinecHeght = repeatDrawable.getIntrinsicHeight();
        }
        if(bottomDrawable != null){
            drawablesIntrinsecWidth = bottomDrawable.getIntrinsicWidth();
            bottomDrawableIntrinecHeght = bottomDrawable.getIntrinsicHeight();
        }
        invalidate();
    }


    protected void initPainters(){
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    @Override
    public void invalidate() {
        // Recreates the paint on every invalidate, so setDrawables always gets a fresh paint.
        initPainters();
        super.invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width  = measure(widthMeasureSpec);
        int height = measure(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measure(int measureSpec) {
        // Takes the spec size whatever the mode, so the view fills what the parent offers and
        // ignores the drawables' sizes.
        return MeasureSpec.getSize(measureSpec);
    }

    /**
     * Computes the height made of the top and bottom drawables plus enough repetitions of the repeat drawable
     * to reach at least the given height
     * The width can be specified to make the calculation based upon, this method is mainly aimed at dynamic layout
     *
     * @param atLeastHeight
     * @param forWidth - the width to consider, if <0 use current width of the item
     * @return
     */
    public int getBestHeightForMinHeight(int atLeastHeight, int forWidth){
        int width = forWidth < 0 ? getWidth() : forWidth;
        if(drawablesIntrinsecWidth <= 0)
            return 0;
        // Example: width 540 and reference width 1080 give factor 0.5, so a top of height 200
        // becomes 100.
        float factor = width / drawablesIntrinsecWidth;

        int topHeight = (int)(topDrawableIntrinecHeght * factor);
        int repeatHeight = (int)(repeatDrawableIntrinecHeght * factor);
        int bottomHeight = (int)(bottomDrawableIntrinecHeght * factor);
        // offsetHeight is added here and subtracted in the result, matching onDraw which adds it
        // to the view height.
        int potentialAdditionalHeight = atLeastHeight + offsetHeight - topHeight - bottomHeight;
        // Rounds up so the result is at least atLeastHeight; a zero repeatHeight divides to
        // infinity or NaN before the int cast.
        int additionalRepetitions = (int)Math.ceil(potentialAdditionalHeight / (float)repeatHeight);
        // Example: top 100, bottom 50, repeat 40, atLeastHeight 300, offset 0 gives
        // ceil(150/40)=4, so 100+50+160=310.
        return topHeight + bottomHeight + additionalRepetitions * repeatHeight - offsetHeight;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float width = getWidth();
        // offsetHeight lets the stacked drawables fill more than the visible height when it is
        // positive.
        final float height = getHeight() + offsetHeight;
        if(drawablesIntrinsecWidth <= 0)
            return;
        float factor = width / drawablesIntrinsecWidth;

        int topHeight = (int)(topDrawableIntrinecHeght * factor);
        int repeatHeight = (int)(repeatDrawableIntrinecHeght * factor);
        int bottomHeight = (int)(bottomDrawableIntrinecHeght * factor);

        int currentHeight = 0;
        if(topHeight > 0) {
            // The assignment inside the call advances currentHeight to the bottom of the top
            // drawable.
            topDrawable.setBounds(0, 0, (int) width, currentHeight = currentHeight + topHeight);
            topDrawable.draw(canvas);
        }

        // Floor keeps only whole repetitions, so a gap can stay above the bottom drawable; a
        // negative result draws none.
        int repetitions = repeatHeight > 0 ? (int)Math.floor((height - topHeight - bottomHeight) / repeatHeight) : 0;
        for(int i = 0 ; i < repetitions ; i ++){
            repeatDrawable.setBounds(0, currentHeight,
                    (int)width , currentHeight = currentHeight + repeatHeight);
            repeatDrawable.draw(canvas);
        }

        if(bottomHeight > 0) {
            // The bottom drawable follows the last repetition directly and is not pinned to the
            // view's bottom edge.
            bottomDrawable.setBounds(0, currentHeight, (int) width, currentHeight + bottomHeight);
            bottomDrawable.draw(canvas);
        }

    }


}
