/*
 * Searches for hotels through the map SDK's PoiSearch and returns the chosen one to the calling
 * screen. initData opens a loading dialog and runs a hotel search: a nearby search around
 * AppConfig's coordinates when the stored selected city equals the located city, otherwise a
 * search inside the selected city. Typing in the search box is debounced by MyRunnable, which runs
 * a city search with the typed text. poiSearchListener turns each result into a HotelBean with its
 * distance from minePoint and fills the shared listAddressSearch. It then signals myHandler, which
 * closes the dialog, sorts the list and hands it to HotelAdapter. Tapping a hotel returns its
 * HotelBean under "hotel".
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.home.HotelBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.adapter.HotelAdapter;
import cn.melvarex.kxys.util.SharedPreferencesUtil;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectHotelActivity extends BaseActivity implements MyOnClickListener
{
    private TextView locationCityTv;
    private EditText etSearch;
    private String selectCity;
    private RecyclerView mRecyclerView;
    private HotelAdapter hotelAdapter;
    private TextView cancelTv;
    /**
     * One instance is reused so that removeCallbacks can cancel a search that is still pending.
     */
    private MyRunnable myRunnable;
    /**
     * Shared between the search listener, which clears and refills it, and myHandler, which sorts
     * it and passes it to the adapter.
     */
    private List<HotelBean> listAddressSearch;// 搜索数据
    /**
     * Fixed once in initData from AppConfig. Every result distance is measured from this point.
     */
    private LatLng minePoint;
    private String locationCity;
    private boolean isLocationCity;
    private PoiSearch poiSearch;
    @Override
    public void initView(Bundle savedInstanceState)
    {
        mRecyclerView = findViewById(R.id.hotel_rv);
        locationCityTv = findViewById(R.id.hotel_address);
        etSearch = findViewById(R.id.hotel_ed);
        cancelTv = findViewById(R.id.hotel_cancel);
    }
    @Override
    public void initData()
    {
        // Replaced again by every doSearchQuery call.
        poiSearch = PoiSearch.newInstance();
        listAddressSearch = new ArrayList<>();
        minePoint = new LatLng(AppConfig.lat, AppConfig.lon);
        myRunnable = new MyRunnable(this);
        hotelAdapter = new HotelAdapter(mContext, this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(hotelAdapter);
        // The loading dialog is closed through myHandler once a search returns, whatever the
        // outcome.
        showDialog(true);
        if ((String) SharedPreferencesUtil.getInstance().get("select_city", "") != null)
        {
            selectCity = (String) SharedPreferencesUtil.getInstance().get("select_city", "");
            locationCityTv.setText(selectCity);
        }
        if ((String) SharedPreferencesUtil.getInstance().get("location_city", "") != null)
        {
            locationCity = (String) SharedPreferencesUtil.getInstance().get("location_city", "");
        }
        // Example: if select_city and location_city are both "X", the search is nearby within 10
        // km; if they differ, the city search runs in select_city.
        if (selectCity.equals(locationCity)) isLocationCity=true;
        doSearchQuery("酒店",isLocationCity);

    }

    @Override
    public void initListener()
    {
        RxView.clicks(cancelTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception
            {
                // Clearing the text fires onTextChanged, which schedules a search with an empty
                // keyword after 600 ms.
                etSearch.setText("");
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                //先去除未执行的搜索任务,延时后再搜索
                etSearch.removeCallbacks(myRunnable);
                // Example: three characters typed 200 ms apart each cancel the pending search, so
                // only one search runs, 600 ms after the last character.
                etSearch.postDelayed(myRunnable, 600);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    /**
     * Each call destroys the previous PoiSearch, makes a new one and sets the listener on it. The keyword is also given to
     * the adapter. Nearby mode searches 10000 m (10 km) around AppConfig.lat/lon. Both modes fetch
     * only the first page of up to 20 results tagged as hotels.
     */
    protected void doSearchQuery(String keyword, boolean isLocationCity)
    {
        hotelAdapter.setSearch(keyword);
        if (poiSearch != null) poiSearch.destroy();
        poiSearch=PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        // Nearby mode reads AppConfig.lat and lon at call time rather than minePoint. City mode
        // searches in selectCity.
        if (isLocationCity)
        {
            poiSearch.searchNearby(new PoiNearbySearchOption()
                    .location(new LatLng(AppConfig.lat, AppConfig.lon))
                    .keyword(keyword)
                    .radiusLimit(true)
                    .radius(10000)
                    .pageCapacity(20)
                    .pageNum(0)
                    .tag("酒店,宾馆"));
        } else
        {
            poiSearch.searchInCity((new PoiCitySearchOption())
                    .city(selectCity)
                    .keyword(keyword)
                    .pageCapacity(20)
                    .pageNum(0)
                    .tag("酒店,宾馆"));
        }


    }
    /***************************************
     * 检索结果的消息句柄
     *********************/
    Handler myHandler = new Handler()
    {
        // Only messages with what equal to adapterCode update the list. The sort uses HotelBean's
        // natural ordering.
        public void handleMessage(android.os.Message msg)
        {
            if (msg.what == adapterCode)
            {
                closeDialog();
                Collections.sort(listAddressSearch);
                hotelAdapter.setList(listAddressSearch);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The message code that marks search results as ready for the adapter.
     */
    private final int adapterCode = 99;

    /******************************** 接收地址检索结果 ******************************/
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener()
    {
        // The list is cleared only when the search reports NO_ERROR. If it reports an error or no
        // POIs, only the dialog is closed and the adapter keeps its previous rows.
        public void onGetPoiResult(PoiResult result)
        {
            //获取POI检索结果
            if (result.error == SearchResult.ERRORNO.NO_ERROR)
            {
                listAddressSearch.clear();
                if (result != null && result.getAllPoi() != null && result.getAllPoi().size() > 0)
                {
                    for (int i = 0; i < result.getAllPoi().size(); i++)
                    {
                        PoiInfo poi = result.getAllPoi().get(i);
                        HotelBean bean = new HotelBean();
                        bean.hotel_lng = poi.location.longitude;
                        bean.hotel_lat = poi.location.latitude;
                        // Straight-line distance from minePoint in metres, truncated to an int.
                        bean.distance=getDistance(poi.location.latitude,poi.location.longitude);
                        bean.hotel_name = poi.name;
                        bean.hotel_tel=poi.phoneNum;
                        bean.baidu_uid=poi.uid;
                        bean.hotel_addr=poi.address;
                        listAddressSearch.add(bean);
                    }
                    // The adapter update goes through myHandler, so the dialog and list are
                    // handled on the handler's thread.
                    Message msgs = new Message();
                    msgs.what = adapterCode;
                    myHandler.sendMessage(msgs);
                    return;
                }
            }
            // Reached on an error status or an empty result, so the loading dialog still closes.
            myHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    closeDialog();
                }
            });
        }
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult)
        {
            //获取Place详情页检索结果
        }
        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult)
        {

        }
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult)
        {

        }
    };
    /**
     * Measures from the stored minePoint, not a fresh location. Example: 1234.7 m becomes 1234.
     */
    private int getDistance(double lat, double lng)
    {
        LatLng point2 = new LatLng(lat, lng);
        int distance = (int) DistanceUtil.getDistance(minePoint, point2);
        return distance;
    }

    /*******************************
     * 按输入内容检索酒店
     ******************************/
    class MyRunnable implements Runnable
    {
        WeakReference<SelectHotelActivity> mWindowWeakReference;
        public MyRunnable(SelectHotelActivity activity)
        {
            mWindowWeakReference = new WeakReference<SelectHotelActivity>(activity);
        }
        @Override
        public void run()
        {
            // Typed searches always use the city search in selectCity, even if the first search
            // was a nearby one.
            doSearchQuery((String) etSearch.getText().toString(), false);
        }
    }
    @Override
    protected void onDestroy()
    {
        // Releases the last PoiSearch instance created by doSearchQuery.
        if (poiSearch != null) poiSearch.destroy();
        super.onDestroy();
    }
    @Override
    protected int createViewLayoutId()
    {
        return R.layout.activity_select_hotel;
    }
    @Override
    public void onClick(int type, Object data)
    {
        switch (type)
        {
            case R.id.item_hotel_img://选择
                HotelBean bean  = (HotelBean) data;
                if(bean!=null){
                    // The class only labels the result. setResult returns the hotel to the caller
                    // without starting ServiceOrderActivity.
                    Intent intent = new Intent(mContext, ServiceOrderActivity.class);
                    intent.putExtra("hotel",bean);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }
}
