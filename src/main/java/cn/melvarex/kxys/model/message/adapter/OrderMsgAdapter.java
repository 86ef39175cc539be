/*
 * Shows order notification messages. Each row carries the order number, pay time, status title, an
 * avatar and an unread dot. setList replaces the list or appends a page to it. updateItem copies a
 * new read_time onto rows already shown, so their dot changes without reloading the page. A tap
 * first reports the message to the constructor's listener and then opens the order's detail
 * screen. The name line depends on whether the signed-in user is the order's technician.
 */
package cn.melvarex.kxys.model.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.msg.OrderMsgBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.MyCircleImageView;

import java.util.List;

public class OrderMsgAdapter extends BaseRefreshAdapter {
    private List<OrderMsgBean> orderMsgBeanList;
    private MyOnClickListener myOnClickListener;
    private final Context mContext;
    /**
     * The signed-in user; compared with each row's teacher_info.id to choose what the name line
     * shows.
     */
    private UserInfoBean userInfoBean;

    public OrderMsgAdapter(Context context, UserInfoBean userInfoBean, MyOnClickListener onClickListener) {
        super(context);
        this.mContext = context;
        this.userInfoBean = userInfoBean;
        this.myOnClickListener = onClickListener;
    }

    /**
     * With showMore false, the given list itself becomes the backing list. With showMore true, the
     * page is appended only once a list exists; before that the page is dropped and the view only
     * redraws.
     */
    public void setList(boolean showMore, List<OrderMsgBean> list) {
        if (showMore) {
            if (orderMsgBeanList != null) {
                orderMsgBeanList.addAll(list);
            }
        } else {
            orderMsgBeanList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * 读取set
     *
     * @param orderMsgBean
     */
    public void updateItem(OrderMsgBean orderMsgBean) {
        // Expects setList to have run first. Rows are matched by id, not by reference, and the
        // scan continues after a hit, so every row with that id gets the new read_time. Each hit
        // redraws only its own position and passes the bean as the change payload.
        for (int i = 0; i < orderMsgBeanList.size(); i++) {
            if (orderMsgBeanList.get(i).id == orderMsgBean.id) {
                orderMsgBeanList.get(i).read_time = orderMsgBean.read_time;
                notifyItemChanged(i, orderMsgBeanList.get(i));
            }
        }
    }

    @Override
    protected int getDataCount() {
        // A null list, before the first setList, counts as zero rows.
        return orderMsgBeanList == null ? 0 : orderMsgBeanList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_order_msg, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final OrderMsgBean orderMsgBean = orderMsgBeanList.get(position);
        // Only the first row shows item_order_msg_view; both branches set visibility because a
        // recycled holder may last have been position 0.
        if (position == 0) {
            myViewHolder.view.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.view.setVisibility(View.GONE);
        }
        if (orderMsgBean != null) {

            GlideImageLoader.getInstance().loadImageOptions(orderMsgBean.teacher_info.avatar, myViewHolder.headerImg);
            //判断是否已读，"0" 为未读
            if (orderMsgBean.read_time.equals("0")) {
                myViewHolder.readImg.setVisibility(View.VISIBLE);
            } else {
                // Any read_time other than "0" counts as read and hides the dot, including a value
                // written by updateItem.
                myViewHolder.readImg.setVisibility(View.GONE);
            }
            myViewHolder.numberTv.setText("订单编号：" + orderMsgBean.order_info.order_no);
            myViewHolder.timeTv.setText("下单时间：" + orderMsgBean.order_info.pay_time);
            myViewHolder.statusTv.setText(orderMsgBean.msg_title);

            // When the user is this order's technician, the line shows the service that was
            // bought; otherwise it names the technician.
            if (userInfoBean.users_id == orderMsgBean.teacher_info.id) {
                //显示老师端
                myViewHolder.nameTv.setText("服务内容：" + orderMsgBean.order_info.product_name);
            } else {
                //显示用户端
                myViewHolder.nameTv.setText("服务技师：" + orderMsgBean.teacher_info.nickname);
            }

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told before the detail screen opens, and the screen gets the
                    // bean's own order_no field, not order_info.order_no.
                    myOnClickListener.onClick(R.id.item_order_msg, orderMsgBean);
                    ActivityUtil.startOrderDetailActivity(mContext, orderMsgBean.order_no);
                }
            });
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private MyCircleImageView headerImg;
        private TextView nameTv;
        private TextView numberTv;
        private TextView timeTv;
        private TextView statusTv;
        private ImageView readImg;
        private View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            headerImg = (MyCircleImageView) itemView.findViewById(R.id.item_order_msg_head);
            nameTv = (TextView) itemView.findViewById(R.id.item_order_msg_name);
            numberTv = (TextView) itemView.findViewById(R.id.item_order_msg_num);
            timeTv = (TextView) itemView.findViewById(R.id.item_order_msg_time);
            statusTv = (TextView) itemView.findViewById(R.id.item_order_msg_status);
            readImg = (ImageView) itemView.findViewById(R.id.item_order_msg_read);
            view = itemView.findViewById(R.id.item_order_msg_view);
        }
    }
}
