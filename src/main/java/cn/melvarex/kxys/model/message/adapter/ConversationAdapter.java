package cn.melvarex.kxys.model.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.melvarex.kxys.base.BaseRefreshAdapter;

public class ConversationAdapter extends BaseRefreshAdapter {
    /**
     * Only the context is passed on to BaseRefreshAdapter; no list is kept here.
     */
    public ConversationAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
