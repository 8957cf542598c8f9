/*
 * Top navigation bar with a back button, a menu button, a title and two containers for extra
 * buttons on the left and right. The constructor inflates the layout, sizes and wires the two
 * fixed buttons, then hands the bar to its host (an ExtendedActivity, or an ExtendedFragment found
 * through the view's tag) so the host can add buttons. Subclasses change the height, colour and
 * images by overriding getters. Added buttons are found again by tag.
 */
package com.oblavan.furetutils.components;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavan.furetutils.ExtendedActivity;
import com.oblavan.furetutils.ExtendedFragment;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;
import com.oblavan.furetutils.ViewUtils;

import java.util.ArrayList;

public class NavBarView extends LinearLayout
{
	protected LinearLayout leftButtons, rightButtons;
	protected ImageButton back, menu;
	protected TextView title;
	// constructor = creates the view
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The height is set here because layout params are still null in the constructor; the
		// parent sets them before the view is attached. The value replaces whatever height the
		// layout declared.
		final ViewGroup.LayoutParams params = this.getLayoutParams();
		params.height = MeasureUtils.dipToPixel(getNavBarHeight());
		this.setLayoutParams(params);
	}
	
	
	public NavBarView(Context context, AttributeSet attrs)
	{	
		super(context, attrs);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// consumes clicks so they don't reach the views below
			}
		});
		
        LayoutInflater layoutInflater = (LayoutInflater)
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.jdp_navbar, this, true);
        
        // This is called from the constructor, so an override runs before the subclass's own
        // fields are initialised. The string must be a format Color.parseColor accepts, or
        // construction throws IllegalArgumentException.
        this.setBackgroundColor(Color.parseColor(this.getBackgroundColor()));
        leftButtons = (LinearLayout) this.findViewById(R.id.jdp_navbarleftbuttons);
        rightButtons = (LinearLayout) this.findViewById(R.id.jdp_navbarrightbuttons);
        title = (TextView) this.findViewById(R.id.jdp_navbartitle);
        
        back = (ImageButton) this.findViewById(R.id.jdp_navbarback);
        {
        	// A null drawable keeps the image from the layout. The button is then made square,
        	// getNavBarButtonsHeight() dip on each side (35 by default).
        	Drawable back2 = getBackDrawble();
        	if( back2 != null ) back.setImageDrawable(back2);
        	ViewGroup.LayoutParams params = back.getLayoutParams();
        	params.height = MeasureUtils.dipToPixel(getNavBarButtonsHeight());
        	params.width = params.height;
        	back.setLayoutParams(params);
        }
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});

        menu = (ImageButton) this.findViewById(R.id.jdp_navbarmenu);
        {
        	Drawable menu2 = getMenuDrawble();
        	if( menu2 != null ) menu.setImageDrawable(menu2);
        	ViewGroup.LayoutParams params = menu.getLayoutParams();
        	params.height = MeasureUtils.dipToPixel(getNavBarButtonsHeight());
        	params.width = params.height;
        	menu.setLayoutParams(params);
        }
        menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menu();
			}
		});
        
        // The host receives the finished bar so it can add its own buttons. An ExtendedActivity
        // context takes precedence. Otherwise the android:tag given in XML must start with
        // "Fragment" and name an ExtendedFragment in the Activity's fragment manager.
        if( context instanceof ExtendedActivity ) {
        	((ExtendedActivity)context).initNavBar(this);
        }
        else {
        	Object tag = this.getTag();
        	if( tag != null && tag instanceof String ) {
        		String stag = (String) tag;
        		if( stag.startsWith("Fragment") && context instanceof Activity ) {
        			Fragment f = ((Activity)context).getFragmentManager().findFragmentByTag(stag);
        			if( f != null && f instanceof ExtendedFragment ) {
        				((ExtendedFragment)f).initNavBar( this );
        			}
        		}
        	}
        }
	}
	
	
	/**
	 * Returns null when the context is not an Activity, which makes back() and menu() do nothing.
	 */
	protected Activity getActivity() {
		if( getContext() instanceof Activity ) {
			return (Activity) getContext();
		}
		return null;
	}
	
	protected void back() {
		Activity activity = getActivity();
		if( activity != null ) {
			if( activity instanceof ExtendedActivity.JDPUserActions ) {
				// if we use our interface
				ExtendedActivity.JDPUserActions mainActivity = (ExtendedActivity.JDPUserActions) activity;
				mainActivity.userActionExit(); // let main activity decide what to do
			}
			else {
				// simulate a 'back' button press
				// sometimes, activity registers keys
				if( !activity.onKeyDown(KeyEvent.KEYCODE_BACK,new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) ) {
					// onBackPressed runs only when onKeyDown returns false, so an Activity that
					// handles the back key itself is not also sent back.
					activity.onBackPressed();
				}
			}
		}
	}
	
	public void setCustomBackgroundDrawable(Drawable d) {
		// Below API 16 the call is skipped, and the background stays the colour set in the
		// constructor.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			this.setBackground(d);
		}		
	}
	
	protected void menu() {
		Activity activity = getActivity();
		if( activity != null ) {
			activity.openOptionsMenu(); // the navbar leaves everything to the host activity
		}
	}
	
	public int getNavBarHeight() {
		return 50;
	}
	
	/**
	 * This dip value sizes the back and menu buttons and, through them, any image button added
	 * with the -666 size.
	 */
	public int getNavBarButtonsHeight() {
		return 35;
	}
	
	public void hideMenuButton() {
		menu.setVisibility(View.GONE);
	}

	public void showMenuButton() {
		menu.setVisibility(View.VISIBLE);
	}

	public void hideBackButton() {
		back.setVisibility(View.GONE);
	}

	public void showBackButton() {
		back.setVisibility(View.VISIBLE);
	}
	
	public Drawable getBackDrawble() {
		return null;
	}
	
	public void updateBackImage(Drawable d) {
		back.setImageDrawable(d);
	}
	
	// derive this to change background color
	public String getBackgroundColor() {
		return "#FFFFFF";
	}

	// derive this to change menubutton image
	public Drawable getMenuDrawble() {
		return null;
	}

	
	/**
	 * Returns false when no view in either container carries the tag. Otherwise only the first
	 * match changes visibility.
	 */
	public boolean showButtonWithTag( String tag, boolean show ) {
		int visibility = show?View.VISIBLE:View.GONE;
		
		View button;
		
		button = getFirstButtonWithTag(tag);
		
		if( button != null ) {
			((View)button).setVisibility(visibility);
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * leftButtons is searched before rightButtons, so when both sides hold the same tag the left
	 * view is returned.
	 */
	public View getFirstButtonWithTag( String tag) {
		ArrayList<View> buttons;
		
		buttons = ViewUtils.getViewsByTag(leftButtons, tag);
		if( buttons.size() > 0 ) {
			return buttons.get(0);
		}

		
		buttons = ViewUtils.getViewsByTag(rightButtons, tag);
		if( buttons.size() > 0 ) {
			return buttons.get(0);
		}
		
		return null;
	}
	
	public ImageButton addImageButton( Drawable d, OnClickListener action, boolean left, boolean onTop, String tag) {
		ImageButton b;

		// A tagged button already in the bar is reused: it is shown again, its image is replaced
		// only if d is a different object, and its listener is replaced. The view found must be an
		// ImageButton, or the cast fails.
		if( tag != null )		{
			View eb = getFirstButtonWithTag(tag);
			if( eb != null ) {
				eb.setVisibility(View.VISIBLE);
				b = (ImageButton) eb;
				if( b.getDrawable() != d ) b.setImageDrawable(d);
				eb.setOnClickListener(action);
				return b;
			}
		}
		
		b = new ImageButton(getContext());
		if( tag != null )	b.setTag(tag);
		
		b.setImageDrawable( d );
		// The second setScaleType overrides the first, so the image is stretched with FIT_XY.
		b.setScaleType(ImageView.ScaleType.FIT_CENTER);
		b.setScaleType(ImageView.ScaleType.FIT_XY);
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			b.setAdjustViewBounds(back.getAdjustViewBounds());
		}
		b.setPadding(0, 0, 0, 0);
		b.setOnClickListener(action);
		b.setBackgroundColor(Color.TRANSPARENT);
		// -666 means: same size as the back button
		if( left ) {
			addViewOnTheLeft(b,-666,-666,onTop);
		}
		else {
			addViewOnTheRight(b,-666,-666,onTop);
		}
		return b;
	}

	public void addViewOnTheLeft( View b, int bWidth, int bHeight, boolean insertAtFirstPosition) {
		addViewOnTheLeft( b, bWidth, bHeight, 0, 0, insertAtFirstPosition);
	}
	
	public void addViewOnTheLeft( View b, int bWidth, int bHeight, int topMargin, int bottomMargin, boolean insertAtFirstPosition) {
		// Explicit sizes are taken as pixels or as layout constants such as MATCH_PARENT. The top
		// and bottom margins are pixels, and a 10 dip gap is added on the left.
		if( bWidth == -666 ) bWidth = back.getLayoutParams().width;
		if( bHeight == -666 ) bHeight = back.getLayoutParams().height;
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(bWidth,bHeight);
		p.gravity = Gravity.CENTER_VERTICAL;
		p.setMargins(MeasureUtils.dipToPixel(10),topMargin,0,bottomMargin);
    	b.setLayoutParams(p);
    	if( insertAtFirstPosition ) {
    		leftButtons.addView(b,0);
    	}
    	else {
    		leftButtons.addView(b);
    	}
	}
	
	public void addViewOnTheRight( View b, int bWidth, int bHeight, boolean insertAtFirstPosition) {
		// The flag is forwarded as insertAtLastPosition: true appends at the end of rightButtons,
		// and false inserts at index 0.
		addViewOnTheRight( b, bWidth, bHeight, 0, 0, insertAtFirstPosition );
	}
	
	public void addViewOnTheRight( View b, int bWidth, int bHeight, int topMargin, int bottomMargin, boolean insertAtLastPosition) {
		if( bWidth == -666 ) bWidth = back.getLayoutParams().width;
		if( bHeight == -666 ) bHeight = back.getLayoutParams().height;
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(bWidth,bHeight);
		p.gravity = Gravity.CENTER_VERTICAL;
		// Mirrors the left side, with the 10 dip gap on the right.
		p.setMargins(0,topMargin,MeasureUtils.dipToPixel(10),bottomMargin);
    	b.setLayoutParams(p);
    	if( insertAtLastPosition ) {
    		rightButtons.addView(b);
    	}
    	else {
    		rightButtons.addView(b,0);
    	}
	}
}
