/*
 * Shows or hides the soft keyboard through the InputMethodManager. Showing first makes the field
 * focusable and focused; hiding needs only a window token.
 */
package cn.melvarex.kxys.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示与隐藏
 */
public class SoftInputUtil {

    /**
     * 隐藏软键盘，view为窗口中任意一个View
     */
    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any attached view works, because only its window token is used. A detached view has
            // no token, so nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 输入框获取焦点并弹出软键盘
     */
    public static void showSoftKeyboard(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus comes first because the keyboard attaches to the focused view, and requestFocus
        // fails on a view that is not focusable.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a request that the system may decline.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 关闭输入框的软键盘
     */
    public static void closeInput(Context context, EditText editText) {
        hideSoftKeyboard(context, editText);
    }
}
