package com.ld.sdk.charge.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch; the state drawable (state_selected) follows the checked state. Like a CompoundButton, the
 * listener hears of every change (tap or setChecked).
 */
public class SwitchButton extends View {
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Sets the initial state without calling the listener.
        show(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // The listener is not called when the state does not change.
        if (this.checked != checked) {
            changeTo(checked);
        }
    }

    /**
     * Turns the switch on and tells the listener, also when it was on already.
     */
    public void setCheckedAndCallback() {
        changeTo(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void show(boolean value) {
        checked = value;
        // state_selected drives the drawable, so the look follows checked.
        setSelected(value);
        setContentDescription(value ? "开" : "关");
    }

    private void changeTo(boolean value) {
        show(value);
        if (listener != null) {
            listener.onCheckedChanged(this, value);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // When disabled the touch is not consumed and the state is kept.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Toggles on release; returning true for every event is what keeps ACTION_UP coming.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // State and listener change before super, so click listeners already see the new state.
        changeTo(!checked);
        return super.performClick();
    }
}
