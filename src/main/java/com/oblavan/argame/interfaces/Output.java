/*
 * Logging sink whose Log method ignores every message passed to it.
 */
package com.oblavan.argame.interfaces;

public class Output {
    public Output() {};

    public void Log(String message){};

}
