/*
 * Adapts a list of ServiceProductBean to item_pop_more rows for a PopAdapter popup list, marking
 * one row as selected. Rows are recycled through a ViewHolder kept in the view tag.
 * setSelectedPosition only stores the index, so rows change on their next getView.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.widget.PopView.PopAdapter;

import java.util.List;

public class ProductAdapter extends PopAdapter {
	private LayoutInflater inflater;
	private List<ServiceProductBean> items;
	private int selectColor = Color.GRAY;
	/**
	 * -1 matches no row because positions start at 0, so nothing is marked until a position is
	 * set.
	 */
	private int selectedPosition = -1;
	private Context context;

	public ProductAdapter(Context context, List<ServiceProductBean> ls) {
		this.context =context;
		this.inflater = LayoutInflater.from(context);
		items = ls;
	}

	@Override
	public List<ServiceProductBean> getItems() {
		return items;
	}

	@Override
	public Object getShowObj(int pos) {
		return items.get(pos);
	}

	@Override
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Only swaps the reference; rows already drawn keep the old data until they are drawn again.
	 */
	public void setItems(List<ServiceProductBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View rowView = convertView;
		// A new row is inflated only when there is no view to reuse. Its holder is kept in the
		// tag, so later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.item_pop_more, parent, false);
			holder.selectImg = rowView.findViewById(R.id.item_pop_select);
			holder.name =rowView.findViewById(R.id.item_pop_content);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder.name.setText(items.get(position).product_name);
		// The selected row gets main-colour text and the visible switch_yellow_pre icon. Every
		// other row resets to color_333333 with the icon hidden, which clears any state left over
		// from reuse.
		if(selectedPosition == position){
			holder.name.setTextColor(context.getResources().getColor(R.color.color_main));
			holder.selectImg.setVisibility(View.VISIBLE);
			holder.selectImg.setBackgroundResource(R.mipmap.switch_yellow_pre);
		}else{
			holder.name.setTextColor(context.getResources().getColor(R.color.color_333333));
			holder.selectImg.setVisibility(View.GONE);
		}
		return rowView;
	}

	class ViewHolder {
		ImageView selectImg;
		TextView name;
	}

	@Override
	public void setSelectColor(int selectColor) {
		this.selectColor = selectColor;
	}

}
