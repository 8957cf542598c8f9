/*
 * Shows a tappable riddle image with green and red marks over it, and relays taps to a
 * ClickableImageController, which decides what each tap hit and calls back through the
 * ClickableImageDelegate methods here. A tap on the TouchImageView is mapped through the inverse
 * image matrix into a fraction of the bitmap and handed to tapDetected. The callbacks then add
 * marks, replay a mark's animation or show a zone's message, and afterwards check whether the fail
 * or win limit is reached. Marks are plain ImageViews kept in greens and reds, index-matched with
 * the controller's greenPositions and redPositions, and are repositioned whenever the image moves
 * or resizes. The current answer's saved state string seeds the marks at construction and is
 * written back on updateMarks.
 */
package com.oblavan.base.components.riddles;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.imagezoom.TouchImageView;
import com.oblavan.base.components.imagezoom.TouchImageViewDelegate;
import com.oblavan.base.gamelogic.PointID;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.def.R;
import com.oblavan.furetutils.CircuitFileManager;
import com.oblavan.furetutils.M;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.Point2D;
import com.oblavan.furetutils.components.popupbravo.PopupBravoManager;

import java.util.ArrayList;

public class ClickableSimpleImageView extends FrameLayout implements TouchImageViewDelegate, ClickableImageController.ClickableImageDelegate
{
	/**
	 * Shows the background and reports pan and zoom changes back through touchImageViewUpdated,
	 * because its delegate is set to this view.
	 */
	TouchImageView mapView;
	@Override
	public void unusedTouchMoveOffset(float dx, float dy) {}
	/**
	 * Optional listener, told false after each overlay repositioning.
	 */
	public TouchImageViewDelegate touchImageViewDelegate;

	/**
	 * When false, click ignores every tap.
	 */
	protected Boolean clickAllowed = true;
	
	ClickableImageController _controller;
	/**
	 * greens.get(i) is drawn at _controller.greenPositions.get(i), and reds likewise, so both
	 * lists must grow in step with the controller's lists.
	 */
	ArrayList<ImageView> greens = new ArrayList<ImageView>();
	ArrayList<ImageView> reds = new ArrayList<ImageView>();
	/**
	 * True while a delayed repositioning is queued, so many unmeasured marks schedule only one
	 * retry.
	 */
	private Boolean waitingLayout = false;
	
	@Override
	public void touchMoveOver() {}
	@Override
	public void click(MotionEvent e) {}
	
    /**
     * Receives the lives left: 0 or more when the controller has a fail limit, -1 when it has
     * none.
     */
    public interface ClickableSimpleImageViewDelegate {
    	void remainingLives(int l);
    }
    private ClickableSimpleImageViewDelegate delegate;

