package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video into a TextureView, scaled as its ScaleType says. The data source and play()
 * may come before the view has a surface: the player is prepared once the surface exists, and a
 * requested play starts when it is prepared.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoView";

    public enum ScaleType {
        CENTER_CROP
    }

    public interface MediaPlayerListener {
        void onVideoPrepared();
        void onVideoEnd();
    }

    /**
     * preparing and prepared make prepareAsync run once per player, and start only after
     * onPrepared.
     */
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private MediaPlayerListener listener;
    private boolean preparing = false;
    private boolean prepared = false;
    private boolean playRequested = false;
    private int videoWidth = 0;
    private int videoHeight = 0;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        updateTransform();
    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setDataSource(Context context, Uri uri) {
        // The previous player is freed and its state reset; playRequested is kept, so a play()
        // made earlier still starts the new video.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            Log.e(TAG, "can't open " + uri, e);
            // mediaPlayer is null after this; play() then only records the request.
            releasePlayer();
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparing = false;
                prepared = true;
                // The video size is first known here; updateTransform needs it.
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                updateTransform();
                if (listener != null) listener.onVideoPrepared();
                // A play() that came before preparation ended starts here.
                if (playRequested) {
                    playRequested = false;
                    mp.start();
                }
            }
        });
        // An error without its own listener ends in onCompletion as well, so the caller always
        // hears the end of the video.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) listener.onVideoEnd();
            }
        });
        // Without a surface yet, preparation waits for onSurfaceTextureAvailable.
        if (surface != null) prepare();
    }

    private void prepare() {
        if (mediaPlayer == null || preparing || prepared) return;
        // The surface is set before prepareAsync so the frames have somewhere to go.
        mediaPlayer.setSurface(surface);
        preparing = true;
        mediaPlayer.prepareAsync();
    }

    public void play() {
        // Before preparation, or with no player, the request is kept for onPrepared.
        if (prepared) mediaPlayer.start();
        else playRequested = true;
    }

    /**
     * Stops the video and frees the player; a new data source is needed to play again.
     */
    public void stop() {
        playRequested = false;
        // stop() is called only on a player that is playing.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) mediaPlayer.stop();
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        preparing = false;
        prepared = false;
    }

    /**
     * The TextureView stretches each frame to the view, so the matrix undoes the stretch and
     * scales the video up until it covers the whole view, centred.
     */
    private void updateTransform() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // The sizes are unknown before layout and onPrepared; both of those redo the transform.
        if (viewWidth == 0 || viewHeight == 0 || videoWidth == 0 || videoHeight == 0) return;
        Matrix matrix = new Matrix();
        if (scaleType == ScaleType.CENTER_CROP) {
            // E.g. view 1080x1920, video 1920x1080: scale = max(0.5625, 1.778) = 1.778, so the
            // video is 3413x1920 and covers the view.
            float scale = Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
            // Relative to the stretched frame: here sx = 3413/1080 = 3.16 and sy = 1, about the
            // centre, so the sides are cropped.
            matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        }
        setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // One Surface per texture; released in onSurfaceTextureDestroyed.
        surface = new Surface(surfaceTexture);
        prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player goes with the surface; once the view is back a new data source is needed.
        stop();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // true lets the TextureView free the SurfaceTexture now.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
