/*
 * Renders the home-page list of technician cards, each showing availability, profile details, up
 * to three media thumbnails, a star rating, a like count and service tags. Callers push rows in
 * through setList (replace or append a page) or setSearch (replace), then patch single rows by id
 * with updateLike or notifyItem. Binding builds each card from one HomeTeacherBean and hands
 * thumbnails to the row's own nested ItemHotTeacherAdapter and stars to its EvaluationStarAdapter.
 * Taps on the card, the like count, the appointment button and thumbnails are passed to the shared
 * MyOnClickListener with a view id and the row's bean; the reward button opens the gift screen
 * directly.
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
import cn.melvarex.kxys.bean.teacher.TeacherStarBean;
import cn.melvarex.kxys.db.UserInfoDaoManager;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.FlowLayout;
import cn.melvarex.kxys.widget.LinerSpacesItem;
import cn.melvarex.kxys.widget.MyCircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页技师
 */
public class HotTeacherAdapter extends BaseRefreshAdapter {

    /**
     * Null until the first setList or setSearch call; the adapter keeps the caller's list object
     * itself, so appends below also change the caller's list.
     */
    private List<HomeTeacherBean> starTeacherList;
    private final Context mContext;
    private MyOnClickListener mMyOnClickListener;
    private UserInfoBean userInfoBean;

    public HotTeacherAdapter(Context mContext, MyOnClickListener mMyOnClickListener) {
        super(mContext);
        this.mContext = mContext;
        this.mMyOnClickListener = mMyOnClickListener;
        // Read once here, so a later change of logged-in user is not seen by bindHolder's own-card
        // check until a new adapter is built.
        userInfoBean = UserInfoDaoManager.getInstance().getUserInfo();
    }

    /**
     * With isLoad true the page is appended to the current rows; if no list has been set yet, that
     * page is dropped and the list stays null. With isLoad false the given list replaces the rows,
     * and a null list shows zero rows.
     */
    public void setList(boolean isLoad, List<HomeTeacherBean> starTeacherList) {
        if (isLoad) {
            if (this.starTeacherList != null) {
                this.starTeacherList.addAll(starTeacherList);
            }
        } else {
            this.starTeacherList = starTeacherList;
        }
        notifyDataSetChanged();
    }

    /**
     * Hands out the live backing list; changes made through it bypass notifyDataSetChanged, so the
     * view may lag until the next refresh.
     */
    public List getList() {
        return starTeacherList;
    }

    /**
     * Same effect as setList(false, list): the search result replaces every row.
     */
    public void setSearch(List<HomeTeacherBean> starTeacherList) {
        this.starTeacherList = starTeacherList;
        notifyDataSetChanged();
    }

    /**
     * @param bean 点赞状态变更
     */
    public void updateLike(HomeTeacherBean bean) {
        // Scans the whole list rather than stopping at the first hit, so every row whose id equals
        // bean.id gets the new like state, like count and view count.
        for (int i = 0; starTeacherList != null && i < starTeacherList.size(); i++) {
            if (starTeacherList.get(i).id == bean.id) {
                starTeacherList.get(i).sponsor_status = bean.sponsor_status;
                starTeacherList.get(i).sponsor_num = bean.sponsor_num;
                //修改浏览此数
                starTeacherList.get(i).read_num = bean.read_num;
                // The bean is passed as the change payload; the row's position is reported so only
                // that card is redrawn.
                notifyItemChanged(i, bean);
            }
        }
    }

    /**
     * 刷新指定技师条目
     *
     * @param bean
     */
    public void notifyItem(HomeTeacherBean bean) {
        // Redraws every row whose id matches without copying any field from bean, so the row's own
        // stored values are what get shown.
        for (int i = 0; starTeacherList != null && i < starTeacherList.size(); i++) {
            if (starTeacherList.get(i).id == bean.id) {
                notifyItemChanged(i, bean);
            }
        }
    }


