/*
 * Immutable holder pairing a string code, an integer value and a message, all set once at
 * construction.
 */
package com.oblavan.furetutils.bus;

public class BusMessageEvent {
    public final String code;
    public final int codeValue;
    public final String message;

    public BusMessageEvent(String code, int codeValue, String message) {
        this.code = code;
        this.codeValue = codeValue;
        this.message = message;
    }
}
