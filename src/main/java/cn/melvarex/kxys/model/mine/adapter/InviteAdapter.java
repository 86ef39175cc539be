/*
 * Shows invited friends with nickname, phone number and a status line based on their order flag.
 * setList replaces the rows and redraws. Each bind fills the three text views from that row's
 * entry.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.mine.InviteFriendBean;

import java.util.List;

/**
 * 邀请好友列表
 */
public class InviteAdapter extends RecyclerView.Adapter {
    /**
     * Null until setList is called; getItemCount then reports 0.
     */
    private List<InviteFriendBean.InviteUserBean> shareList;

    private final Context mContext;
    private final LayoutInflater mInflater;

    public InviteAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<InviteFriendBean.InviteUserBean> list) {
        this.shareList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                mInflater.inflate(R.layout.item_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final InviteFriendBean.InviteUserBean inviteUserBean = shareList.get(position);
        if (inviteUserBean != null) {
            myViewHolder.nameTv.setText(inviteUserBean.nickname);
            myViewHolder.phoneTv.setText(inviteUserBean.mobile);
            // is_order 1 gives the red 已注册 label; any other value, 0 included, gives the grey 已下单
            // label. Both branches set text and color, so a recycled row never keeps the previous
            // row's style.
            if(inviteUserBean.is_order == 1){
                myViewHolder.statusTv.setText("已注册");
                myViewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.color_ff4448));
            }else{
                myViewHolder.statusTv.setText("已下单");
                myViewHolder.statusTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            }
        }
    }

    @Override
    public int getItemCount() {
        return shareList == null ? 0 : shareList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView phoneTv;
        private TextView statusTv;

        public MyViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.item_invite_name);
            phoneTv = view.findViewById(R.id.item_invite_phone);
            statusTv = view.findViewById(R.id.item_invite_status);
        }
    }


}
