/*
 * Full-screen viewer for a single image with a row of buttons in the bottom-right corner, opened
 * in one of two modes. showImage passes a URI and an optional share text and shows Share and
 * Continue buttons. confirmImage hands over a bitmap through the static confirmBitmap field and
 * starts the activity for a result, with Confirm and Cancel buttons. onCreate reads the intent
 * extras to choose the image source and which buttons to add.
 */
package com.oblavan.base.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.utils.Debug;
import com.oblavan.utils.JDPEventLogger;

public class ImageViewerActivity extends Activity {
	
	/**
	 * Carries the bitmap from confirmImage to onCreate because it is not put into the intent.
	 * onCreate and onDestroy both clear it.
	 */
	public static Bitmap confirmBitmap;
	
	public static void showImage(Uri uri, boolean showShare, String shareText){
		Debug.log("image","uri="+uri);
		Intent imageViewer = new Intent();
		// The viewer is launched from the engine activity held by the playing manager, not from a
		// caller-supplied activity.
		imageViewer.setClass(PlayingManager.getInstance().engineActivity, ImageViewerActivity.class);
		Bundle extras = new Bundle();
		extras.putBoolean("share", showShare);
		imageViewer.putExtras(extras);
		imageViewer.putExtra("imageUri", uri);
		imageViewer.putExtra("shareText", shareText);
		JDPEventLogger.getInstance().addEvent("Start ImageViewer");
		PlayingManager.getInstance().engineActivity.startActivity(imageViewer);
	}
	
	public static void confirmImage(Bitmap bitmap, Activity engineActivity, int requestCode){
		confirmBitmap = bitmap;
		AppManager.setRotationAnimation(engineActivity);
		Intent imageViewer = new Intent();
		imageViewer.setClass(PlayingManager.getInstance().engineActivity, ImageViewerActivity.class);
		Bundle extras = new Bundle();
		extras.putBoolean("confirm", true);
		imageViewer.putExtras(extras);
		JDPEventLogger.getInstance().addEvent("Start ImageViewer for result");
		// The request code comes back to engineActivity's onActivityResult along with the "result"
		// extra set by Confirm or Cancel.
		engineActivity.startActivityForResult(imageViewer, requestCode);
		// Zero animations make the viewer appear with no transition.
		engineActivity.overridePendingTransition(0, 0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, which is why it comes before
		// the layout is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Uri uri = (Uri) getIntent().getParcelableExtra("imageUri");
		boolean showShare = false;
		boolean showConfirm = false;
        String shareText = null;
		// Without extras, both flags stay false and only the image is shown, with no buttons.
		if(getIntent().getExtras()!=null){
			Bundle extras = getIntent().getExtras();
			showShare = extras.getBoolean("share");
			shareText = extras.getString("shareText");
			showConfirm = extras.getBoolean("confirm");
		}
		FrameLayout container = new FrameLayout(this);
		container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(container);
		
		FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ImageView iv = new ImageView(ImageViewerActivity.this);
		// A URI takes precedence. Without one, the image comes from confirmBitmap, which is
		// cleared right away so the static field stops holding it.
		if(uri!=null)
			iv.setImageURI(uri);
		else{
			iv.setImageBitmap(confirmBitmap);
			confirmBitmap = null;
		}
		iv.setLayoutParams(flParams);
		container.addView(iv);
		
		// The button row is added after the image, so the FrameLayout draws it on top, anchored
		// bottom-right.
		FrameLayout.LayoutParams flParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.RIGHT);
		LinearLayout ll = new LinearLayout(ImageViewerActivity.this);
		ll.setLayoutParams(flParams2);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(ll);
		
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Share mode wins if both flags are set, so the confirm buttons appear only when share is
		// off.
		if(showShare){
			Button shareButton = new Button(this);
			shareButton.setText(Settings.getString("jdp_Share"));
			final String shareTextFinal = shareText;
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					// The shared stream is the same URI shown on screen, labeled as JPEG, with the
					// share text attached only when one was given.
					sendIntent.setType("image/jpeg");
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
					if(shareTextFinal!=null)
						sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextFinal);
					JDPEventLogger.getInstance().addEvent("Send image from ImageViewer");
					startActivity(Intent.createChooser(sendIntent, ""));
				}
			});
			shareButton.setLayoutParams(llParams);
			ll.addView(shareButton);
	        Button continueButton = new Button(ImageViewerActivity.this);
	        continueButton.setText(Settings.getString("jdp_Continue"));
	        continueButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(android.view.View view) {
	            	ImageViewerActivity.this.finish();
	            }
	        });
	        continueButton.setLayoutParams(llParams);
	        ll.addView(continueButton);
		}else if(showConfirm){
	        Button confirmButton = new Button(ImageViewerActivity.this);
	        confirmButton.setText(Settings.getString("jdp_Confirm"));
	        confirmButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(android.view.View view) {
	            	Intent data = new Intent();
	            	data.putExtra("result", "confirm");
	            	// Confirm and Cancel both report RESULT_OK, so the caller must tell them apart
	            	// by the "result" extra. Leaving with the back key sets no result.
	            	setResult(RESULT_OK, data);
	            	ImageViewerActivity.this.finish();
	            }
	        });
	        confirmButton.setLayoutParams(llParams);
	        ll.addView(confirmButton);
	        Button cancelButton = new Button(ImageViewerActivity.this);
	        cancelButton.setText(Settings.getString("jdp_Cancel"));
	        cancelButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(android.view.View view) {
	            	Intent data = new Intent();
	            	data.putExtra("result", "cancel");
	            	setResult(RESULT_OK, data);
	            	ImageViewerActivity.this.finish();
	            }
	        });
	        cancelButton.setLayoutParams(llParams);
	        ll.addView(cancelButton);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops any bitmap still held, such as one set by confirmImage while a URI image was being
		// shown.
		confirmBitmap = null;
		super.onDestroy();
	}
}
