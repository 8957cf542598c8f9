/*
 * Holds a single mutable public static int, VALUE, set to 99 at class load.
 */
package com.oblavan.base;

public class PluginTest
{
    // Init
	public static int VALUE = 99;
}
