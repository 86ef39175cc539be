/*
 * Shows an AlertDialog that lays out the preset tags as toggle chips in a FlowLayout. Tapping a
 * chip flips its selection and its colors. Confirm gathers the selected tags in list order and
 * passes them to the listener, and a separate link closes this dialog so the caller can open the
 * custom-tag flow. The selection state lives in tagSelectStatusList, index-aligned with tagList:
 * the chip click handler and the confirm loop both look up by position. Each call to
 * showAddSysTagDialog clears and rebuilds this state, so an instance reused across shows keeps
 * only the state of the latest dialog.
 */
package cn.melvarex.kxys.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.FlowLayout;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TechAddTagDialog {
    /**
     * Set at the start of each show. addTag uses it to create chips and look up colors, so it must
     * be assigned before any addTag call.
     */
    private Activity activity;
    private FlowLayout flowLayout;

    /**
     * Holds one flag per tag at the same index as tagList, where false means unselected. Every
     * entry starts false.
     */
    private List<Boolean> tagSelectStatusList = new ArrayList<>();
    /**
     * Holds the chips in creation order, at the same index as tagList.
     */
    private List<TextView> tagTextView = new ArrayList<>();//布局vie的数组

    public interface TechAddTagDialogListener {
        void didClickAddMyTagText();

        void didClickConfirmTex(List<String> list);
    }

    public AlertDialog showAddSysTagDialog(Activity activity, final List<String> tagList, final TechAddTagDialogListener listener) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = LayoutInflater.from(HappyApplication.getInstance().getApplicationContext())
                .inflate(R.layout.dialog_add_sys_tag, null, false);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);

        // Clearing all three before rebuilding keeps the indexes aligned when one instance is
        // shown again with a different tag list.
        flowLayout.removeAllViews();
        tagSelectStatusList.clear();
        tagTextView.clear();
        // instanceof is false only for null, so this works as a null check: a null tagList
        // produces a dialog with no chips.
        if (tagList instanceof List<?>) {
            for (int i = 0; i < tagList.size(); i++) {
                // The flag is added before addTag so that index i already exists by the time the
                // chip's click handler reads it.
                tagSelectStatusList.add(false);
                addTag(tagList.get(i), i);
            }
        }
        RxView.clicks(view.findViewById(R.id.add_my_tag_text))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The dialog is cancelled before the listener is notified, so the listener
                        // can open the custom-tag dialog on a clear screen.
                        alertDialog.cancel();
                        if (listener != null) {
                            listener.didClickAddMyTagText();
                        }
                    }
                });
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
                        // The dialog is cancelled before the selection is checked, so the
                        // empty-selection toast appears with the dialog already closed.
                        alertDialog.cancel();
                        List<String> list = new ArrayList<>();
                        // For example, with tags [A, B, C], tapping A twice and B and C once each
                        // leaves the flags as [false, true, true], so the list is [B, C].
                        for (int i = 0; i < tagSelectStatusList.size(); i++) {
                            if (tagSelectStatusList.get(i)) {
                                list.add(tagList.get(i));
                            }
                        }
                        if (list.size() == 0) {
                            ToastUtil.showToast("请选择映象");
                        } else {
                            if (listener != null) {
                                listener.didClickConfirmTex(list);
                            }
                        }
                    }
                });
        return alertDialog;
    }

    /**
     * Builds one chip for the tag at the given position and adds it to the flow layout. Its click
     * handler captures the position, to index the selection flags, and the chip itself, to restyle
     * it.
     */
    private void addTag(String item, final int position) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixels, not dp: 16 on top and 20 on the right separate the
        // chips. setTextSize(12) is in sp.
        margin.setMargins(0, 16, 20, 0);
        final TextView child = new TextView(activity);
        child.setLayoutParams(margin);
        // A new chip starts in the unselected look, matching its false flag.
        child.setBackgroundResource(R.drawable.shape_store_white4);
        child.setTextColor(activity.getResources().getColor(R.color.color_666666));
        child.setTextSize(12);
        child.setText(item);
        child.setPadding(15, 5, 15, 6);
        flowLayout.addView(child);
        tagTextView.add(child);
        // The throttle also means two taps on a chip within one second toggle it only once.
        RxView.clicks(child)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The flag is flipped in place, and the branch below restyles the chip to
                        // match: the main shape with white text when selected, the white outline
                        // with grey text otherwise.
                        boolean selectStatus = !tagSelectStatusList.get(position);
                        tagSelectStatusList.set(position, selectStatus);
                        if (selectStatus) {
                            child.setBackgroundResource(R.drawable.shape_main5);
                            child.setTextColor(activity.getResources().getColor(R.color.color_white));
                        } else {
                            child.setBackgroundResource(R.drawable.shape_store_white4);
                            child.setTextColor(activity.getResources().getColor(R.color.color_666666));
                        }
                    }
                });
    }
}
