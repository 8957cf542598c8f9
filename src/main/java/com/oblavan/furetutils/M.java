/*
 * Converts a dip value to whole pixels by delegating to MeasureUtils.dipToPixel.
 */
package com.oblavan.furetutils;

// Shorthand for MeasureUtils.dipToPixel
public class M
{
    public static int d(float dip)
    {
        return MeasureUtils.dipToPixel(dip);
    }
}
