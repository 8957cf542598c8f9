/*
 * Draws one circuit row for portal lists, either as a full-width banner image or as an icon with
 * title, description, an action button and an optional map shortcut. setCircuit picks the layout,
 * loads the image from a local drawable or from the server, and sizes the row through setHeight.
 * setHeight stores the wanted size so that onAttachedToWindow can apply it again once layout
 * params exist, since rows may be filled before they are attached. A row keeps the CircuitActions
 * of the circuit it shows; these serve its action button and also let a recycled row skip work
 * when it is given the same circuit again.
 */
package com.oblavan.base.components.portal;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.oblavan.base.AppManager;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.ReassembledImageFactory;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.def.R;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.components.ImageAndLegendView;
import com.oblavan.utils.Debug;

public class GameRowView extends RelativeLayout
{
	FetchableImageView thumbnail;
	FetchableImageView cellBanner;		// bannière de format propre affichée quand il y en a une
	ProgressBar cellBannerWait;			// indicateur de chargement de la bannière 
	TextView title, resume;
	ImageButton circuitAction;
	ImageAndLegendView viewOnMap;
	ButtonRow row = null;
	/**
	 * Row height in dips, or the banner's height when wantedWidthRatio is positive.
	 */
	int wantedHeight = AppManager.LIST_CIRCUIT_CELL_HEIGHT;
	/**
	 * Banner width used as the divisor in setHeight; -1 means the fixed dip height is used.
	 */
	float wantedWidthRatio = -1f;
	/**
	 * Only grows when DEBUG_LOAD_IMAGES is set, collecting trace tags that are then shown in the
	 * description text.
	 */
	String debugTest = "";
	
