/*
 * Gives the base nav bar the app-wide bar and button heights from AppManager, back and menu icons
 * from drawable resources, and a background color string.
 */
package com.oblavan.base.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.def.R;
import com.oblavan.furetutils.components.NavBarView;

public class JDPNavBarView extends NavBarView {

	public JDPNavBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getNavBarHeight() {
		return AppManager.NAV_BAR_HEIGHT;
	}

	@Override
	public int getNavBarButtonsHeight() {
		return AppManager.NAV_BAR_BUTTONS_HEIGHT;
	}

	@Override
	public Drawable getBackDrawble() {
		return getContext().getResources().getDrawable(R.drawable.jdp_navbarback);
	}

	@Override
	public Drawable getMenuDrawble() {
		return getContext().getResources().getDrawable(R.drawable.jdp_navbarmenu);
	}

	@Override
	public String getBackgroundColor() {
		// Handle custom background color
		String color = "#FFFFFF";
		// A zero id means no "jdp_nav_bar_bg_color" string is defined, so the white default is
		// kept.
		int id = Settings.getStringId("jdp_nav_bar_bg_color");
		if(id!=0){
			color = Settings.getString(id);
		}
		return color;
	}

}
