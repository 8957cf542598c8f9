/*
 * Shows a drag-and-rotate image puzzle over the background of the BagObjectController that launch
 * hands over through a static field. onCreate builds one ImagePuzzlePiece per child asset. It
 * either restores the piece's saved PuzzlePieceLocation or places the piece on a ring and appends
 * a new location, then links the piece to it so later moves and turns write straight into the
 * controller's list, which onDestroy saves. Touches are mapped from view pixels into a fixed
 * 320x480 canvas once computeViewRatio has run after layout. onTouch updates the pieces, and
 * refresh redraws them into the canvas bitmap that the ImageView displays.
 */
package com.oblavan.base.components.objects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.gamelogic.BagObjectController;
import com.oblavan.base.gamelogic.PuzzlePieceLocation;
import com.oblavan.utils.JDPEventLogger;

import java.io.InputStream;
import java.util.ArrayList;

public class ImagePuzzleActivity extends Activity implements OnTouchListener 
{
	/**
	 * Logical canvas size in which every piece position, hit test and handle placement is
	 * expressed; the view only scales this bitmap.
	 */
	public static int baseBitmapWidth = 320;
	public static int baseBitmapHeight = 480;
	
	Bitmap screenBitmap; 
	Canvas screenCanvas;
	ImageView imageView;
	
	/**
	 * Piece that ACTION_MOVE drags, either a tapped piece or the rotation handle; cleared on
	 * ACTION_UP.
	 */
	ImagePuzzlePiece movingPiece;
	ArrayList<ImagePuzzlePiece> pieces;
	
	/**
	 * Piece a two-finger twist turns; set only when a finger lands on a piece and cleared on
	 * ACTION_UP, so a twist has to begin on a piece.
	 */
	ImagePuzzlePiece rotatingPiece;
	/**
	 * Piece the handle acts on; it survives ACTION_UP so the handle stays drawn, and is cleared by
	 * tapping empty canvas or by a two-finger gesture.
	 */
	ImagePuzzlePiece selectedPiece;
	
	/**
	 * Rotation handle drawn beside the selected piece; null when its asset fails to load, and
	 * every use checks for that.
	 */
	ImagePuzzlePiece rotationButton;
	
	
	/**
	 * The only way the puzzle data reaches the activity; onCreate finishes at once when it is
	 * null.
	 */
	public static BagObjectController objectController;
	
	public static void launch( BagObjectController objectController )
	{
		// Must be assigned before startActivity so the new activity's onCreate finds it.
		ImagePuzzleActivity.objectController = objectController;
		
		Intent myIntent = new Intent();
        myIntent.setClass(PlayingManager.getInstance().engineActivity, ImagePuzzleActivity.class);
        // The extras bundle stays empty; nothing about the puzzle travels in the intent.
        Bundle bundle = new Bundle();
        myIntent.putExtras(bundle);
        
        JDPEventLogger.getInstance().addEvent("Start ImagePuzzleActivity");
        
        PlayingManager.getInstance().engineActivity.startActivity(myIntent);
	}
	
