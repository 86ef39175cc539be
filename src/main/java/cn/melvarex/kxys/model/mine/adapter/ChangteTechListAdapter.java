/*
 * Shows a refreshable list of ChangeTechListBean entries, each with avatar, name, age, sex icon,
 * distance, star rating and a wrap of service tags. It fills BaseRefreshAdapter's hooks:
 * getDataCount reports the list size, createHolder inflates the row and bindHolder fills it. Taps
 * on the contact and change buttons go to the public delegate, which callers assign directly; with
 * no delegate set, the taps do nothing. Each holder owns a horizontal EvaluationStarAdapter that
 * draws the star count.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.mine.ChangeTechListBean;
import cn.melvarex.kxys.model.home.adapter.EvaluationStarAdapter;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.FlowLayout;
import cn.melvarex.kxys.widget.MyCircleImageView;

import java.util.List;

public class ChangteTechListAdapter extends BaseRefreshAdapter {
    private final Context mContext;
    /**
     * Optional; every click checks it for null at tap time, so it can be set after binding.
     */
    public ChangeItemDelegate delegate;
    /**
     * Replaced by setList, and getDataCount treats null as empty.
     */
    public List<ChangeTechListBean> changeTechListBeanList;


    public ChangteTechListAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public void setList(List<ChangeTechListBean> changeTechListBeanList) {
        this.changeTechListBeanList = changeTechListBeanList;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return changeTechListBeanList == null ? 0 : changeTechListBeanList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_change_tech_list, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        final ChangeTechListBean bean = changeTechListBeanList.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        // The star row shows only for a positive count, e.g. 4 is passed on to the star adapter as
        // 4; 0 or less hides the row.
        if(bean.star_num > 0){
            myViewHolder.starRv.setVisibility(View.VISIBLE);
            myViewHolder.starAdapter.setList(bean.star_num);
        }else{
            myViewHolder.starRv.setVisibility(View.GONE);
        }

        // Values 1 and 2 pick an icon; any other value sets background resource 0, so a recycled
        // row loses its old icon.
        if (bean.sex == 1) {
            myViewHolder.sexImg.setBackgroundResource(R.mipmap.sex_man_icon);
        } else if (bean.sex == 2) {
            myViewHolder.sexImg.setBackgroundResource(R.mipmap.sex_woman_icon);
        } else {
            myViewHolder.sexImg.setBackgroundResource(0);
        }

        GlideImageLoader.getInstance().loadImageOptions(bean.avatar, myViewHolder.headerImg);
        myViewHolder.nameTv.setText(bean.nickname);
        // An age of 0 is shown as unknown instead of as 0 years.
        if (bean.age != 0) {
            myViewHolder.ageTv.setText(bean.age + "岁");
        } else {
            myViewHolder.ageTv.setText("未知");
        }
        // juli is shown as it is with a km suffix; no rounding is done here.
        myViewHolder.distanceTv.setText(bean.juli + "km");

        if (bean.service_products != null && bean.service_products.size() > 0) {
            myViewHolder.flowLayout.setVisibility(View.VISIBLE);
            // Old tags are cleared first because holders are recycled, and otherwise tags would
            // pile up. Null products and empty names are skipped, so the layout can stay visible
            // yet empty.
            myViewHolder.flowLayout.removeAllViews();

            for (int i = 0; i < bean.service_products.size(); i++) {
                if (bean.service_products.get(i) != null && !TextUtils.isEmpty(bean.service_products.get(i).product_name))
                    addTextView(bean.service_products.get(i).product_name, myViewHolder.flowLayout);
            }

        } else {
            myViewHolder.flowLayout.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so that they capture this row's bean.
        myViewHolder.contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.clickContactTechBlcok(bean);
                }
            }
        });

        myViewHolder.changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.clickChangeTechBlcok(bean);
                }
            }
        });
    }

    /**
     * Builds one tag view in code; margins and padding are raw pixel values, while setTextSize(12)
     * uses scaled pixels by default.
     */
    private void addTextView(String name, FlowLayout flowLayout) {
        TextView item = new TextView(mContext);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top and right margins space the tags vertically and horizontally inside the flow
        // layout.
        params.setMargins(0, 15, 13, 0);
        item.setLayoutParams(params);

        item.setBackgroundResource(R.drawable.shape_store_yellow10);
        item.setText(name);
        item.setPadding(13, 5, 13, 5);
        item.setTextSize(12);
        item.setTextColor(mContext.getResources().getColor(R.color.color_main));
        flowLayout.addView(item);
    }

    /**
     * Callbacks for the two row buttons, each given that row's bean.
     */
    public interface ChangeItemDelegate {
        void clickContactTechBlcok(ChangeTechListBean bean);

        void clickChangeTechBlcok(ChangeTechListBean bean);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private FlowLayout flowLayout;
        private MyCircleImageView headerImg;  // 头像
        private TextView nameTv; // 姓名
        private TextView ageTv;  // 年龄
        private ImageView sexImg;  // 性别
        private TextView distanceTv; // 距离
        private RecyclerView starRv;
        private EvaluationStarAdapter starAdapter;
        private Button changeBtn, contactBtn;

        public MyViewHolder(View view) {
            super(view);
            flowLayout = (FlowLayout) view.findViewById(R.id.item_master_flow);
            headerImg = (MyCircleImageView) view.findViewById(R.id.item_master_head);
            nameTv = (TextView) view.findViewById(R.id.item_master_name);
            ageTv = (TextView) view.findViewById(R.id.item_master_age);
            sexImg = (ImageView) view.findViewById(R.id.item_master_sex);
            distanceTv = (TextView) view.findViewById(R.id.item_master_distance);

            starRv = view.findViewById(R.id.item_master_stars);
            changeBtn = view.findViewById(R.id.change_btn);
            contactBtn = view.findViewById(R.id.contact_btn);

            starAdapter = new EvaluationStarAdapter(mContext);
            // Sets a horizontal layout manager only when the inflated view does not have one yet.
            if (starRv.getLayoutManager() == null) {
                starRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            }
            starRv.setAdapter(starAdapter);
        }
    }
}
