/*
 * LinearLayout that implements Checkable by keeping its own checked flag and adding state_checked
 * to its drawable state. This lets state-list drawables inside it show the checked look.
 */
package com.fenrovex.cel.mpns.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
    private boolean checked;
    
    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if(isChecked()) {
            // One extra slot is reserved for the single state merged in below.
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }
    
    public void setChecked(boolean checked) {
        // The view redraws only on a real change; setting the same value twice does nothing.
        if(this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void toggle() {
        setChecked(!isChecked());
    }

}
