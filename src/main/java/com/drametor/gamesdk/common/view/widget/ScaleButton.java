/*
 * A clickable text button whose enabled state and alpha follow the InputEditViews registered with
 * it. It stays enabled only while every registered input has text. Each registration adds a text
 * watcher that re-checks all inputs after every edit.
 */
package com.drametor.gamesdk.common.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按钮: 关联的输入框都有内容时才可点
 */
public class ScaleButton extends TextView {

    /**
     * Inputs checked by updateEnabled. A null argument is skipped, and adding the same view twice
     * lists it twice.
     */
    private final List<InputEditView> mInputs = new ArrayList<>();

    public ScaleButton(Context context) {
        this(context, null);
    }

    public ScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void addInputEditView(InputEditView inputEditView) {
        if (inputEditView == null) {
            return;
        }
        mInputs.add(inputEditView);
        // Only afterTextChanged matters: it re-checks all inputs once the edit is applied.
        inputEditView.getEtInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEnabled();
            }
        });
        // Checks right away so the state matches text that is already present, such as a prefilled
        // account.
        updateEnabled();
    }

    /**
     * Goes through the list and stops at the first empty input. With no inputs the loop does not
     * run and the button is enabled at full alpha. A disabled button is drawn at half alpha.
     */
    private void updateEnabled() {
        boolean enabled = true;
        for (InputEditView input : mInputs) {
            if (TextUtils.isEmpty(input.getText())) {
                enabled = false;
                break;
            }
        }
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
