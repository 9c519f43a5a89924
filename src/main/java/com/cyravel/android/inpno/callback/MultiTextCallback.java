/*
 * One listener serving several EditText fields, told which field changed and its text.
 */
package com.cyravel.android.inpno.callback;

import android.text.Editable;
import android.widget.EditText;

public interface MultiTextCallback {
    //多个输入框绑定监听
    void textInput(EditText edit,Editable editable);
}
