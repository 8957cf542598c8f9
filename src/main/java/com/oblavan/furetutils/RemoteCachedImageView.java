/*
 * Shows an image fetched by URL through the shared Cache. Each request gets its own callback that
 * points back at the view. When the URL changes or the view is detached, the old callback's view
 * reference is cleared and it is removed from the cache, so a late result cannot set the image.
 * Once a load succeeds or fails, the view drops its callback.
 */
package com.oblavan.furetutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class RemoteCachedImageView extends ImageView
{
    private String fURL;

    public RemoteCachedImageView(Context aContext)
    {
        super(aContext);
    }

    private OurCallback fCallback;

    private static class OurCallback implements Cache.Callback
    {
        private RemoteCachedImageView pThis;

        OurCallback(RemoteCachedImageView aView)
        {
            pThis = aView;
        }

        @Override
        public void loaded(String aURL, Bitmap aBitmap)
        {
            // A null pThis means the view has already given up on this request, so the result is
            // ignored.
            if (pThis != null)
            {
                pThis.setImageBitmap(aBitmap);
                pThis.fCallback = null;
            }
        }

        @Override
        public void failure(String aURL, Throwable aThrowable)
        {
            if (pThis != null)
            {
                pThis.fCallback = null;
            }
        }
    }

    /**
     * A new call replaces the stored callback; the previous one is cleared and removed from the cache.
     */
    public void setImageURL(String aURL)
    {
        fURL = aURL;
        if (fCallback != null)
        {
            fCallback.pThis = null;
            Cache.get().removeCallback(fCallback);
        }
        fCallback = new OurCallback(this);
        Cache.get().getImage(fURL, fCallback);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (fCallback != null)
        {
            fCallback.pThis = null;
            Cache.get().removeCallback(fCallback);
        }

        super.onDetachedFromWindow();
    }
}
