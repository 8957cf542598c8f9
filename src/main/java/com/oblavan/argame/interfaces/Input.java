/*
 * Holds no state or behaviour; its only member is an empty constructor.
 */
package com.oblavan.argame.interfaces;

public class Input {

    public Input() {

    }

}
