package com.oblavan.furetutils;

/**
 * An axis-aligned rectangle given by its top-left corner and its size; the edges are inside.
 */
public class Rect2D
{
    public Point2D origin;
    public double width;
    public double height;

    public Rect2D(Point2D origin, double width, double height)
    {
        this.origin = origin;
        this.width = width;
        this.height = height;
    }

    public boolean contains(double x, double y)
    {
        // Edges inclusive: with origin (0,0) and width 10, x = 0 and x = 10 are both inside. A
        // negative width or height contains nothing.
        return x >= origin.x && x <= origin.x + width && y >= origin.y && y <= origin.y + height;
    }

    public boolean contains(Point2D p)
    {
        return contains(p.x, p.y);
    }
}
