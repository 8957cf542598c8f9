/*
 * Shows a chronometer over the object's background image. The constructor draws the time once and
 * starts a loop that reposts chronoRunnable every 43 ms. Each tick redraws only while the view is
 * shown and the object's chrono has started. updateChrono formats four components from the
 * controller. For example, components 1, 5, 7 and 30 show as "1:05:07:30".
 */
package com.oblavan.base.components.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;

import java.util.ArrayList;

public class ChronoObjectView extends LinearLayout {
TextView chronoText;
ImageView backImage;
BagObject object;

public BagObject getBagObject() {return object;}

public ChronoObjectView(Context context, BagObject _object) {
	super(context);
	object = _object;
	
	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(Settings.getLayoutId("jdp_chrono"), this);

    backImage = ((ImageView)findViewById(Settings.getResourceId("jdp_backimage")));
    backImage.setImageDrawable(object.controller.getObjectBackground());
    chronoText = (TextView)findViewById(Settings.getResourceId("jdp_chronotext"));
    
    updateChrono();
    postDelayed(chronoRunnable,43);
	
}

private Runnable chronoRunnable = new Runnable() {
	public void run() {
		// The loop keeps running and refreshes only while the view is shown and the chrono runs.
		if(isShown() && object.controller.isChronoStarted()) {
			updateChrono();
		}
		// The loop reposts even when it skips the redraw, so refreshing resumes when the view is
		// shown again or the chrono starts.
		postDelayed(chronoRunnable,43);
	}
};

protected void updateChrono() {
	// getChronoComponents must return at least four values, or get(3) throws.
	ArrayList<Integer> components = object.controller.getChronoComponents(object.controller.getChronoTime());
	chronoText.setText(String.format("%d:%02d:%02d:%02d",components.get(0),components.get(1),components.get(2),components.get(3)));
}
}
