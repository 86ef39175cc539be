/*
 * Shows a grid of picked or uploaded media with a trailing add tile, and reports add and delete
 * taps to the supplied MyOnClickListener. setList stores the media type and the list and redraws.
 * getItemCount and getItemViewType together decide where the add tile sits: any position past the
 * end of the list is bound as the add tile. Picture tiles load from a local file or a URL, open a
 * full-screen preview for images, and handle delete taps according to activityType. For
 * activityType 1 and 2, a delete also removes the entry from the matching activity's static
 * imgFileList. Tile width and height come from the static itemSize.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.UploadImageBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.activity.teacher.ReportTeacherActivity;
import cn.melvarex.kxys.model.mine.activity.teacher.SendMovingActivity;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.GlideImageLoader;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AddPhotoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater mInflater;
    private Context mContext;
    private MyOnClickListener myOnClickListener;
    /**
     * Static, so every instance and both holder types use the value passed to the most recently
     * built adapter.
     */
    public static int itemSize;
    /**
     * View types: TYPE_ADD for the add tile and TYPE_PIC for a list entry.
     */
    private final int TYPE_ADD = 1;
    private final int TYPE_PIC = 2;
    private ArrayList<UploadImageBean> mList;
    private int type = 1; // 1图片  2视频
    /**
     * Chooses the delete behaviour: 1 syncs removal with SendMovingActivity's static list and 2
     * with ReportTeacherActivity's, while any other value only forwards the tap.
     */
    private int activityType;

    public AddPhotoAdapter(Context mContext, MyOnClickListener myOnClickListener, int itemSize,int activityType) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.myOnClickListener = myOnClickListener;
        AddPhotoAdapter.itemSize = itemSize;
        this.activityType = activityType;
    }

    /**
     * The list is kept by reference, so removals on delete taps also change the caller's list.
     */
    public void setList(int type , ArrayList<UploadImageBean> list) {
        this.type = type;
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            return new AddViewHolder(mInflater.inflate(R.layout.item_photo_add, parent, false));
        } else {
            return new PicViewHolder(mInflater.inflate(R.layout.item_upload_photo, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AddViewHolder) {//添加图片
            // Clicks are throttled to one per second, so a quick double tap is reported once; the
            // listener gets a null payload.
            RxView.clicks(((AddViewHolder) holder).addPhotoRl)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (myOnClickListener != null)
                                myOnClickListener.onClick(R.id.add_photo_rl, null);
                        }
                    });
        } else if (holder instanceof PicViewHolder) {//上传图片
            final PicViewHolder picHolder = (PicViewHolder) holder;
            // Only picture holders reach here, and getItemViewType ensures their position is
            // inside mList.
            final UploadImageBean imageBean = mList.get(position);
            if(type == 2){  // 视频
                picHolder.videoImg.setVisibility(View.VISIBLE);
            }else{
                picHolder.videoImg.setVisibility(View.GONE);
            }

            // A local file takes priority over a URL; with neither, no load is started.
            if(imageBean.imgFile != null){
                //图片（File）
                GlideImageLoader.getInstance().loadImageFile(imageBean.imgFile,picHolder.mIvPic,0);
            }else if(imageBean.url != null){
                //图片（URL）
                GlideImageLoader.getInstance().loadImage(imageBean.url,picHolder.mIvPic);
            }

            picHolder.mIvPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview opens only for images; in video mode a tap on the picture does
                    // nothing here.
                    if(type == 1){  // 图片
                        // Builds the preview list from every entry, preferring the local path over
                        // the URL and skipping entries with neither.
                        ArrayList<String> list = new ArrayList<>();
                        for(int i = 0;i< mList.size();i++){
                            if(mList.get(i).path != null){
                                list.add(mList.get(i).path);
                            }else if(mList.get(i).url != null){
                                list.add(mList.get(i).url);
                            }
                        }

                        // position is the index captured when this holder was bound.
                        ActivityUtil.startBigPhotoActivity(mContext,list, position,1,false);
                    }
                }
            });
            RxView.clicks(picHolder.mIvDelete)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (myOnClickListener != null){

                                // Removal happens only when the entry is also in the activity's
                                // static list; for activityType 2 the listener is not called.
                                if(activityType == 2){
                                    if(ReportTeacherActivity.imgFileList.contains(imageBean)){  // 删除主题图片
                                        mList.remove(imageBean);
                                        ReportTeacherActivity.imgFileList.remove(imageBean);
                                        notifyDataSetChanged();
                                    }
                                }else if(activityType == 1){
                                    if(SendMovingActivity.imgFileList.contains(imageBean)){  // 删除主题图片
                                        mList.remove(imageBean);
                                        SendMovingActivity.imgFileList.remove(imageBean);
                                        notifyDataSetChanged();
                                    }
                                    // Called even when nothing was removed locally, and with the
                                    // position from bind time.
                                    myOnClickListener.onClick(R.id.item_photo_delete, position);
                                }else{
                                    myOnClickListener.onClick(R.id.item_photo_delete, position);
                                }
                            }

                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are pictures and the one slot past its end is the add tile;
        // e.g. 3 images give a count of 4, and position 3 is TYPE_ADD.
        if (mList != null && position  < mList.size()) {
            return TYPE_PIC;
        }
        return TYPE_ADD;
    }

    /**
     * Counts list entries only, unlike getItemCount, which may include the add tile.
     */
    public int getListCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public int getItemCount() {
        // Video mode always shows exactly one tile: the first entry if the list has one, otherwise
        // the add tile.
        if(type == 2){  // 视频
            return 1;
        }else{
            // Images cap at nine: below nine an add tile is appended (8 entries give 9 items), and
            // at nine or more only the entries show.
            if (mList != null)
                return mList.size() < 9 ? mList.size() + 1: mList.size();
            else
                return 1;
        }
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
         ImageView mIvPic;
         ImageView mIvDelete;
        ImageView videoImg;
        public PicViewHolder(View view) {
            super(view);
            // Forces a square of itemSize; this uses the layout params that inflating with a
            // parent gives the view.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            view.setLayoutParams(layoutParams);
            mIvPic = (ImageView) view.findViewById(R.id.item_upload_photo);
            mIvDelete = (ImageView) view.findViewById(R.id.item_photo_delete);
            videoImg = view.findViewById(R.id.item_photo_video);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        View addPhotoRl;
        public AddViewHolder(View view) {
            super(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            view.setLayoutParams(layoutParams);
            addPhotoRl =  view.findViewById(R.id.add_photo_rl);
        }
    }
}
