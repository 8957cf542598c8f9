/*
 * Holds one puzzle image placed by its centre and turned about that centre by a rotation in
 * degrees. A Matrix is rebuilt from both values on every change and used for drawing, and hits
 * undoes the rotation by hand. Drags and turns are relative: moveStarts and rotationStarts record
 * a baseline, and each later update applies the change since then. When a PuzzlePieceLocation is
 * linked, every setter copies position and rotation into it, truncated to int.
 */
package com.oblavan.base.components.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.gamelogic.PuzzlePieceLocation;
import com.oblavan.furetutils.MeasureUtils;

class ImagePuzzlePiece
{
	Bitmap bitmap;
	PointF position;
	float rotation;
	public PuzzlePieceLocation location;
	
	Matrix matrix;
	
	private PointF moveFirstTap;
	private PointF moveFirstPosition;
	
	private float rotationFirstAngle;
	private float rotationFirstRotation;
		
	public ImagePuzzlePiece( String url )
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = MeasureUtils.densityDpi();
		
		bitmap = BitmapFactory.decodeFile( PlayingManager.getInstance().getFilesDirectory(url).getPath(), options );
		setPositionAndRotation( (int)(ImagePuzzleActivity.baseBitmapWidth*0.5f), (int)(ImagePuzzleActivity.baseBitmapHeight*0.5f), 0.0f );
	}

	public ImagePuzzlePiece( Bitmap bitmap )
	{
		this.bitmap= bitmap;
		setPositionAndRotation( (int)(ImagePuzzleActivity.baseBitmapWidth*0.5f), (int)(ImagePuzzleActivity.baseBitmapHeight*0.5f), 0.0f );
	}
		
	/**
	 * Moves the bitmap's centre to the origin, rotates there, then places that centre at position.
	 */
	private void updateMatrix()
	{
		matrix = new Matrix();
		matrix.preTranslate( -0.5f*(float)bitmap.getWidth(), -0.5f*(float)bitmap.getHeight() );
		matrix.postRotate(rotation);		
		matrix.postTranslate( position.x, position.y );
	}
	
	/**
	 * Keeping the reference is enough because the setters always replace position with a new
	 * PointF rather than changing it.
	 */
	public void moveStarts( float x, float y )
	{
		moveFirstTap = new PointF( x, y );
		moveFirstPosition = position;
	}
	
	/**
	 * New rotation = baseline + change in angle; with a baseline of 30, a start angle of 56 and a
	 * current angle of 86, it becomes 60.
	 */
	public void rotationUpdate( float rotation )
	{
		setRotation( rotationFirstRotation + rotation - rotationFirstAngle );
	}
	
	public void rotationStarts( float rotation )
	{
		rotationFirstAngle = rotation;
		rotationFirstRotation = this.rotation;
	}
	
	public void moveUpdate( float x, float y )
	{		
		setPosition( moveFirstPosition.x + x - moveFirstTap.x, moveFirstPosition.y + y - moveFirstTap.y );		
	}
	
	/**
	 * Rotates the touch point by -rotation about the centre, then tests it against the unrotated
	 * box. A 100x40 bitmap at (160,240) turned 90 degrees is hit at (160,280), which maps to
	 * (200,240), inside 110..210 by 220..260.
	 */
	public boolean hits( float x, float y )
	{
		// Start by undoing the rotation
		double r = -rotation;
		double pi = Math.PI;
		r = (r*pi)/180.0;	
		double x2 = position.x + (x-position.x)*Math.cos(r) - (y-position.y)*Math.sin(r);
		double y2 = position.y + (x-position.x)*Math.sin(r) + (y-position.y)*Math.cos(r);
		
		return ( x2>=(position.x-0.5f*(float)bitmap.getWidth()) && x2<=(position.x+0.5f*(float)bitmap.getWidth()) && y2>=(position.y-0.5f*(float)bitmap.getHeight()) && y2<=(position.y+0.5f*(float)bitmap.getHeight()) );
	}
	
	public void setPosition( float x, float y )
	{
		position = new PointF( x, y );
		if ( location!=null )
		{
			location.x = (int)x;
			location.y = (int)y;			
		}		
		updateMatrix();
	}
	
	public void setRotation( float r )
	{
		rotation = r;
		if ( location!=null )		
			location.rotation = (int)rotation;
		updateMatrix();
	}
	
	public void setPositionAndRotation( float x, float y, float r )
	{
		position = new PointF( x, y );
		rotation = r;		
		if ( location!=null )
		{
			location.x = (int)x;
			location.y = (int)y;
			location.rotation = (int)rotation;
		}
		updateMatrix();
	}
	
	public void burn( Canvas canvas )
	{
		canvas.drawBitmap( bitmap, matrix, null );
	}	
}
