/*
 * Lists local video files with a thumbnail, name, date and size, and reports a tapped video to the
 * listener. It plugs into BaseRefreshAdapter's count, create and bind hooks, and setList replaces
 * the list and redraws.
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
import cn.melvarex.kxys.bean.LocalVideoBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.BigDecimalUtil;
import cn.melvarex.kxys.util.DateUtils;
import cn.melvarex.kxys.util.GlideImageLoader;

import java.io.File;
import java.util.List;

/**
 * 本地视频
 *
 */
public class LocalVideoAdapter extends BaseRefreshAdapter {

    private List<LocalVideoBean> localVideoList;
    private final Context mContext;
    private MyOnClickListener mMyOnClickListener;


    public LocalVideoAdapter(Context context, MyOnClickListener myOnClickListener) {
        super(context);
        this.mContext = context;
        this.mMyOnClickListener = myOnClickListener;
        // mInflater is not declared in this class, so this assigns the field inherited from
        // BaseRefreshAdapter, which createHolder later inflates with.
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<LocalVideoBean> list) {
        this.localVideoList = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return localVideoList == null ? 0 : localVideoList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new LocalVideoAdapter.MyViewHolder(
                mInflater.inflate(R.layout.item_local_video, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        final LocalVideoAdapter.MyViewHolder myViewHolder = (LocalVideoAdapter.MyViewHolder) holder;
        final LocalVideoBean localVideoBean = localVideoList.get(position);

        if (localVideoBean != null) {
            GlideImageLoader.getInstance().loadImageFile(new File(localVideoBean.thumbPath), myViewHolder.thumbImg, 0);
            myViewHolder.nameTv.setText(localVideoBean.name);
            // date is divided by 1000 before it becomes the string DateUtils.timeDate parses, e.g.
            // 1500000 becomes "1500" when date is an integer type.
            myViewHolder.timeTv.setText(DateUtils.timeDate(localVideoBean.date / 1000 + ""));

            // size is divided by 1024 × 1024 = 1048576 with 2 passed as the last argument to
            // BigDecimalUtil.div, e.g. 5242880 bytes gives 5 before the MB suffix.
            myViewHolder.sizeTv.setText(BigDecimalUtil.div(localVideoBean.size, 1024.0 * 1024, 2) + "MB");

            // The listener must be non-null; a tap anywhere on the row reports the video under the
            // thumbnail's id.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMyOnClickListener.onClick(R.id.item_local_img, localVideoBean);
                }
            });
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImg;
        private TextView nameTv;
        private TextView timeTv;
        private TextView sizeTv;

        public MyViewHolder(View view) {
            super(view);
            thumbImg= view.findViewById(R.id.item_local_img);
            nameTv = view.findViewById(R.id.item_local_name);
            timeTv = view.findViewById(R.id.item_local_time);
            sizeTv = view.findViewById(R.id.item_local_size);
        }
    }
}
