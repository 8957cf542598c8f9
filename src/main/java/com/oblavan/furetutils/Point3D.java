/*
 * A mutable 3D point whose public coordinates callers read and change directly.
 */
package com.oblavan.furetutils;

public class Point3D
{
    public double x;
    public double y;
    public double z;

    public Point3D(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The no-argument constructor puts the point at the origin, (0, 0, 0).
     */
    public Point3D()
    {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }
}
