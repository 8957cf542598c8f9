package com.oblavan.furetutils;

import android.app.Fragment;
import android.os.Bundle;

import com.oblavan.furetutils.components.NavBarView;

public class ExtendedFragment extends Fragment
{
	public interface OnFragmentReadyListener
	{
		public void onFragmentReady(Fragment fragment);
	}

	/**
	 * Set this before the fragment is attached, or onActivityCreated finds it null.
	 */
	public OnFragmentReadyListener onFragmentReadyListner = null;

	public void initNavBar(NavBarView navBar)
	{
		// A redefinir
	}

	public void updateNavBarButtons()
	{
		// A redefinir
	}

	/**
	 * Returning false means the key is left to the activity.
	 */
	public boolean backPressed()
	{
		return false;
	}

	public boolean menuPressed()
	{
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// L'activity appelle sur ses fragments updateNavBar onResume ->  ready n'est donc surement pas definit a ce moment la ...
		// c'est pourquoi il faut aussi savoir quand le fragment est pret 
		if(onFragmentReadyListner != null)
			onFragmentReadyListner.onFragmentReady(this);
	}
}
