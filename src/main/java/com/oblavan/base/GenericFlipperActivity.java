/*
 * Shows a single view built by a caller-supplied factory in a flipper activity. show stores the
 * factory in a static map under a random UUID and puts only the UUID in the intent; onCreate looks
 * it up, pushes the built view without animation and removes the entry. Back pops views and
 * finishes the activity when nothing can be popped.
 */
package com.oblavan.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.oblavan.def.R;
import com.oblavan.furetutils.components.NavBarView;

import java.util.HashMap;
import java.util.UUID;

public class GenericFlipperActivity extends FlipperActivity {
	
	public interface ViewCreator {
		View createView(Activity activity);
	};
	
	/**
	 * Static and shared by all callers; an entry is removed only when onCreate consumes it.
	 */
	public static HashMap<String,ViewCreator> launches = new HashMap<String,ViewCreator>();
	public static void show(Activity activity, ViewCreator viewCreator){

		String uuid = UUID.randomUUID().toString();
		launches.put(uuid, viewCreator);
		
		Intent intent = new Intent();
		intent.setClass(activity, GenericFlipperActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		intent.putExtras(bundle);
		
		activity.startActivity(intent);		
	}

	public void initNavBar(NavBarView navBar){
		super.initNavBar(navBar);

		if(PlayingManager.getInstance().engineActivity == null){
			Settings.initPortalNavBar(navBar);
		}else{
			Settings.initEngineNavBar(navBar);
		}
	}
	
	public  void updateNavBarButtons(NavBarView navBar){
		navBar.showBackButton();
		navBar.hideMenuButton();
	}
	
	/**
	 * Always returns true, so the back key is consumed.
	 */
	public boolean back(){
		boolean gone = pop(true);
		if(!gone)
			finish();
		return true;
	}

	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)  {
	        if (keyCode == KeyEvent.KEYCODE_BACK)  {
	            return back();
	        }
	 
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	    }

		@Override
	    public void onCreate(Bundle savedInstanceState){
	    		
	    	super.onCreate(savedInstanceState);
	    	
	    	setContentView(R.layout.jdp_flipper);
	    
			flipper = (ViewFlipper)this.findViewById(Settings.getResourceId("jdp_viewflipper"));
			
   	    	Bundle extras = getIntent().getExtras();
	    	if(extras!=null){
	    		String uuid = getIntent().getExtras().getString("uuid");
	    		// An unknown or already consumed UUID leaves the flipper empty.
	    		if(uuid!=null && launches.containsKey(uuid)){
	    			push(launches.get(uuid).createView(this),false);
	    			launches.remove(uuid);
	    		}
	    	}
	    	
		  
	   
	    }
}
