/*
 * Lists service products the user can pick, each row with a quantity stepper and a hidden detail
 * text. Rows are built through the hooks of BaseRefreshAdapter: setList stores the list,
 * getDataCount reports its size, createHolder inflates one row layout, and bindHolder fills the
 * row and wires its buttons. The add and cut buttons change product_num directly on the bean in
 * the held list, so the caller, which passed that same list in, can read the chosen quantities
 * from it afterwards. A tap only updates the quantity text and its background; the row is not
 * rebound.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.MyCircleImageView;

import java.util.List;

/**
 * 服务项目
 */

public class ServiceProjectAdapter extends BaseRefreshAdapter {

    private final Context mContext;
    private List<ServiceProductBean> productList;
    /**
     * contentView, contentTv and mPopWindow are created together on the first showPopupWindow call
     * and reused after that.
     */
    private View contentView;
    private TextView contentTv;
    private PopupWindow mPopWindow;
    private MyOnClickListener mMyOnClickListener;

    public ServiceProjectAdapter(Context context, MyOnClickListener myOnClickListener) {
        super(context);
        this.mContext = context;
        this.mMyOnClickListener = myOnClickListener;
        // mInflater is the field inherited from BaseRefreshAdapter; here it is assigned from the
        // same context that was passed to super.
        this.mInflater = LayoutInflater.from(context);
    }

    public void setList(List<ServiceProductBean> list) {
        productList = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return productList == null ? 0 : productList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_service_project, parent, false));
    }

    @Override
    protected void bindHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final ServiceProductBean serviceProductBean = productList.get(position);
        // The spacer is shown at position 0 and hidden elsewhere; both branches set it so recycled
        // holders do not keep a spacer.
        if (position == 0) {
            myViewHolder.topView.setVisibility(View.VISIBLE);
        }else {
            myViewHolder.topView.setVisibility(View.GONE);
        }
        if (serviceProductBean != null) {
            GlideImageLoader.getInstance().loadImageOptions(serviceProductBean.product_img, myViewHolder.headImg);
            myViewHolder.nameTv.setText(serviceProductBean.product_name);
            myViewHolder.timeTv.setText(serviceProductBean.product_time + "分钟");
            myViewHolder.moneyTv.setText(mContext.getString(R.string.main_money_symbol) + serviceProductBean.product_price);
            myViewHolder.detailTv.setText(serviceProductBean.product_detail);
            myViewHolder.detailTv.setVisibility(View.GONE);
            myViewHolder.numTv.setText(serviceProductBean.product_num + "");
            // The quantity badge uses the main5 shape when at least one unit is chosen and the
            // white4 shape at zero: 0 shows white4, while 1 or more shows main5.
            if (serviceProductBean.product_num > 0) {
                myViewHolder.numTv.setBackgroundResource(R.drawable.shape_store_main5);
            }else {
                myViewHolder.numTv.setBackgroundResource(R.drawable.shape_store_white4);
            }
            myViewHolder.addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every add tap sets the badge to main5, even when the count is already at the
                    // cap and does not change.
                    myViewHolder.numTv.setBackgroundResource(R.drawable.shape_store_main5);
                    // Caps the quantity at 10: from 9 a tap gives 10, and further taps leave it at
                    // 10.
                    if (serviceProductBean.product_num < 10) {
                        serviceProductBean.product_num++;
                        myViewHolder.numTv.setText(serviceProductBean.product_num + "");
                    }
                }
            });
            myViewHolder.cutImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps the quantity from going below 0; a tap at 0 does nothing.
                    if (serviceProductBean.product_num > 0) {
                        serviceProductBean.product_num--;
                        myViewHolder.numTv.setText(serviceProductBean.product_num + "");
                        // Only the step that reaches 0 restores the white4 badge: 1 to 0 switches
                        // it, while 3 to 2 keeps main5.
                        if (serviceProductBean.product_num == 0) {
                            myViewHolder.numTv.setBackgroundResource(R.drawable.shape_store_white4);
                        }
                    }
                }
            });
            // This only reveals the detail text. Binding hides it again, so a recycled
            // holder starts with the detail collapsed.
            myViewHolder.infoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myViewHolder.detailTv.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Builds the popup once and keeps it. Its width is eight fifteenths of the screen width (a
     * 1080 px screen gives 576 px), its height wraps the content, and the window is focusable.
     */
    private void showPopupWindow(View anchorView, String content) {
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_remark, null);
            // ScreenUtil is initialised with the context before getScreenWidth is read.
            ScreenUtil.instance(mContext);
            int width = ScreenUtil.getScreenWidth() * 8 / 15;
            mPopWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            contentTv = (TextView) contentView.findViewById(R.id.item_pop_context);
            mPopWindow.setTouchable(true);
        }

        // Places the popup below anchorView, shifted 120 px left and 5 px down.
        mPopWindow.showAsDropDown(anchorView, -120, 5);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View topView;
        private MyCircleImageView headImg;
        private ImageView addImg, cutImg;
        private TextView nameTv, numTv, moneyTv, infoTv, timeTv, detailTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.item_project_view);
            headImg = (MyCircleImageView) itemView.findViewById(R.id.item_project_img);
            addImg = (ImageView) itemView.findViewById(R.id.item_project_add);
            cutImg = (ImageView) itemView.findViewById(R.id.item_project_cut);
            nameTv = (TextView) itemView.findViewById(R.id.item_project_name);
            numTv = (TextView) itemView.findViewById(R.id.item_project_num);
            moneyTv = (TextView) itemView.findViewById(R.id.item_project_money);
            infoTv = (TextView) itemView.findViewById(R.id.item_project_introduction);
            timeTv = (TextView) itemView.findViewById(R.id.item_project_time);
            detailTv = (TextView) itemView.findViewById(R.id.item_project_detail);
        }

    }

}