	public void onDestroy()
	{
		// Piece locations are edited in place on objectController.puzzlePieces, so saving here
		// persists the latest drag and rotation (none when the puzzle closed at its start).
		if (objectController != null)
			PlayingManager.getInstance().savePlayedCircuitProgress();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		
		// Recreated in a new process, where no controller was handed over: there is no puzzle to show.
		if (objectController == null) {
			finish();
			return;
		}
		// A saved location whose url matches the asset, ignoring case, restores the piece;
		// otherwise a new location is created and appended to the controller.
		ArrayList<String> assets = objectController.childAssets();
		pieces = new ArrayList<ImagePuzzlePiece>();
		for ( String url : assets )
		{
			ImagePuzzlePiece ipp = new ImagePuzzlePiece( url );
			
			boolean bFound = false;
			
			// Look for it in puzzlePieces array
			int count = objectController.puzzlePieces.size();
			for ( int i=0; i<count; ++i )
			{
				PuzzlePieceLocation ppl = objectController.puzzlePieces.get( i );
				if ( ppl.url.equalsIgnoreCase(url) )
				{
					// Runs before location is linked, so restoring writes nothing back; after
					// linking, every setter updates ppl in place.
					ipp.setPositionAndRotation( ppl.x, ppl.y, ppl.rotation );
					ipp.location = ppl;
					bFound = true;
					break;
				}
			}
			
			// If not found in the location array, create a new one
			if ( !bFound )
			{
				// New pieces sit four to a ring around (160,183): c grows by 50 every four pieces,
				// and a steps by 90 degrees from 45. The first piece gets c=50 and a=π/4, about
				// (195.4, 218.4); the fifth lies on the same diagonal at c=100, about (230.7,
				// 253.7).
				float jdpPuzzleRadius = 40.0F + 10.0F/*delta-radius*/;

				double jdpPuzzleDeltaAngle = Math.PI/2.0;
				double jdpPuzzleFirstAngle = Math.PI/4.0;
				
				float c = jdpPuzzleRadius*(1.0F+(pieces.size()/4));
				double a = (float)pieces.size()*jdpPuzzleDeltaAngle + jdpPuzzleFirstAngle;
				
				float px = (float)(160/*center*/ + c*Math.cos(a));
				// Clamping keeps the centre within 0..320 horizontally and 0..366 vertically.
				if ( px>320 ) px = 320;
				if ( px<0 ) px = 0;
				float py = (float)(183/*center*/ + c*Math.sin(a));
				if ( py>366 ) py = 366;
				if ( py<0 ) py = 0;
				ipp.setPosition(px, py);
				
				
				PuzzlePieceLocation ppl = new PuzzlePieceLocation();
				ppl.url = url;
				// Stored truncated to int, as are all later writes from the piece setters.
				ppl.x = (int)px;
				ppl.y = (int)py;
				ppl.rotation = 0;
				objectController.puzzlePieces.add(ppl);
				ipp.location = ppl;
			}
			
			pieces.add(ipp);
		}
		
		// Window features have to be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
				
		
		// All drawing goes into this fixed-size bitmap; FIT_CENTER scales it on screen, and
		// computeViewRatio inverts that scaling for touches.
		screenBitmap = Bitmap.createBitmap(baseBitmapWidth, baseBitmapHeight, Bitmap.Config.ARGB_8888);
		screenCanvas = new Canvas( screenBitmap );
		
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		BitmapDrawable bmd = new BitmapDrawable(screenBitmap);
		imageView.setImageDrawable(bmd);
		
		setContentView( imageView );		
		imageView.setOnTouchListener(this);
		
		try
		{
			InputStream inputStream = getApplicationContext().getAssets().open("jdp_rotation.png");
			Bitmap rotationBitmap = BitmapFactory.decodeStream( inputStream );
			rotationButton = new ImagePuzzlePiece( rotationBitmap );
		}catch( Exception e )
		{
			// Without the handle, pieces can still be dragged and twisted with two fingers.
			rotationButton = null;
		}
		// The view has no size until layout, so initRunnable reposts itself every 100 ms until
		// computeViewRatio succeeds.
		imageView.postDelayed( initRunnable, 100 );

		refresh();		
	}
		
	@Override
	protected void onStart()
	{
		super.onStart();		
	}
		
	/**
	 * Touch mapping: bx = (x + xOffset) * xRatio, and likewise for y; these stay zero until
	 * computeViewRatio sets them and viewRatioDone.
	 */
	private float xOffset = 0.0f, yOffset = 0.0f, xRatio = 0.0f, yRatio = 0.0f;
	boolean viewRatioDone = false;
	
	private Runnable initRunnable = new Runnable() 
	{  
		public void run() 
		{  			
			if ( !computeViewRatio() )
				imageView.postDelayed( initRunnable, 100 );
		}
	};
	
	/**
	 * Returns false while the view has no size. Otherwise it mirrors FIT_CENTER: the canvas scales
	 * by f to fill the constraining side and is centred on the other, and the offset removes that
	 * margin. For a 1080x1920 view, f = 3.375, both ratios ≈ 0.296 and yOffset = -150, so touch y
	 * 150 maps to 0 and 1770 maps to 480. It also draws the controller's background, fitted and
	 * centred, into a view-sized bitmap set as the view's background.
	 */
	private boolean computeViewRatio()
	{
		if ( imageView.getWidth()==0 ) return false;
		if ( imageView.getHeight()==0 ) return false;
		
		float ima = (float)imageView.getWidth() / (float)imageView.getHeight();
		float jdp = (float)baseBitmapWidth / (float)baseBitmapHeight;
		if ( ima>jdp )
		{
			// Le background est toujours centre en hauteur
			
			float f = (float)imageView.getHeight() / (float)baseBitmapHeight;
			
			yOffset = 0;
			yRatio = 1.0f / f;
			
			xOffset = -(0.5f*(float)imageView.getWidth() - 0.5f*f*(float)baseBitmapWidth);
			xRatio = yRatio;
		}
		else
		{
			float f = (float)imageView.getWidth() / (float)baseBitmapWidth;
			
			xOffset = 0;
			xRatio = 1.0f / f;
			
			yOffset = -(0.5f*(float)imageView.getHeight() - 0.5f*f*(float)baseBitmapHeight);		
			yRatio = xRatio;
		}
		
		
		
		// getObjectBackground must return a BitmapDrawable here, or the cast throws.
		Bitmap bitmap = ((BitmapDrawable)objectController.getObjectBackground()).getBitmap();
		Bitmap backBitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas backCanvas = new Canvas(backBitmap);
		
		Matrix m = new Matrix();
		m.preTranslate( -0.5f*(float)bitmap.getWidth(), -0.5f*(float)bitmap.getHeight() );
		float r1 = (float)imageView.getWidth() / (float)bitmap.getWidth();
		float r2 = (float)imageView.getHeight() / (float)bitmap.getHeight();
		// The smaller ratio keeps the whole background visible; the matrix centres it on the
		// origin, scales it, then moves it to the view centre.
		float r = r1<r2?r1:r2;
		m.postScale( r, r );			
		m.postTranslate( 0.5f*(float)imageView.getWidth(), 0.5f*(float)imageView.getHeight() );

		backCanvas.drawBitmap( bitmap, m, null );
		
		imageView.setBackgroundDrawable(new BitmapDrawable( backBitmap ) );
		
		viewRatioDone = true;
		
		return true;
	}
	
