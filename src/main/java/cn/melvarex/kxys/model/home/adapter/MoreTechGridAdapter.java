/*
 * Binds a grid of teacher cards from a list of HomeTeacherBean, giving BaseRefreshAdapter its row
 * count, holders and bindings through the getDataCount, createHolder and bindHolder hooks. setList
 * either replaces the data or appends a page to it. updateLike patches like and view counts in
 * place for matching ids and refreshes only those rows. Each bind fills the card's views and
 * rewires three click targets, which all report to the one MyOnClickListener with a view id and
 * the bound bean.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.UserInfoBean;
import cn.melvarex.kxys.bean.home.HomeTeacherBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.FlowLayout;
import cn.melvarex.kxys.widget.RoundImageView;

import java.util.List;

public class MoreTechGridAdapter extends BaseRefreshAdapter {
    /**
     * Held by reference, so after a replacing setList, later pages are appended to the caller's
     * own list as well.
     */
    private List<HomeTeacherBean> starTeacherList;
    private final Context mContext;
    private MyOnClickListener mMyOnClickListener;
    private UserInfoBean userInfoBean;

    public MoreTechGridAdapter(Context mContext, MyOnClickListener onClickListener) {
        super(mContext);
        this.mContext=mContext;
        this.mMyOnClickListener=onClickListener;
        userInfoBean= UserInfoDaoManager.getInstance().getUserInfo();
    }

    /**
     * With isLoadMore false the models become the data, and null clears it. With isLoadMore true
     * they are appended to the current list, which must already be set for them to be kept. Either
     * way the whole grid is redrawn.
     */
    public void setList(boolean isLoadMore,List<HomeTeacherBean> models) {
        if(isLoadMore){
            if(starTeacherList!=null){
                starTeacherList.addAll(models);
            }
        }else {
            this.starTeacherList = models;
        }
        notifyDataSetChanged();
    }

    public void updateLike(HomeTeacherBean bean){
        // The instanceof test also rejects a null list, so this does nothing before the first
        // setList.
        if(starTeacherList instanceof List){
            // There is no break after a match, so every row sharing the id is updated. The bean is
            // passed as the payload of notifyItemChanged.
            for (int i = 0; i < starTeacherList.size(); i++) {
                if(starTeacherList.get(i).id==bean.id){
                    starTeacherList.get(i).sponsor_status=bean.sponsor_status;
                    starTeacherList.get(i).sponsor_num=bean.sponsor_num;
                    starTeacherList.get(i).read_num=bean.read_num;
                    notifyItemChanged(i,bean);
                }
            }
        }
    }

    /**
     * Returns the live backing list, so changes made through it show after the next notify.
     */
    public List getList() {
        return starTeacherList;
    }

    @Override
    protected int getDataCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        return starTeacherList==null?0:starTeacherList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_more_tech_grid,parent,false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder==null){
            return;
        }
        MyViewHolder myViewHolder= (MyViewHolder) holder;
        HomeTeacherBean homeTeacherBean = starTeacherList.get(position);
        if(homeTeacherBean!=null){
            // button_status 1 gives a red "马上约" (available now) button and 2 a main-colour "我在忙"
            // (busy) one. Any other value gives a grey "离线" (offline) one.
            if(homeTeacherBean.button_status==1){
                myViewHolder.appointmentTv.setBackgroundResource(R.drawable.shape_red11);
                myViewHolder.appointmentTv.setText("马上约");
            }else if(homeTeacherBean.button_status==2){
                myViewHolder.appointmentTv.setBackgroundResource(R.drawable.shape_main11);
                myViewHolder.appointmentTv.setText("我在忙");
            }else{
                myViewHolder.appointmentTv.setText("离线");
                myViewHolder.appointmentTv.setBackgroundResource(R.drawable.shape_gray11);
            }
            GlideImageLoader.getInstance().loadImageOptions(homeTeacherBean.avatar, myViewHolder.headerImg);
            myViewHolder.nameTv.setText(homeTeacherBean.nickname);
            // An age of 0 is treated as missing and shown as "未知" (unknown) rather than "0岁".
            if(homeTeacherBean.age!=0){
                myViewHolder.ageTv.setText(homeTeacherBean.age+"岁");
            }else {
                myViewHolder.ageTv.setText("未知");
            }
            // The distance is printed as given plus "km", so juli 1.5 gives "1.5km".
            myViewHolder.distanceTv.setText(homeTeacherBean.juli+"km");
            myViewHolder.seesTv.setText(""+homeTeacherBean.read_num);
            myViewHolder.perfectTv.setText(""+homeTeacherBean.sponsor_num);
            // The star row is hidden when star_num is zero or negative. Otherwise the holder's own
            // star adapter gets the count.
            if(homeTeacherBean.star_num>0){
                myViewHolder.starRv.setVisibility(View.VISIBLE);
                myViewHolder.starAdapter.setList(homeTeacherBean.star_num);
            }else {
                myViewHolder.starRv.setVisibility(View.GONE);
            }

            if(homeTeacherBean.sponsor_status==1){
                // setCompoundDrawables draws the drawable with the bounds it already has, so they
                // are first set to its minimum size; without that the icon would not show.
                // sponsor_status 1 uses perfect_pre with main-colour text, and any other value
                // uses perfect_nor with color_999999.
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.perfect_pre);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                myViewHolder.perfectTv.setCompoundDrawables(drawable,null,null,null);
                myViewHolder.perfectTv.setTextColor((mContext.getResources().getColor(R.color.color_main)));
            }else {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.perfect_nor);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                myViewHolder.perfectTv.setCompoundDrawables(drawable,null,null,null);
                myViewHolder.perfectTv.setTextColor((mContext.getResources().getColor(R.color.color_999999)));
            }
            // Any sex value other than 1 or 2 clears the background to 0, so a recycled holder
            // does not keep the previous card's icon.
            if(homeTeacherBean.sex==1){
                myViewHolder.sexImg.setBackgroundResource(R.mipmap.sex_man_icon);
            }else if(homeTeacherBean.sex==2){
                myViewHolder.sexImg.setBackgroundResource(R.mipmap.sex_woman_icon);
            }else{
                myViewHolder.sexImg.setBackgroundResource(0);
            }
            // Listeners are set again on every bind, so a recycled holder reports the bean it now
            // shows.
            myViewHolder.perfectTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMyOnClickListener.onClick(R.id.item_master_perfect,homeTeacherBean);
                }
            });
            if(homeTeacherBean.service_products!=null&&homeTeacherBean.service_products.size()>0){
                myViewHolder.flowLayout.setVisibility(View.VISIBLE);
                // The layout is cleared first because holders are reused and tags from earlier
                // binds would otherwise pile up. Null products and empty names are skipped, so a
                // list holding only those leaves the layout visible but empty.
                myViewHolder.flowLayout.removeAllViews();
                for (int i = 0; i < homeTeacherBean.service_products.size(); i++) {
                    if(homeTeacherBean.service_products.get(i)!=null&&
                       !TextUtils.isEmpty(homeTeacherBean.service_products.get(i).product_name)){
                        addTextView(homeTeacherBean.service_products.get(i).product_name,
                                myViewHolder.flowLayout);
                    }
                }
            }else {
                myViewHolder.flowLayout.removeAllViews();
                // With no products, a single "暂无技能" (no skills yet) tag is shown instead.
                addTextView("暂无技能",myViewHolder.flowLayout);
            }
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMyOnClickListener.onClick(R.id.item_hot,homeTeacherBean);
                }
            });
            myViewHolder.appointmentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMyOnClickListener.onClick(R.id.item_master_appointment,homeTeacherBean);
                }
            });
        }
    }

    /**
     * Builds one skill tag: a single-line TextView cut with an ellipsis at the end, with 12sp
     * main-colour text on the shape_store_yellow10 background. Margins and padding are in raw
     * pixels, because setMargins and setPadding take pixels.
     */
    private void addTextView(String hint, FlowLayout flowLayout) {
        TextView textView=new TextView(mContext);
        ViewGroup.MarginLayoutParams params=new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.setMargins(0,5,13,0);
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.shape_store_yellow10);
        textView.setText(hint);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(13,5,13,5);
        textView.setTextSize(12);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_main));
        flowLayout.addView(textView);
    }

    /**
     * Looks up every view once per inflated card. The star grid gets its own EvaluationStarAdapter
     * and a five-column GridLayoutManager, so stars are laid out five per row, and bindHolder only
     * passes it a count.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView headerImg;
        private TextView nameTv,ageTv,distanceTv,seesTv,perfectTv,appointmentTv;
        private RecyclerView starRv;
        private EvaluationStarAdapter starAdapter;
        private ImageView sexImg;
        private FlowLayout flowLayout;
        public MyViewHolder(View inflate) {
            super(inflate);
            flowLayout = inflate.findViewById(R.id.item_master_flow);
            flowLayout.maxLine=1;
            headerImg=inflate.findViewById(R.id.item_master_head);
            nameTv=inflate.findViewById(R.id.item_master_name);
            ageTv=inflate.findViewById(R.id.item_master_age);
            sexImg=inflate.findViewById(R.id.item_master_sex);
            distanceTv=inflate.findViewById(R.id.item_master_distance);
            seesTv=inflate.findViewById(R.id.item_master_sees);
            perfectTv=inflate.findViewById(R.id.item_master_perfect);
            appointmentTv=inflate.findViewById(R.id.item_master_appointment);
            starRv=inflate.findViewById(R.id.item_master_stars);
            starAdapter = new EvaluationStarAdapter(mContext);
            starRv.setLayoutManager(new GridLayoutManager(mContext,5));
            starRv.setAdapter(starAdapter);
        }
    }
}
