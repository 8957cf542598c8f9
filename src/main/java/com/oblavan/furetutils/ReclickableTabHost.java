/*
 * A TabHost that tells a listener whether a selection picked a new tab or the one already showing.
 * Selections arrive through setCurrentTab, while setCurrentTabProgrammatically switches tabs with
 * no listener call.
 */
package com.oblavan.furetutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class ReclickableTabHost extends TabHost
{
    public interface OnReClickListener
    {
        public void onTabReClick(int idx);

        public void onTabClick(int idx);
    }

    public OnReClickListener reclickListener;

    public ReclickableTabHost(Context context)
    {
        super(context);
    }

    public ReclickableTabHost(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setCurrentTab(int index)
    {
        // Reselecting the current tab skips super, so the content stays as it is and only
        // onTabReClick fires.
        if (index == getCurrentTab())
        {
            if (reclickListener != null)
            {
                reclickListener.onTabReClick(index);
            }
        }
        else
        {
            super.setCurrentTab(index);
            if (reclickListener != null)
            {
                reclickListener.onTabClick(index);
            }
        }
    }

    public void setCurrentTabProgrammatically(int index)
    {
        super.setCurrentTab(index);
    }
}
