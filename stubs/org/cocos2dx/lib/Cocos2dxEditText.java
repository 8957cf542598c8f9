package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the cocos2d-x Java layer's Cocos2dxEditText: the text field a game types into.
 */
public class Cocos2dxEditText extends EditText {

	public Cocos2dxEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
