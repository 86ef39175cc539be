/*
 * Adapter for a drop-down list that shows one centred TextView per item of a list. It builds that
 * TextView the first time and reuses it afterwards. getItemData returns the item with its own
 * type, and getItem returns it as an Object.
 */
package cn.melvarex.kxys.widget.MySpinner;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvarex.kxys.R;

import java.util.List;

/**
 * Drop-down list adapter: one text row per item, showing the item's text.
 */
public class NiceSpinnerAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;

    public NiceSpinnerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public T getItemData(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the order of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter only ever creates TextViews, so the cast holds for views it recycles
        // itself.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        // String.valueOf shows "null" for a null item and uses toString for anything else.
        textView.setText(String.valueOf(items.get(position)));
        return textView;
    }
}
