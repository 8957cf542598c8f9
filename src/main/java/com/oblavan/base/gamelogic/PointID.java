package com.oblavan.base.gamelogic;

import com.oblavan.furetutils.Point2D;

/**
 * A point tagged with the ID of what it belongs to, such as the zone answer that a mark on a
 * clickable image was put for.
 */
public class PointID extends Point2D
{
	public int ID;

	public PointID(int id, double x, double y)
	{
		// Point2D keeps the coordinates, in whatever units the caller uses.
		super(x, y);
		ID = id;
	}
}
