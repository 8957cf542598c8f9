/*
 * A full-screen camera screen that layers overlay images over a live camera preview, lets the user
 * scrub between overlays with a slider, and captures a composite picture. launch packs the options
 * into intent extras. onCreate reads them, builds the wait text, banner, overlay view and sensors,
 * and requests permissions. permissionResult then leads to proceed, which posts initRunnable to
 * build the preview, picture view and buttons. The shutter runs takePicture, then the jpeg
 * callback, then captureStack, then the confirm screen, and finally confirmImage, with shotPending
 * allowing one shot at a time; the sensors keep currentOrientation updated for the capture
 * rotation.
 */
package com.oblavan.base.components.objects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.FadingImagesView;
import com.oblavan.base.components.ImageViewerActivity;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.base.system.PermissionsResultInterface;
import com.oblavan.furetutils.CameraUtils;
import com.oblavan.furetutils.CustomImageView;
import com.oblavan.furetutils.CustomTextView;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.animation.AnimationHelper;
import com.oblavan.furetutils.components.SliderWithTitleView;
import com.oblavan.utils.Debug;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.acra.ErrorReporter;

/**
 * Acts as its own sensor listener so onSensorChanged can track device tilt, and as the
 * PermissionsResultInterface that PermissionsManager reports back to through permissionResult.
 */
public class OverlayCameraObjectActivity extends Activity implements SensorEventListener, PermissionsResultInterface {

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private Sensor mMagnetometer;
	
	/**
	 * Latest raw readings; the Set flags are cleared on every onResume, so orientation is only
	 * computed once both sensors have reported again since resuming.
	 */
	private float[] mLastAccelerometer = new float[3];
	private float[] mLastMagnetometer = new float[3];
	private boolean mLastAccelerometerSet = false;
	private boolean mLastMagnetometerSet = false;

	/**
	 * mR is the 3x3 rotation matrix filled by getRotationMatrix; mOrientation receives azimuth,
	 * pitch and roll in radians from getOrientation.
	 */
	private float[] mR = new float[9];
	private float[] mOrientation = new float[3];

	/**
	 * ctx must be an Activity because of the cast below. imageUrl and titlesChain are
	 * '#'-separated lists split in onCreate. No cameraId is put here, so a fresh launch starts on
	 * camera 0.
	 */
	public static void launch(Context ctx, String imageUrl, String shareText, String titlesChain, boolean showReality, boolean takePicture, boolean userParam, boolean overlayCrop)
	{
		if (!AppManager.getInstance().isCameraAvailable())
		{
			AppManager.getInstance().warnCamera(ctx);
			return;
		}
		Activity act = (Activity) ctx;
		AppManager.setRotationAnimation(act);
		
		Intent intent = new Intent();
		intent.setClass(ctx, OverlayCameraObjectActivity.class);
		Bundle b = new Bundle();
		b.putString("imageUrl", imageUrl);
		b.putString("titlesChain", titlesChain);
		b.putString("shareText", shareText);
		b.putBoolean("showReality", showReality);
		b.putBoolean("takePicture", takePicture);
		b.putBoolean("userParam", userParam);
		b.putBoolean("overlayCrop", overlayCrop);
		intent.putExtras(b);
		act.overridePendingTransition(0,0);
		JDPEventLogger.getInstance().addEvent("Start OverlayCameraObject");
		ctx.startActivity(intent);
	}

	/**
	 * Created only when there is more than one title; it drives which overlay image is shown.
	 */
	SliderWithTitleView slider = null;
	
    /**
     * Latest composite built by captureStack; confirmImage saves it or passes it on, and onDestroy
     * recycles it.
     */
    Bitmap _bitmap;

