/*
 * Shows a user's posts as item_my_circle rows. Each row has text, a day and month stamp, and
 * either up to three images in a nested three-column grid or a single video thumbnail. After
 * setList the adapter holds the list. setList either replaces it or appends a page to it.
 * deleteAttention, updateAttention and updateLike then edit that list in place, matching on id or
 * user_id. Each row holder builds its own image and video adapters once, and bindHolder only feeds
 * them data and wires a throttled row click to ActivityUtil.startMovingContentActivity.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.find.MovingBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.find.adapter.MovingImageAdapter;
import cn.melvarex.kxys.model.find.adapter.MovingVideoAdapter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.DateUtils;
import cn.melvarex.kxys.util.ScreenUtil;
import cn.melvarex.kxys.widget.LinerSpacesItem;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description:我的圈子adapter
 */
public class MyCircleAdapter extends BaseRefreshAdapter {

    private final Context mContext;
    /**
     * Null until the first setList with isAdd false. The three update methods iterate it without a
     * null check, so they must only run after that call.
     */
    private List<MovingBean> movingList;
    private MyOnClickListener myOnClickListener;

    public MyCircleAdapter(Context context, MyOnClickListener myOnClickListener) {
        super(context);
        this.myOnClickListener = myOnClickListener;
        this.mContext = context;
    }

