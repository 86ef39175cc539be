package cn.melvarex.kxys.widget.PopView;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of a MyPopView list. getShowObj gives the object a picked row stands for, and
 * setSelectedPosition marks the picked row.
 */
public abstract class PopAdapter extends BaseAdapter {

    public abstract List<?> getItems();

    public abstract Object getShowObj(int position);

    public abstract void setSelectedPosition(int position);

    public abstract void setSelectColor(int color);
}
