/*
 * A plain RecyclerView adapter, not built on BaseRefreshAdapter, that shows each system message as
 * a time and a content line. Callers fill the list through getmSysMsgList and must call a notify
 * method themselves, since nothing in this class redraws.
 */
package cn.melvarex.kxys.model.message.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.msg.SysMsgModel;

import java.util.ArrayList;
import java.util.List;

public class SysMsgAdapter extends RecyclerView.Adapter {

    @NonNull
    public List<SysMsgModel> mSysMsgList;

    @NonNull
    public List<SysMsgModel> getmSysMsgList(){
        // Creates an empty list on first call so callers can add to it; later calls return that
        // same list.
        if (mSysMsgList == null){
            mSysMsgList = new ArrayList<>();
        }
        return mSysMsgList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sys_msg,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null){
            return;
        }
        SysMsgModel item = this.mSysMsgList.get(position);
        if (item != null){
            MyViewHolder viewHolder = (MyViewHolder)holder;
            viewHolder.timeTxt.setText(item.created_at);
            viewHolder.contentTxt.setText(item.msg_con);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no binding runs before the list exists.
        return mSysMsgList == null ? 0 : mSysMsgList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView timeTxt,contentTxt;
        public MyViewHolder(View itemView) {
            super(itemView);
            timeTxt = (TextView)itemView.findViewById(R.id.item_sys_time);
            contentTxt = (TextView)itemView.findViewById(R.id.item_msg_sys_content);
        }
    }
}