    /**
     * Removes every entry whose id matches. The i-- steps back after a removal so the element
     * shifted into slot i is still checked; for example, matches at 4 and 5 are both removed.
     */
    public void deleteAttention(MovingBean data) {
        for (int i = 0; i < movingList.size(); i++) {
            if (movingList.get(i).id == data.id) {
                movingList.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * With isAdd true, mData is appended to the held list, but nothing is stored if no list is
     * held yet. With isAdd false, the caller's own list instance replaces the held one.
     */
    public void setList(boolean isAdd, List<MovingBean> mData) {
        if (isAdd) {
            if (movingList != null) {
                movingList.addAll(mData);
            }
        } else {
            movingList = mData;
        }
        notifyDataSetChanged();
    }


    /**
     * 修改关注数据
     */
    public void updateAttention(MovingBean data) {
        // Matches on user_id, not the post id, so every post by the same author gets the new
        // is_concern value.
        for (int i = 0; i < movingList.size(); i++) {
            if (movingList.get(i).user_id == data.user_id) {
                movingList.get(i).is_concern = data.is_concern;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 修改点赞数据
     */
    public void updateLike(MovingBean data) {
        // Changes only the model; rows show the new praise values the next time they are bound.
        for (int i = 0; i < movingList.size(); i++) {
            if (movingList.get(i).id == data.id) {
                movingList.get(i).praise_status = data.praise_status;
                movingList.get(i).praise_num = data.praise_num;
            }
        }
    }


    @Override
    protected int getDataCount() {
        return movingList == null ? 0 : movingList.size();
    }

    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        return new MyViewHolder(mInflater.inflate(R.layout.item_my_circle, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder viewHolder = (MyViewHolder) holder;
        final MovingBean movingBean = movingList.get(position);

        if (movingBean != null) {
            if (!TextUtils.isEmpty(movingBean.content)) {
                viewHolder.contextTv.setVisibility(View.VISIBLE);
                viewHolder.contextTv.setText(movingBean.content);
            } else {
                viewHolder.contextTv.setVisibility(View.GONE);
            }
            // stringToDate returns MMdd, or an empty string when created_at does not parse.
            String time = stringToDate(movingBean.created_at);
            // If the time is empty, timeTv is cleared so a recycled row does not keep an old date.
            if (!TextUtils.isEmpty(time)) {
                // Drops a leading zero from the month. For 0307, month becomes 3 and day stays 07,
                // rendered as 07 followed by a small 3月.
                String month = time.substring(0, 2);
                if (month.startsWith("0")) {
                    month = time.substring(1, month.length());
                }
                String day = time.substring(time.length() - 2, time.length());

                // When the stamp equals DateUtils.getMmDd(), 今天 replaces the day and month.
                if (DateUtils.getMmDd().equals(time)) {
                    viewHolder.timeTv.setText(Html.fromHtml("<font><small>今天</small></font>"));
                } else {
                    viewHolder.timeTv.setText(Html.fromHtml(day + "<font><small><small><small>" + month + "月</small></small></small></font>"));
                }
            } else {
                viewHolder.timeTv.setText("");
            }

            if (movingBean.media_type == 1) {
                viewHolder.imageRecyclerView.setVisibility(View.VISIBLE);
                viewHolder.videoRecyclerView.setVisibility(View.GONE);

                ArrayList<String> imageList = new ArrayList<>();
                // With more than three images, the first three are copied into a new list. With
                // three or fewer, the bean's own list is passed on, and it may be null.
                if (movingBean.media_arr != null && movingBean.media_arr.size() > 3) {
                    List<String> subList = movingBean.media_arr.subList(0, 3);
                    for (int i = 0; i < subList.size(); i++) {
                        imageList.add(subList.get(i));
                    }
                } else {
                    imageList = movingBean.media_arr;
                }
                viewHolder.imageAdapter.setData(ScreenUtil.getItemWidthCircle(mContext, 3), ScreenUtil.getItemWidthCircle(mContext, 3), imageList, movingBean, false);
            } else if (movingBean.media_type == 2) {
                viewHolder.videoRecyclerView.setVisibility(View.VISIBLE);
                viewHolder.imageRecyclerView.setVisibility(View.GONE);
                List<String> videoList = new ArrayList<>();
                videoList.add(movingBean.first_frame);
                // The video adapter is reattached on each video bind and gets a one-item list
                // holding first_frame. Its first size argument is twice the three-column value
                // used for images.
                viewHolder.videoRecyclerView.setAdapter(viewHolder.videoAdapter);
                viewHolder.videoAdapter.setData(ScreenUtil.getItemWidthCircle(mContext, 3) * 2, ScreenUtil.getItemWidthCircle(mContext, 2), videoList, movingBean);
            } else {
                // Any other media_type hides both nested lists, so a recycled row keeps no stale
                // media.
                viewHolder.imageRecyclerView.setVisibility(View.GONE);
                viewHolder.videoRecyclerView.setVisibility(View.GONE);
            }

            // Only the first tap in any one-second window opens startMovingContentActivity with
            // this bean.
            RxView.clicks(viewHolder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ActivityUtil.startMovingContentActivity(mContext, movingBean, 0, true);
                }
            });
        }
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss string as MMdd. On a ParseException it prints the stack
     * trace and returns an empty string, which bindHolder treats as having no date.
     */
    public static String stringToDate(String strTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        String value = "";
        try {
            date = formatter.parse(strTime);
            SimpleDateFormat sf = new SimpleDateFormat("MMdd");
            value = sf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Sets up layout managers, spacing decoration and nested adapters once per inflated row.
     * Because addItemDecoration adds another decoration on each call, doing this at bind time
     * would stack spacing on reused rows.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView timeTv, contextTv;

        private RecyclerView imageRecyclerView, videoRecyclerView;
        private MovingImageAdapter imageAdapter;
        private MovingVideoAdapter videoAdapter;

        public MyViewHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.item_circle_time);
            contextTv = itemView.findViewById(R.id.item_circle_context);
            imageRecyclerView = itemView.findViewById(R.id.item_circle_img_rv);
            videoRecyclerView = itemView.findViewById(R.id.item_circle_video_rv);

            imageAdapter = new MovingImageAdapter(mContext, myOnClickListener);
            // Three columns match the three-image cap applied in bindHolder.
            imageRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            imageRecyclerView.addItemDecoration(new LinerSpacesItem(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_3), 1));
            imageRecyclerView.setAdapter(imageAdapter);

            videoAdapter = new MovingVideoAdapter(mContext, myOnClickListener);
            videoRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            videoRecyclerView.setAdapter(videoAdapter);
        }
    }
}