	private void dumpEvent(MotionEvent event) 
	{
		String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" , "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_" ).append(names[actionCode]);
		
		if( actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP )
		{
			sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")" );
		}
		
		sb.append("[" );
		for (int i = 0; i < event.getPointerCount(); i++) 
		{
			sb.append("#" ).append(i);
			int id = event.getPointerId(i);
			sb.append("(pid " ).append(id).append(")=" ).append((int) event.getX(i));
			sb.append("," ).append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append(";" );
		}
		sb.append("]" );		
	}		
	
	@Override
	public boolean onTouch( View arg0, MotionEvent event )
	{	    	    
		// Touches before layout are refused because they cannot yet be mapped to canvas
		// coordinates.
		if ( !viewRatioDone )
			if ( !computeViewRatio() ) 
				return false;
		
		int action = event.getAction() & MotionEvent.ACTION_MASK;
				
		dumpEvent(event);
		
		// Lifting the last finger ends any drag or twist but keeps selectedPiece, so the handle
		// remains for the next touch.
		if ( action==MotionEvent.ACTION_UP )
		{
			movingPiece = null;
			rotatingPiece = null;
			return true;
		}
		
		float x = event.getX(0);
		float y = event.getY(0);
		// Only the first pointer is mapped here; the second is mapped in the two-finger branch.
		float bx = (x+xOffset)*xRatio;
		float by = (y+yOffset)*yRatio;

		if ( event.getPointerCount()==1 )
		{
			switch( action )
			{

				case MotionEvent.ACTION_DOWN:
					boolean touchedRotation = false;
					
					// Verifier si touche bouton de rotation
					if ( rotationButton!=null )
					{
						// The handle counts only while a piece is selected, since refresh draws it
						// only then; otherwise the tap falls through to the pieces.
						if ( rotationButton.hits( bx, by ) )
						{
							if ( selectedPiece!=null )
							{
								movingPiece = rotationButton;
								rotatingPiece = null;
								movingPiece.moveStarts( bx, by );
								touchedRotation = true;
							}
						}
					}
					
					if ( !touchedRotation )
					{
						// Scanning from the end finds the topmost piece first, because refresh
						// draws the list in order.
						for ( int i=(pieces.size()-1); i>=0; --i )
						{
							ImagePuzzlePiece piece = pieces.get( i );
							if ( piece.hits( bx, by ) )
							{
								// Mettre piece au dessus des autres
								pieces.remove(i);
								pieces.add(piece);
								
								
								boolean same = (piece==selectedPiece);
								movingPiece = piece;
								rotatingPiece = piece;
								selectedPiece = piece;
								selectedPiece.moveStarts( bx, by );
							
								if ( rotationButton!=null )
								{
									// The handle moves only when a different piece is selected,
									// offset 80 across and 120 down or up toward the canvas
									// centre. A piece at (100,100) puts it at (180,220).
									if ( !same )
									{
										// Placer bouton de rotation un peu a cote
										if ( selectedPiece.position.x<(baseBitmapWidth*0.5f) )
										{
											if ( selectedPiece.position.y<(baseBitmapHeight*0.5f) )
											{
												rotationButton.setPosition(selectedPiece.position.x+baseBitmapWidth*0.25f, selectedPiece.position.y+baseBitmapHeight*0.25f);
											}
											else
											{
												rotationButton.setPosition(selectedPiece.position.x+baseBitmapWidth*0.25f, selectedPiece.position.y-baseBitmapHeight*0.25f);
											}
										}
										else
										{
											if ( selectedPiece.position.y<(baseBitmapHeight*0.5f) )
											{
												rotationButton.setPosition(selectedPiece.position.x-baseBitmapWidth*0.25f, selectedPiece.position.y+baseBitmapHeight*0.25f);
											}
											else
											{
												rotationButton.setPosition(selectedPiece.position.x-baseBitmapWidth*0.25f, selectedPiece.position.y-baseBitmapHeight*0.25f);
											}
										}
									}
			
									// The handle's angle around the piece centre becomes the
									// rotation baseline, so dragging the handle turns the piece by
									// how far that angle changes. With the handle at (180,220) and
									// the piece at (100,100), start_rotation ≈ 56.3 degrees, which
									// is clockwise on screen like Matrix.postRotate.
									float dx = rotationButton.position.x - selectedPiece.position.x;
									float dy = rotationButton.position.y - selectedPiece.position.y;
									double length = Math.sqrt(dx*dx + dy*dy);
									float start_rotation = 0;
									if ( length>0 )
									{
										double angle = Math.atan2( -(float)(dy / length), (float)(dx / length) );
										start_rotation = (float)-(180.0 * angle / Math.PI);
									}
									rotatingPiece.rotationStarts( start_rotation );						
									// Starting the handle's drag from the same point lets it
									// follow the piece when the piece is dragged.
									rotationButton.moveStarts( bx, by );								
								}
								
								touchedRotation = true;
								break;
							}
						}
					}
					
					// A tap on empty canvas deselects, which hides the handle on the following
					// refresh.
					if ( !touchedRotation )
						selectedPiece = null;
					
					refresh();
					
					break;				
					
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
																	
				case MotionEvent.ACTION_POINTER_UP:				
					break;
				
				case MotionEvent.ACTION_MOVE:
					if ( movingPiece!=null )
					{
						movingPiece.moveUpdate( bx, by );
						// While the handle is dragged, the piece's rotation tracks the handle's
						// angle around the piece centre.
						if ( movingPiece==rotationButton )
						{
							if ( selectedPiece!=null )
							{
								selectedPiece.moveStarts( bx, by );
								float dx = rotationButton.position.x - selectedPiece.position.x;
								float dy = rotationButton.position.y - selectedPiece.position.y;
								double length = Math.sqrt(dx*dx + dy*dy);
								float rotation = 0;
								if ( length>0 )
								{
									double angle = Math.atan2( -(float)(dy / length), (float)(dx / length) );
									rotation = (float)-(180.0 * angle / Math.PI);
								}
								selectedPiece.rotationUpdate( rotation );
							}
						}
						else
						{
							// Dragging a piece shifts the handle by the same offset, keeping the
							// two together.
							if ( rotationButton!=null )
								rotationButton.moveUpdate( bx, by );
						}
												
						refresh();
					}
					break;		
					

			}		
		}
		else if ( event.getPointerCount()==2 &&  rotatingPiece!=null )
		{
			movingPiece = null;
			selectedPiece = null;
			float x1 = event.getX(1);
			float y1 = event.getY(1);
			float bx1 = (x1+xOffset)*xRatio;
			float by1 = (y1+yOffset)*yRatio;
			float dx = (bx1-bx);
			float dy = (by1-by);		
			double length = Math.sqrt(dx*dx + dy*dy);
			float angle = 0;
			if ( length>0 )
			{
				angle = (float)-(180.0 * Math.atan2( -(float)(dy / length), (float)(dx / length) ) / Math.PI);
			}
			
			switch ( action )
			{
			case MotionEvent.ACTION_DOWN:
			// The second finger landing sets the baseline, so ACTION_MOVE turns the piece by the
			// change in finger angle.
			case MotionEvent.ACTION_POINTER_DOWN:				
																	
				rotatingPiece.rotationStarts( angle );
				
				break;
				
			case MotionEvent.ACTION_MOVE:
				
				rotatingPiece.rotationUpdate( angle );				
				
				refresh();
				
				break;
			}
				
		}		
				
		return true;
	}

	private void refresh()
	{
		// DST_IN with a fully transparent colour multiplies the bitmap's alpha by zero, clearing
		// it before the redraw.
		screenCanvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.DST_IN );		
		
		// List order is draw order: the last piece ends up on top, and the handle is drawn above
		// all of them.
		for ( ImagePuzzlePiece piece : pieces )
		{
			piece.burn( screenCanvas );				
		}
			
		if ( selectedPiece!=null && rotationButton!=null )
			rotationButton.burn( screenCanvas );
		
		// The ImageView displays screenBitmap through its drawable, so invalidating the view shows
		// the new drawing.
		imageView.invalidate();		
	}

}
