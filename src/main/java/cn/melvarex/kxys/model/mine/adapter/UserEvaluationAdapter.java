/*
 * Lists user reviews, each with avatar, nickname, time, product, optional review text and a row of
 * stars. setList replaces or appends pages and then redraws. Each MyViewHolder owns a nested
 * RecyclerView with its own EvaluationStarAdapter laid out as a five-column grid. bindHolder hands
 * that adapter the review's star count, so each row redraws its own stars without sharing an
 * adapter with other rows.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.teacher.UserEvaluationBean;
import cn.melvarex.kxys.model.home.adapter.EvaluationStarAdapter;
import cn.melvarex.kxys.util.GlideImageLoader;

import java.util.List;

/**
 * 用户评价
 */

public class UserEvaluationAdapter extends BaseRefreshAdapter {

    private final Context mContext;
    private List<UserEvaluationBean> evaluationList;

    public UserEvaluationAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * When isAdd is true the page is appended to the held list; when false it replaces the list.
     * An append before any list is set drops the page and only redraws.
     */
    public void setList(boolean isAdd, List<UserEvaluationBean> list) {
        if (isAdd) {
            if (evaluationList != null) {
                evaluationList.addAll(list);
            }
        }else {
            evaluationList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return evaluationList == null ? 0 : evaluationList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_user_evaluation, parent, false));
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        UserEvaluationBean evaluationBean = evaluationList.get(position);
        if (evaluationBean != null) {
            // Avatar and nickname are read from public_users_info, so each bean that reaches this
            // point must carry that object.
            GlideImageLoader.getInstance().loadImageOptions(evaluationBean.public_users_info.avatar, myViewHolder.headImg);
            myViewHolder.nameTv.setText(evaluationBean.public_users_info.nickname);
            myViewHolder.timeTv.setText(evaluationBean.created_at);
            myViewHolder.projectTv.setText(evaluationBean.product_name);
            // TextUtils.isEmpty treats null and the empty string alike, so either one hides the
            // text row. Both branches set visibility because holders are recycled.
            if (TextUtils.isEmpty(evaluationBean.describe)) {
                myViewHolder.contentTv.setVisibility(View.GONE);
            }else {
                myViewHolder.contentTv.setVisibility(View.VISIBLE);
                myViewHolder.contentTv.setText(evaluationBean.describe);
            }
            // A star count of 0 or below still shows one star: 0 gives 1, while 4 gives 4.
            if (evaluationBean.star_num > 0) {
                myViewHolder.starAdapter.setList(evaluationBean.star_num);
            }else {
                myViewHolder.starAdapter.setList(1);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView headImg;
        private TextView nameTv, timeTv, projectTv, contentTv;
        private RecyclerView starRecyclerView;
        private EvaluationStarAdapter starAdapter;

        public MyViewHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.item_user_evaluation_head);
            nameTv = (TextView) itemView.findViewById(R.id.item_user_evaluation_name);
            timeTv = (TextView) itemView.findViewById(R.id.item_user_evaluation_time);
            projectTv = (TextView) itemView.findViewById(R.id.item_user_evaluation_project);
            contentTv = (TextView) itemView.findViewById(R.id.item_user_evaluation_content);
            starRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_user_evaluation_rv);
            // Each holder gets its own star adapter and grid layout, created once when the holder
            // is made and reused on every rebind.
            starAdapter = new EvaluationStarAdapter(mContext);
            starRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
            starRecyclerView.setAdapter(starAdapter);
        }

    }

}
