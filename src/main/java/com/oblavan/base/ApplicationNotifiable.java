/*
 * Callback that receives each broadcast action and its intent from an ActivityReceiver.
 */
package com.oblavan.base;

import android.content.Intent;

public interface ApplicationNotifiable {
    void event(String action, Intent intent);
}
