/*
 * Builds and shows the app's modal dialogs from one shared instance: info messages, text entry,
 * list choices and two-button confirmations, plus a full-window waiting overlay. Each dialog
 * method fills an AlertDialog.Builder, wires button listeners that close the dialog and then
 * forward to the caller's callbacks, and returns the shown dialog. Default button labels and
 * warning texts come from Settings.getString lookups. The three circuit warnings reuse confirm and
 * log an event before running the caller's OK action. The overlay reference is instance state, so
 * showWait(true) and showWait(false) work as a pair and at most one overlay is tracked at a time.
 */
package com.oblavan.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.oblavan.furetutils.M;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.components.WaitingView;
import com.oblavan.utils.JDPEventLogger;

/**
 * Eager singleton created when the class loads; its only mutable state is the overlay reference.
 */
public class PopupManager {
	private static final PopupManager INSTANCE = new PopupManager();
	/**
	 * Overlay currently attached by showWait, or null when none; showWait checks it to avoid
	 * adding a second overlay and uses it to find the view to remove.
	 */
	WaitingView waitingView = null;
	
	// private constructor
	private PopupManager() { }
	public static PopupManager getInstance() { return INSTANCE; }
	
	// show an info popup
	public AlertDialog info(Context context, String title, String text, String buttonTitle) {
		return info(context, title, text, buttonTitle, null);
	}
	
