/*
 * Renders product reviews from a public list into item_product_comment_list rows, each with the
 * reviewer nickname, time, text and up to five stars. Counting and binding go through
 * BaseRefreshAdapter's hooks. There is no setter, so callers fill the list directly and then
 * notify.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.home.ProductCommentListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价页面
 */

public class ProductCommentListAdapter extends BaseRefreshAdapter {
    /**
     * Starts empty, so getDataCount sees an empty list, not null, unless the field is reassigned
     * to null.
     */
    public List<ProductCommentListBean> list = new ArrayList<>();

    public ProductCommentListAdapter(Context context) {
        super(context);
        // Sets the context field inherited from BaseRefreshAdapter, which createHolder uses to
        // inflate rows.
        this.context = context;
    }

    @Override
    protected int getDataCount() {
        return list.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_comment_list, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        ProductCommentListBean model = list.get(position);
        ((MyViewHolder) holder).setModel(model);
    }


    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView commentContentText, commentUserNameText, commentTimeText;
        private ImageView starImg1, starImg2, starImg3, starImg4, starImg5;

        public MyViewHolder(View itemView) {
            super(itemView);
            commentUserNameText = itemView.findViewById(R.id.comment_user_name_text);
            commentTimeText = itemView.findViewById(R.id.comment_time_text);
            starImg1 = itemView.findViewById(R.id.comment_star_1);
            starImg2 = itemView.findViewById(R.id.comment_star_2);
            starImg3 = itemView.findViewById(R.id.comment_star_3);
            starImg4 = itemView.findViewById(R.id.comment_star_4);
            starImg5 = itemView.findViewById(R.id.comment_star_5);
            commentContentText = itemView.findViewById(R.id.comment_content_text);
        }

        private void setModel(ProductCommentListBean model) {
            // The nickname is read through public_users_info, so every bean needs that nested
            // object.
            commentUserNameText.setText(model.public_users_info.nickname);
            commentTimeText.setText(model.created_at);
            // Empty content is replaced by "用户提交没有文字评价" (the user left no written review).
            if (model.content.length() > 0) {
                commentContentText.setText(model.content);
            } else {
                commentContentText.setText("用户提交没有文字评价");
            }
            ImageView[] imgList = {starImg1, starImg2, starImg3, starImg4, starImg5};
            // The first star_num stars are shown and the rest hidden; star_num 3 shows stars 1 to
            // 3 and hides 4 and 5. A value of 0 or less hides all five, and 5 or more shows all.
            // Every star is set on each bind, so a reused row drops the previous count.
            for (int i = 0; i < 5; i++) {
                ImageView iV = imgList[i];
                if (i < model.star_num) {
                    iV.setVisibility(View.VISIBLE);
                } else {
                    iV.setVisibility(View.GONE);
                }
            }
        }
    }

}
