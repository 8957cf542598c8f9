/*
 * A horizontal search bar inflated from a layout resource, holding a text field, a go button, a
 * view-all button and a progress bar, that reports user actions to an optional delegate. The go
 * button and the keyboard's search action both end in delegate.searchLaunch, the view-all button
 * clears the field and calls searchLaunchReset, and edits call searchKeywordChanged. The caller is
 * expected to bracket a search with searchStarted and searchCompleted, which swap the go button
 * and the progress bar.
 */
package com.oblavan.base.components;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblavan.base.Settings;

public class SearchBarView extends LinearLayout {

	public SearchBarDelegate delegate;
	protected EditText searchField;
	protected ImageButton viewAllButton;
	protected ImageButton searchButton;
	protected ProgressBar progressBar;

	/**
	 * Last text reported to the delegate; the watcher compares against it so a change notification
	 * fires only when the text really differs.
	 */
	protected String _searchText = "";

	public interface SearchBarDelegate {
		/**
		 * Method called when the search button is clicked
		 * leading typically to the launch of the search
		 * [self searchCompleted] must be called later
		 * @param searchBar
		 * @param selectAll launch the select all 
		 */
		public void searchLaunch(SearchBarView searchBar, boolean selectAll);
		/**
		 * Method called when the view all button is clicked
		 * typically to reset the List
		 * 
		 * @param	searchBar
		 */
		public void searchLaunchReset(SearchBarView searchBar);
		
		/**
		 * Method called when the field value changed
		 * 
		 * @param	searchBar
		 */
		public void searchKeywordChanged(SearchBarView searchBar);
	}

	public SearchBarView(Context context, AttributeSet attr) {
		super(context, attr);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(Settings.getLayoutId("jdp_searchbar"), this, true);
		
		int navBarColorStringId = Settings.getStringId("jdp_nav_bar_bg_color");
		// Falls back to white when the colour string resource is absent; a present but malformed
		// value makes Color.parseColor throw.
		String navBarColor = (navBarColorStringId != 0) ? Settings.getString(navBarColorStringId) : "#FFFFFF";
		this.setBackgroundColor(Color.parseColor(navBarColor));
		
		this.progressBar = (ProgressBar) this.findViewById(Settings.getResourceId("jdp_wait"));
		this.progressBar.setVisibility(View.GONE);
		this.viewAllButton = ((ImageButton) this.findViewById(Settings.getResourceId("jdp_button_viewall")));
		this.viewAllButton.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	// Cleared before setText so the watcher sees no difference and sends no
		    	// keyword-changed event alongside the reset.
		    	_searchText = "";
		    	searchField.setText("");
		        searchLaunchReset();
		    }
		});
		this.searchButton = ((ImageButton) this.findViewById(Settings.getResourceId("jdp_button_go")));
		this.searchButton.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	searchLaunch(getKeyword());
		    }
		});
		// Gives initial focus to the button rather than the text field.
		this.searchButton.requestFocus();
		this.searchField = ((EditText) this.findViewById(Settings.getResourceId("jdp_input_search_query")));
		this.searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		this.searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		this.searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	// Sends the keyboard's search key through the button's click handler so both
		        	// paths launch the search the same way.
		        	searchButton.performClick();
		        }
		        // Returning true consumes every editor action, not only search.
		        return true;
		    }
		});
		this.searchField.addTextChangedListener( new TextWatcher() {
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {
			}
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
			}
			@Override
			public void afterTextChanged( Editable s ) {
				if (!_searchText.equals(getKeyword())) {
					_searchText = getKeyword();
					notifyTextChanged();
				}
			}
		} );
	}
	
	/**
	 * The delegate receives only this bar with selectAll false and reads the text back itself
	 * through getKeyword.
	 */
	protected void searchLaunch(String keyword) {
		if (this.delegate != null) {
			this.delegate.searchLaunch(this, false);
		}
	}
	
	protected void searchLaunchReset() {
		if (this.delegate != null) {
			this.delegate.searchLaunchReset(this);
		}
	}
	
	public void searchCompleted() {
		this.progressBar.setVisibility(View.GONE);
		this.searchButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the go button while the progress bar shows, until searchCompleted swaps them back.
	 */
	public void searchStarted() {
		this.progressBar.setVisibility(View.VISIBLE);
		this.searchButton.setVisibility(View.GONE);

		// hide virtual keyboard
		InputMethodManager imm = (InputMethodManager)Settings.getInstance().topActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
	}
	
	/**
	 * setText passes through the watcher, so the delegate is notified when the value differs from
	 * the last one; the cursor is then moved to the end of the text.
	 */
	public void setTextField( String value ) {
		this.searchField.setText(value);
		Editable control_sid = this.searchField.getText();
		Selection.setSelection(control_sid, control_sid.length());
	}
	
	public String getKeyword() {
		return this.searchField.getText().toString();
	}
	
	/**
	 * Does nothing when no delegate is set.
	 */
	public void notifyTextChanged() {
		if (this.delegate != null) {
			this.delegate.searchKeywordChanged(this);
		}
	}

}