    @Override
    protected int getDataCount() {
        // A list that was never set counts as zero rows.
        return starTeacherList == null ? 0 : starTeacherList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Each inflated card gets its own star and thumbnail adapters in the MyViewHolder
        // constructor.
        return new MyViewHolder(mInflater.inflate(R.layout.item_hot, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myHolder = (MyViewHolder) holder;
        final HomeTeacherBean homeTeacherBean = starTeacherList.get(position);
        if (homeTeacherBean != null) {

            //易预约
            if (homeTeacherBean.button_status == 1) {
                myHolder.appointmentTv.setBackgroundResource(R.drawable.shape_red11);
                myHolder.appointmentTv.setText("马上约");
            } else if (homeTeacherBean.button_status == 2) {
                //不易预约
                myHolder.appointmentTv.setBackgroundResource(R.drawable.shape_main11);
                myHolder.appointmentTv.setText("我在忙");

            } else {
                myHolder.appointmentTv.setText("离线");
                myHolder.appointmentTv.setBackgroundResource(R.drawable.shape_gray11);
            }

            // Technicians do not get an appointment button on their own card: it is hidden when
            // the row id equals the logged-in user's users_id.
            if (homeTeacherBean.id == userInfoBean.users_id) {
                myHolder.appointmentTv.setVisibility(View.GONE);
            } else {
                myHolder.appointmentTv.setVisibility(View.VISIBLE);
            }

            GlideImageLoader.getInstance().loadImageOptions(homeTeacherBean.avatar, myHolder.headerImg);
            myHolder.nameTv.setText(homeTeacherBean.nickname);
            // An age of 0 is shown as "未知" rather than "0岁".
            if (homeTeacherBean.age != 0) {
                myHolder.ageTv.setText(homeTeacherBean.age + "岁");
            } else {
                myHolder.ageTv.setText("未知");
            }

            myHolder.distanceTv.setText(homeTeacherBean.juli + "km");

            // Null and empty introductions both fall back to the placeholder text.
            if (!TextUtils.isEmpty(homeTeacherBean.introduction)) {
                myHolder.contextTv.setText(homeTeacherBean.introduction);
            } else {
                myHolder.contextTv.setText("该技师很懒，还没有添加服务介绍");
            }

            myHolder.seesTv.setText(homeTeacherBean.read_num + "");
            myHolder.perfectTv.setText(homeTeacherBean.sponsor_num + "");

            //图片加载
            if (homeTeacherBean.dynamics != null && homeTeacherBean.dynamics.size() > 0) {
                myHolder.imgRv.setVisibility(View.VISIBLE);
                List<TeacherStarBean> teacherStarBeanList = new ArrayList<>();

                // Example: posts [type 1: a, b], [type 2: v], [type 1: c] give a, b, v; when the
                // third post is reached the list already holds three, so c is skipped.
                for (int i = 0; i < homeTeacherBean.dynamics.size(); i++) {
                    if (homeTeacherBean.dynamics.get(i).media_type == 1) {
                        for (int j = 0; j < homeTeacherBean.dynamics.get(i).media_arr.size(); j++) {
                            // This break only leaves the inner url loop; the outer loop moves on
                            // to later posts, which add nothing once three are held.
                            if (teacherStarBeanList.size() >= 3) {
                                break;
                            }
                            TeacherStarBean teacherStarBean = new TeacherStarBean();
                            teacherStarBean.imgUrl = homeTeacherBean.dynamics.get(i).media_arr.get(j);
                            teacherStarBeanList.add(teacherStarBean);
                        }
                    } else if (homeTeacherBean.dynamics.get(i).media_type == 2) {
                        // Here the break leaves the outer loop, so no later post is examined.
                        if (teacherStarBeanList.size() >= 3) {
                            break;
                        }
                        TeacherStarBean teacherStarBean = new TeacherStarBean();
                        teacherStarBean.imgUrl = homeTeacherBean.dynamics.get(i).first_frame;
                        teacherStarBean.isMedia = 1;
                        teacherStarBeanList.add(teacherStarBean);
                    }
                }
                // The same value is passed as width and height, so cells are square and sized for
                // three per row, matching the three-column grid.
                myHolder.mItemAdapter.setData(ScreenUtil.getItemWidthImage(mContext, 3),
                        ScreenUtil.getItemWidthImage(mContext, 3), teacherStarBeanList, homeTeacherBean);
            } else {
                myHolder.imgRv.setVisibility(View.GONE);
            }

            // A star_num of 0 or below hides the rating row; any positive count is handed to the
            // star adapter.
            if (homeTeacherBean.star_num > 0) {
                myHolder.starRv.setVisibility(View.VISIBLE);
                myHolder.starAdapter.setList(homeTeacherBean.star_num);
            } else {
                myHolder.starRv.setVisibility(View.GONE);
            }

            // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets
            // bounds equal to its minimum size first. Status 1 shows the filled icon in the main
            // color; any other value shows the outline icon in grey.
            if (homeTeacherBean.sponsor_status == 1) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.perfect_pre);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                myHolder.perfectTv.setCompoundDrawables(drawable, null, null, null);
                myHolder.perfectTv.setTextColor(mContext.getResources().getColor(R.color.color_main));
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.perfect_nor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                myHolder.perfectTv.setCompoundDrawables(drawable, null, null, null);
                myHolder.perfectTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            }

            // Sex 1 and 2 pick the man and woman icons; any other value passes resource 0, which
            // clears the background a recycled card may still hold.
            if (homeTeacherBean.sex == 1) {
                myHolder.sexImg.setBackgroundResource(R.mipmap.sex_man_icon);
            } else if (homeTeacherBean.sex == 2) {
                myHolder.sexImg.setBackgroundResource(R.mipmap.sex_woman_icon);

            } else {
                myHolder.sexImg.setBackgroundResource(0);
            }
            // Listeners are set again on every bind so each one captures the bean now in this row,
            // not the one the recycled card showed before.
            myHolder.perfectTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMyOnClickListener.onClick(R.id.item_master_perfect, homeTeacherBean);
                }
            });
            //标签
            if (homeTeacherBean.service_products != null && homeTeacherBean.service_products.size() > 0) {
                myHolder.flowLayout.setVisibility(View.VISIBLE);
                // Cleared first because the card is reused; without this, tags from earlier rows
                // would pile up.
                myHolder.flowLayout.removeAllViews();
                for (int i = 0; i < homeTeacherBean.service_products.size(); i++) {
                    // Null products and products with an empty name are skipped, so the tag row
                    // can be visible yet empty.
                    if (homeTeacherBean.service_products.get(i) != null && !TextUtils.isEmpty(homeTeacherBean.service_products.get(i).product_name)) {
                        addTextView(homeTeacherBean.service_products.get(i).product_name, myHolder.flowLayout);
                    }
                }
            } else {
                myHolder.flowLayout.setVisibility(View.GONE);
            }


            //列表项
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMyOnClickListener.onClick(R.id.item_hot, homeTeacherBean);
                }
            });
            //打赏
            myHolder.rewardTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reward tap goes straight to the gift screen with the technician id as a
                    // string instead of through mMyOnClickListener.
                    ActivityUtil.startTeacherGiftActivity(mContext, homeTeacherBean.id + "");
                }
            });
            //预约
            myHolder.appointmentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMyOnClickListener.onClick(R.id.item_master_appointment, homeTeacherBean);
                }
            });
        }
    }

    /**
     * 添加标签
     */
    private void addTextView(String tagName, FlowLayout flowLayout) {
        // Builds one yellow tag chip in the main color; the margin and padding values are raw
        // pixels, so chips look smaller on denser screens.
        TextView textA = new TextView(mContext);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 13, 0);
        textA.setLayoutParams(params);
        textA.setBackgroundResource(R.drawable.shape_store_yellow10);
        textA.setText(tagName);
        textA.setPadding(13, 5, 13, 5);
        textA.setTextSize(12f);
        textA.setTextColor(mContext.getResources().getColor(R.color.color_main));

        flowLayout.addView(textA);
    }

    /**
     * Non-static inner class, so it reads the outer adapter's mContext and mMyOnClickListener when
     * building its nested adapters.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        //姓名
        private TextView nameTv;
        //年龄
        private TextView ageTv;
        //性别
        private ImageView sexImg;
        //头像
        private MyCircleImageView headerImg;
        //距离
        private TextView distanceTv;
        //介绍
        private TextView contextTv;
        //浏览量
        private TextView seesTv;
        //点赞数
        private TextView perfectTv;
        //打赏
        private TextView rewardTv;
        //预约
        private TextView appointmentTv;
        //图片Rv
        private RecyclerView imgRv;
        //评价
        private RecyclerView starRv;
        //rv 适配器
        private EvaluationStarAdapter starAdapter;
        //图片适配器
        private ItemHotTeacherAdapter mItemAdapter;
        //标签
        private FlowLayout flowLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            flowLayout = itemView.findViewById(R.id.item_master_flow);
            // Limits the tag row to a single line of chips.
            flowLayout.maxLine = 1;
            headerImg = itemView.findViewById(R.id.item_master_head);
            nameTv = itemView.findViewById(R.id.item_master_name);
            ageTv = itemView.findViewById(R.id.item_master_age);
            sexImg = itemView.findViewById(R.id.item_master_sex);
            distanceTv = itemView.findViewById(R.id.item_master_distance);
            contextTv = itemView.findViewById(R.id.item_master_context);
            seesTv = itemView.findViewById(R.id.item_master_sees);
            perfectTv = itemView.findViewById(R.id.item_master_perfect);
            rewardTv = itemView.findViewById(R.id.item_master_reward);
            appointmentTv = itemView.findViewById(R.id.item_master_appointment);
            imgRv = itemView.findViewById(R.id.item_img_rv);
            starRv = itemView.findViewById(R.id.item_master_stars);
            starAdapter = new EvaluationStarAdapter(mContext);
            // Five columns give one row of stars.
            starRv.setLayoutManager(new GridLayoutManager(mContext, 5));
            starRv.setAdapter(starAdapter);
            mItemAdapter = new ItemHotTeacherAdapter(mContext, mMyOnClickListener);
            // Three columns match the three-thumbnail cap applied in bindHolder.
            imgRv.setLayoutManager(new GridLayoutManager(mContext, 3));
            imgRv.addItemDecoration(new LinerSpacesItem(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_5), 1));
            imgRv.setAdapter(mItemAdapter);
        }
    }
}
