package com.oblavan.base.gamelogic;

/**
 * Where the player left one piece of an image puzzle object: the piece's image, its position and
 * its rotation. Kept in the object's controller and saved with the progress.
 */
public class PuzzlePieceLocation
{
	public String url;
	public int x;
	public int y;
	public int rotation;

	/**
	 * A new piece sits at 0,0 with no rotation and an empty image URL.
	 */
	public PuzzlePieceLocation()
	{
		url = "";
		x = 0;
		y = 0;
		rotation = 0;
	}
}