	public ClickableSimpleImageView(Context context, Matrix matrix, ClickableSimpleImageViewDelegate delegate)
	{
		super(context);
		this.delegate = delegate;

		mapView = new TouchImageView(context, matrix);
		
		// The controller is built from the first correct answer, the answer's saved state and the
		// circuit's base directory; the background it names is then read from the files directory.
		_controller = new ClickableImageController(PlayingManager.getInstance().currentAnswer.correctAnswers.get(0), PlayingManager.getInstance().currentAnswer.controller.state, new CircuitFileManager(Settings.getInstance().getCircuitBaseDirectory(PlayingManager.getInstance().currentAnswer.circuitRiddle.circuit)));
		
		Drawable dr = Drawable.createFromPath(PlayingManager.getInstance().getFilesDirectory((String)_controller.getBackground()).getPath());	
		// Assumes the decoded drawable is a BitmapDrawable; click, setPosition and tappedZoneKO
		// cast mapView's drawable the same way.
		Bitmap bm = ((BitmapDrawable)dr).getBitmap();
		bm.setDensity(MeasureUtils.densityDpi());
		mapView.setBitmapWaitingLayout(bm);
		mapView.setScaleType(ImageView.ScaleType.MATRIX);
	        
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		mapView.setLayoutParams(lp);
		
		this.addView(mapView);

		// ajout du Listener au clic
        mapView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        // lastClickPos is in view pixels; click converts it to image fractions.
		        click(mapView.lastClickPos);
			}
		});
		
		mapView.delegate = this;
		// Runs last, so the restored marks are added after mapView is in the layout and its
		// delegate is set.
		importState();
	}
	
	/**
	 * Adds one mark per saved green and red position without exporting, positions them all, then
	 * reports remaining lives.
	 */
	protected void importState()
	{
        for (PointID pos : _controller.greenPositions)
        	addGreenMark(pos, false);
        for (PointID pos : _controller.redPositions)
        	addRedMark(pos, false);
        updateOverlayPositions();
        callDelegate();
	}
	
	/**
	 * Writes the controller's state back to the current answer so it outlives this view.
	 */
	protected void exportState()
	{
		PlayingManager.getInstance().currentAnswer.controller.state = _controller.exportState();
	}
	
	/**
	 * Retries overlay positioning 100 ms later for marks that had no size yet when setPosition
	 * ran.
	 */
	private void waitLayout()
	{
		if (waitingLayout) return; // waitLayout already scheduled
		waitingLayout = true;
		
		postDelayed(new Runnable() {
			public void run() {
				waitingLayout = false;
				updateOverlayPositions();
			}
		}, 100);
	}
	
	/**
	 * Only the image is created here; updateOverlayPositions places the mark from
	 * _controller.greenPositions at the same index, so pos does not set where it appears.
	 */
	protected void addGreenMark(PointID pos, boolean callDel)
	{
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(Settings.getDrawableId("jdp_greenclick"));
		int size = M.d(50.0f);
		LayoutParams lp = new LayoutParams(size, size);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setLayoutParams(lp);
		greens.add(iv);
		this.addView(iv);
		
		if (callDel)
			exportState();
	}
	
	/**
	 * Same as addGreenMark, for the reds list and _controller.redPositions.
	 */
	protected void addRedMark(PointID pos, boolean callDel)
	{
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(Settings.getDrawableId("jdp_redclick"));
		int size = M.d(50.0f);
		LayoutParams lp = new LayoutParams(size, size);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setLayoutParams(lp);
		reds.add(iv);
		this.addView(iv);
		
		if (callDel)
			exportState();
	}
	
	ClickableImageController.Zone _pendingZone = null;
	/**
	 * Converts a view-pixel tap to fractions of the bitmap by undoing the image matrix, then hands
	 * it to the controller, which answers through one of the tapped callbacks.
	 */
	protected void click(PointF pos)
	{
		if (!clickAllowed)
			return;
		Matrix imat = mapView.getImageMatrix();
		Matrix iinvMat = new Matrix();
		imat.invert(iinvMat);
		float[] pt = new float[2];
		pt[0] = pos.x;
		pt[1] = pos.y;
		iinvMat.mapPoints(pt);

		// Example: with an 800-pixel-wide bitmap, a tap mapping to bitmap x 200 gives x = 0.25;
		// taps on the edge or outside fall out of the open range (0, 1) and are dropped.
		float x = pt[0] / ((BitmapDrawable)mapView.getDrawable()).getIntrinsicWidth();
		float y = pt[1] / ((BitmapDrawable)mapView.getDrawable()).getIntrinsicHeight();

		if (x > 0 && x < 1.0f && y > 0 && y < 1.0f)
		{
			Point2D p = new Point2D(x, y);
			_controller.tapDetected(p, this);
		}
	}
	
	/**
	 * Places v so that bitmap point (x, 1 - y), in fractions, lands at anchor within v; with
	 * anchor (0.5, 0.5) the mark is centered on the point.
	 */
	protected void setPosition(View v, double x, double y, Point2D anchor)
	{
		Matrix imat = mapView.getImageMatrix();
		
		float visibleWidth = v.getWidth();
		float visibleHeight = v.getHeight();
		// A mark not yet measured has zero size and cannot be centered, so it stays hidden until
		// waitLayout retries.
		if (visibleWidth == 0 || visibleHeight == 0)
		{
			v.setVisibility(View.INVISIBLE);
			waitLayout();
			return;
		}
		else
		{
			if (mapView.getDrawable() == null)
			{
				v.setVisibility(View.INVISIBLE);
				return;
			}
			else
				v.setVisibility(View.VISIBLE);
			float[] pos = new float[2];
			pos[0] = (float)((BitmapDrawable)mapView.getDrawable()).getIntrinsicWidth() * (float)x;
			pos[1] = (float)((BitmapDrawable)mapView.getDrawable()).getIntrinsicHeight() * (float)(1.0f - y);
			imat.mapPoints(pos);
			
			MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			// Example: a 50-pixel mark whose point maps to view x 300 gets a left margin of 300 -
			// 25 = 275.
			mlp.setMargins((int)(pos[0] - visibleWidth * anchor.x), (int)(pos[1] - visibleHeight * anchor.y), -1000, -1000);
			
			v.setLayoutParams(mlp);
		}
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		updateOverlayPositions();
	}

	@Override
	public void touchImageViewUpdated(boolean hasChanged)
	{
		updateOverlayPositions();
	}

	/**
	 * y is flipped here and again in setPosition, so a stored pos.y of 0.3 becomes 0.7 here and
	 * then 0.3 of the bitmap height there, the same frame click uses.
	 */
	protected void updateOverlayPositions()
	{
        for (int i=0; i<greens.size(); i++)
        {
        	Point2D pos = _controller.greenPositions.get(i);
        	setPosition(greens.get(i), pos.x, 1.0 - pos.y, new Point2D(0.5, 0.5));
        }
        for (int i=0; i<reds.size(); i++)
        {
        	Point2D pos = _controller.redPositions.get(i);
        	setPosition(reds.get(i), pos.x, 1.0 - pos.y, new Point2D(0.5, 0.5));
        }
		this.invalidate();
		if(touchImageViewDelegate != null)
		{
			touchImageViewDelegate.touchImageViewUpdated(false);
		}
	}
	
	/**
	 * Follows any tapped callback that set _pendingZone: adds the zone's points if positive, then
	 * either shows its message and waits for OK, or waits 100 ms; both paths end in
	 * showMessageOver.
	 */
	protected void showMessage()
	{
		if (_pendingZone.addPointsWhenTapped > 0) PlayingManager.getInstance().currentAnswer.circuitRiddle.controller.addPoints(_pendingZone.addPointsWhenTapped);
        if (_pendingZone.showMessageWhenTapped != null)
        	PopupBravoManager.getInstance().advancedBravoWrongPopupMsg((Activity)this.getContext(),
        			Settings.getInstance().getCircuitBaseDirectory(PlayingManager.getInstance().currentAnswer.circuitRiddle.circuit),
        			_pendingZone.showMessageWhenTapped,
        			Settings.getString("jdp_OK") ,
        			new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which) {
        					dialog.cancel();
        					showMessageOver();
        				}
        			});
        else
    		postDelayed(new Runnable() {
    			public void run() {
    				showMessageOver();
    			}
    		}, 100);
	}
	
	protected void showMessageOver()
	{
		_pendingZone = null;
		checkRetryOver();
	}

	/**
	 * Fails are checked before wins, so if both limits are reached the answer counts as wrong; a
	 * limit of 0 or less disables its check.
	 */
	protected void checkRetryOver()
	{
		// check si l'on a atteint le nombre d'erreurs max auquel l'utilisateur a droit (si applicable bien évidemment)
		if (_controller.maxfails > 0 && _controller.redPositions.size() >= _controller.maxfails)
		{
			PlayingManager.getInstance().currentAnswer.controller.wrongAnswer((Activity)this.getContext(), RiddleAnswerController.WrongUserInterfaceType.POPUP_INFO, -1, null);
			return;
		}
		
		if (_controller.maxwins > 0 && _controller.greenPositions.size() >= _controller.maxwins)
		{
			PlayingManager.getInstance().currentAnswer.controller.rightAnswer((Activity)this.getContext(), true, false, -1, true);
			return;
		}
		
	}

	@Override
	public void retappedSameZoneOK(int id, ClickableImageController.Zone z, Point2D pos)
	{
    	for (int i=0; i<_controller.greenPositions.size(); i++)
		{
			if (id == _controller.greenPositions.get(i).ID)
			{
				ImageView iv = greens.get(i);
				Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.checkalreadydone);
				anim.reset();
				iv.clearAnimation();
				iv.startAnimation(anim);
				break;
			}
		}
	}
	
	/**
	 * Also stores the fail count as the answer's insideAttempts. Example: maxfails 3 with 1 red
	 * gives 2, 5 reds clamps to 0, and maxfails 0 gives -1.
	 */
	protected void callDelegate()
	{
		PlayingManager.getInstance().currentAnswer.controller.insideAttempts = _controller.redPositions.size();
		int remaining = _controller.maxfails - _controller.redPositions.size();
		if (remaining < 0) remaining = 0;
		if (_controller.maxfails <= 0)
			remaining = -1;
		
    	if (delegate != null)
    		delegate.remainingLives(remaining);
	}
	
	@Override
	public boolean tappedZoneOKFirstTime(int id, ClickableImageController.Zone z, Point2D pos)
	{
		addGreenMark(new PointID(id, pos.x, pos.y), false);
		_pendingZone = z;
		showMessage();
		return true;
	}

	@Override
	public boolean tappedZoneKO(int id, ClickableImageController.Zone z, Point2D pos)
	{
		// A red mark within 20 view pixels of the tap counts as a repeat: its animation replays,
		// no mark is added and false is returned.
		boolean found = false;
		
		Matrix imat = mapView.getImageMatrix();
		Matrix iinvMat = new Matrix();
		imat.invert(iinvMat);
		
    	for (int i=0; i<_controller.redPositions.size(); i++)
		{
    		PointID pd = _controller.redPositions.get(i);
			float[] pt = new float[2];
			pt[0] = (float)((BitmapDrawable)mapView.getDrawable()).getIntrinsicWidth() * (float)pd.x;
			pt[1] = (float)((BitmapDrawable)mapView.getDrawable()).getIntrinsicHeight() * (float)pd.y;
			imat.mapPoints(pt);
			// the tap, a fraction of the image like the marks, in view pixels too
			float[] tap = {(float)((BitmapDrawable)mapView.getDrawable()).getIntrinsicWidth() * (float)pos.x, (float)((BitmapDrawable)mapView.getDrawable()).getIntrinsicHeight() * (float)pos.y};
			imat.mapPoints(tap);
			// Distance is measured after the image matrix, so the 20-pixel radius stays the same
			// on screen at any zoom.
			if (PointF.length(pt[0] - tap[0], pt[1] - tap[1]) < 20.0f)	
			{
				ImageView iv = reds.get(i);
				Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.checkalreadydone);
				anim.reset();
				iv.clearAnimation();
				iv.startAnimation(anim);
    			found = true;
				break;
			}
		}
    	
    	if (!found)
    	{
    		addRedMark(new PointID(id, pos.x, pos.y), false);
    		_pendingZone = z;
    		showMessage();
    		return true;
    	}
    	else
    		return false;
	}

	@Override
	public void tappedZoneINACTIVE(int id, ClickableImageController.Zone z, Point2D pos)
	{
		_pendingZone = z;
		showMessage();
	}

	@Override
	public void updateMarks()
	{
		updateOverlayPositions();
		exportState();
		callDelegate();
	}
}
