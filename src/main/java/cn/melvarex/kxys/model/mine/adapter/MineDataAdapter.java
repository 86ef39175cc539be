/*
 * Binds a list of MineDataBean people into item_fans rows in one of three modes chosen by type at
 * construction. Mode 1 shows the signature and a follow button, mode 2 shows when the person
 * followed, and mode 3 lists blacklist entries. Callers hand the list over with setList, then
 * change it in place through removeItem and updateAttention, which work on the same list that
 * bindHolder reads, so setList must come first. Button taps go back to the MyOnClickListener with
 * the row's bean, and row taps open a profile through ActivityUtil.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.mine.MineDataBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.MyCircleImageView;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description: 我的粉丝适配器
 */

public class MineDataAdapter extends BaseRefreshAdapter {

    private final Context mContext;
    /**
     * Stored by reference from setList, so the edits made by removeItem and updateAttention land
     * in the caller's list too.
     */
    private List<MineDataBean> dataList;
    private MyOnClickListener mMyOnClickListener;
    /**
     * Fixed at construction. The values 1, 2 and 3 pick the branches in bindHolder; any other
     * value binds only the name, avatar, age and sex.
     */
    private int type;

    public MineDataAdapter(Context context, MyOnClickListener mMyOnClickListener, int type) {
        super(context);
        this.mContext = context;
        this.mMyOnClickListener = mMyOnClickListener;
        this.type = type;
        // mInflater is inherited from BaseRefreshAdapter, and createHolder inflates rows with it.
        mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<MineDataBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes by equals through List.remove(Object). A null bean, or one not in the list, leaves
     * the list and the view unchanged.
     */
    public void removeItem(MineDataBean bean) {
        if (bean != null && dataList.contains(bean)) {
            dataList.remove(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * Every row whose id equals data.id gets only its status copied, and notifyItemChanged rebinds
     * just that row. For example, a bean with status 1 turns the mode 1 button into 已关注.
     */
    public void updateAttention(MineDataBean data) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).id == data.id) {
                dataList.get(i).status = data.status;
                notifyItemChanged(i, dataList.get(i));
            }
        }
    }


    @Override
    protected int getDataCount() {
        // A null list counts as empty, so the adapter can be attached before setList is called.
        return dataList == null ? 0 : dataList.size();
    }

    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(mInflater.inflate(R.layout.item_fans, parent, false));

    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder viewHolder = (MyViewHolder) holder;
        final MineDataBean mineDataBean = dataList.get(position);
        // Hides the divider under the last row only. It is set both ways because holders are
        // recycled between positions.
        if (position==dataList.size()-1){
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        if (mineDataBean != null) {
            viewHolder.nameTv.setText(mineDataBean.nickname);
            GlideImageLoader.getInstance().loadImageOptions(mineDataBean.avatar, viewHolder.headerImg);
            viewHolder.ageTv.setText(mineDataBean.age + "岁");
            // Only sex 1 gets the man icon and blue age badge; any other value, including 0, gets
            // the woman styling.
            if (mineDataBean.sex == 1) {
                viewHolder.sexImg.setBackgroundResource(R.mipmap.sex_man_icon);
                viewHolder.ageTv.setBackgroundResource(R.drawable.shape_blue4);
            } else {
                viewHolder.sexImg.setBackgroundResource(R.mipmap.sex_woman_icon);
                viewHolder.ageTv.setBackgroundResource(R.drawable.shape_red5);
            }

            // Mode 1: timeTv shows the signature, and the button's look follows status, where only
            // 1 means already following.
            if (type == 1) {
                viewHolder.timeTv.setText(mineDataBean.signature);

                if (mineDataBean.status == 1) {
                    viewHolder.removeTv.setText("已关注");
                    viewHolder.removeTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                    viewHolder.removeTv.setBackgroundResource(R.drawable.shape_store_white4);
                } else {
                    viewHolder.removeTv.setText("关注");
                    viewHolder.removeTv.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                    viewHolder.removeTv.setBackgroundResource(R.drawable.shape_main5);
                }

                // Both button states report the same view id with the bean, so the listener has to
                // tell follow from unfollow by the bean's status.
                viewHolder.removeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMyOnClickListener.onClick(R.id.item_fans_remove, mineDataBean);
                    }
                });

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtil.startTeacherInfoActivity(mContext, mineDataBean.id);
                    }
                });
            } else if (type == 2) {
                // Mode 2 has no action, so removeTv is hidden and created_at is shown as given,
                // ahead of the suffix.
                viewHolder.timeTv.setText(mineDataBean.created_at + " 关注了我");
                viewHolder.removeTv.setVisibility(View.GONE);
            } else if (type == 3) {
                viewHolder.timeTv.setText(mineDataBean.created_at + " 加入黑名单");

                // throttleFirst lets the first click through and drops further clicks for one
                // second, so a double tap makes one listener call.
                RxView.clicks(viewHolder.removeTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mMyOnClickListener.onClick(R.id.item_fans_remove, mineDataBean);
                    }
                });

                RxView.clicks(viewHolder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Blacklist rows open the profile for black_uid rather than the entry's
                        // own id.
                        ActivityUtil.startTeacherInfoActivity(mContext, mineDataBean.black_uid);
                    }
                });
            }
        }
    }

    /**
     * Looks up the item_fans child views once per inflated row, so bindHolder only sets their
     * content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private MyCircleImageView headerImg;
        private TextView nameTv,timeTv,removeTv,ageTv;
        private View line;
        private ImageView sexImg;


        public MyViewHolder(View itemView) {
            super(itemView);
            headerImg = itemView.findViewById(R.id.item_fans_head);
            nameTv = itemView.findViewById(R.id.item_fans_name);
            timeTv = itemView.findViewById(R.id.item_fans_time);
            removeTv = itemView.findViewById(R.id.item_fans_remove);
            line = itemView.findViewById(R.id.item_fans_line);
            sexImg = itemView.findViewById(R.id.item_fans_sex);
            ageTv = itemView.findViewById(R.id.item_fans_age);
        }
    }
}
