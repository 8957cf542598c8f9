package com.oblavan.base;

import com.oblavan.furetutils.ExtendedFragment;

/**
 * Base of the app's fragments; the flipper fragments of the engine stand on it. An activity keeps
 * it in ExtendedActivity.fragment, which passes on the nav bar and the back and menu keys.
 */
public class JDPFragment extends ExtendedFragment {
}
