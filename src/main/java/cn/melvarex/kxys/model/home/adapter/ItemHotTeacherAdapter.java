/*
 * Fills the small thumbnail grid inside each technician card with the items given to setData,
 * drawing a play icon over items with isMedia equal to 1. The owning card calls setData on every
 * bind with the thumbnail list, cell size and the technician's bean; a tap on any thumbnail
 * reports that bean with id item_hot_img to the shared MyOnClickListener. Cell size is applied
 * only when a holder is first created.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.home.HomeTeacherBean;
import cn.melvarex.kxys.bean.teacher.TeacherStarBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.GlideImageLoader;

import java.util.List;

/**
 * 首页技师图片
 */

public class ItemHotTeacherAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<TeacherStarBean> teacherStarBeanList;
    private MyOnClickListener myOnClickListener;
    /**
     * Both stay 0 until setData; 0 width means holders keep the size from the item layout.
     */
    private int width, height;
    private HomeTeacherBean homeTeacherBean;

    public ItemHotTeacherAdapter(Context context, MyOnClickListener myOnClickListener) {
        this.mContext = context;
        this.myOnClickListener = myOnClickListener;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the size and list and redraws the grid; the cell size reaches only holders created
     * afterward, while existing holders keep the size they were built with.
     */
    public void setData(int width, int height, List<TeacherStarBean> teacherStarBeanList, HomeTeacherBean homeTeacherBean) {
        this.width = width;
        this.height = height;
        this.teacherStarBeanList = teacherStarBeanList;
        this.homeTeacherBean = homeTeacherBean;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_hot_img, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myHolder = (MyViewHolder) holder;
        TeacherStarBean teacherStarBean = teacherStarBeanList.get(position);
        // Null entries are left unbound, so a recycled cell keeps whatever it showed before.
        if (teacherStarBean != null) {
            if (teacherStarBean.isMedia == 1) {
                myHolder.playImg.setVisibility(View.VISIBLE);
            } else {
                myHolder.playImg.setVisibility(View.GONE);
            }
            // Every url goes through Glide: an empty one fails to a blank view, and the new request
            // replaces one still pending for the recycled view.
            GlideImageLoader.getInstance().loadImage(teacherStarBeanList.get(position).imgUrl, myHolder.imageView);
            myHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the whole technician bean rather than the tapped thumbnail, so the
                    // listener cannot tell which image was chosen.
                    myOnClickListener.onClick(R.id.item_hot_img, homeTeacherBean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero cells until setData supplies a list.
        return teacherStarBeanList == null ? 0 : teacherStarBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView playImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_hot_img);
            playImg = itemView.findViewById(R.id.item_hot_play);
            // Sizes are fixed here at creation; a zero width from an unset adapter keeps the
            // layout's own dimensions.
            if (width != 0) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = height;
                params.width = width;
                imageView.setLayoutParams(params);
            }
        }
    }
}
