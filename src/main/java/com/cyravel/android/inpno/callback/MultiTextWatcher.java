/*
 * Forwards the text of one EditText to a callback together with the field itself, so one callback
 * can serve a whole form. Only afterTextChanged reports; the other two hooks do nothing.
 */
package com.cyravel.android.inpno.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Passes each finished edit of one field to a MultiTextCallback shared by several fields.
 */
public class MultiTextWatcher implements TextWatcher {
    /**
     * Passed back with every change so the shared callback can tell which field was edited.
     */
    private final EditText mEditText;
    private final MultiTextCallback mCallback;

    public MultiTextWatcher(EditText editText, MultiTextCallback callback) {
        mEditText = editText;
        mCallback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With a null callback, edits are simply dropped.
        if (mCallback != null) {
            mCallback.textInput(mEditText, s);
        }
    }
}
