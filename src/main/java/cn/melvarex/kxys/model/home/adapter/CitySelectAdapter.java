/*
 * Backs a city-picker list in two modes. In the full mode position 0 shows the stored location
 * city, position 1 holds a nested three-column grid of hot cities, and each later position shows
 * one open city, so list index equals adapter position minus 2; in search mode every position is a
 * city row with no offset. buildLetterIndexes records where each pinyin first letter starts so a
 * side index can jump there through getLetterPosition, and a letter header appears on a row only
 * where the letter changes. Clicks on the location row, city rows and hot-city cells all go to the
 * same MyOnClickListener.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.bean.home.HotCityBean;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.util.PinyinUtils;
import cn.melvarex.kxys.util.SharedPreferencesUtil;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 首页城市切换adapter
 */

public class CitySelectAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<HotCityBean> openCityList;
    private List<HotCityBean> hotCityList;
    private LayoutInflater inflater;
    private HashMap<String, Integer> letterIndexes;
    private String[] sections; // 存储分类首字母的数组
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int LOCATION_CITY = 1, HOT_CITY = 2, ALL_CITY = 3;
    private MyOnClickListener mOnclickListener;
    /**
     * MODEL_ALL adds the two header rows before the cities; MODEL_SEARCH shows only the given
     * list.
     */
    private final int MODEL_ALL = 0, MODEL_SEARCH = 1;
    private int model = MODEL_ALL;    //要展示的模式


    /**
     * Builds the letter index from the initial list right away, so getLetterPosition works before
     * any setList call; a null list yields an empty index.
     */
    public CitySelectAdapter(Context mContext, List<HotCityBean> openCityList, MyOnClickListener myOnClickListener, List<HotCityBean> hotCityList) {
        this.mContext = mContext;
        this.openCityList = openCityList;
        this.hotCityList = hotCityList;
        inflater = LayoutInflater.from(mContext);
        if (openCityList == null)
            openCityList = new ArrayList<>();
        this.mOnclickListener = myOnClickListener;
        buildLetterIndexes(openCityList);
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        TextView tvLetter, tvName;

        public CityViewHolder(View itemView) {
            super(itemView);
            tvLetter = (TextView) itemView.findViewById(R.id.item_city_letter);
            tvName = (TextView) itemView.findViewById(R.id.item_city_name);
        }
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView locationTv;

        public LocationViewHolder(View itemView) {
            super(itemView);
            locationTv = (TextView) itemView.findViewById(R.id.item_location_city);
        }
    }

    class HotViewHolder extends RecyclerView.ViewHolder {
        TextView hotLetter;
        RecyclerView hotRecyclerView;

        public HotViewHolder(View itemView) {
            super(itemView);
            hotLetter = (TextView) itemView.findViewById(R.id.item_city_letter);
            hotRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_city_hot_rv);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HOT_CITY)
            return new HotViewHolder(inflater.inflate(R.layout.item_hot_city, parent, false));
        else if (viewType == LOCATION_CITY) {
            return new LocationViewHolder(inflater.inflate(R.layout.item_location_city, parent, false));
        } else
            return new CityViewHolder(inflater.inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //根据holder类型设置不同的逻辑
        int viewType = getItemViewType(position);
        if (viewType == LOCATION_CITY) {
            LocationViewHolder locationHolder = (LocationViewHolder) holder;
            // The location city comes from shared preferences rather than the adapter's lists;
            // with none saved the row shows an error text and gets no click handler.
            final String locationCity = (String) SharedPreferencesUtil.getInstance().get("location_city", "");
            if (!TextUtils.isEmpty(locationCity)) {
                locationHolder.locationTv.setText(String.format(mContext.getString(R.string.location_city), locationCity));
                // throttleFirst passes on at most one click per second, so a quick double tap
                // reports the city only once.
                RxView.clicks(locationHolder.locationTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        if (mOnclickListener != null) {
                            mOnclickListener.onClick(R.id.item_location_city, locationCity);
                        }
                    }
                });
            } else {
                locationHolder.locationTv.setText(String.format(mContext.getString(R.string.location_city), mContext.getString(R.string.location_error)));
            }

        } else if (viewType == HOT_CITY) {
            HotViewHolder hotViewHolder = (HotViewHolder) holder;
            hotViewHolder.hotLetter.setText(R.string.home_hot_city_tip);
            // The hot-city grid gets a fresh HotCityAdapter every time this row is bound, using
            // the current hotCityList.
            HotCityAdapter adapter = new HotCityAdapter(mContext, mOnclickListener, hotCityList);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            hotViewHolder.hotRecyclerView.setLayoutManager(gridLayoutManager);
            hotViewHolder.hotRecyclerView.setAdapter(adapter);

        } else if (viewType == ALL_CITY) {
            final CityViewHolder cityHolder = (CityViewHolder) holder;
            // In full mode adapter position 4 maps to openCityList index 2; in search mode the
            // position is used as is.
            if (model == MODEL_ALL)
                position = position - 2;
            final HotCityBean hotCityBean = openCityList.get(position);
            cityHolder.tvName.setText(hotCityBean.region_name);
            String letter = PinyinUtils.getFirstLetter(hotCityBean.pinyin);
            // The header shows only when this city's first letter differs from the previous
            // city's; with pinyin beijing, baoding, chengdu the rows get B, no header, then C.
            String lastLetter = (position >= 1) ? PinyinUtils.getFirstLetter(openCityList.get(position - 1).pinyin) : "";
            if (!TextUtils.equals(letter, lastLetter)) {    // 当前第一个字母与上一个字母不同时，
                cityHolder.tvLetter.setVisibility(View.VISIBLE);
                cityHolder.tvLetter.setText(letter);
            } else
                cityHolder.tvLetter.setVisibility(View.GONE);

            RxView.clicks(cityHolder.tvName).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                    new Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                            if (mOnclickListener != null)
                                mOnclickListener.onClick(R.id.item_city_name, hotCityBean);
                        }
                    }
            );
        }
    }

    /**
     * Replacing the data rebuilds the letter index and returns to full mode, bringing back the two
     * header rows.
     */
    public void setList(List<HotCityBean> openCityList, List<HotCityBean> hotCityList) {
        this.openCityList = openCityList;
        this.hotCityList = hotCityList;
        buildLetterIndexes(openCityList);
        this.model = MODEL_ALL;
        notifyDataSetChanged();
    }

    /**
     * Search mode keeps the letter index from the last setList or the constructor, so
     * getLetterPosition still refers to the full list.
     */
    public void setSearchList(List<HotCityBean> openCityList) {
        this.openCityList = openCityList;
        this.model = MODEL_SEARCH;
        notifyDataSetChanged();
    }

    /**
     * Maps each first letter to the list index where a run of that letter starts; for beijing,
     * baoding, chengdu the map holds B at 0 and C at 2, and sections gets B at 0 and C at 2 with
     * null elsewhere. If a letter reappears after a different one, put overwrites it with the
     * later index.
     */
    private void buildLetterIndexes(List<HotCityBean> openCityList) {
        int size = openCityList == null ? 0 : openCityList.size();
        letterIndexes = new HashMap<>(); // 存放存在的汉语拼音首字母和与之对应的列表位置
        sections = new String[size];
        for (int i = 0; i < size; i++) {
            // 得到首字母
            String item = PinyinUtils.getFirstLetter(openCityList.get(i).pinyin);
            // 上一个城市的首字母
            String preLetter = (i >= 1) ? PinyinUtils.getFirstLetter(openCityList.get(i - 1).pinyin) : "";
            // 不同
            if (!TextUtils.equals(item, preLetter)) {
                letterIndexes.put(item, i);
                sections[i] = item;
            }
        }
    }

    /**
     * 根据字母定位所处列表的位置
     *
     * @param letter
     * @return
     */
    public int getLetterPosition(String letter) {
        // The star jumps to position 0, the location row; any other letter returns its list index
        // plus 2 for the two header rows, so C at index 2 gives 4, and an unknown letter gives -1.
        if (TextUtils.equals("★", letter)) {
            return 0;
        } else {
            Integer pos = letterIndexes.get(letter);
            return pos == null ? -1 : pos + 2;  // 前两项为定位城市和热门城市
        }
    }


    @Override
    public int getItemCount() {
        // Full mode reports the two header rows even when the city list is null or empty.
        if (model == MODEL_ALL) {
            return openCityList != null ? 2 + openCityList.size() : 2;
        } else {
            return openCityList != null ? openCityList.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are header types only in full mode; all other positions, and every
        // position in search mode, are city rows.
        if (model == MODEL_ALL) {
            if (position == 0) {
                return LOCATION_CITY;
            } else if (position == 1) {
                return HOT_CITY;
            }
        }
        return ALL_CITY;
    }

}
