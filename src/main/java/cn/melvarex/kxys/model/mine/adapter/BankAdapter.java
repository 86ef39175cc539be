/*
 * Shows a list of bank names with one selection at a time and reports the picked BankBean through
 * MyOnClickListener. The selected row's name turns the main colour and the others the dark
 * default. The selection is held by position in selectPosition for as long as the adapter lives.
 */
package cn.melvarex.kxys.model.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.mine.BankBean;
import cn.melvarex.kxys.listener.MyOnClickListener;

import java.util.List;

public class BankAdapter extends RecyclerView.Adapter{
    private final LayoutInflater mInflater;
    private final Context mContext;
    private MyOnClickListener mMyOnClickListener;
    /**
     * -1 means nothing has been chosen yet, so no row starts highlighted.
     */
    private int selectPosition = -1;
    private List<BankBean> bankBeanList;

    public BankAdapter(Context context,MyOnClickListener myOnClickListener, List<BankBean> bankBeanList){
        this.mContext = context;
        this.mMyOnClickListener = myOnClickListener;
        mInflater = LayoutInflater.from(context);
        this.bankBeanList = bankBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final BankBean bankBean = bankBeanList.get(position);
        if(bankBean != null){
            // Concatenating with an empty string shows a null name as the text null instead of
            // failing.
            myViewHolder.nameTv.setText(""+bankBean.bank_name);

            // Both branches set a colour, so a recycled row never keeps another position's
            // highlight.
            if(selectPosition == position){
                myViewHolder.nameTv.setTextColor(mContext.getResources().getColor(R.color.color_main));
            }else{
                myViewHolder.nameTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }

            myViewHolder.nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row that is already selected does nothing; a new choice notifies
                    // the listener first and then redraws every row to clear the old highlight.
                    if(selectPosition != position){
                        selectPosition = position;
                        mMyOnClickListener.onClick(R.id.item_bank_name,bankBean);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return bankBeanList == null ? 0 : bankBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        public MyViewHolder(View view) {
            super(view);
            nameTv =  view.findViewById(R.id.item_bank_name);
        }
    }
}
