/*
 * Shows a grid of image files from a list of paths and lets the user tick some of them. setList
 * supplies the paths and each row is forced to the itemsize height. A tap toggles the path in
 * selects, swaps the tick icon and overlay, and then calls the listener. A new tick is refused
 * with a toast once num plus the current selection reaches maxNum. Callers read the result through
 * getSelect or getSelectCount.
 */
package cn.melvarex.kxys.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ToastUtil;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhotoPickerAdapter  extends RecyclerView.Adapter {

    /**
     * Paths to show, in display order; null until setList is called, and getItemCount reports 0
     * while it is null.
     */
    private List<String> stringList;
    /**
     * Selected paths in the order they were ticked. getSelect hands out this same list, so a
     * caller sees later taps and any change it makes affects the cap check.
     */
    private ArrayList<String> selects=new ArrayList<>();
    private final LayoutInflater mInflater;
    MyOnClickListener myOnClickListener;
    /**
     * Static so that the static PickerViewHolder constructor can read it. Because it is shared by
     * every adapter instance, the latest constructor's width applies to all of them.
     */
    static int itemsize;
    /**
     * Added to the selection size when checking the cap, so only maxNum - num paths can be ticked
     * here.
     */
    private int num;
    private int maxNum;
    private Context mContext;

    public PhotoPickerAdapter(Context context, MyOnClickListener myOnClickListener, int width, int num, int maxNum) {
        mInflater = LayoutInflater.from(context);
        this.myOnClickListener = myOnClickListener;
        // The same value sets each row's height and is the size passed to the image loader.
        itemsize = width;
        this.num = num;
        this.maxNum = maxNum;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new PickerViewHolder(mInflater.inflate(R.layout.item_photo_picker,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof PickerViewHolder) {
            final PickerViewHolder pickerViewHolder = (PickerViewHolder) viewHolder;
            final String path = stringList.get(position);
            GlideImageLoader.getInstance().loadImageFile(new File(path), pickerViewHolder.photoIv, itemsize);
            // Holders are recycled, so the tick state is rebuilt from selects on every bind.
            // Without this, a reused row would keep the previous item's icon and overlay.
            if (selects.contains(path)) {
                pickerViewHolder.pickerIv.setImageResource(R.mipmap.select_photo_pre);
                pickerViewHolder.bg.setVisibility(View.VISIBLE);
            } else {
                pickerViewHolder.pickerIv.setImageResource(R.mipmap.select_photo_nor);
                pickerViewHolder.bg.setVisibility(View.GONE);
            }
            // throttleFirst drops any tap within one second after an accepted one. A quick double
            // tap therefore does not tick and untick at once.
            RxView.clicks(pickerViewHolder.photoIv)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (selects.contains(path)) {
                                selects.remove(path);
                                pickerViewHolder.pickerIv.setImageResource(R.mipmap.select_photo_nor);
                                pickerViewHolder.bg.setVisibility(View.GONE);
                                if (myOnClickListener != null) {
                                    // The listener gets the tick view's id and a null View, so it
                                    // must not rely on the view argument; it can reread
                                    // getSelectCount.
                                    myOnClickListener.onClick(R.id.photo_picker_cb,null);
                                }
                            } else {
                                // Example: num 3 and maxNum 9 with 6 already selected gives 3 + 6
                                // = 9 >= 9. The seventh tap shows the toast and adds nothing.
                                // Unticking is never blocked.
                                if (num + selects.size() >= maxNum) {
                                    ToastUtil.showToast(String.format(mContext.getResources().getString(R.string.more_select_number), "" + maxNum));
                                    return;
                                }
                                selects.add(path);
                                pickerViewHolder.pickerIv.setImageResource(R.mipmap.select_photo_pre);
                                pickerViewHolder.bg.setVisibility(View.VISIBLE);
                                if (myOnClickListener != null) {
                                    // Fired only after the path is actually added; a tap refused
                                    // by the cap returns before this.
                                    myOnClickListener.onClick(R.id.photo_picker_cb,null);
                                }
                            }
                        }
                    });
        }
    }


    public int getSelectCount(){
        return selects.size();
    }

    public ArrayList<String> getSelect(){
        return selects;
    }

    @Override
    public int getItemCount() {
        return stringList == null ? 0 : stringList.size();
    }

    /**
     * Replaces the paths without clearing selects. Ticked paths that are missing from the new list
     * stay selected and still count toward the cap.
     */
    public void setList(List<String> stringList) {
        this.stringList = stringList;
        notifyDataSetChanged();
    }

    static class PickerViewHolder extends RecyclerView.ViewHolder {
        ImageView photoIv;
        ImageView pickerIv;
        View bg;

        public PickerViewHolder(View itemView) {
            super(itemView);
            // These params come from the parent because the item was inflated with the parent and
            // attachToRoot false, so they are not null here.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if(layoutParams.height != itemsize) {
                layoutParams.height = itemsize;
            }
            itemView.setLayoutParams(layoutParams);
            photoIv=(ImageView)itemView.findViewById(R.id.photo_iv);
            pickerIv=(ImageView)itemView.findViewById(R.id.photo_picker_cb);
            bg=(View)itemView.findViewById(R.id.photo_select_bg);
        }
    }
}
