/*
 * Shows an AlertDialog with a text field for entering a custom tag. On confirm, the text must be
 * non-empty and must pass SystemUtil.isChinese before it is handed to the listener and the dialog
 * closes. Any other input shows a toast and leaves the dialog open. Cancel closes it with no
 * callback. Clicks on both buttons are throttled so that only the first tap in each one-second
 * window counts.
 */
package cn.melvarex.kxys.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.util.SystemUtil;
import cn.melvarex.kxys.util.ToastUtil;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TechAddMyTagDialog {

    public interface TechAddTagDialogListener {
        void didClickConfirmTex(String tagName);
    }

    /**
     * Returns the dialog, which is already showing, so the caller can dismiss it or hold a
     * reference to it.
     */
    public AlertDialog showAddMyTagDialog(Activity activity, final TechAddTagDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The layout is inflated with the application context, while the builder uses the
        // activity. A null root with attachToRoot false leaves the view unattached until setView
        // places it.
        final View view = LayoutInflater.from(HappyApplication.getInstance().getApplicationContext())
                .inflate(R.layout.dialog_add_my_tech_tag, null, false);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Showing before the clicks are wired is fine, because the buttons exist as soon as the
        // layout is inflated.
        alertDialog.show();
        // throttleFirst passes the first click and then drops any clicks within the next second,
        // so a double tap cancels only once.
        RxView.clicks(view.findViewById(R.id.cancel_text))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        alertDialog.cancel();
                    }
                });

        RxView.clicks(view.findViewById(R.id.confirm_text))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The field is read when the tap happens, so it gives whatever the user
                        // has typed at that moment.
                        TextView editText = (TextView) view.findViewById(R.id.edit_text);
                        String content = editText.getText().toString();
                        // Empty text shows a toast and keeps the dialog open for another try.
                        // Whitespace-only text is not empty here, so it goes on to the Chinese
                        // check.
                        if (content.length() == 0) {
                            ToastUtil.showToast("映象不能为空");
                        } else {
                            // Only text accepted by isChinese reaches the listener. The dialog is
                            // then cancelled after the callback. Rejected text shows a toast and
                            // the dialog stays open.
                            if (SystemUtil.isChinese(content)) {
                                if (listener != null) {
                                    listener.didClickConfirmTex(content);
                                }
                                alertDialog.cancel();
                            }else{
                                ToastUtil.showToast("映象不能包含非中文字符");
                            }
                        }
                    }
                });
        return alertDialog;
    }
}
