/*
 * Provides a tab-based base activity with a side drawer menu, fragment helpers, a first-run
 * tutorial gallery and a black cover view. Callers build a list of DrawerMenuItem rows and pass it
 * to openMenuLeft or openMenuRight. openMenu binds that list through a fresh SideMenuListAdapter,
 * which draws each row and, on a tap, runs the row's action before closing the drawer. initDrawer
 * must run first, because the menu methods use the views it looks up. Permission results are
 * forwarded to the shared PermissionsManager, and the tutorial records in the "tutos" preferences
 * that it has been shown.
 */
package com.oblavan.base;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.TabActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.oblavan.base.components.ShowViewActivity;
import com.oblavan.base.components.imagezoom.OfflineMapGallery;
import com.oblavan.base.components.imagezoom.OfflineMapGallery.OfflineMapGalleryImageDefinition;
import com.oblavan.base.system.PermissionsManager;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.utils.JDPEventLogger;

import java.util.ArrayList;
import java.util.Locale;

public class SideMenuTabActivity extends TabActivity {
	
	/**
	 * Created together with this activity; every permission result is handed to it in
	 * onRequestPermissionsResult.
	 */
	public PermissionsManager permissionsManager = new PermissionsManager(this);

	protected DrawerLayout drawerLayout;
	protected TextView drawerTitle;
	protected ListView drawerList;
	protected ViewGroup sideMenuContainer;
	protected ImageButton drawerTitleButton;
	
	/**
	 * Cover view used by hide and show; while it is null both methods do nothing.
	 */
	View hideContent;

	/**
	 * cheatIndex counts consecutive alternating taps and cheatLast holds the last button index.
	 * cheatLast starts at -1, so the very first tap on either button already counts.
	 */
	protected int cheatIndex = 0, cheatLast = -1;
	
	/************************************************ Permissions ************************************************/
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    	permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	/************************************************ LifeCycle Hooks ************************************/

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/************************************************** Cheat Button **************************************************/

	// Alternating taps on the two cheat buttons toggle the test mode after six switches
	protected void clickedCheatButton(int index) {
		// Taps on left, right, left, right, left, right take cheatIndex from 1 to 6 and toggle
		// test mode. A second tap on the same button in a row drops the count back to 0. cheatLast
		// is kept after the toggle, so a new run counts only from a tap on the other button.
		if (index != cheatLast) {
			cheatLast = index; cheatIndex++;
		} else
			cheatIndex = 0;
		if (cheatIndex >= 6) {
			cheatIndex = 0;
			JDPEventLogger.getInstance().addEvent("Test mode ON");
			Settings.getInstance().toggleTestMode();;
		}
	}
	
	/************************************************ Drawer Menu ************************************************/

	public static interface DrawerAction {
		public void perform();
	}
	
	/**
	 * One drawer row: icon path, main text, optional index label, row height in dip, subtitle
	 * styling and a vertical line flag, plus the action run on tap. The shorter constructors chain
	 * into the longer ones, so unset fields keep the defaults: empty index, no subtitle, no line
	 * and a height of 62.
	 */
	public static class DrawerMenuItem {
		public String iconPath, text, index;
		public int height;
		public boolean subtitle, verticalLine;
		DrawerAction action;
		public DrawerMenuItem(String iconPath, String text, DrawerAction action) {
			this.index = "";
			this.subtitle = false;
			this.verticalLine = false;
			this.height = 62;
			this.iconPath = iconPath;
			this.text = text;
			this.action = action;
		}
		public DrawerMenuItem(String iconPath, String text, int height, DrawerAction action) {
			this(iconPath, text, action);
			this.height = height;
		}
		public DrawerMenuItem(String iconPath, String index, String text, int height, boolean subtitle, boolean verticalLine, DrawerAction action) {
			this(iconPath, text, height, action);
			this.index = index;
			this.subtitle = subtitle;
			this.verticalLine = verticalLine;
		}
		/**
		 * Rows built with a null action do nothing when tapped, but the drawer still closes
		 * afterwards.
		 */
		public void perform() {
			if (action != null)
				action.perform();
		}
	}
	
