// Replacement for CommonKeyboard of com.anson.andorid_general_library, the app maker's own general
// library, which no registry reachable here serves. Written from the app's calls: a dialog's
// EditText, made before the dialog shows, gets the focus and, once its window has the focus, the
// soft keyboard.
package com.anson.andorid_general_library;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CommonKeyboard {

    public static void setRequestFocus(Context context, EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        Runnable show = () -> {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        };
        if (editText.hasWindowFocus()) {
            show.run();
            return;
        }
        // Dialog windows get the focus after their views attach, so wait for that.
        editText.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    editText.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    show.run();
                }
            }
        });
    }
}