    /**
     * Options read from the extras in onCreate; overlayCrop also switches captureStack from
     * aspect-fit cropping to the full stack size.
     */
    boolean takePicture;
    boolean overlayCrop;
    /**
     * Holds the just-taken photo only while the stack is snapshotted, then is hidden again.
     */
    CustomImageView picture;
    /**
     * Layers preview, picture and overlay in that order; its drawing cache is the composite
     * picture.
     */
    FrameLayout stack;
    /**
     * Full-screen message banner, kept outside stack so it never appears in captures.
     */
    TextView result;
    String shareText;
    boolean userParam;
    RelativeLayout uiLayout;
    boolean showReality;
    
    FadingImagesView overlayImagesView;
    
    /**
     * Overlay image names and their slider titles; titles is padded to the length of assets in
     * onCreate.
     */
    protected ArrayList<String> assets;
    protected ArrayList<String> titles;
    
    
    private Preview mPreview;
    
    /**
     * Reuses the preview-size helper to pick among supported picture sizes, passing device height
     * then width. It may return null, which getCamera tolerates. It is only reached through
     * setCamera, which has already checked mPreview.
     */
    private Camera.Size getBestPictureSize(Camera.Parameters params)
    {
    	return mPreview.getOptimalPreviewSize(params.getSupportedPictureSizes(), MeasureUtils.getDeviceHeight(), MeasureUtils.getDeviceWidth());
    }
    
    
    /**
     * Opens the selected camera on API 9 and above, or the default camera below that. It applies
     * the autofocus mode from CameraUtils when one is returned and the chosen picture size. If
     * opening throws inside initRunnable, that run is retried a second later.
     */
    protected Camera getCamera()
    {
		Camera cam;
		Debug.log("JDP_CAMERA", "cameraId="+cameraId);
		if (Build.VERSION.SDK_INT>=9)
		{
			cam = Camera.open(cameraId);
		}else{
			cam = Camera.open();
		}
		Camera.Parameters params = cam.getParameters();
		Camera.Size pictureSize = getBestPictureSize(params);
		String foc = CameraUtils.getCameraAutofocus(cam);
		if (foc!=null)
		{
			params.setFocusMode(foc);
		}
		if (pictureSize!=null)
		{
			params.setPictureSize(pictureSize.width, pictureSize.height);
			Debug.log("JDP_CAMERA", "getCamera pictureSize {"+pictureSize.width+","+pictureSize.height+"}");
		}
		cam.setParameters(params);
		return cam;
    }
    
    /**
     * Opens a camera only when a preview exists and holds none, so the calls from onResume and
     * initRunnable never open a second one.
     */
    protected void setCamera()
    {
	    if (mPreview!=null)
	    {
	    	if (mPreview.mCamera==null)
	    	{
	    		Camera cam = getCamera();
	    	    mPreview.setCamera(cam);
	    	}
	    }
    }
    /**
     * currentOrientation stays null until both sensors have reported; captureStack then applies no
     * rotation.
     */
    enum Orientation {
		PORTRAIT, PORTRAIT_UPSIDEDOWN, LANDSCAPE_LEFT, LANDSCAPE_RIGHT;
	}

	private Orientation currentOrientation = null;
    
