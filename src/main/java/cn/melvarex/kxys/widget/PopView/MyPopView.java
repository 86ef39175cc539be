/*
 * Wraps a caller-supplied layout in a focusable PopupWindow and fills the first ListView found in
 * that layout with a PopAdapter. The constructor searches the layout once and keeps the list. Each
 * showSelectList call replaces the adapter, the row-click handler and the dismiss handler, then
 * shows the window under the anchor. A picked row is marked in the adapter and passed to the
 * listener with that call's type string, and then the window closes. Closing the window, by any
 * route, clears the label's selected state.
 */
package cn.melvarex.kxys.widget.PopView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down list under an anchor view. popLayout (pop_list) must hold a ListView; tapping the
 * layout outside the list closes it.
 */
public class MyPopView {

    public interface OnPopListener {
        void search(Object item, String type);
    }

    private OnPopListener listener;
    private PopupWindow popupWindow;
    private ListView listView;

    public MyPopView(Context context, OnPopListener listener, View popLayout) {
        this.listener = listener;
        listView = findListView(popLayout);
        // The trailing true makes the window focusable, so it takes touch and key input while
        // shown. The width fills the available width and the height wraps the layout.
        popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Outside-touchable needs a non-null background so that a touch outside the window
        // dismisses it. The transparent colour leaves the layout's own look unchanged.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This listener only gets clicks that no child handles, such as taps on the empty part of
        // the layout around the list, so a tap there closes the window.
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Searches depth-first and returns the view itself if it is a ListView, otherwise the first
     * ListView in child order, or null when there is none.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shows adapter's rows under anchor. A picked row is marked
     * in the adapter and reported as search(adapter.getShowObj(row), type). With selectLabel the
     * label is in the selected state while the list is open.
     */
    public void showSelectList(final PopAdapter adapter, View anchor, final TextView label, final String type, boolean selectLabel) {
        // The adapter and click handler are replaced on every call, so the reused window always
        // reports to the latest adapter and type.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks and redraws the picked row before reporting, so the list shows the new
                // choice when it is opened again with the same adapter.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                listener.search(adapter.getShowObj(position), type);
                popupWindow.dismiss();
            }
        });
        label.setSelected(selectLabel);
        // Set before showing, so every way the window closes clears the label: a row pick, a tap
        // on the layout, an outside touch or back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                label.setSelected(false);
            }
        });
        // Places the window's top-left corner at the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor);
    }
}
