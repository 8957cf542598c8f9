/*
 * Mutable pair of double coordinates that defaults to the origin, with a check for whether either
 * coordinate is NaN and a readable string form.
 */
package com.oblavan.furetutils;

public class Point2D
{
    public double x;
    public double y;

    public Point2D(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public Point2D()
    {
        this.x = 0;
        this.y = 0;
    }

    public boolean isNan()
    {
        return Double.isNaN(x) || Double.isNaN(y);
    }

    @Override
    public String toString()
    {
        return "Point2D(" + x + "," + y + ")";
    }
}
