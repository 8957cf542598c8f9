/*
 * Base activity that holds a navigation bar and one current ExtendedFragment. It passes nav bar
 * setup and, on resume, button updates to that fragment. Subclasses override updateNavBarButtons
 * and backEngine and set the fragment field themselves. The fragment helpers run one transaction
 * per call on the framework FragmentManager.
 */
package com.oblavan.furetutils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.oblavan.furetutils.components.NavBarView;

public class ExtendedActivity extends Activity
{
	NavBarView _navBar = null;
	protected ExtendedFragment fragment = null;

	public ExtendedFragment getExtendedFragment()
	{
		return fragment;
	}
	public interface JDPUserActions
	{
		public void userActionExit();
	}
	
	/**
	 * The fragment only receives the bar if the fragment field is already set when this runs.
	 */
	public void initNavBar(NavBarView pNavBar)
	{
		_navBar = pNavBar;
		if(fragment != null)
			fragment.initNavBar(pNavBar);
	}

	/**
	 * Does nothing until initNavBar has stored a bar.
	 */
	public void updateNavBarButtons()
	{
		if(_navBar != null)
			updateNavBarButtons(_navBar);
	}

	protected void updateNavBarButtons(NavBarView pNavBar)
	{
		// A redefinir
	}

	/**
	 * Returns false by default; subclasses decide what handling back means.
	 */
	public boolean backEngine()
	{
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// On resume only the fragment's buttons are refreshed, not the activity's own.
		if(fragment != null)
			fragment.updateNavBarButtons();
	}
	
	/**
	 * The fragment parameter hides the field, so these helpers never change the current fragment.
	 */
	protected void addFragment(int containerId, Fragment fragment, String tag)
	{
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(containerId, fragment, tag);
		// Added fragments stay off the back stack, while replaceFragment puts each replacement on
		// it.
		transaction.disallowAddToBackStack();
		transaction.commit();
	}

	protected void replaceFragment(int containerId, Fragment fragment, String tag, String backStackState)
	{
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(containerId, fragment, tag);
		transaction.addToBackStack(backStackState);
		transaction.commit();
	}

	protected void removeFragment(Fragment fragment)
	{
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.remove(fragment);
		transaction.commit();
	}

}
