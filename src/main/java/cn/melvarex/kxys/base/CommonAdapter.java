/*
 * Generic single-layout RecyclerView adapter: every row is inflated from the layout id given to
 * the constructor, backed by the public list, and handed to the subclass's bindView together with
 * its item. MyViewHolder caches child views by id and offers helpers that load images through
 * GlideImageLoader, set text, handle clicks throttled to one per second, and set visibility and
 * tags. Each helper does nothing when the id is not found in the row.
 */
package cn.melvarex.kxys.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.GlideImageLoader;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter {

    /**
     * Callers change this list directly and nothing here notifies the adapter, so a change needs a
     * notify call before it shows.
     */
    public ArrayList<T> list = new ArrayList<>();
    private int itemId = 0;

    public CommonAdapter(int layout_id) {
        itemId = layout_id;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the application context from HappyApplication rather than the parent's
        // context, so the application instance must already be set.
        View view = LayoutInflater.from(HappyApplication.getInstance().getApplicationContext()).inflate(itemId, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private Map<Integer, View> viewMap = new HashMap<>();

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private View getView(int id) {
            View view;
            // A found view is cached by id; a missing one is not cached, so every later lookup for
            // that id searches the row again.
            if (viewMap.containsKey(id)) {
                view = viewMap.get(id);
            } else {
                view = itemView.findViewById(id);
                if (view == null)
                    return null;
                viewMap.put(id, view);
            }
            return view;
        }

        //设置图片
        public void setImgUrl(int id, String url) {
            ImageView view = (ImageView) getView(id);
            if (view == null)
                return;
            GlideImageLoader.getInstance().loadImage(url, view);
        }

        //设置文本
        public void setTextTitle(int id, String text) {
            // The cast happens before any check, so the id must name a TextView, or be absent, for
            // this call to work; setImgUrl has the same rule for ImageView.
            TextView view = (TextView) getView(id);
            if (view instanceof TextView) {
                view.setText(text);
            }
        }

        //点击事件
        public void setOnClickListener(int id, final MyOnClickListener listener) {
            View view = getView(id);
            if (view instanceof View) {
                //防止抖动
                RxView.clicks(view)
                        .throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if (listener != null) {
                                    listener.onClick(id, view);
                                }
                            }
                        });
            }
        }

        public void setVisibility(int id, int type) {
            View view = getView(id);
            if (view instanceof View) {
                view.setVisibility(type);
            }
        }

        //设置标签
        public void setTag(int id, Object object) {
            View view = getView(id);
            if (view instanceof View) {
                view.setTag(object);
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder myViewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        bindView((MyViewHolder) myViewHolder, list.get(i));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public abstract void bindView(MyViewHolder holder, T t);
}
