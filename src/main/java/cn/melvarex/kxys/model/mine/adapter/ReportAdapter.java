/*
 * Lists report reasons under a single header row, and tapping a reason opens the report screen for
 * one teacher with that reason's type. setList puts a blank ReportBean at index 0 so that list
 * positions line up with rows: position 0 is the header and every later position is a reason.
 * getItemViewType marks position 0 as HEAD_TYPE, createHolder picks the header or item layout from
 * that type, and bindHolder fills only the item rows.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseRefreshAdapter;
import cn.melvarex.kxys.bean.teacher.ReportBean;
import cn.melvarex.kxys.util.ActivityUtil;

import java.util.List;

/**
 * 举报
 */

public class ReportAdapter extends BaseRefreshAdapter {

    private final int HEAD_TYPE = 1, ITEM_TYPE = 2;
    private final Context mContext;
    private List<ReportBean> reportBeanList;
    /**
     * Teacher id passed on to the report screen on each tap; set once at construction.
     */
    private int teacher_id;

    public ReportAdapter(Context context, int id) {
        super(context);
        this.mContext = context;
        this.teacher_id = id;
    }

    public void setList(List<ReportBean> list) {
        reportBeanList = list;
        // This changes the list that was passed in: for example, three reasons become four entries
        // with the blank one first, and getDataCount then reports 4.
        reportBeanList.add(0, new ReportBean());
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return reportBeanList == null ? 0 : reportBeanList.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        if (HEAD_TYPE == viewType) {
            return new MyViewHolder(mInflater.inflate(R.layout.item_report_top, parent, false));
        } else {
            return new MyViewHolder(mInflater.inflate(R.layout.item_report, parent, false));
        }
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Position 0 holds the blank header entry, so it gets no text and no click handler.
        if (position > 0) {
            final ReportBean reportBean = reportBeanList.get(position);
            if (reportBean != null) {
                myViewHolder.typeTv.setText(reportBean.text + "");
            }
            myViewHolder.typeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the bean captured for this position, so a recycled holder launches with
                    // the type of the row it was last bound to.
                    ActivityUtil.startReportTeacherActivity(mContext, teacher_id, reportBean.type);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD_TYPE;
        } else {
            return ITEM_TYPE;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView typeTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            typeTv = (TextView) itemView.findViewById(R.id.item_report_content);
        }

    }

}
