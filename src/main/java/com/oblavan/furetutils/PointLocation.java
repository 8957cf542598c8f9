/*
 * Stores a latitude and longitude in degrees and projects them with a Mercator formula into a
 * Point3D.
 */
package com.oblavan.furetutils;

public class PointLocation extends Object
{
    public double longitude = 0;
    public double latitude = 0;

    public static double EARTH_RADIUS = 6371000; // Earth's radius in meters

    public PointLocation(double aLat, double aLong)
    {
        latitude = aLat;
        longitude = aLong;
    }

    // Mercator projection onto a 0..100 grid
    public Point3D toPoint3D()
    {
        double x = (longitude + 180) * (100 / 180.0);
        // At latitude 0 the tangent is 1 and its log is 0, so y is 50; northern latitudes give
        // smaller y.
        double y = (50 - ((200 * Math.log(Math.tan((Math.PI / 4) + ((0.5 * Math.PI * latitude) / 180)))) / (2 * Math.PI)));

        return new Point3D(x, y, 1);
    }
}
