/*
 * Implements TextWatcher with all three callbacks empty, so a subclass can override just the one
 * it needs and ignore the rest.
 */
package com.helpshift.support.contactus;

import android.text.Editable;
import android.text.TextWatcher;

public class EmptyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence charSequence,
                                  int start,
                                  int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence,
                              int start,
                              int before,
                              int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
