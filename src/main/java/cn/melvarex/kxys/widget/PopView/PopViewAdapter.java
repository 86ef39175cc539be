/*
 * Shows a list of strings as rows, each with a label and a check image, where one row can be
 * marked as checked. setCheckItem stores the index and refreshes the list. getView reuses rows
 * through a ViewHolder tag and hands each row to fillValue, which applies the text and the checked
 * styling.
 */
package cn.melvarex.kxys.widget.PopView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;

import java.util.List;

/**
 * 更多
 */
public class PopViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * -1 means nothing is checked; fillValue then leaves text color and image visibility as they
     * are.
     */
    private int checkItemPosition = -1;

    public PopViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        // Redraws the visible rows so the new check shows at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_pop_more, null);
            viewHolder.name = (TextView) view
                    .findViewById(R.id.item_pop_content);
            viewHolder.selectImg = (ImageView) view.findViewById(R.id.item_pop_select);
            view.setTag(viewHolder);
        }
        fillValue(i, viewHolder);
        return view;
    }

    private void fillValue(int position, ViewHolder viewHolder) {
        viewHolder.name.setText(list.get(position));
        // With no check set, only the text is updated.
        if (checkItemPosition != -1) {
            // For example, after setCheckItem(2), row 2 gets the main color and a visible image,
            // while rows 0, 1 and 3 get color_333333 and a hidden image.
            if (checkItemPosition == position) {
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.color_main));
                viewHolder.selectImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
                viewHolder.selectImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.color_333333));
                // INVISIBLE, unlike GONE, keeps the space the image takes in the row.
                viewHolder.selectImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    class ViewHolder {
        TextView name;
        ImageView selectImg;
    }
}
