/*
 * A row of tickable tags in a grid, with a button that switches between two heights, reporting the
 * positions of the ticked tags to a listener. createView builds one CheckBoxView per tag and
 * registers this view as each box's listener, so every tick passes through checkBoxChanged and
 * then notifyChange. layout() places the boxes in a grid whose column count comes from the current
 * width, and onMeasure sizes the view to one row or to all rows depending on _folded. The tags,
 * the boxes and the reported indices share the same positions.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.R;

import java.util.ArrayList;

public class SearchCheckBoxesView extends RelativeLayout implements CheckBoxView.CheckBoxListener {
	/**
	 * Height of one grid row in dp; layout() and onMeasure convert it to pixels.
	 */
	public static int SEARCHCHECKBOXWES_LINE_HEIGHT = 30;

	public interface SearchCheckBoxesListener{
		public void checkBoxChangedCheckedTags(ArrayList<Integer> checkedInds);
	}

	/**
	 * Holds one box per entry of tags, in the same order, so list position doubles as tag index.
	 */
	protected ArrayList<CheckBoxView> checkBoxViews;
	protected RelativeLayout checksView;
	protected ImageView foldView;
	protected ArrayList<String> tags = new ArrayList<String>();
	protected float minColumnWidth;
	/**
	 * When true, onMeasure makes room for every row; when false, only for one row.
	 */
	protected boolean _folded = false;

	protected Drawable checkedDrawable = null;
	protected Drawable uncheckedDrawable = null;
	protected Drawable foldDrawable = null;
	protected Drawable unfoldDrawable = null;

	public SearchCheckBoxesListener listener = null;

	public SearchCheckBoxesView(Context context) {
		super(context);
		// Here tags is still the empty list from its initializer, so createView adds no boxes.
		createView();
	}

	public SearchCheckBoxesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}
	
	public SearchCheckBoxesView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
	}
	
	/**
	 * Constructor to use when creating view from code.
	 * 
	 * @param context	Context.
	 * @param tags		Names of each check
	 * @param minColumnWidth	Minimum column width to allow displaying the check names.
	 */
	public  SearchCheckBoxesView(Context context, ArrayList<String> tags, float minColumnWidth, Drawable checkedDrawable, Drawable uncheckedDrawable ,Drawable unfoldDrawable ,Drawable foldDrawable ) {
		super(context);
		this.tags = tags;
		this.checkedDrawable = checkedDrawable;
		this.uncheckedDrawable = uncheckedDrawable;
		this.foldDrawable = foldDrawable;
		this.unfoldDrawable	 = unfoldDrawable;
		this.minColumnWidth = minColumnWidth;
		// Fields must be assigned before createView, which reads tags and the drawables while
		// building the boxes.
		createView();
	}
	
	protected void createView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// The layout is attached to this view, so v is this view and its children are looked up
		// from it.
		View v = inflater.inflate(R.layout.jdp_searchcheckboxes, this, true);
		checksView = (RelativeLayout) v.findViewById(R.id.jdp_checks);
		checkBoxViews = new ArrayList<CheckBoxView>();
		for ( String tag : tags ) {
			CheckBoxView check = new CheckBoxView(getContext(),tag, checkedDrawable, uncheckedDrawable);
			// Routes every tick of this box to checkBoxChanged below.
			check.listener = this;
			checksView.addView(check);
			checkBoxViews.add(check);
		}
		foldView = (ImageView) v.findViewById(R.id.jdp_fold);
		foldView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleFold();
			}
		});
		updateView();
		
		layout();
		
	}
	 
	protected void updateView() {
		foldView.setImageDrawable(_folded ? foldDrawable : unfoldDrawable);	
	}
	
	public void setCheckedIndex( int idx , boolean checked){
		checkBoxViews.get(idx).setChecked(checked);
	}
	
	public void uncheckAll() {
		for ( CheckBoxView cb : checkBoxViews ) {
			cb.setChecked(false);
		}
	}
		
	/**
	 * Returns list positions, not names; with tags [a, b, c] and a and c ticked, the result is [0,
	 * 2].
	 */
	public ArrayList<Integer> getCheckedTags() {
		ArrayList<Integer> checkedTags = new ArrayList<Integer>();
		int idx = 0;
		for ( CheckBoxView cb : checkBoxViews ) {
			if ( cb.getChecked() ) { checkedTags.add(Integer.valueOf(idx)); }
			idx++;
		}
		return checkedTags;
	}
	
	public ArrayList<String> getCheckedTagsStr() {
		ArrayList<String> checkedStrTags = new ArrayList<String>();
		int idx = 0;
		for ( CheckBoxView cb : checkBoxViews ) {
			// Relies on tags and checkBoxViews having the same order and length.
			if ( cb.getChecked() ) { checkedStrTags.add( tags.get(idx)); }
			idx++;
		}
		return checkedStrTags;
	}
	
	protected void notifyChange() {
		if ( listener != null ) {
			// Sends a freshly built list each time, holding every ticked index, not just the one
			// that changed.
			listener.checkBoxChangedCheckedTags(getCheckedTags());
		}
	}

	@Override
	public void checkBoxChanged(boolean checked, CheckBoxView checkBoxView) {
		// A tick while _folded is false switches it to true, so the view then measures to all
		// rows; a tick while already true leaves it so.
		if (!_folded) {
			toggleFold();
		}
		notifyChange();
	}
	
	@Override
	protected void onLayout(boolean _changed, int _l, int _t, int _r, int _b){
		super.onLayout(_changed, _l, _t, _r, _b);
		// Child layout params are rebuilt on every layout pass so the grid follows the current
		// width.
		layout();
	}
	
	@Override
    protected void onMeasure(int _widthMS, int _heightMS) {
		super.onMeasure(_widthMS, _heightMS);
		
		int widthMS = MeasureSpec.getSize(_widthMS);
        int widthMode = MeasureSpec.getMode(_widthMS);

        int heightMS = MeasureSpec.getSize(_heightMS);
        int heightMode = MeasureSpec.getMode(_heightMS);

    	int nbCols = getColumnCount();
    	// Rounds up so a partly filled last row still counts, e.g. 7 tags over 3 columns gives 3
    	// rows.
    	int nbRows = (int) Math.ceil((double) tags.size()/(double) nbCols);
        // With 3 rows and _folded true this is 90 dp in pixels; with _folded false it is 30 dp.
        int unfoldHeight = MeasureUtils.dipToPixel( (_folded ? nbRows : 1 ) * SEARCHCHECKBOXWES_LINE_HEIGHT );

        int width = 0;
        int height = 0;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthMS;
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
        width = widthMS;
        } else {
            width = widthMS;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightMS;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            // No limit from the parent, so the content height is used as is.
            height = unfoldHeight;
        } else {
            //Can't be bigger than the given size
            height = Math.min(heightMS, unfoldHeight);
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);

	}
	
    protected int getColumnCount() {
    	// Width is converted to dp before dividing, so minColumnWidth is in dp; 300 dp over 100 dp
    	// gives 3 columns, and 250 dp gives 2.
    	int nbCols = (int) Math.floor((double) MeasureUtils.pixelToDip(getWidth()) / minColumnWidth);
    	return nbCols;
    }
    
    protected void layout() {
    	int nbCols = getColumnCount();
		// Columns share the full pixel width evenly, so each may be wider than minColumnWidth.
		float colWidth = (float) getWidth() / (float) nbCols;

		int colIdx = 0;
		float currHeight = 0 ;
		for ( CheckBoxView cbv : checkBoxViews ) {		
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) colWidth,MeasureUtils.dipToPixel(SEARCHCHECKBOXWES_LINE_HEIGHT));
			// Each box is placed by top and left margins from the parent's top-left corner, not by
			// rules relative to other boxes.
			params.setMargins((int) (colIdx * colWidth), (int) currHeight, 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			cbv.setLayoutParams(params);

			colIdx++;
			// After the last column, wrap to column 0 and move down one row height.
			if (colIdx>=nbCols) {
				colIdx = 0;
				currHeight+=MeasureUtils.dipToPixel(SEARCHCHECKBOXWES_LINE_HEIGHT);
			}
		}
    }
	
    public void toggleFold() {
    	// Only the icon is updated here; the new height takes effect the next time the view is
    	// measured.
    	_folded = !_folded;
    	updateView();

    }

}
