/*
 * Reformats a price EditText after each edit. afterTextChanged strips the commas, regroups the
 * digits through ActionClass.GetformatInteger and writes the result back only when it differs,
 * which ends the cycle.
 */
package com.galvotor.taxiquickdriver.Action;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps thousands separators in a price field while the driver types: "1250000" shows as
 * "1,250,000". trimCommaOfString takes them out again before the price is sent.
 */
public class NumberTextWatcherForThousand implements TextWatcher {
    EditText editText;

    public NumberTextWatcherForThousand(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = trimCommaOfString(s.toString());
        // An emptied field is left empty instead of being formatted.
        if (digits.isEmpty()) {
            return;
        }
        String formatted = ActionClass.GetformatInteger(digits);
        // Text that is already grouped causes no setText. A rewrite moves the cursor to the end
        // because the new text can be longer or shorter than what was typed.
        if (!formatted.equals(s.toString())) {
            // Removed while the text is replaced, so this change does not call back into itself.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }

    public static String trimCommaOfString(String string) {
        return string.replace(",", "");
    }
}
