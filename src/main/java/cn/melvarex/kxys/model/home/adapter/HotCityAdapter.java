/*
 * Lists hot cities as text cells for the grid that CitySelectAdapter builds, and reports a tap on
 * a cell to the given MyOnClickListener with that cell's HotCityBean.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.home.HotCityBean;
import cn.melvarex.kxys.listener.MyOnClickListener;

import java.util.List;

/**
 * 热门城市adapter
 */

public class HotCityAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private MyOnClickListener myOnClickListener;
    private List<HotCityBean> hotCityList;

    public HotCityAdapter(Context context,MyOnClickListener onClickListener,List<HotCityBean> list){
        this.mContext=context;
        mLayoutInflater=LayoutInflater.from(mContext);
        this.myOnClickListener=onClickListener;
        this.hotCityList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_hot_content,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder==null){
            return;
        }
        MyViewHolder viewHolder=(MyViewHolder)holder;
        if (hotCityList != null) {
            final HotCityBean hotCityBean = hotCityList.get(position);
            if (hotCityBean!=null){
                viewHolder.hotCityTv.setText(hotCityBean.region_name);
            }
            // A tap sends the same view id R.id.item_city_name that CitySelectAdapter uses for
            // ordinary city rows, so the listener handles a hot city and a listed city alike.
            viewHolder.hotCityTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myOnClickListener.onClick(R.id.item_city_name, hotCityBean);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so onBindViewHolder is never asked to index into a missing
        // list.
        return hotCityList==null?0:hotCityList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView hotCityTv;
        public MyViewHolder(View itemView) {
            super(itemView);
            hotCityTv=(TextView)itemView.findViewById(R.id.item_city_name);
        }
    }
}