	static boolean DEBUG_LOAD_IMAGES = false;
	
	
	CircuitActions actions;
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		// Reapplies the last requested size, which setHeight could not apply while layout params
		// were still null.
		setHeight(wantedHeight, wantedWidthRatio);
	}
	
	public GameRowView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(Settings.getLayoutId(AppManager.CIRCUIT_CELL_LAYOUT), this, true);
		
	    thumbnail = (FetchableImageView)findViewById(R.id.jdp_icon);
	    cellBanner = (FetchableImageView)findViewById(R.id.jdp_cellbanner);
	    cellBannerWait = (ProgressBar)findViewById(R.id.jdp_cellbannerwait);
	    title = (TextView)findViewById(R.id.jdp_toptext);
	    resume = (TextView)findViewById(R.id.jdp_bottomtext);
	    circuitAction = (ImageButton)findViewById(R.id.jdp_actionbutton);
	    viewOnMap = (ImageAndLegendView)findViewById(R.id.jdp_viewonmap);
	}
	
	/**
	 * With a positive ratio the height keeps the banner's proportions at the row's current pixel
	 * width, e.g. a 640x200 banner in a 1080 px wide row gives 200 * 1080 / 640 = 337 px;
	 * otherwise the dip height is converted to pixels.
	 */
	private void setHeight(int mainHeightInDips, float aWidthRatio)
	{
		wantedHeight = mainHeightInDips;
		wantedWidthRatio = aWidthRatio;
		
		ViewGroup.LayoutParams params = this.getLayoutParams();
		
		// params peut-être null si appelé avant que la vue soit chargée dans la vue de l'adapter 
		if (params != null)
		{
			int newHeight;
			if (aWidthRatio > 0)
			{						
				newHeight = (int)((float)mainHeightInDips * this.getWidth() / aWidthRatio);
			}
			else
				newHeight = MeasureUtils.dipToPixel(mainHeightInDips);


			// Layout params are reset only when the height actually changes, which avoids a
			// needless relayout.
			if (params.height != newHeight)
			{
				params.height = newHeight;
				this.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * bagObject may be null; when it is given, it decides where the icon comes from and whether
	 * the map shortcut appears.
	 */
	public void setCircuit(CircuitShort c, final BagObject bagObject)
	{
		if (c == null)
		{
			if (Debug.isDebugBuild())
				Debug.log("ERROR", "Unexpected error c=null");
			return;
		}
		
		// de debug 
		if (DEBUG_LOAD_IMAGES)
			debugTest = "c=" + c.ID + " " + debugTest;
		
		// cas optimisé: le circuit n'a a priori pas changé => rien à refaire
		if (
				(actions != null)
				&&
				(actions.circuit.ID== c.ID)
			)
		{
			// de debug
			if (DEBUG_LOAD_IMAGES)
			{
				debugTest = "xs " + debugTest;
				resume.setText(debugTest);
			}
			
				// Only the circuit ID is compared, so a new bagObject or changed circuit fields
				// for the same ID are not redrawn.
				return;
		}
		
		actions = new CircuitActions(c, -1, -1);		// -1,-1: x,y bidon => marque le fait qu'on est dans l'action par défaut

		// Cancelled before resetting to the placeholder, so that a fetch started for the previous
		// circuit on this recycled row does not replace the new image.
		thumbnail.cancel();
		Settings.getInstance().drawableManager.setImageDrawable(thumbnail, getResources().getDrawable(R.drawable.jdp_nullimage));
		if (Debug.isDebugBuild())
			Debug.logDebugOnly("JDP_DYNLOADIMAGES", "circuit " + c.ID + " v=" + this + " image=" + thumbnail + " set to jdp_nullimage");
		// All optional parts start hidden; the branches below show only what this circuit needs.
		cellBannerWait.setVisibility(View.GONE);
		viewOnMap.setVisibility(View.INVISIBLE);
		circuitAction.setVisibility(View.INVISIBLE);
		
		// milieu de la ligne
		if (
				(c.getPortalCellBannerSize() != null)
				&&
				(ParamsManager.getInstance().SHOW_PORTAL_CELL_BANNER_IMAGES_IF_AVAILABLE())
			)
		{
			setBackgroundDrawable(null);
			setBackgroundColor(0);		// plus de gris
			
			cellBanner.setVisibility(View.VISIBLE);
			thumbnail.setVisibility(View.INVISIBLE);
			title.setVisibility(View.INVISIBLE);
			resume.setVisibility(View.INVISIBLE);
			cellBannerWait.setVisibility(View.VISIBLE);
			
			if (DEBUG_LOAD_IMAGES)
				debugTest = "[b..=" + c.portalCellBanner + "] " + debugTest;
				
			// The banner URL is the server base plus the circuit's relative path, and the wait
			// indicator is passed along with it.
			cellBanner.setImage((CircuitDownloader.serverBaseUrlString + c.portalCellBanner), cellBannerWait);

			// The banner's height is passed as y and its width as x, which gives the ratio used in
			// setHeight.
			setHeight((int)c.getPortalCellBannerSize().y, (float)c.getPortalCellBannerSize().x);
		}
		else
		{
			setBackgroundDrawable(new BitmapDrawable(ReassembledImageFactory.getInstance().getListCircuitCellBackgroundImage(null)));

			setHeight(AppManager.LIST_CIRCUIT_CELL_HEIGHT, -1f);
			
			// retirer la cellBanner (si déjà lancée elle annule son chargement)
			cellBanner.cancelCurrentImageLoad();
			cellBanner.setVisibility(View.GONE);
			thumbnail.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			resume.setVisibility(View.VISIBLE);
			
			
			// An empty icon name hides the thumbnail instead of loading anything.
			if (!(c.icon.equals("")))
			{
				// Fake button rows use a bundled drawable looked up by name.
				if (c.isSpecialButtonFakeCircuit())
				{
					Drawable icon = Settings.getDrawableOrNull(c.icon);
					
					if (DEBUG_LOAD_IMAGES)
						debugTest = "[i=" + c.icon + "] " + debugTest;

					thumbnail.cancel();
					Settings.getInstance().drawableManager.setImageDrawable(thumbnail, icon);
				}
				else
				{
					// With a bag object, the icon is first looked up inside that object's circuit;
					// a null drawable falls back to fetching from the server.
					if (bagObject != null)
					{
						Drawable r = Settings.getInstance().getCircuitDrawable(bagObject.circuit, c.icon);
							
						if (r != null)
						{
							if (Debug.isDebugBuild())
								Debug.logDebugOnly("JDP_DYNLOADIMAGES", "circuit " + c.ID + " v=" + this + " image=" + thumbnail + " set to embedded drawable " + r);

							if (DEBUG_LOAD_IMAGES)
								debugTest = "[i=" + c.icon + "] " + debugTest;
							thumbnail.cancel();
							
							Settings.getInstance().drawableManager.setImageDrawable(thumbnail, r);
						}
						else
						{
							if (Debug.isDebugBuild())
								Debug.logDebugOnly("JDP_DYNLOADIMAGES", "circuit " + c.ID + " v=" + this + " image=" + thumbnail + " fetchDrawableOnThread " + c.icon);
							if (DEBUG_LOAD_IMAGES)
								debugTest = "[i..=" +  c.icon + "] " + debugTest;
							thumbnail.setImage((CircuitDownloader.serverBaseUrlString + c.icon), null);
						}
					}
					else	// pas de linking obj pour déterminer si embarqué ou non => tester si public ou privé téléchargé 
					{
						// Without a bag object, only circuits that are owned and downloaded are
						// checked locally; all others are fetched.
						if (Settings.getInstance().isCircuitOwnedAndDownloaded(c.ID))
						{
							Drawable r = Settings.getInstance().getCircuitDrawable(c, c.icon);
								
							if (r != null)
							{
								if (Debug.isDebugBuild())
									Debug.logDebugOnly("JDP_DYNLOADIMAGES", "circuit " + c.ID + " v=" + this + " image=" + thumbnail + " set to embedded drawable " + r);
								if (DEBUG_LOAD_IMAGES)
									debugTest = "[i=" + c.icon + "] " + debugTest;
								thumbnail.cancel();
								Settings.getInstance().drawableManager.setImageDrawable(thumbnail, r);
							}
							else
							{
								if (Debug.isDebugBuild())
									Debug.logDebugOnly("JDP_DYNLOADIMAGES", "(should never happen) circuit " + c.ID + " v=" + this + " image=" + thumbnail + " fetchDrawableOnThread " + c.icon);
								if (DEBUG_LOAD_IMAGES)
									debugTest = "[i..=" +  c.icon + "] " + debugTest;
								thumbnail.setImage((CircuitDownloader.serverBaseUrlString + c.icon), null);
							}
						}
						else
						{
							if (Debug.isDebugBuild())
								Debug.logDebugOnly("JDP_DYNLOADIMAGES", "circuit " + c.ID + " v=" + this + " image=" + thumbnail + " fetchDrawableOnThread " + c.icon);
							if (DEBUG_LOAD_IMAGES)
								debugTest = "[i..=" +  c.icon + "] " + debugTest;
							thumbnail.setImage((CircuitDownloader.serverBaseUrlString + c.icon), null);
						}
					}
				}
			}
			else
				thumbnail.setVisibility(View.INVISIBLE);

			title.setText(c.title);

			// Newlines become spaces before HTML parsing, and the result is shown as plain text
			// without markup.
			String desc = Html.fromHtml(c.description.replace('\n', ' ')).toString();
			resume.setText(desc);
			
			if (DEBUG_LOAD_IMAGES)
			{
				debugTest = "xe " + debugTest;
				resume.setText(debugTest);
			}
			
			// récupère le maxLine selon la bonne taille de police
			final TextView fResume = resume;
	        fResume.addOnLayoutChangeListener(new OnLayoutChangeListener() {

	            @Override
	            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldleft, int oldTop, int oldRight, int oldBottom) {
	            	// Fits as many whole lines as the laid-out height allows, e.g. 65 px / 20 px
	            	// per line = 3 lines.
	            	int maxLinesVal = fResume.getHeight() / fResume.getLineHeight();
	                fResume.setMaxLines(maxLinesVal);

	            }
	        });
			
			// Link rows and fake button rows show neither the action button nor the map shortcut.
			if (
					(!(c.isSpecialLinkCircuit()))
					&&
					(!(c.isSpecialButtonFakeCircuit()))
				)
			{
				// The map shortcut stays gone unless a bag object allows it below.
				viewOnMap.setVisibility(View.GONE);
				circuitAction.setVisibility(View.VISIBLE);
				
				if (bagObject != null)
				{
					// The shortcut needs an annotated map and either a pointer or a distance to
					// show.
					if	(
							(
								bagObject.controller.canShowMapPointer()
								||
								bagObject.controller.canShowMapDistance()
							)
							&&
							bagObject.controller.isMapAnnotated()
						)
					{
						viewOnMap.setVisibility(View.VISIBLE);
			
						if (bagObject.controller.canShowMapPointer())
						{
							viewOnMap.setImageDrawable(getResources().getDrawable(R.drawable.jdp_viewonmap));
							viewOnMap.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View arg0)
								{
									// Highlights this object's annotations in the currently played
									// circuit, then opens the map.
									PlayingManager.getInstance().playedCircuit.controller.highlightAnnotations(bagObject, null);
									PlayingManager.getInstance().engineActivity.showMap(true, true);
								}});
						}
						else
						{
							// Distance-only case: the shortcut shows text but has no icon and no
							// click action.
							viewOnMap.setImageDrawable(null);
							viewOnMap.setOnClickListener(null);
						}
		
						if (bagObject.controller.canShowMapDistance())
							viewOnMap.setLegendText(bagObject.circuit.controller.getDistanceText(bagObject, null));
						else
							viewOnMap.setLegendText("");
					}
				}
				
				// The action button uses the default action created with the -1,-1 coordinates
				// above.
				circuitAction.setImageDrawable(actions.getActionDrawable(true));
				circuitAction.setOnClickListener(actions.getActionClickListener());
			}
			else
			{
				viewOnMap.setVisibility(View.GONE);
				circuitAction.setVisibility(View.GONE);
			}
		}
	}


}
