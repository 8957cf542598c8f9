/*
 * Turns map markers into a custom bubble view with an icon, a title and a description.
 * renderMarker looks up a marker's data in the GameMapFragment, or in the Mapv2SearchActivity
 * context when there is no fragment, then hands it to render. render sizes the icon, title and
 * description in dip and pads every side by arrow plus shadow. A one-shot global layout listener
 * later limits the description to the lines that fit its height. onDraw paints a white bubble with
 * a dark offset shadow and a triangular arrow on the top or bottom edge, placed by getArrowXPos.
 */
package com.oblavan.base.mapoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavan.base.GameMapFragment;
import com.oblavan.base.Mapv2SearchActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.MapAnnotation;
import com.oblavan.furetutils.ExtendedTextView;
import com.oblavan.furetutils.MeasureUtils;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class AnnotationInfoView extends LinearLayout {
	
	public GameMapFragment gameMapFragment = null;
	/**
	 * Both values are in dip; their sum is the padding on every side, which leaves room for the
	 * arrow and the shadow around the bubble.
	 */
	int arrowSize=15;
	int shadowOffset=3;
	protected Marker markerForUpdateView = null;
	
	/**
	 * totalWidth is the bubble width in dip chosen by render; totalWidthWithPadding adds arrow and
	 * shadow.
	 */
	int totalWidth=0;
	int totalWidthWithPadding=0;
	int iconSize = 0;
    
    ImageView icon;
    TextView title;
    ExtendedTextView desc;
    LinearLayout meta;

	/**
	 * arrowXPos is a fraction of the usable width, or -1 to make getArrowXPos recompute it from
	 * the wanted offsets.
	 */
	protected boolean arrowTop=false;
	protected float arrowXPos=0.5f;
	/**
	 * An offset of 1000000000 marks that side as unused in getArrowXPos.
	 */
	int wantedOffsetLeft = -1000000000;
	int wantedOffsetRight = 1000000000;

	public AnnotationInfoView(Context context, GameMapFragment map, AttributeSet attrs) {
    	super(context, attrs);
    	gameMapFragment = map;
    	    	
    	this.setOrientation(LinearLayout.HORIZONTAL);
    	this.setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view itself, so the findViewById calls below find its
        // children, and the zero background leaves only the bubble drawn in onDraw visible.
        li.inflate(Settings.getLayoutId("jdp_mapannotationv2"), this, true);        
        this.setBackgroundColor(0);

    	icon = ((ImageView)findViewById(Settings.getResourceId("jdp_mapannotationicon")));
    	title = ((TextView)findViewById(Settings.getResourceId("jdp_mapannotationtitle")));
    	desc = ((ExtendedTextView)findViewById(Settings.getResourceId("jdp_mapannotationdesc")));
    	meta = ((LinearLayout)findViewById(Settings.getResourceId("jdp_mapannotationmeta")));
    }
    
    /**
     * Calling showInfoWindow again makes the map re-query the adapter, which re-renders this view;
     * markerForUpdateView is set only on the search-activity path.
     */
    public void rebuildMarkerInfoWindow()
    {
    	if(markerForUpdateView!=null)
    	{
    		markerForUpdateView.showInfoWindow();
    	}
    }
    
    /**
     * Returns false when no data is found for the marker, so the adapter returns null instead of a
     * stale view.
     */
    public boolean renderMarker(Marker m)
    {
    	if(gameMapFragment != null)
    	{
    		MapAnnotation annot = gameMapFragment.getData(m);
    		if(annot == null) return false;
            renderMapAnnotation(annot);
    	}
    	else
    	{
    		if(getContext() instanceof Mapv2SearchActivity)
    		{
    			ArrayList<CircuitShort> annot = ((Mapv2SearchActivity)getContext()).getMarkerData(m);
    			if(annot == null) return false;
    			this.markerForUpdateView = m;
    			// A single circuit shows its title, HTML-stripped description and icon; several
    			// circuits share one generic label and icon with an empty description.
    			if(annot.size()==1)
    		    	render(annot.get(0).title, Html.fromHtml(annot.get(0).description).toString().trim(), annot.get(0).icon);
    		    else
    		    	render(Settings.getString("jdp_MapManyGames"), "", "jdp_mapmanygames");
    		}
    		else
    			return false;
    	}
    	return true;
    }
    
    public void renderMapAnnotation(MapAnnotation annotation)
    {
    	render(annotation.title, annotation.subTitle, annotation.descImage);
    }

    public void render(String titre, String desc, String icone)
    {	
    	// Example: with a description the icon is 90 dip, the bubble 310 dip and the text gets 220
    	// dip; without one it is 65, 245 and 180 dip.
    	iconSize = 90;
    	if(desc.length()==0) 
    		{
	    	iconSize = 65;
	    	totalWidth = 245;
    		}
    	else
	    	totalWidth = 310;
    	
    	int textWidthPixel= MeasureUtils.dipToPixel(totalWidth-iconSize);

    	float titleHeightPix = 22f;
    	
    	// Padding is 15+3 = 18 dip per side, so totalWidthWithPadding is 328 dip in the described
    	// case.
    	int paddingPixel = MeasureUtils.dipToPixel(arrowSize+shadowOffset);
    	
    	totalWidthWithPadding = totalWidth+(arrowSize+shadowOffset);
    	
    	title.setEllipsize(TextUtils.TruncateAt.END);
    	title.setTypeface(null, Typeface.BOLD);

    	LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, MeasureUtils.dipToPixel(titleHeightPix));
    	paramsTitle.gravity= Gravity.CENTER_HORIZONTAL;
    	
    	boolean cuttText = true;
    	
    	// With no description, the title may wrap to three lines and fill the height, so no "..."
    	// cutting is applied.
    	if(desc.length()==0) 
    	{
    		title.setMaxLines(3);//je ne vois pas si on ne pourrait pas faire plus... deja 3 c'est bien
	    	paramsTitle.height = LayoutParams.FILL_PARENT;
	    	cuttText = false;
	    	this.desc.setVisibility(View.GONE);
    	}
    	else
    	{
    		title.setMaxLines(1);
    		this.desc.setVisibility(View.VISIBLE);
    	}

    	if(titre.length()==0)
    	{
    		title.setVisibility(View.GONE);
    		cuttText = false;
    	}
    	else
    	{
    		title.setVisibility(View.VISIBLE);
    	}
    	this.desc.setEllipsize(TextUtils.TruncateAt.END);
    	if(titre.length()==0) 
    		this.desc.setMaxLines(5);
    	else
    		this.desc.setMaxLines(4);
    	this.desc.setMaxLines(1);
    	
    	if(desc.length()==0) 
    		this.desc.setVisibility(View.GONE);
    	else
    		this.desc.setVisibility(View.VISIBLE);

    	// The icon stays square at iconSize dip.
    	ViewGroup.LayoutParams paramsIcon = icon.getLayoutParams();
    	paramsIcon.width  = MeasureUtils.dipToPixel(iconSize);
    	paramsIcon.height = MeasureUtils.dipToPixel(iconSize);
    	icon.setLayoutParams(paramsIcon);

    	LinearLayout.LayoutParams paramsDesc = (LinearLayout.LayoutParams)this.desc.getLayoutParams();
    	
    	int margeOfMetaLayout = MeasureUtils.dipToPixel(5f);
    	
    	LinearLayout.LayoutParams paramsMeta;
    	int margin = MeasureUtils.dipToPixel(-3f);
		// With an icon, the meta box takes the text width and the icon height, and the text width
		// then loses the meta padding on both sides (10 dip).
		if(icone.length()>0)
		{
			Settings.getInstance().drawableManager.bestFetchDrawableOnThread(icone, icon);
	    	icon.setVisibility(View.VISIBLE);
	    	paramsDesc.width  = LayoutParams.FILL_PARENT;
	    	paramsDesc.height = LayoutParams.FILL_PARENT;
	    	paramsMeta = new LinearLayout.LayoutParams(textWidthPixel, MeasureUtils.dipToPixel(iconSize));
	    	textWidthPixel-=margeOfMetaLayout*2;
		}
		else
		{
    		// Without an icon, the title and description get the fixed text width and the icon is
    		// removed from layout.
    		int descWidth = getTextSize(this.desc,desc).width();
    		int titleWidth = getTextSize(this.title,titre).width();
			
	    	paramsDesc.width  = (int)textWidthPixel;
	    	paramsDesc.height = LayoutParams.FILL_PARENT;
	    	
    		paramsTitle.width = (int)textWidthPixel;
    		paramsTitle.height = LayoutParams.WRAP_CONTENT;
    		if(desc.length()==0)
    			paramsTitle.height = LayoutParams.FILL_PARENT;
	    	icon.setVisibility(View.GONE);
			paramsMeta = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, MeasureUtils.dipToPixel(iconSize));
		}
		
		// The -3 dip margins pull title and description together; a cut title moves 1 dip further
		// up (top -4, bottom -2 dip).
		int extraMargin=0;
		if(cuttText) extraMargin= MeasureUtils.dipToPixel(-1f);
		paramsTitle.setMargins(0, margin+extraMargin, 0, margin-extraMargin);
		paramsDesc.setMargins(0, margin, 0, margin);

		title.setLayoutParams(paramsTitle);
		
        this.desc.setLayoutParams(paramsDesc);
        
        meta.setPadding(margeOfMetaLayout, margeOfMetaLayout, margeOfMetaLayout, margeOfMetaLayout);
        meta.setLayoutParams(paramsMeta);
        
        this.desc.setJustifiedText(desc, textWidthPixel);
        // The title is cut by pixel width only when a description shares the bubble.
        if(desc.length()==0)
        	title.setText(titre);
        else
        	title.setText(this.cutText(titre, title, textWidthPixel));
        
    	setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        
    	this.requestLayout();
    	this.invalidate();

        final int cTextWidthPixel = textWidthPixel;
        final String cDesc = desc;
        final AnnotationInfoView cThis;
        cThis = this;
        //une fois la description mesuree, on la limite au nombre de lignes qui tiennent dans sa hauteur
        cThis.desc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        	@Override
        	public void onGlobalLayout() {
        		int numberOfLines = cThis.desc.getHeight()/cThis.desc.getLineHeight();
        		cThis.desc.setMaxLines(numberOfLines);
        		cThis.desc.setJustifiedText(cDesc,cTextWidthPixel);
        		cThis.desc.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        	}
        });
    }

	
	/**
	 * Keeps str when its measured width fits; otherwise drops one trailing character at a time and
	 * appends "..." until the result fits. If no prefix fits, it returns "..." alone, and an empty
	 * str is returned unchanged.
	 */
	protected String cutText(String str, TextView txt, int maxTextPixel)
	{
		Rect bounds = getTextSize(txt, str);
		if(bounds.width()<=maxTextPixel) return str;
		
		int length = str.length();
		String cut = "";
		while(length-->0)
		{
			cut = str.substring(0, length)+"...";
			bounds = getTextSize(txt, cut);
			if(bounds.width()<=maxTextPixel) return cut;
		}
		return cut;

	}
	
	/**
	 * getTextBounds gives the tight pixel bounds of str drawn with the view's own paint, so
	 * measurements match the view's font and size.
	 */
	protected Rect getTextSize(TextView txt, String str)
	{
		Rect bounds = new Rect();
		Paint textPaint = txt.getPaint();
		textPaint.getTextBounds(str, 0, str.length(), bounds);
		return bounds;
	}
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	setMeasuredDimension(getMeasuredWidth(),getMeasuredHeight());
	}
	
	public void setArrowTop() {
		arrowTop=true;
		this.invalidate();
	}
	
	public void setArrowBottom() {
		arrowTop=false;
		this.invalidate();
	}
	
	public void setArrowWantedLeftOffset(int offsetPixel) {
		wantedOffsetLeft = offsetPixel;
		wantedOffsetRight = 1000000000;
		arrowXPos=-1;
		this.invalidate();
	}
	public void setArrowWantedRightOffset(int offsetPixel) {
		wantedOffsetLeft = 1000000000;
		wantedOffsetRight = offsetPixel;
		arrowXPos=-1;
		this.invalidate();
	}
	
	protected float getArrowXPos()
	{
		// Only recomputed after a setArrowWanted call; the result is cached until the next one.
		// Example: width 400 px, left offset 100 px gives 0.25; a left offset is first raised to
		// at least the arrow size, and the fraction is capped at 0.5, while a right offset gives
		// (width − offset) / width, kept at 0.5 or more.
		if(arrowXPos==-1)
		{
			if(wantedOffsetLeft!=1000000000)
			{
				if(wantedOffsetLeft<MeasureUtils.dipToPixel(arrowSize))
					wantedOffsetLeft = MeasureUtils.dipToPixel(arrowSize);
				arrowXPos = (float)wantedOffsetLeft/(float)(getMeasuredWidth());
				if(arrowXPos>0.5f)
					arrowXPos =0.5f;
			}
			else if(wantedOffsetRight!=1000000000)
			{
				if(wantedOffsetRight<MeasureUtils.dipToPixel(arrowSize))
					wantedOffsetRight = MeasureUtils.dipToPixel(arrowSize);
				arrowXPos = (float)(getMeasuredWidth()-wantedOffsetRight)/(float)(getMeasuredWidth());
				if(arrowXPos<0.5f)
					arrowXPos =0.5f;
			}
			
		}
		return arrowXPos;
	}
	
	/**
	 * Maps the fraction into the area inside the padding. Example: width 400 px, padding 36 px,
	 * fraction 0.25 gives 36 + 0.25 × 328 = 118 px.
	 */
	public int getArrowOffsetPixelsLeft() {
		return (int)(MeasureUtils.dipToPixel(arrowSize+shadowOffset) + getArrowXPos()*(getMeasuredWidth()-2*MeasureUtils.dipToPixel(arrowSize+shadowOffset)));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		int shadow = MeasureUtils.dipToPixel(shadowOffset);
	    int arrow = MeasureUtils.dipToPixel(arrowSize);
		int bubbleOffset = arrow+shadow;
		
		Paint paint = new Paint();
	    paint.setStyle(Paint.Style.FILL);
	    paint.setAntiAlias(true);

	    final Rect measuredRect = new Rect(0,0,getMeasuredWidth(),getMeasuredHeight());
    	paint.setColor(0x01000000);
    	canvas.drawRect(measuredRect, paint);
    	
    	// The path runs clockwise around the rectangle inset by bubbleOffset, and inserts the
    	// arrow triangle, centred on pointeur, in the top or bottom edge; its tip reaches arrow
    	// pixels into the padding.
    	Path bounds = new Path();
		bounds.moveTo(bubbleOffset, bubbleOffset);
		int pointeur = getArrowOffsetPixelsLeft();
		
		int largeur = MeasureUtils.dipToPixel(totalWidthWithPadding);
		if(arrowTop)
		{
			bounds.lineTo(pointeur-arrow, bubbleOffset);//base pointeur
			bounds.lineTo(pointeur, bubbleOffset-arrow);//pointe pointeur
			bounds.lineTo(pointeur+arrow, bubbleOffset);//base pointeur

		}
		bounds.lineTo(getMeasuredWidth()-bubbleOffset, bubbleOffset);
		bounds.lineTo(getMeasuredWidth()-bubbleOffset, getMeasuredHeight()-bubbleOffset);
		if(!arrowTop)
		{
			bounds.lineTo(pointeur+arrow, getMeasuredHeight()-bubbleOffset);//base pointeur
			bounds.lineTo(pointeur, getMeasuredHeight()-bubbleOffset+arrow);//pointe pointeur
			bounds.lineTo(pointeur-arrow, getMeasuredHeight()-bubbleOffset);//base pointeur
		}
		bounds.lineTo(bubbleOffset, getMeasuredHeight()-bubbleOffset);

		bounds.close();
		 
		// The path is drawn first shifted by the shadow offset in translucent black, then shifted
		// back and drawn in white on top, so the shadow shows only to the right and below.
		bounds.offset(shadow, shadow);
    	paint.setColor(0x99000000);
	    canvas.drawPath(bounds, paint);

	    bounds.offset(-shadow, -shadow);
    	paint.setColor(Color.WHITE);
	    canvas.drawPath(bounds, paint);
	}

	

}
