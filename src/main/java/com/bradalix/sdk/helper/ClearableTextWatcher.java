/*
 * Keeps a clear button in step with an EditText. The constructor sets the button's first
 * visibility and wires the tap, and afterTextChanged updates it on every edit. The watcher must
 * still be added to the field with addTextChangedListener.
 */
package com.bradalix.sdk.helper;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框清除按钮: the clear view shows while the field has text, and a tap on it empties the field.
 */
public class ClearableTextWatcher implements TextWatcher {

    private final View clearView;

    public ClearableTextWatcher(final EditText editText, View clearView) {
        this.clearView = clearView;
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift as
        // text comes and goes.
        clearView.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.INVISIBLE : View.VISIBLE);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text fires afterTextChanged on a registered watcher, which then hides the
                // button.
                editText.setText("");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
    }
}
