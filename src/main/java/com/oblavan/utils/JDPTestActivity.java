/*
 * Minimal activity that inflates a test layout found by name through Settings and writes fixed
 * text into it, showing that name-based resource lookup works.
 */
package com.oblavan.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.oblavan.base.Settings;

public class JDPTestActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(Settings.getLayoutId("jdp_test_activity"));
		
		TextView t = (TextView) this.findViewById(Settings.getResourceId("jdp_test_text"));
		t.setText("It works!!!    Really ???");
	}
}
