/*
 * Abstract RecyclerView adapter base that adds synthetic rows around subclass data: a single
 * empty-state row showing the supplied emptyView when getDataCount is zero, and an optional footer
 * row after the last item. getItemCount and getItemViewType apply the same rules.
 * onCreateViewHolder builds the empty and footer holders itself and passes every other type to
 * createHolder, and onBindViewHolder skips those synthetic holders so bindHolder only sees data
 * positions.
 */
package cn.melvarex.kxys.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvarex.kxys.R;

/**
 * 功能：刷新控件基类适配器
 *
 * 继承重写规则：
 * 1.可编辑区域介绍 ↓
 * 2.createHolder 创建ViewHolder,使用mInflater 填充视图
 * 3.bindHolder 绑定数据
 * 4.setFooterPadding 设置加载更多视图的padding
 * 5.disableFooterPadding 是否禁止更多视图的padding
 * 6.getDataCount 返回该ListView的数据量
 */
public abstract class BaseRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater mInflater;

    /**
     * 数据为空
     */
    protected static final int TYPE_EMPTY = 100;
    /**
     * 底部视图
     */
    protected static final int TYPE_FOOTER = 101;

    /**
     * 底部视图
     * 默认禁止底部视图
     */
    protected boolean enableFooter = false;

    public BaseRefreshAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    private View emptyView;

    /**
     * 当数据为空时,该View被调用
     *
     * @param emptyView
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Refreshes the whole list because setting this view can switch between the empty row and
        // the data rows.
        notifyDataSetChanged();
    }

    public void enableFooter() {
        // There is no notify call here, so the footer row only appears once the adapter is next
        // refreshed.
        this.enableFooter = true;
    }

    public void disableFooter() {
        this.enableFooter = false;
    }

    @Override
    public int getItemViewType(int position) {
        if (isDataEmpty()) {
            return TYPE_EMPTY;
        } else if (enableFooter && getDataCount() > 0 && position == getDataCount()) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // 空数据布局
            return new EmptyViewHolder(emptyView);
        } else if (viewType == TYPE_FOOTER) {
            // 更多视图
            View view = LayoutInflater.from(context).inflate(R.layout.public_foot_no_data, parent, false);
            return new EmptyViewHolder(view);
        }
        return createHolder(parent,viewType);
    }

    protected class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * @param parent
     * @param viewType
     * @return RecyclerView.ViewHolder
     */
    protected abstract RecyclerView.ViewHolder createHolder(ViewGroup parent,int viewType);

    /**
     * 设置底部视图的PaddingBottom，测量其高度专用
     *
     * @param view
     */
    protected void setFooterPadding(View view) {

    }

    /**
     * 是否禁用Footer的Padding
     *
     * @return
     */
    protected boolean disableFooterPadding() {
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Empty and footer rows both use EmptyViewHolder, so this type check is what keeps them
        // out of bindHolder.
        if (!(holder instanceof EmptyViewHolder)) {
            bindHolder(holder, position);
        }

    }

    /**
     * 该方法代替onBindViewHolder
     */
    protected abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public final int getItemCount() {
        // No data with an empty view gives 1. With the footer on, e.g. 5 items give 6. As in
        // getItemViewType, the footer shows only under data, so zero items and no empty view
        // give 0.
        if (isDataEmpty()) {
            return 1;
        } else if (enableFooter && getDataCount() > 0) {
            return getDataCount() + 1;
        } else {
            return getDataCount();
        }
    }

    /**
     * The default of 0 means a subclass that does not override this shows no data rows.
     */
    protected int getDataCount() {
        return 0;
    }

    protected boolean isDataEmpty() {
        // With no emptyView set, zero items do not count as empty, and the adapter shows zero
        // rows.
        return emptyView != null && getDataCount() == 0;
    }

}
