package com.oblavan.base.libinterface;

import com.oblavan.furetutils.libinterface.LibManager;

/**
 * The app's side of the furetutils library interface, handed to LibManager at start.
 */
public class FuretutilsLibInterface implements LibManager.LibInterface {
}
