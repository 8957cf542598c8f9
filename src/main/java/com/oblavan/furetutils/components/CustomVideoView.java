package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Utility video player that enables an option to render frames as bitmap
 * The video playing functionality is implemented using a TextureView, whose content can be copied into a bitmap
 */
public class CustomVideoView extends FrameLayout implements TextureView.SurfaceTextureListener{

    /**
     * The video player
     */
    private MediaPlayer mediaPlayer;

    /**
     * Private subclass that has a counter to inform parents that a new frame has been rendered
     */
    private class CustomTextureView extends TextureView {
        /**
         * Counts invalidate calls so the bitmap tick can tell whether a new frame arrived since
         * the last copy.
         */
        public long updateIdx=0;

        CustomTextureView(Context context) {
            super(context);
        }

        @Override
        public final void invalidate() {
            super.invalidate();
            updateIdx += 1;
        }
    }

    private CustomTextureView textureView;

    /**
     * Creates the view with a texture view used for playback, moved far off screen
     * @param context
     */
    public CustomVideoView(Context context){
        super(context);
        textureView = new CustomTextureView(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Moved far off screen so the raw video is not visible while its frames are still rendered
        // into the texture.
        textureView.setTranslationX(1000000.0f);
        textureView.setLayoutParams(flp);
        addView(textureView);
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * This constructor creates no texture view, so playback and bitmap capture never start for
     * instances built from XML.
     */
    public CustomVideoView(Context context, AttributeSet as){
        super(context, as);
    }


    //-----------------------------------------------------------------------------------------------------------------
    // Rendering to Bitmap
    //-----------------------------------------------------------------------------------------------------------------
    /// Rendering mode to Bitmap - Bitmap are drawn using an ImageView instance set up in this view

    ImageView videoImageView = null;
    /**
     * Switch to render frames as bitmap shown in an ImageView, not by drawing directly on screen/component
     * If set to true, the component adds the ImageView and starts a timer that copies new frames of the
     * TextureView into the bitmap (a new frame is detected through the invalidate() hook)
     *
     * When disabling drawing to bitmap, the ImageView is removed, the bitmap released and the timer stopped
     * @param active
     */
    public void modeRenderToBitmap(boolean active){
        modeRenderToBitmap(active, ImageView.ScaleType.FIT_CENTER);
    }
    /**
     * See other variant
     * @param active
     * @param scaleType
     */
    public void modeRenderToBitmap(boolean active, ImageView.ScaleType scaleType){
        // Acts only on a state change, so repeated calls with the same value do not add views or
        // start extra timers.
        if((videoImageView != null) != active){
            if(active){
                videoImageView = new ImageView(getContext());
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                videoImageView.setLayoutParams(flp);
                videoImageView.setScaleType(scaleType);
                addView(videoImageView);
                startTicks();
            }
            else{
                removeView(videoImageView);
                videoImageView = null;
                // The bitmap is released before the timer stops; the tick does nothing without the
                // ImageView, so it cannot touch the recycled bitmap.
                releaseVideoBitmap();
                stopTicks();
            }
        }
    }

    String path;
    boolean pausing=false;
    public static Uri fileUri ;
    private Uri loadedUri;
    private Surface surface;

    /**
     * Provides the video content to load directly
     * @param uri
     */
    public void load( Uri uri) {
        // The static field keeps the last uri loaded by any instance; each instance plays its own.
        fileUri = uri;
        loadedUri = uri;
        // Before the surface is available the player does not exist; onSurfaceTextureAvailable
        // then loads loadedUri.
        if(mediaPlayer!= null){
            initiateMediaPlayer();
        }
        try {
            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
            metaRetriver.setDataSource(getContext(), fileUri);
            int videoWidth = Integer.valueOf(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.valueOf(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            metaRetriver.release();

            // metadata available, adjust the size of the texture view to the video data
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(videoWidth, videoHeight);
            // Sizes the texture to the video's pixel size so copied frames keep the source
            // resolution.
            textureView.setLayoutParams(flp);
        }
        catch(Exception e){
        }
    }

    private void initiateMediaPlayer() {
        try {
                mediaPlayer.reset();
                mediaPlayer.setSurface(surface);
                mediaPlayer.setDataSource(getContext(), loadedUri);
                mediaPlayer.prepare();
                // Plays a request made before the player existed, with the looping flag stored
                // with the request.
                if(playRequested)
                    play(loopRequested, onCompeltionRequested);
            }
         catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    boolean playRequested = false;
    boolean loopRequested = false;
    MediaPlayer.OnCompletionListener onCompeltionRequested = null;

    /**
     * Plays the video
     * @param loop
     * @param completionListener - called when the video completed
     */
    public void play( boolean loop,MediaPlayer.OnCompletionListener completionListener) {
        // Without a player yet, the request is stored and replayed once the player is prepared.
        if(mediaPlayer == null) {
            playRequested = true;
            loopRequested = loop;
            onCompeltionRequested = completionListener;
            return;
        }
        playRequested = false;
        onCompeltionRequested = null;
        mediaPlayer.setLooping(loop);
        mediaPlayer.start();
        if(completionListener != null)
            mediaPlayer.setOnCompletionListener(completionListener);
    }

    public void pause(){
        if(mediaPlayer!= null)
            mediaPlayer.pause();
    }
    public void stop(){
        if(mediaPlayer!= null)
            mediaPlayer.stop();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        releasePlayer();
        surface = new Surface(surfaceTexture);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        if(loadedUri != null){
            initiateMediaPlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // The cached bitmap is sized to the old texture; freeing it makes the next tick allocate
        // one at the new size.
        if(videoImageView != null)
            videoImageView.setImageDrawable(null);
        releaseVideoBitmap();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        return true;
    }

    /** Releases the player and the surface it draws on, if any. */
    private void releasePlayer() {
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(surface != null){
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    protected void releaseVideoBitmap(){
        if(videoBitmap != null){
            videoBitmapDrawable = null;
            videoBitmap.recycle();
            videoBitmap = null;
            touchVideoBitmapCanvas = null;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Bitmap extraction : timer polling
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * The bitmap to write into to get the rendered video
     */
    Bitmap videoBitmap=null;
    BitmapDrawable videoBitmapDrawable = null;

    /**
     * Polling delay in milliseconds.
     */
    private int tickInterval = 10; /// makes 100 ticks per second
    private Handler tickHandler = null;

    Canvas touchVideoBitmapCanvas = null;
    Paint touchVideoBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    void startTicks(){
        if(tickHandler != null)
            return;
        tickHandler = new Handler();
        // Runs the first tick at once; each tick then reposts itself through the handler.
        tickRunnable.run();
    }
    void stopTicks()
    {
        if(tickHandler == null)
            return;

        tickHandler.removeCallbacks(tickRunnable);
        tickHandler = null;
    }

    // draws a nearly transparent point so that the bitmap is marked as modified
    void touchVideoBitmap(){
        if(touchVideoBitmapCanvas == null)
            touchVideoBitmapCanvas = new Canvas(videoBitmap);
        // Alpha 1 out of 255, nearly invisible; drawing changes the bitmap so the drawable shows
        // the new content.
        touchVideoBitmapPaint.setColor(0x01000000);
        touchVideoBitmapCanvas.drawPoint(0,0, touchVideoBitmapPaint);
    }

    /**
     * Keeps RGB and adds R - 1.5G + B to alpha, so strong green pixels turn transparent.
     */
    ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            1, -1.5f, 1, 1, 0
    });

    boolean chromaKeyActive = false;
    public void setChromaKeyActive(boolean active){
        chromaKeyActive = active;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        modeRenderToBitmap(false);
        stop();
    }

    long lastUpdateIdx = -1;

    protected void updateVideoBitmapTick(){
        if(mediaPlayer == null)
            return;

        if(!mediaPlayer.isPlaying()){
            return;
        }
        // Copies only when the frame counter has moved and the ImageView is present.
        if(textureView != null && videoImageView != null && textureView.updateIdx != lastUpdateIdx){
            lastUpdateIdx = textureView.updateIdx;
            if(videoBitmap == null)
                videoBitmap = textureView.getBitmap();
            else
                textureView.getBitmap(videoBitmap);
            if(videoBitmap != null){
                touchVideoBitmap();
                if(videoBitmapDrawable == null){
                    videoBitmapDrawable = new BitmapDrawable(getResources(), videoBitmap);
                    // The filter is applied only when the drawable is created, so changing chroma
                    // key later takes effect after the bitmap is released.
                    if(chromaKeyActive)
                        videoBitmapDrawable.setColorFilter(colorMatrixFilter);
                    videoImageView.setImageDrawable(videoBitmapDrawable);
                }
                else
                    videoImageView.invalidate();
            }
        }

    }

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                updateVideoBitmapTick();
            }
            finally {
                // Reposts even if the update throws, keeping the timer running until stopTicks
                // clears the handler.
                tickHandler.postDelayed(tickRunnable, tickInterval);
            }
        }
    };


}
