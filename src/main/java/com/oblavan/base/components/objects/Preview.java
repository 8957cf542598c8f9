/*
 * Hosts one SurfaceView that shows a camera preview turned to portrait. A caller passes an opened
 * Camera to setCamera, which reads the supported preview sizes and requests layout. onMeasure then
 * picks a preview size and applies it, discarding sizes the camera rejects, and onLayout sizes the
 * surface to that size's aspect. The surface callbacks apply a 90-degree orientation and focus
 * mode, attach the surface and start the preview, and on destruction release the camera through
 * destroy, after which isCameraSet returns false.
 */
package com.oblavan.base.components.objects;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.oblavan.furetutils.CameraUtils;
import com.oblavan.utils.Debug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class Preview extends ViewGroup implements SurfaceHolder.Callback 
{
	private final String TAG = "Preview";

	SurfaceView mSurfaceView = null;
	SurfaceHolder mHolder;
	Camera.Size mPreviewSize;
	List<Camera.Size> mSupportedPreviewSizes;
	Camera mCamera;

	Preview(Context context) 
	{
		super(context);

		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView);

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
		// Push buffers were required for camera preview surfaces on early Android releases; later
		// releases set this automatically.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void destroy()
	{
		if (mCamera == null) 
		{
			return;
		} 
		else 
		{
			if(mCamera == null)
				return;

			// Setting mCamera to null afterwards makes later surface callbacks and isCameraSet
			// treat the camera as gone.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;				    
		}
	}

	public boolean isCameraSet()
	{
		return mCamera != null;
	}

	public void setCamera( Camera camera )
	{
		mCamera = camera;
		if ( mCamera != null ) 
		{
			mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{		
		 int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		 int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		 setMeasuredDimension(width, height);

		if ( mSupportedPreviewSizes != null ) 
		{
			setPreviewSize( width, height );
			if ( mCamera == null ) return;

			// Retry with the next best size while the camera rejects the current one
			boolean bCarry = true;
			// On a rejected size, every entry equal to it is removed and the best remaining size
			// is tried; the loop ends on success, or returns once no sizes remain.
			while( bCarry )			
			{
				try
				{
					Camera.Parameters parameters = mCamera.getParameters();
					parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
					mCamera.setParameters(parameters);
					bCarry = false;					
				}
				catch( Exception e )
				{
					bCarry = true;
					e.printStackTrace();

					int count = mSupportedPreviewSizes.size();
					while( count-->0 )
					{
						Camera.Size s = mSupportedPreviewSizes.get(count);
						if ( s.width==mPreviewSize.width && s.height==mPreviewSize.height )
							mSupportedPreviewSizes.remove(count);
					}

					if ( mSupportedPreviewSizes.size()==0 ) return;

					// Height and width are swapped so a portrait view is matched against landscape
					// camera sizes.
					mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, height, width );
				}
			}

		}
	}

	protected void setPreviewSize( int width, int height )
	{

		if( mCamera != null )
		{
			// With a camera set, the first size tried is the current picture size; the optimal
			// search runs only after the camera rejects a size.
			Camera.Size mSize = mCamera.getParameters().getPictureSize();
			mPreviewSize = mCamera.new Size(mSize.width, mSize.height);
		}
		else
			mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, height, width);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		if (changed && getChildCount() > 0) 
		{
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;

			int previewWidth = width;
			int previewHeight = height;
			if (mPreviewSize != null) 
			{
				// Width and height are swapped because the preview is displayed rotated 90
				// degrees.
				previewWidth = mPreviewSize.height;
				previewHeight = mPreviewSize.width;
			}

			// Center the child SurfaceView within the parent.
			if (width * previewHeight < height * previewWidth) 
			{
				final int scaledChildWidth = previewWidth * height / previewHeight;
				child.layout((width - scaledChildWidth) / 2, 0,
						(width + scaledChildWidth) / 2, height);
			} 
			else 
			{
				final int scaledChildHeight = previewHeight * width / previewWidth;
				child.layout(0, (height - scaledChildHeight) / 2,
						width, (height + scaledChildHeight) / 2);
			}
		}
	}

	public void surfaceCreated( SurfaceHolder holder )
	{
		if (mCamera == null) return;

		// The Surface has been created, tell the camera where to draw.
		try 
		{	    
			setCameraParameters();
			mCamera.setPreviewDisplay(holder);	        	        
		} 
		catch (IOException exception) 
		{
			Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
		}
	}

	private void setCameraParameters()
	{
		Camera.Parameters parameters = mCamera.getParameters();
		if ( mPreviewSize != null ) 
			parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

		// The same 90 degrees sets both the on-screen display orientation and the rotation
		// recorded for pictures.
		int angle = 90;

		mCamera.setDisplayOrientation(angle);
		parameters.setRotation(angle);
		parameters.set("rotation", String.valueOf(angle));
		parameters.set("orientation", "portrait");

		String af = CameraUtils.getCameraAutofocus(mCamera);
		if ( af!=null ) parameters.setFocusMode(af);

		mCamera.setParameters(parameters);
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Surface will be destroyed when we return, so stop the preview.
		destroy();
	}

	/**
	 * Keeps sizes whose width/height ratio is within 0.15 of w/h, or all sizes if none qualify. It
	 * then picks the one whose height is closest to half of h, and ties keep the earlier size.
	 * With w=1920 and h=1080 the target is 1.78 and newH is 540, so 1280x720 (diff 180) beats
	 * 1920x1080 (diff 540).
	 */
	public Camera.Size getOptimalPreviewSize( List<Camera.Size> sizes, int w, int h)
	{
		double ASPECT_TOLERANCE = 0.15;
		double ASPECT_DESIRED = 0.5f;

		double targetRatio = (double)w / h;				
		if ( sizes == null ) return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		ArrayList<Camera.Size> al = new ArrayList<Camera.Size>();
		for (Camera.Size size : sizes)
		{				
			double ratio = (double) size.width / size.height;				
			if ( Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE )
				continue;
			al.add(size);
		}

		if ( al.size() == 0 )
			al.addAll( sizes );

		int newH = (int) (h*ASPECT_DESIRED);
		for ( Camera.Size size : al )
		{
			double diff = Math.abs( size.height - newH );
			if ( diff < minDiff )
			{
				optimalSize = size;
				minDiff = diff;
			}
		}

		Debug.log("JDP_CAMERA","getOptimalPreviewSize w=" + w + " h=" + h + " optimalSize=" + optimalSize.width + "," + optimalSize.height);				

		return optimalSize;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
	{
		// Now that the size is known, set up the camera parameters and begin
		// the preview.				
		if (mCamera == null) return;

		setCameraParameters();		
		requestLayout();

		// Preview starts only after the parameters for the new surface size are applied.
		mCamera.startPreview();				
	}
}
