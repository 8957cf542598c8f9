/*
 * Renders one bag-object row with an icon, a title, an optional status badge, an optional child
 * count and an optional map shortcut with a distance legend. The constructor inflates the row
 * layout and caches its child views. setObject fills those views from a BagObject and its
 * controller. onAttachedToWindow sets the row height once the row has a parent. The ID of the last
 * bound object is kept so that binding a recycled row to the same object again does no work. For
 * type 24 objects the title and the status badge come from the linked riddle, not from the object.
 */
package com.oblavan.base.components.objects;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavan.base.AppManager;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.def.R;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.components.ImageAndLegendView;

public class BagObjectRowView extends RelativeLayout {
ImageView image,status;
TextView title,indice;
ImageAndLegendView viewOnMap;
/**
 * ID of the object bound by the last setObject call; -1 marks a row that has not been bound yet.
 */
int lastObjectID = -1;

@Override
protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
	layoutParams.height = MeasureUtils.dipToPixel(AppManager.LIST_CELL_HEIGHT);
	this.setLayoutParams(layoutParams);
}

public BagObjectRowView(Context context, AttributeSet attrs) {
	super(context, attrs);
	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	inflater.inflate(getResources().getLayout(R.layout.jdp_bagrow), this, true);
	
	image = (ImageView)findViewById(R.id.jdp_icon);
	status = (ImageView)findViewById(R.id.jdp_status);
	title = (TextView)findViewById(R.id.jdp_toptext);
	indice = (TextView)findViewById(R.id.jdp_indice);
	// Hidden by default; setObject shows it only when the controller asks for a children count.
	indice.setVisibility(View.GONE);
	
	viewOnMap = (ImageAndLegendView) findViewById(R.id.jdp_viewonmap);
}
public void setObject(final BagObject bagObject) {
	// Binding the same object again returns at once, so changes to that object's viewed state,
	// badge or distance appear only after a different object has been bound to this row.
	if(bagObject.ID == lastObjectID) {return;}
	lastObjectID = bagObject.ID;
	
	// The background is rebuilt on each bind from the circuit's list-cell bitmap.
	BitmapDrawable cellBG = new BitmapDrawable(PlayingManager.getInstance().getCircuitListCellBackgroundImage());
	setBackgroundDrawable(cellBG);
	
	// showStatus selects the read/unread badge below. riddle stays null for objects that are not
	// type 24, and it is final so the map click listener can capture it.
	boolean showStatus = false;
	final CircuitRiddle riddle;
	// type 24: object linking to a riddle
	if(bagObject.type == 24) {
		riddle = bagObject.circuit.controller.getRiddleWithId(bagObject.referenceID);
		// Riddle links have three badge modes: read status (handled by the viewed check below),
		// the riddle's own status image, or no badge.
		if(ParamsManager.getInstance().is_LINK_RIDDLE_BADGE_TYPE_READ_STATUS()) {
			showStatus = true;
		}
		else if(ParamsManager.getInstance().is_LINK_RIDDLE_BADGE_TYPE_RIDDLE_STATUS()) {
			status.setVisibility(View.VISIBLE);
			status.setImageDrawable(Settings.getDrawable(riddle.controller.getStatusImagePath(bagObject.controller.isForceUnlock())));
		}
		else {
			status.setVisibility(View.INVISIBLE);
		}
	}
	else {
		showStatus = true;
		riddle = null;
	}
	// Unread objects get the "to read" badge. Viewed ones use INVISIBLE rather than GONE, so the
	// badge keeps its space in the row.
	if(showStatus) {
		boolean viewed = bagObject.controller.isViewed();
		if(viewed) {
			status.setVisibility(View.INVISIBLE);
		}
		else {
			status.setVisibility(View.VISIBLE);
			status.setImageDrawable(getResources().getDrawable(R.drawable.jdp_toread));
		}
	}
	image.setImageDrawable(bagObject.controller.getIconDrawable());
	// The map cell shows only when the object is annotated on the map and a pointer or a distance
	// is allowed. For example, distance allowed without pointer gives a legend with no image and
	// no click action.
	if(bagObject.controller.canShowMapPointer() || bagObject.controller.canShowMapDistance()) {
		if(bagObject.controller.isMapAnnotated()) {
			this.viewOnMap.setVisibility(View.VISIBLE);
			if(bagObject.controller.canShowMapPointer()) {
				this.viewOnMap.setImageDrawable(this.getResources().getDrawable(R.drawable.jdp_viewonmap));
				this.viewOnMap.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Highlights the object's annotations, and the linked riddle's when there
						// is one, then switches to the map.
						PlayingManager.getInstance().playedCircuit.controller.highlightAnnotations(bagObject, riddle);
						PlayingManager.getInstance().engineActivity.showMap(true, true);
					}
				});
			}
			else {
				this.viewOnMap.setImageDrawable(null);
				// Cleared so a recycled row does not keep the handler of the object it showed
				// before.
				this.viewOnMap.setOnClickListener(null);
			}
			
			if(bagObject.controller.canShowMapDistance()) {
				String distText = bagObject.circuit.controller.getDistanceText(bagObject, null);
				this.viewOnMap.setLegendText(distText);
			}
			else {
				this.viewOnMap.setLegendText("");
			}
		}
		else {
			this.viewOnMap.setVisibility(View.GONE);
		}
	}
	else {
		this.viewOnMap.setVisibility(View.GONE);
	}
	// Objects that link to a riddle show the riddle's title instead of their short title.
	if(riddle != null) {
		title.setText(riddle.title);
	}
	else {
		title.setText(bagObject.shortTitle);
	}
	
	if(bagObject.controller.isShowChildrenCount()) {
		indice.setVisibility(View.VISIBLE);
		indice.setText("" + bagObject.controller.childCount());
	}
	else {
		indice.setVisibility(View.GONE);
	}
}
}
