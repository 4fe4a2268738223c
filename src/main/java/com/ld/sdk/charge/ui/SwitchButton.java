package com.ld.sdk.charge.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch; the state drawable (state_selected) follows the checked state. A tap toggles it and
 * tells the listener; setChecked does not.
 */
public class SwitchButton extends View {
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        setContentDescription(checked ? "开" : "关");
    }

    /**
     * Turns the switch on and tells the listener.
     */
    public void setCheckedAndCallback() {
        changeTo(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void changeTo(boolean value) {
        setChecked(value);
        if (listener != null) {
            listener.onCheckedChanged(this, value);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        changeTo(!checked);
        return super.performClick();
    }
}
