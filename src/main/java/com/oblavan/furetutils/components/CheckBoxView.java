/*
 * A checkbox made from an inflated layout, with an image for the state, a text label and an
 * overlay view that receives clicks. A click on the overlay calls toggleAction, which flips the
 * state through setChecked, refreshes the image and label through updateView, and then notifies
 * the single listener. setChecked alone updates the view without notifying, so changes made in
 * code are not reported.
 */
package com.oblavan.furetutils.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavan.furetutils.R;

public class CheckBoxView extends RelativeLayout {

    protected boolean _checked = false;
    protected String labelText = "";

    protected ImageView checkView;
    protected TextView labelView;
    protected View aboveView;

    /**
     * Both stay null in the context-only and attribute constructors, so the image keeps whatever
     * the inflated layout gives it.
     */
    protected Drawable checkedDrawable = null;
    protected Drawable uncheckedDrawable = null;

    ////// listener
    public interface CheckBoxListener {
        void checkBoxChanged(boolean newValue, CheckBoxView src);
    }

    public CheckBoxListener listener = null;

    public CheckBoxView(Context context) {
        super(context);

        createView();
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    /**
     *
     * @param context
     * @param labelText
     * @param checkedDrawable - can be null if only one of the states is needed, the text connotes the other state
     * @param uncheckedDrawable - idem
     */
    public CheckBoxView(Context context, String labelText, Drawable checkedDrawable, Drawable uncheckedDrawable) {
        super(context);

        // These are assigned before createView because createView ends with updateView, which
        // reads them.
        this.labelText = labelText;
        this.checkedDrawable = checkedDrawable;
        this.uncheckedDrawable = uncheckedDrawable;

        createView();
    }

    public boolean getChecked(){
        return _checked;
    }

    protected void createView(){
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children are added to this view and this view is
        // returned, so the lookups below search those children.
        View base = inflater.inflate(R.layout.jdp_checkbox, this, true);

        checkView = (ImageView)base.findViewById(R.id.jdp_check);
        labelView = (TextView)base.findViewById(R.id.jdp_label);
        aboveView = base.findViewById(R.id.jdp_overlay);
        aboveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAction();
            }
        });

        updateView();
    }

    protected void updateView(){
        labelView.setText(labelText);
        // When the drawable for the current state is null, the image is left unchanged and keeps
        // the other state's drawable.
        if(_checked){
            if(checkedDrawable != null)
                checkView.setImageDrawable(checkedDrawable);
        }
        else{
            if(uncheckedDrawable != null)
                checkView.setImageDrawable(uncheckedDrawable);
        }
    }

    protected void notifyChange(){
        if(listener != null)
            listener.checkBoxChanged(_checked, this);
    }

    /**
     * The listener is called only after the state and view have been updated, and receives the new
     * value.
     */
    public void toggleAction(){
        setChecked(!_checked);
        notifyChange();
    }


    /**
     * Does not call notifyChange; only toggleAction notifies the listener.
     */
    public void setChecked(boolean checked){
        _checked = checked;
        updateView();
    }
}