	/**
	 * Receives the JPEG after takePicture, turns it upright, briefly shows it under the overlay
	 * for captureStack, and then always clears shotPending.
	 */
	Camera.PictureCallback jpeg = new Camera.PictureCallback() {


		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Clearing shotPending here lets the shutter button work again after an empty shot.
			if (data==null)
			{
				Debug.log("JDP_CAMERA", "onPictureTaken (jpeg) null");
				shotPending = false;
				return;
			}
			Debug.log("JDP_CAMERA", "onPictureTaken (jpeg) "+data.length);
			Bitmap bmp = null;
			try {
				
				// The bytes go to a temporary file because ExifInterface is built from a path
				// here.
				String destPath = Settings.getInstance().applicationContext.getCacheDir().toString()+"tmp.jpg";
				FileOutputStream out = new FileOutputStream(destPath);
				out.write(data);
				out.close();
				ExifInterface exif = new ExifInterface(destPath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				Debug.log("JDP_CAMERA", "Exif: " + orientation);
				// Only the 90, 180 and 270 EXIF tags change the angle; any other tag, including
				// mirrored ones, leaves 0.
				float rotate=0.0f;
		        switch (orientation) {
		        case ExifInterface.ORIENTATION_ROTATE_180:
		            rotate = 180f;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_90:
		            rotate = 90f;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_270:
		            rotate = 270f;
		            break;
		        }    
		        // For a front camera 180 is subtracted, so ROTATE_270 gives 90, ROTATE_90 gives
		        // -90 and a normal tag gives -180.
		        if (Build.VERSION.SDK_INT>=9)
		        {
		    		Camera.CameraInfo info = new Camera.CameraInfo();
		    		Camera.getCameraInfo(cameraId, info);
		    		if (info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT)
		    		{
		    			rotate -= 180;
		    		}		        	
		        }
				
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				bfo.inDensity = MeasureUtils.densityDpi();
				Bitmap cameraBitmap = BitmapFactory.decodeFile(destPath, bfo);
				// A 90-degree rotation swaps the dimensions, e.g. a 3264x2448 photo becomes
				// 2448x3264.
				if (rotate!=0)
				{
					Matrix mat = new Matrix();
					mat.postRotate(rotate);
					bmp = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), mat, true);
				}else{
					bmp = cameraBitmap;
				}
				Debug.log("JDP_CAMERA", "onPictureTaken (jpeg) screenshot size="+bmp.getWidth()+" , "+bmp.getHeight());
				
				
				File f = new File(destPath);
				f.delete();
	
				
				picture.setImageBitmap(bmp);
				picture.setVisibility(View.VISIBLE);
				// A front-camera shot is flipped horizontally with scaleX -1; any other camera is
				// set back to 1, because the view is reused between shots.
				if (Build.VERSION.SDK_INT>=9)
				{
		    		Camera.CameraInfo info = new Camera.CameraInfo();
		    		Camera.getCameraInfo(cameraId, info);
		    		if (info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT)
		    		{
		    			picture.mySetScaleX(-1);
		    			Debug.log("JDP_CAMERA", "scaleX=-1");
		    		}else{
		    			picture.mySetScaleX(1);
		    			Debug.log("JDP_CAMERA", "scaleX=1");
		    		}
					picture.invalidate();
				}
				// The preview is hidden during the snapshot so that the stack shows only the still
				// picture under the overlay, and it is shown again afterwards.
				if (mPreview!=null) mPreview.setVisibility(View.INVISIBLE);
				captureStack();
				// Replacing the image with a 1x1 bitmap drops the view's reference to the
				// full-size photo.
				picture.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565));
				picture.setVisibility(View.INVISIBLE);
				if (mPreview!=null) mPreview.setVisibility(View.VISIBLE);
			} catch (Throwable e) {
				e.printStackTrace();
	    		ErrorReporter.getInstance().handleSilentException(e);
				Debug.log("JDP_CAMERA", "error="+e);
				result.clearAnimation();
				result.setVisibility(View.VISIBLE);
				result.setText(Settings.getString("jdp_PictureNotSaved"));
				AnimationHelper.fadeOut(result, 10000);
			}
			// The Android camera stops its preview after takePicture, so it is restarted here
			// whether or not the capture succeeded.
			if (mPreview!=null) mPreview.mCamera.startPreview();
			shotPending = false;
		}
	};
    
    /**
     * Builds the camera screen once permissions are granted. Adding preview, picture and then
     * overlay to stack puts the overlay on top. result and uiLayout go in as separate content
     * views above stack, so they stay out of the captured drawing cache. Any exception reposts
     * this runnable after one second unless the activity is destroyed.
     */
    private Runnable initRunnable = new Runnable()
    {
		@Override
		public void run() {
			if (destroyed) return;
			try{
				// Without showReality no Preview is made, so no camera is opened and takePicture
				// returns immediately.
				if (showReality) mPreview=new Preview(OverlayCameraObjectActivity.this);
				setCamera();
		    	setContentView(stack);
			    if (mPreview!=null)
			    {
		    		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		            stack.addView(mPreview, lp);
			    }
			    picture = new CustomImageView(OverlayCameraObjectActivity.this);
			    picture.setVisibility(View.INVISIBLE);
		    	picture.setScaleType(ScaleType.CENTER_CROP);
			    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		        stack.addView(picture, lp);
			    
		        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		        stack.addView(overlayImagesView, lp);
		        
			    addContentView(result , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		    	uiLayout = new RelativeLayout(OverlayCameraObjectActivity.this);
			    addContentView(uiLayout , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			    
			    // Shutter and swap buttons are 60dp squares in the bottom corners; the slider
			    // below is sized around them.
			    int buttonHeight = MeasureUtils.dipToPixel(60);
			    if (takePicture)
			    {
				    ImageButton btn = new ImageButton(OverlayCameraObjectActivity.this);
				    btn.setImageDrawable(Settings.getDrawable("jdp_camera"));
					btn.setScaleType(ScaleType.FIT_CENTER);
					btn.setPadding(0, 0, 0, 0);
					btn.setBackgroundColor(Color.TRANSPARENT);
					RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(buttonHeight, buttonHeight);
					buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					buttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					uiLayout.addView(btn,buttonLp);
					btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)	{
							// Ignores taps while a capture is in progress; the flag is cleared by
							// the jpeg callback or by takePicture's error path.
							if (shotPending) return;
							shotPending = true;
							takePicture();
						}
					});
						
			    }
			    // camerasCount stays 0 below API 9, so the swap button appears only on newer
			    // devices with several cameras.
			    if (camerasCount>1)
			    {
				    ImageButton btn = new ImageButton(OverlayCameraObjectActivity.this);
				    btn.setImageDrawable(Settings.getDrawable("jdp_cameraswap"));
					btn.setScaleType(ScaleType.FIT_CENTER);
					btn.setPadding(0, 0, 0, 0);
					btn.setBackgroundColor(Color.TRANSPARENT);
					RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(buttonHeight, buttonHeight);
					buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					buttonLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					uiLayout.addView(btn,buttonLp);
					btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)	{
							switchCamera();
						}
					});		    	
			    }
			    {
				    // Exit button: a 40dp square with 8dp margins in the top-right corner.
				    ImageButton btn = new ImageButton(OverlayCameraObjectActivity.this);
				    btn.setImageDrawable(Settings.getDrawable("jdp_panoramaexit"));
					btn.setScaleType(ScaleType.FIT_CENTER);
					btn.setPadding(0, 0, 0, 0);
					btn.setBackgroundColor(Color.TRANSPARENT);
					int width = MeasureUtils.dipToPixel(40);
					int margin = MeasureUtils.dipToPixel(8);
					RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(width, width);
					buttonLp.setMargins(margin, margin, margin, margin);
					buttonLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					buttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					uiLayout.addView(btn,buttonLp);
					btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)	{
							finish();
						}
					});		    	
			    }

			    
			    // titles is empty when titlesChain is missing or empty, so no slider appears then;
			    // a single title also gives no slider.
			    if (titles.size()>1)
			    {
			    	slider = new SliderWithTitleView(OverlayCameraObjectActivity.this, null,titles,Settings.getDrawableOrNull("jdp_timelinetextbox"),Settings.getDrawableOrNull("jdp_timeline"), Settings.getDrawableOrNull("jdp_timelinecursor"));
					// The slider is twice the button height, and its side margins leave room for
					// the 60dp buttons on both sides.
					RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonHeight*2);
					buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					buttonLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					buttonLp.setMargins(buttonHeight, 0, buttonHeight, 0);
					uiLayout.addView(slider,buttonLp);
					// Slider progress is passed straight to the overlay view, which chooses the
					// overlay image that captureStack later reads.
					slider.listener = new SliderWithTitleView.SliderWithTitleListener() {
						
						@Override
						public void progresssChanged(float progress) {
							overlayImagesView.setProgress(progress);
						}
					};
			    }

			}catch (Exception e)
			{
				if (!destroyed)
				{
					Handler handler = new Handler();
					handler.postDelayed(initRunnable, 1000);
				}
			}
		}
    };

    
    /**
     * Set in onDestroy so that delayed init runs stop reposting themselves.
     */
    protected boolean destroyed = false;
    
    /**
     * cameraId comes from the "cameraId" extra set by switchCamera; camerasCount is read in
     * onCreate.
     */
    int cameraId=0;
    int camerasCount = 0;
    
    
    /**
     * Cycles through the cameras, e.g. with two cameras 0, then 1, then back to 0. It finishes and
     * restarts the activity with the same intent plus the new id, without animation. The new
     * instance runs onCreate again, including the permission request.
     */
    protected void switchCamera()
    {
    	if (Build.VERSION.SDK_INT<9) return;
    	
    	cameraId++;
    	if (cameraId>=camerasCount) cameraId = 0;
    	
    	Intent intent = getIntent();
    	
    	Bundle b = intent.getExtras();
    	if (b==null) b = new Bundle();
    	b.putInt("cameraId", cameraId);
    	intent.putExtras(b);
    	
		overridePendingTransition(0,0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		
		overridePendingTransition(0, 0);
		JDPEventLogger.getInstance().addEvent("Restart OverlayCameraObject");
		startActivity(intent);
    }
    
    @Override
    public void onDestroy()
    {
    	// Set first so that any pending initRunnable returns without building views.
    	destroyed = true;
    	
    	if (mPreview!=null) mPreview.destroy();
  	    if(_bitmap!=null)
	    {
	    	_bitmap.recycle();
	    	_bitmap=null;
	    }
    	super.onDestroy();
    }

    /**
     * Snapshots the stack, crops it centred to the overlay's aspect ratio, rotates the crop by
     * currentOrientation, and opens the confirm screen with request code 1. PORTRAIT rotates by
     * 90, PORTRAIT_UPSIDEDOWN by -90 and LANDSCAPE_RIGHT by 180; LANDSCAPE_LEFT or null leave the
     * crop unrotated.
     */
    @SuppressWarnings("deprecation")
	public void captureStack()
    {
		stack.setDrawingCacheEnabled(true);
		stack.buildDrawingCache(true);
	    if(_bitmap!=null)
	    {
	    	_bitmap.recycle();
	    }

		_bitmap = stack.getDrawingCache();

		
		Matrix mat = new Matrix();
		if (currentOrientation == Orientation.PORTRAIT_UPSIDEDOWN)
		{
			mat.postRotate(-90);
		}else if (currentOrientation == Orientation.PORTRAIT)
		{
			mat.postRotate(90);
		}else if (currentOrientation == Orientation.LANDSCAPE_RIGHT)
		{
			mat.postRotate(180);
		}

		// Uses the overlay image currently shown by the fading view; the cast requires it to be a
		// BitmapDrawable.
		Bitmap overlayBitmap = ((BitmapDrawable)overlayImagesView.getCurrentImageView().getDrawable()).getBitmap();
		float x,y;
		// Finds the largest centred rectangle with the overlay's aspect ratio. On a 1080x1920
		// stack, a 500x1000 overlay gives 960x1920 at x offset 60, while an 800x600 overlay gives
		// 1080x810 at y offset 555.
		if (!overlayCrop)
		{
			if (overlayBitmap.getWidth() * (float)_bitmap.getHeight() < overlayBitmap.getHeight()* (float)_bitmap.getWidth())
			{
				y = _bitmap.getHeight();
				x = y * overlayBitmap.getWidth() / overlayBitmap.getHeight(); 
			}else{
				x = _bitmap.getWidth();
				y = x * overlayBitmap.getHeight() / overlayBitmap.getWidth();
			}
		}else{			
			x = _bitmap.getWidth();
			y = _bitmap.getHeight();
		}
		Bitmap cache = _bitmap;
		// Crops and rotates in one call; the old bitmap is recycled once the copy exists.
		_bitmap = Bitmap.createBitmap(cache, (int) (0.5f*(cache.getWidth()-x)) , (int)(0.5f*(_bitmap.getHeight()-y)), (int)x, (int)y, mat, true);
		cache.recycle();

	    stack.setDrawingCacheEnabled(false);
	    stack.destroyDrawingCache();
		// Request code 1 is checked in onActivityResult.
		ImageViewerActivity.confirmImage(_bitmap, this, 1);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply whose "result" extra equals "confirm", ignoring case, leads to
        // confirmImage.
        if (requestCode == 1 )
        {
        	if (resultCode == Activity.RESULT_OK)
        	{
        		if (data.getStringExtra("result").equalsIgnoreCase("confirm"))
        		{
        			confirmImage();
        		}
        	}
        }
    }
    
    /**
     * With userParam the composite goes to the current answer's controller and the screen closes.
     * Otherwise it is saved to the library, which returns an error or null and a Uri. On success
     * the saved image is opened in the viewer with shareText two seconds later.
     */
    protected void confirmImage()
    {
    	Uri uri=null;
		if (userParam)
		{
			PlayingManager.getInstance().currentAnswer.controller.userParamImage(_bitmap);
			finish();
		}else{
			
	        Object[] res = Misc.savePictureToLibrary(this, _bitmap, PlayingManager.getInstance().playedCircuit.title,false);
	        Throwable e = (Throwable) res[0];
	        uri = (Uri) res[1];
	        
	        
			result.clearAnimation();
			result.setVisibility(View.VISIBLE);
			if (e!=null)
			{
				e.printStackTrace();
				Debug.log("JDP_CAMERA", "error="+e);
				result.setText(Settings.getString("jdp_PictureNotSaved"));
			}else{
				result.setText(Settings.getString("jdp_PictureSaved"));
				final Uri u = uri;
				picture.postDelayed(new Runnable() {

					@Override
					public void run() {
						ImageViewerActivity.showImage(u, true, shareText);
					}
					
				}, 2000);

			}
			AnimationHelper.fadeOut(result, 10000);
		}
    }

    // Take picture
    boolean shotPending = false;
    /**
     * Callers set shotPending before calling; if takePicture throws, the flag is reset and the
     * exception message is shown as a toast.
     */
    public void takePicture()
    {
    	if (mPreview==null) return;
    	try{
    		mPreview.mCamera.takePicture(null, null, jpeg);
    	}catch(Exception e)
    	{
    		shotPending = false;
    		Toast.makeText(Settings.getInstance().applicationContext, e.getMessage(), Toast.LENGTH_SHORT).show();
    	}
    }

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if (Build.VERSION.SDK_INT>=9)
    	{
    		camerasCount = Camera.getNumberOfCameras();
    	}
	    // Defaults apply when there are no extras, which means a preview is shown with no shutter
	    // and no cropping.
	    takePicture = false;
	    userParam = false;
	    showReality = true;
	    overlayCrop = false;
    	String imageUrl = null;
    	String titlesChain=null;
    	shareText = null;
    	if (getIntent().getExtras()!=null)
    	{
    		Bundle b = getIntent().getExtras();
    		imageUrl = b.getString("imageUrl");
    		shareText = b.getString("shareText");
    		titlesChain = b.getString("titlesChain");
    		takePicture = b.getBoolean("takePicture");
    		userParam = b.getBoolean("userParam");
    		cameraId = b.getInt("cameraId",0);
    		showReality = b.getBoolean("showReality");
    		overlayCrop = b.getBoolean("overlayCrop");
    	}
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	TextView wait = new CustomTextView(this,0);
    	wait.setText(Settings.getString("jdp_Wait"));
    	wait.setGravity(Gravity.CENTER);
    	// The wait text stays on screen until initRunnable replaces it with stack.
    	setContentView(wait);
    	
    	stack = new FrameLayout(this);
    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    	stack.setLayoutParams(lp);

        
    	result = new CustomTextView(this,0);
    	result.setText("");
    	result.setGravity(Gravity.CENTER);
    	result.setBackgroundColor(0xEE000000);
    	result.setVisibility(View.INVISIBLE);
    	MeasureUtils.refreshDeviceSize();
    	// In portrait the banner text is kept to a centred square, e.g. 1080x1920 gives a
    	// difference of 840 and padding of 430 on each side.
    	if (MeasureUtils.getDeviceWidth()<MeasureUtils.getDeviceHeight())
    	{
    		int diff = (MeasureUtils.getDeviceHeight()-MeasureUtils.getDeviceWidth());
			float px = diff / 2.0f;
			result.setPadding(10+(int)px, 0, 10+(int)px, 0);
    	}

		assets = new ArrayList<String>();
		if (imageUrl!=null)
		{
			if (imageUrl.length()>0)
			{
				// "a.png#b.png" yields two assets; titles is then padded with empty strings up to
				// the number of assets.
				String[] tmpIds = imageUrl.split("#");
				assets.addAll(Arrays.asList(tmpIds));
			}
		}
		titles = new ArrayList<String>();
		if (titlesChain!=null)
		{
			if (titlesChain.length()>0)
			{
				String[] tmpIds = titlesChain.split("#");
				titles.addAll(Arrays.asList(tmpIds));
				for (int i=titles.size(); i<assets.size();i++)
				{
					titles.add("");
				}
			}
		}
		
		overlayImagesView = new FadingImagesView(this,assets,overlayCrop ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER) ;
    	mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    	mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    	mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

    	// The answer arrives through onRequestPermissionsResult, which passes it to the manager
    	// and then to permissionResult.
    	permissionsManager.requestCameraAndWriteExternalStoratePermission(PermissionsManager.CAMERA_OVERLAY_PERMISSION_CODE, this);
    }

    /**
     * Created during construction, so it already exists when onCreate requests permissions.
     */
    public PermissionsManager permissionsManager = new PermissionsManager(this);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void permissionResult(int requestCode, boolean allGranted) {
        // Any other request code, or any denied permission, closes the screen.
        if (requestCode == PermissionsManager.CAMERA_OVERLAY_PERMISSION_CODE && allGranted) {
            proceed();
        } else {
            finish();
        }
    }

    /**
     * Init waits one second after the grant before building the camera screen.
     */
    protected void proceed() {
        Handler handler = new Handler();
        handler.postDelayed(initRunnable, 1000);
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Clearing the flags prevents readings from before the pause being combined with new ones.
    	mLastAccelerometerSet = false;
    	mLastMagnetometerSet = false;
    	mSensorManager.registerListener(this, mAccelerometer,
	            SensorManager.SENSOR_DELAY_NORMAL);
    	mSensorManager.registerListener(this, mMagnetometer,
	            SensorManager.SENSOR_DELAY_NORMAL);
    	// Reopens the camera only if the preview already exists without one; on the first resume
    	// the preview is not built yet, so nothing happens.
    	setCamera();
    	
    }

    /* unregister the various sensors accrodingly */
    @Override
    protected void onPause() {
    	super.onPause();
    	/* unregister the accelrometer and magnetometer in onPause to keep battery consumption low */
    	mSensorManager.unregisterListener(this);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) 
    {
    }
    
    /**
     * Copies each reading and, once both sensors have one, derives pitch and roll in degrees. A
     * pitch between -45 and -135 gives PORTRAIT, a pitch between 45 and 135 gives
     * PORTRAIT_UPSIDEDOWN, and otherwise a roll above 45 or below -45 picks a landscape value,
     * defaulting to PORTRAIT. The result is then remapped by display rotation; ROTATION_90 leaves
     * it unchanged. For example, a pitch of -80 gives PORTRAIT, which becomes LANDSCAPE_LEFT under
     * ROTATION_0.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
    	if (event.sensor == mAccelerometer ) {
    		System.arraycopy(event.values, 0, mLastAccelerometer, 0, event.values.length);
    		mLastAccelerometerSet = true;
    	} else if (event.sensor == mMagnetometer ) {
    		System.arraycopy(event.values, 0, mLastMagnetometer, 0, event.values.length);
    		mLastMagnetometerSet = true;
    	}
    	if (mLastAccelerometerSet && mLastMagnetometerSet) {

    		SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer);
    		Display display = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    		int rotation = display.getRotation();
    		SensorManager.getOrientation(mR, mOrientation);
    		float xAngle = (float) (mOrientation[1]*180.0f/Math.PI);
    		float yAngle = (float) (mOrientation[2]*180.0f/Math.PI);
    		if (xAngle < -45 && xAngle > -135) {
    			currentOrientation = Orientation.PORTRAIT;
    		} else if (xAngle > 45 && xAngle < 135) {
    			currentOrientation = Orientation.PORTRAIT_UPSIDEDOWN;
    		} else {
    			if (yAngle > 45) {
    				currentOrientation = Orientation.LANDSCAPE_RIGHT;
    			} else if (yAngle < -45) {
    				currentOrientation = Orientation.LANDSCAPE_LEFT;
    			} else {
    				currentOrientation = Orientation.PORTRAIT;
    			}
    		}

            // Under ROTATION_270 each value steps one place around the cycle: PORTRAIT,
            // LANDSCAPE_RIGHT, PORTRAIT_UPSIDEDOWN, LANDSCAPE_LEFT, then back to PORTRAIT.
            if (rotation == Surface.ROTATION_270)
            {
        		if (currentOrientation==Orientation.PORTRAIT)
    			{
        			currentOrientation = Orientation.LANDSCAPE_RIGHT;
    			} else if (currentOrientation==Orientation.LANDSCAPE_RIGHT)
    			{
        			currentOrientation = Orientation.PORTRAIT_UPSIDEDOWN;
    			} else if (currentOrientation==Orientation.PORTRAIT_UPSIDEDOWN)
    			{
        			currentOrientation = Orientation.LANDSCAPE_LEFT;
    			} else if (currentOrientation==Orientation.LANDSCAPE_LEFT)
    			{
        			currentOrientation = Orientation.PORTRAIT;
    			}
            }
            else if (rotation == Surface.ROTATION_0)
            {
        		// Under ROTATION_0 each value steps one place the opposite way round the same
        		// cycle.
        		if (currentOrientation==Orientation.PORTRAIT)
    			{
        			currentOrientation = Orientation.LANDSCAPE_LEFT;
    			} else if (currentOrientation==Orientation.LANDSCAPE_RIGHT)
    			{
        			currentOrientation = Orientation.PORTRAIT;
    			} else if (currentOrientation==Orientation.PORTRAIT_UPSIDEDOWN)
    			{
        			currentOrientation = Orientation.LANDSCAPE_RIGHT;
    			} else if (currentOrientation==Orientation.LANDSCAPE_LEFT)
    			{
        			currentOrientation = Orientation.PORTRAIT_UPSIDEDOWN;
    			}
            }
            else if (rotation == Surface.ROTATION_180)
            {
            	// Under ROTATION_180 each value is swapped with its opposite.
            	if (currentOrientation==Orientation.PORTRAIT)
            	{
            		currentOrientation = Orientation.PORTRAIT_UPSIDEDOWN;
            	} else if (currentOrientation==Orientation.LANDSCAPE_RIGHT)
    			{
        			currentOrientation = Orientation.LANDSCAPE_LEFT;
    			} else if (currentOrientation==Orientation.PORTRAIT_UPSIDEDOWN)
    			{
    				currentOrientation = Orientation.PORTRAIT;
    			} else if (currentOrientation==Orientation.LANDSCAPE_LEFT)
    			{
    				currentOrientation = Orientation.LANDSCAPE_RIGHT;
    			}
            }
    	}
    }
}
