package com.fenrovex.cel.mpns.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 *  filters out touch events to the view
 *  let's the event propagate up to the enclosing listviews / buttons etc..
 */
public class NonTouchTextView extends TextView {
    public NonTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the enclosing list row or button handles
        // it.
        return false;
    }
}
