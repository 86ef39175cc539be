/*
 * Lists newly joined teachers, each with avatar, nickname and distance, from a list set through
 * setList. A nonzero width makes every avatar a square of that size. Tapping the avatar opens the
 * teacher's info screen with the bean's id, and repeated taps within one second are ignored.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.home.NewTeacherBean;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.RoundImageView;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 首页 新人入驻类
 */

public class NewTeacherAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<NewTeacherBean> teacherList;
    /**
     * Side length in pixels for the square avatar; 0 leaves the size from the layout.
     */
    private int width;


    public NewTeacherAdapter(Context context,int width) {
        this.mContext=context;
        this.mLayoutInflater=LayoutInflater.from(mContext);
        this.width=width;
    }

    /**
     * Replaces the data by reference and redraws everything; null empties the list.
     */
    public void setList(List<NewTeacherBean> models) {
       teacherList=models;
       notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewTeacherAdapter.MyViewHolder(mLayoutInflater.inflate(R.layout.item_new,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder==null){
            return;
        }
       // Marked final so the click consumer below can still read it after the bind returns.
       final NewTeacherBean newTeacherBean=teacherList.get(position);
        NewTeacherAdapter.MyViewHolder myViewHolder= (NewTeacherAdapter.MyViewHolder) holder;
        if(newTeacherBean!=null){
            GlideImageLoader.getInstance().loadImage(newTeacherBean.avatar,myViewHolder.imageView);
            myViewHolder.nameTv.setText(newTeacherBean.nickname);
            myViewHolder.distanceTv.setText(newTeacherBean.juli+"km");
            // Only the avatar is clickable, not the whole item. A new click subscription is made
            // each time the holder is bound.
            RxView.clicks(myViewHolder.imageView)
                    .throttleFirst(1, TimeUnit.SECONDS)//在1秒之内频繁点击，默认只响应第一次点击的事件。
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            ActivityUtil.startTeacherInfoActivity(mContext,newTeacherBean.id);
                        }
                    });
        }

    }

    @Override
    public int getItemCount() {
        return teacherList==null?0:teacherList.size();
    }




    class MyViewHolder extends RecyclerView.ViewHolder{
        RoundImageView imageView;
        TextView nameTv,distanceTv;

        public MyViewHolder(View inflate) {
            super(inflate);
           imageView=inflate.findViewById(R.id.item_new_img);
           nameTv=inflate.findViewById(R.id.item_new_name);
           distanceTv=inflate.findViewById(R.id.item_new_distance);

            // Both height and width are set, so the avatar is square; width 200 gives a 200×200
            // image.
            if(width!=0){
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height=width;
                layoutParams.width=width;
                imageView.setLayoutParams(layoutParams);
            }
        }
    }
}