	// show an info popup with a callback (itemClickAction)
	public AlertDialog info(Context context, String title, String text, String buttonTitle, final DialogInterface.OnClickListener itemClickAction) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		
		if (title != null)
			alertDialog.setTitle(title);
		if (text != null)
			alertDialog.setMessage(text);
	    // A null buttonTitle falls back to the localized OK label; the button only cancels, and
	    // cancelling also dismisses, so the dismiss listener below still runs.
	    alertDialog.setPositiveButton(buttonTitle == null ? Settings.getString("jdp_OK") : buttonTitle,new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		dialog.cancel();
			}
		});
	    // The callback is tied to dismissal rather than to the button, so it also runs when the
	    // dialog closes by back key or outside touch, and it always receives which = 0.
	    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    	@Override
	    	public void onDismiss(DialogInterface dialog) {
	    		// if callback defined, send it back
	    		if (itemClickAction != null) {
	    			itemClickAction.onClick(dialog, 0);
	    		}
	    	}
	    });
	    return alertDialog.show();
	}
	
	// show a text entry popup
	// text : popup title, initialText : initial text in textfield
	// hintText : hint text in textfield, submitButton : submit button title
	// cancelButton : cancel button title 
	public AlertDialog textEntry(Activity activity, String text, final String initialText, String hintText, 
			String submitButton, String cancelButton, 
			final OnTextEntryClickListener submitAction, final OnTextEntryClickListener cancelAction,
			int nbLinesTextbox) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		final AlertDialog dialog;
		
		if (text != null)
			alertDialog.setTitle(text);
		alertDialog.setMessage("");
		
		// set up the input
		final EditText input = new EditText(Settings.getInstance().topActivity());
		if (initialText != null)
			input.setText(initialText);
		if (hintText != null)
			input.setHint(hintText);
		// Plain text with suggestions turned off, and the keyboard action key shows Done.
		input.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		int margin = MeasureUtils.dipToPixel(20.0f);
		input.setPadding(margin, margin, margin, margin);
		
		// A zero or negative value falls back to 50 before it goes through M.d to set the field's
		// layout height.
		if (nbLinesTextbox <= 0)
			nbLinesTextbox = 50;
		
		FrameLayout.LayoutParams params = 
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, M.d(nbLinesTextbox));
		
		params.setMargins(margin, margin, margin, margin);
		input.setLayoutParams(params);
		alertDialog.setView(input);
		
	    // Button OK
	    alertDialog.setPositiveButton(submitButton, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		// callback
	    		submitAction.onClick(dialog, which, input.getText().toString());
	    	}
	    });
	    
	    // Button Cancel
	    if (cancelButton != null) {
	    	final OnTextEntryClickListener cancelListener =
	    			cancelAction == null ? new OnTextEntryClickListener() {
	    		public void onClick(DialogInterface dialog, int which, String text) {
	    			// just cancel the dialog
	    			dialog.cancel();
				}
	    	} : cancelAction;
	    	
	    	alertDialog.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    		cancelListener.onClick(dialog, which, input.getText().toString());
		    	}
		    });
	    }
	    // open virtual keyboard
	    dialog = alertDialog.show(); 
	    
	    input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    	@Override
	    	public void onFocusChange(View v, boolean hasFocus) {
	    		// When the field gains focus, the dialog window asks for the soft keyboard to be
	    		// always visible; requestFocus just below triggers this at once.
	    		if (hasFocus) {
	    			dialog.getWindow().setSoftInputMode(
	    					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	    		}
	    	}
	    });
    	input.requestFocus();
	    return dialog;
	}
	
	
	// show a list choice popup
	public AlertDialog listChoice(Activity activity, String text, CharSequence[] choices, 
			final OnClickListener itemClickAction, final boolean cancelChoice) {
		
		CharSequence[] choices2 = choices;
		
		int nbChoices = choices.length;
		// add cancel button on the list
		if (cancelChoice) {
			choices2 = new CharSequence[nbChoices+1];
			choices2[0] = Settings.getString("jdp_Cancel");
			for (int i = 0;i < nbChoices; i++) {
				choices2[i+1] = choices[i];
			}
		}
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle(text == null ? Settings.getString("jdp_MakeChoice") : text);
		
		alertDialog.setItems(choices2, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		        // Undo the shift so indices match the caller's array: tapping A gives which 1,
		        // which becomes 0, while tapping Cancel gives 0, which becomes -1 and is still
		        // passed to itemClickAction.
		        if (cancelChoice) {
		        	// ignore the cancel item and shift
		        	which--;
		        }
		        // callback
		        if (itemClickAction != null) {
		        	itemClickAction.onClick(dialog, which);
		        }
		    }
		});
		return alertDialog.show();
	}

	// confirm popup
	public AlertDialog confirm(Activity activity, String text, String declineButton, final OnClickListener declineAction, 
			String confirmButton, final OnClickListener confirmAction)
	{
		// Delegates with an empty title string.
		return confirm(activity, "", text, declineButton, declineAction, confirmButton, confirmAction);
	}
	
	public AlertDialog confirm(Activity activity, String title, String text, String declineButton, final OnClickListener declineAction, 
								String confirmButton, final OnClickListener confirmAction) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle(title);
		alertDialog.setMessage(text);
		
		// A null confirmButton falls back to the localized Confirm label; the dialog is cancelled
		// before the optional callback runs.
		alertDialog.setPositiveButton(confirmButton == null ? Settings.getString("jdp_Confirm") : confirmButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										// callback
										if (confirmAction != null) {
											confirmAction.onClick(dialog, which);
										}
									}
		});
		// A null declineButton falls back to the localized Cancel label, with the same
		// cancel-then-callback order.
		alertDialog.setNegativeButton(declineButton == null ? Settings.getString("jdp_Cancel") : declineButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										// callback
										if (declineAction != null) {
											declineAction.onClick(dialog, which);
										}
									}
		});
		AlertDialog dialog = alertDialog.show();
		return dialog;
	}
	
	
	// popup update circuit: warn about resetting progression
	public AlertDialog showUpdateWarning(final Activity activity, final OnClickListener cancelAction, 
			final OnClickListener okAction) {
		// declineButton is null, so the decline button takes confirm's default Cancel label;
		// cancelAction is forwarded unchanged.
		return confirm(activity, 
			Settings.getString("jdp_Warning"), 
			Settings.getString("jdp_UpdateWarning"),
			null, 
			cancelAction,
			Settings.getString("jdp_OK"), 
			new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The event is logged before okAction runs, and it is logged even when
					// okAction is null.
					JDPEventLogger.getInstance().addEvent("Circuit update confirm (reset progression)");
					if (okAction != null) {
						okAction.onClick(dialog, which);
					}
				}
			});
	}
	
	
	// popup restart circuit: warn about resetting progression
	public AlertDialog showRestartWarning(final Activity activity, final OnClickListener cancelAction, 
			final OnClickListener okAction) {
		return confirm(activity, 
				Settings.getString("jdp_Warning"), 
				Settings.getString("jdp_RestartWarning"),
				null, 
				cancelAction,
				Settings.getString("jdp_OK"), 
				new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same pattern as the update warning, with its own message key and event text.
				JDPEventLogger.getInstance().addEvent("Circuit restart confirm");
				if (okAction != null) {
					okAction.onClick(dialog, which);
				}
			}
		});
	}
	
	
	// popup delete circuit: warn before deleting
	public AlertDialog showDeleteWaning(final Activity activity, final OnClickListener cancelAction, 
			final OnClickListener okAction) {
		return confirm(activity, 
				Settings.getString("jdp_Warning"), 
				Settings.getString("jdp_DeleteWarning"),
				null, 
				cancelAction,
				Settings.getString("jdp_OK"), 
				new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same pattern again, for the delete warning.
				JDPEventLogger.getInstance().addEvent("Circuit delete confirm");
				if (okAction != null) {
					okAction.onClick(dialog, which);
				}
			}
		});
	}

	public void showWait(boolean show) {
		if (show) {
			// A second show request while an overlay is attached does nothing, so show calls do
			// not stack.
			if (waitingView == null) {
				Activity activity = Settings.getInstance().topActivity();
				// When the top activity's root view is not shown, the state is only logged; the
				// overlay is still created and added.
				if ( !activity.getWindow().getDecorView().getRootView().isShown())
					JDPEventLogger.getInstance().addEvent("showWait with not running activiyy portalActiviy="+Settings.getInstance().portalActivity+" engineActiviy="+PlayingManager.getInstance().engineActivity);
				waitingView = new WaitingView(activity, "", null, null, null);
				// ARGB colour: alpha 0x66 (about 40%) over black, which dims the screen
				// underneath.
				waitingView.setBackgroundColor(0x66000000);
				
				// Added on top of the activity's existing content, filling it in both directions.
				activity.addContentView(waitingView, 
						new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} else {
			if (waitingView != null) {
				((ViewGroup)waitingView.getParent()).removeView(waitingView);
				waitingView = null;
			}
		}
	}
	
	/**
	 * Button callback that also gets the text field's current contents, used by textEntry for both
	 * submit and cancel.
	 */
	public static interface OnTextEntryClickListener {
		public void onClick(DialogInterface dialog, int which, String text);
	}
}
