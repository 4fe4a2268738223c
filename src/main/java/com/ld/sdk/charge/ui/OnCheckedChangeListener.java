/*
 * Told by SwitchButton of each change, with the new checked state.
 */
package com.ld.sdk.charge.ui;

public interface OnCheckedChangeListener {
    void onCheckedChanged(SwitchButton view, boolean isChecked);
}
