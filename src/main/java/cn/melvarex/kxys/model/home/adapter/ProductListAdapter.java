/*
 * Renders ProductListBean items as item_product_list rows through BaseRefreshAdapter. That base
 * class is driven through the createHolder, bindHolder and getDataCount overrides instead of the
 * standard RecyclerView hooks. Each bind fills the row's image and text views from one bean. It
 * also wires two throttled click streams, one on the date text and one on the whole row, and each
 * forwards the position and bean to listItemListener when a listener is set. Callers fill the
 * public list directly and assign the listener themselves.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.home.ProductListBean;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.widget.RoundImageView;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProductListAdapter extends BaseRefreshAdapter {
    /**
     * Backing data read by bindHolder and getDataCount. It is public and changed by callers, and
     * nothing here notifies the adapter when its contents change.
     */
    public List<ProductListBean> list = new ArrayList<>();

    public ProductListAdapter(Context context) {
        super(context);
        // Stores the context that createHolder later hands to LayoutInflater.
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row takes layout params from parent without being added to
        // it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final ProductListBean bean = list.get(position);
        GlideImageLoader.getInstance().loadImage(bean.product_img, myViewHolder.imageView);
        myViewHolder.nameText.setText(bean.product_name);
        myViewHolder.infoText.setText(bean.summary);
        // Duration and sales count are shown as the raw bean values followed by a fixed suffix, so
        // a product_time of 60 becomes "60分钟(卧姿)".
        myViewHolder.timeText.setText(bean.product_time + "分钟(卧姿)");
        myViewHolder.countText.setText(bean.sales_volume + "人选择");
        myViewHolder.priceText.setText(bean.product_price);
        // throttleFirst lets the first tap through and drops further taps for one second, so a
        // quick double tap reaches the listener once. The listener is checked at click time, so
        // one assigned after binding is still called.
        RxView.clicks(myViewHolder.dateText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (null != listItemListener) {
                    listItemListener.didClickDateText(position, bean);
                }
            }
        });
        RxView.clicks(myViewHolder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (null != listItemListener) {
                    listItemListener.didClickItem(position, bean);
                }
            }
        });
    }

    @Override
    protected int getDataCount() {
        return list.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView imageView;
        private TextView nameText;
        private TextView infoText;
        private TextView timeText;
        private TextView countText;
        private TextView priceText;
        private TextView dateText;

        public MyViewHolder(View item) {
            super(item);
            imageView = item.findViewById(R.id.product_img);
            nameText = item.findViewById(R.id.product_name_text);
            infoText = item.findViewById(R.id.product_info_text);
            timeText = item.findViewById(R.id.product_time_text);
            countText = item.findViewById(R.id.product_buy_count_text);
            priceText = item.findViewById(R.id.product_price_text);
            dateText = item.findViewById(R.id.date_text);
        }
    }

    /**
     * Callbacks fired from bindHolder's click streams. Both receive the bound position and the
     * bean taken from list at that position.
     */
    public interface ProductListItemListener {
        void didClickDateText(int position, ProductListBean bean);

        void didClickItem(int position, ProductListBean bean);
    }

    public ProductListItemListener listItemListener;
}
