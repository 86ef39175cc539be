/*
 * Shows ProductTypeListBean category names as selectable tabs. selectedIdx marks the one row drawn
 * in the main color with its bottom bar visible, and all other rows are grey with the bar gone.
 * Tapping a title moves selectedIdx, rebinds every row so the old highlight clears, and then tells
 * listItemListener which position was chosen.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.app.HappyApplication;
import cn.melvarex.kxys.bean.home.ProductTypeListBean;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProductTypeListAdapter extends RecyclerView.Adapter {

    public List<ProductTypeListBean> list = new ArrayList<>();

    /**
     * Index of the highlighted row. It starts at 0, so the first category is highlighted before
     * any tap, and no row is highlighted while the value is outside the list's range.
     */
    public int selectedIdx = 0;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflates with the application context from HappyApplication rather than the parent's
        // context; colors in onBindViewHolder come from the same context.
        View item = LayoutInflater.from(HappyApplication.getInstance().
                getApplicationContext()).inflate(R.layout.item_product_type_list, parent, false);
        return new MyViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        ProductTypeListBean bean = list.get(position);
        myViewHolder.titleText.setText(bean.cat_name);
        if (selectedIdx == position) {
            myViewHolder.bottomBar.setVisibility(View.VISIBLE);
            myViewHolder.titleText.setTextColor(HappyApplication.getInstance().
                    getApplicationContext().getResources().getColor(R.color.color_main));
        } else {
            myViewHolder.bottomBar.setVisibility(View.GONE);
            myViewHolder.titleText.setTextColor(HappyApplication.getInstance().
                    getApplicationContext().getResources().getColor(R.color.color_666666));
        }
        RxView.clicks(myViewHolder.titleText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // selectedIdx must change before notifyDataSetChanged so the rebind reads the new
                // value. For example, with 0 selected, a tap on position 2 sets 2, and the rebind
                // turns row 0 grey with no bar and row 2 main-colored with its bar.
                selectedIdx = position;
                notifyDataSetChanged();
                if (null != listItemListener) {
                    listItemListener.didClickItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private View bottomBar;

        public MyViewHolder(View item) {
            super(item);
            titleText = item.findViewById(R.id.title_text);
            bottomBar = item.findViewById(R.id.bottom_bar);
        }
    }


    /**
     * Receives only the tapped position; the caller can read the bean from list at that index.
     */
    public interface ProductTypeListItemListener {
        void didClickItem(int position);
    }

    public ProductTypeListItemListener listItemListener;
}
