package com.zensavia.ui.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * TextView holding ClickableSpan links (agreement texts). A long press on a link does not open it:
 * when the finger is lifted after the long-press timeout, the movement method gets a cancel
 * instead of the up event, so the span's onClick does not fire.
 */
public class LongClickSpanTextView extends TextView {

    private long downTime;

    public LongClickSpanTextView(Context context) {
        super(context);
    }

    public LongClickSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Event times share the uptime base, so the difference below is in milliseconds.
            downTime = event.getEventTime();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
            // Example: with a 500 ms timeout, a DOWN at 1000 and an UP at 1600 gives 600 ≥ 500, so
            // a cancel is sent instead and the span's onClick does not fire. A copy is changed so
            // the original event stays intact, and it is recycled once handled.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            boolean handled = super.onTouchEvent(cancel);
            cancel.recycle();
            return handled;
        }
        return super.onTouchEvent(event);
    }
}