	/******************************* SideMenuListAdapter ***********************************************/ 

	private class SideMenuListAdapter extends ArrayAdapter<DrawerMenuItem> implements OnItemClickListener {
		/**
		 * Same list that was handed to the ArrayAdapter; positions from getView and onItemClick
		 * index into it directly.
		 */
		private ArrayList<DrawerMenuItem> items;
		
		public SideMenuListAdapter(Context context, int textViewResourceId, ArrayList<DrawerMenuItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A new row is inflated from jdp_sidemenurow. A recycled row first has its icon,
			// vertical line and index label reset, so a previous row's state cannot show through.
			// This matters most for a null item, where nothing else is set.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(Settings.getLayoutId("jdp_sidemenurow"), null);
			} else {
				ImageView i = (ImageView)v.findViewById(Settings.getResourceId("jdp_sidemenuicon"));
				i.setImageDrawable(Settings.getDrawable("jdp_nullimage"));
				i = (ImageView)v.findViewById(Settings.getResourceId("jdp_sidemenuverticalline"));
				i.setVisibility(View.INVISIBLE);
				TextView t = (TextView)v.findViewById(Settings.getResourceId("jdp_sidemenuindex"));
				t.setVisibility(View.GONE);
			}
			v.setBackgroundColor(Color.WHITE);
			DrawerMenuItem item = items.get(position);
			if (item != null) {
				ImageView iv = (ImageView)v.findViewById(Settings.getResourceId("jdp_sidemenuicon"));
				// Icons are optional. A null or empty path makes the image INVISIBLE rather than
				// GONE, so it keeps its space and the texts stay aligned across rows.
				if (item.iconPath != null && item.iconPath.length() > 0) {
					iv.setVisibility(View.VISIBLE);
					Settings.getInstance().drawableManager.bestFetchDrawableOnThread(item.iconPath, iv);
				} else {
					iv.setVisibility(View.INVISIBLE);
				}
				ImageView line = (ImageView)v.findViewById(Settings.getResourceId("jdp_sidemenuverticalline"));
				if (item.verticalLine) {
					line.setVisibility(View.VISIBLE);
				} else
					line.setVisibility(View.INVISIBLE);
				TextView t = (TextView)v.findViewById(Settings.getResourceId("jdp_sidemenutext"));
				t.setText(item.text);
				// Margin of 2 dip around the icon inside its frame, converted to pixels.
				int paddingEm = MeasureUtils.dipToPixel(2);
				TextView tt = (TextView)v.findViewById(Settings.getResourceId("jdp_sidemenuindex"));
				if (item.index != null && item.index.length() != 0) {
					tt.setVisibility(View.VISIBLE);
					tt.setText(item.index);
				} else
					tt.setVisibility(View.GONE);
				// The icon frame is fixed at 40 dip wide and takes the item's height. A default
				// row of 62 therefore gets a frame 62 dip tall, converted to pixels by
				// MeasureUtils.
				FrameLayout fl = (FrameLayout)v.findViewById(Settings.getResourceId("jdp_sidemenuimgs"));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)fl.getLayoutParams();
				params.height = MeasureUtils.dipToPixel(item.height);
				params.width = MeasureUtils.dipToPixel(40.0F);
				fl.setLayoutParams(params);
				FrameLayout.LayoutParams paramsfl = (FrameLayout.LayoutParams)iv.getLayoutParams();
				paramsfl.setMargins(paddingEm, paddingEm, paddingEm, paddingEm);
				iv.setLayoutParams(paramsfl);
				// Subtitle rows use 11sp grey italic text aligned to the top; normal rows use 15sp
				// black text centred vertically. Both branches set every property, because
				// recycled rows may still carry the other style.
				if (item.subtitle) {
					t.setGravity(Gravity.TOP);
					t.setTextSize(11);
					t.setTypeface(t.getTypeface(), Typeface.ITALIC);
					t.setTextColor(0xFF808080);
				} else {
					t.setGravity(Gravity.CENTER_VERTICAL);
					t.setTextSize(15);
					t.setTypeface(t.getTypeface(), Typeface.NORMAL);
					t.setTextColor(Color.BLACK);
				}
			}
			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The action runs before the drawer closes. The logged number is the adapter's row id,
			// which for an ArrayAdapter equals the position.
			DrawerMenuItem item = items.get(position);
			item.perform();
			JDPEventLogger.getInstance().addEvent("Click on item " + id);
			drawerLayout.closeDrawers();
		}

	};

	/**
	 * Call this after setting a content view that holds these ids, and before any menu is opened.
	 * Locking the drawer closed stops swipe gestures from opening it, so only openDrawer in
	 * openMenu shows it. The title button closes it, and the two cheat buttons feed
	 * clickedCheatButton with indexes 0 and 1.
	 */
	public void initDrawer() {
		drawerLayout = (DrawerLayout)findViewById(Settings.getResourceId("jdp_sidemenu_layout"));
		drawerTitle = (TextView)findViewById(Settings.getResourceId("jdp_sidemenutitle"));
		drawerList = (ListView)findViewById(Settings.getResourceId("jdp_side_drawer"));
		sideMenuContainer = (ViewGroup)findViewById(Settings.getResourceId("jdp_sidemenu"));
		drawerTitleButton = (ImageButton)findViewById(Settings.getResourceId("jdp_sidemenutitlebutton"));
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		sideMenuContainer.setBackgroundColor(Color.WHITE);
		drawerList.setBackgroundColor(Color.WHITE);
		drawerTitleButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawers();
			}
		});
		Button bCheatLeft = (Button)findViewById(Settings.getResourceId("jdp_cheatbuttonleft"));
		Button bCheatRight = (Button)findViewById(Settings.getResourceId("jdp_cheatbuttonright"));
		bCheatLeft.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedCheatButton(0);
			}
		});
		bCheatRight.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedCheatButton(1);
			}
		});
	}

	/**
	 * Sets the left-pointing title icon, then opens the drawer from the left edge.
	 */
	public void openMenuLeft(String title, ArrayList<DrawerMenuItem> items) {
		JDPEventLogger.getInstance().addEvent("Open left menu");
		drawerTitleButton.setImageDrawable(Settings.getDrawable("jdp_sidemenuleft"));
		openMenu(Gravity.LEFT, title, items);
	}
	
	public void openMenuRight(String title, ArrayList<DrawerMenuItem> items) {
		JDPEventLogger.getInstance().addEvent("Open right menu");
		drawerTitleButton.setImageDrawable(Settings.getDrawable("jdp_sidemenuright"));
		openMenu(Gravity.RIGHT, title, items);
	}
	
	/**
	 * A new adapter is made on each call and also set as the click listener, so taps always act on
	 * the list just shown. A null or empty title hides the title view entirely.
	 */
	protected void openMenu(int leftOrRight, String title, ArrayList<DrawerMenuItem> items) {
		if (title != null && title.length() > 0) {
			drawerTitle.setVisibility(View.VISIBLE);
			drawerTitle.setText(title);
		} else {
			drawerTitle.setVisibility(View.GONE);
		}

        SideMenuListAdapter adapter = new SideMenuListAdapter(this, Settings.getLayoutId("jdp_sidemenurow"), items);
		drawerList.setAdapter(adapter);
		drawerList.setOnItemClickListener(adapter);
		
		drawerLayout.openDrawer(leftOrRight);
		
		
	}
	
	/************************************************** Fragment Handling **************************************************/

	protected void addFragment(int container, Fragment fragment, String tag, boolean animate) {
		// Added without the back stack, so the back key will not undo it; animate picks the
		// platform fade in and fade out animators.
		FragmentTransaction transaction  = getFragmentManager().beginTransaction();
		transaction.add(container, fragment, tag);
		if (animate) {
			transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		}
		transaction.disallowAddToBackStack().commit();
	}
	
	/**
	 * Recorded on the back stack under backStackKey, so popping it brings back the fragment that
	 * was replaced.
	 */
	protected void replaceFragment(int container, Fragment fragment, String tag, String backStackKey) {
		FragmentTransaction transaction  = getFragmentManager().beginTransaction();
		transaction.replace(container, fragment, tag).addToBackStack(backStackKey).commit();
	}
	
	protected void removeFragment(Fragment fragmentToRemove) {
		FragmentTransaction transaction  = getFragmentManager().beginTransaction();
		transaction.remove(fragmentToRemove).commit();
	}
	
	protected void showHideFragment(Fragment fragment, boolean bShow, boolean animate) {
		// Returns early when the fragment is already in the requested state, so no empty
		// transaction or animation is committed.
		if (bShow && !fragment.isHidden())
			return;
		if (!bShow && fragment.isHidden())
			return;
		FragmentTransaction transaction  = getFragmentManager().beginTransaction();
		if (animate) {
			transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		}
		if (bShow)
			transaction.show(fragment);
		else
			transaction.hide(fragment);
		transaction.commit();
	}

	/************************************************** Tutorial **************************************************/
	
	public void launchAppTutorial() {
		SharedPreferences settings = Settings.getInstance().applicationContext.getSharedPreferences("tutos", Context.MODE_PRIVATE);
		ArrayList<OfflineMapGalleryImageDefinition> images = new ArrayList<OfflineMapGallery.OfflineMapGalleryImageDefinition>();
		// Default image list, used unless a language override matches the device language.
		String urls = ParamsManager.getInstance().APP_TUTORIAL();
		// Language overrides come as "lang||urls||lang||urls..."
		String[] strs = ParamsManager.getInstance().APP_TUTORIAL_LANGS().split("\\|\\|");
		String lang = Locale.getDefault().getLanguage();
		// The loop steps over pairs, so a trailing unpaired entry is ignored. For example, with
		// language fr and overrides "fr||a|b§Intro||de||c", strs is [fr, a|b§Intro, de, c] and
		// urls becomes a|b§Intro.
		for (int i=0 ; i < strs.length/2 ; i++) {
			if (lang.equals(strs[2*i])) {
				urls = strs[2*i+1];
				break;
			}
		}
		// Image urls separated by "|", optionally followed by "§" and a title
		String[] lines = urls.split("§");
		// Continuing the example, lines is [a|b, Intro], which gives two images, a and b, and the
		// title Intro. Without a § the title stays null.
		strs = lines[0].split("\\|");
		for (int i=0 ; i < strs.length ; i++)
			images.add(new OfflineMapGalleryImageDefinition(strs[i], false, true));
		String title = null;
		if (lines.length > 1)
			title = lines[1];
		OfflineMapGallery gallery = new OfflineMapGallery(this, images, title, 1, 0);
		ShowViewActivity.showView(gallery, this);

		// Marking the tutorial as shown makes checkAppTutorial skip it from then on; commit writes
		// the preference synchronously.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("showTutoApplication", 1);
		editor.commit();
	}
	
	/**
	 * Launches the tutorial only when one is configured and the flag is absent, which reads as -1.
	 * Returns true only in that case.
	 */
	protected boolean checkAppTutorial() {
		if (ParamsManager.getInstance().APP_TUTORIAL().length() > 0) {
			SharedPreferences settings = Settings.getInstance().applicationContext.getSharedPreferences("tutos", Context.MODE_PRIVATE);
			if (settings.getInt("showTutoApplication", -1) == -1) {
				launchAppTutorial();
				return true;
			}
		}
		return false;
	}
	
	/************************************************** Hide/Show **************************************************/
	
	public void hide() {
		// Covers the content with a black, clickable view, so taps do not reach the views beneath
		// it; show removes it from layout with GONE.
		if (hideContent != null) {
			hideContent.setBackgroundColor(Color.BLACK);
			hideContent.setVisibility(View.VISIBLE);
			hideContent.setClickable(true);
		}
	}
	
	public void show() {
		if (hideContent != null) {
			hideContent.setVisibility(View.GONE);
		}
	}

}
