/*
 * Shows a list of strings as popup rows and highlights at most one selected row. The type given at
 * construction picks the row layout for the adapter's whole lifetime: 2 uses a layout with a check
 * image, and any other value uses a plain one. Type 1 also starts with the first row selected.
 * getView inflates each row once and caches its views in a ViewHolder tag, then on every call sets
 * the text and the selected or unselected styling from selectedPosition.
 */
package cn.melvarex.kxys.widget.PopView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;

import java.util.List;

public class PopDataAdapter extends PopAdapter {

    private LayoutInflater inflater;
    private int selectColor = Color.GRAY;
    private Context context;
    private List<String> items;
    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectedPosition = -1;
    private int type =0;

    public PopDataAdapter(Context context, List<String> items,int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.type = type;
        // Type 1 opens with row 0 highlighted, so the first option shows as chosen.
        if (type == 1){
            selectedPosition = 0;
        }
    }

    @Override
    public List<String> getItems() {
        return items;
    }

    @Override
    public Object getShowObj(int position) {
        return items.get(position);
    }

    /**
     * Only stores the index; a row shows the change the next time getView runs for it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Because type never changes, a recycled row always has the layout this branch would
        // inflate, so its cached holder fits.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 2){
                convertView = inflater.inflate(
                        R.layout.item_pop_more, parent, false);
                // selectImg is looked up only for type 2; for other types it stays null and is
                // never touched below.
                holder.selectImg = convertView.findViewById(R.id.item_pop_select);
            }else {
                convertView = inflater.inflate(
                        R.layout.item_pop_order, parent, false);

            }
            holder.name = (TextView) convertView
                    .findViewById(R.id.item_pop_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(items.get(position));

        // Both branches set the text color because a recycled row may still carry the styling of
        // the item it showed before.
        if (selectedPosition == position) {
            holder.name.setTextColor(context.getResources().getColor(R.color.color_main));
            if (type == 2){
                holder.selectImg.setVisibility(View.VISIBLE);
                holder.selectImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
            }
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.color_333333));
            if (type == 2){
                holder.selectImg.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;
        ImageView selectImg;

    }

    public void setSelectColor(int color) {
        selectColor = color;
    }

}
