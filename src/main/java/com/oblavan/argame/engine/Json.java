/*
 * Declares an empty class with no members.
 */
package com.oblavan.argame.engine;

public class Json {
}
