/*
 * Shows the system notice list page by page by posting straight to "/message/systemNoticeList"
 * rather than through a presenter. initData sets up the title, refresh listener and adapter, then
 * loads page 1; pull refresh resets page to 1 and load-more advances it, and both call doRequest.
 * The callback parses data.list from the JSON body with Gson, replaces the adapter's list for page
 * 1 and appends to it for later pages, then marks the bottom when the page is short.
 */
package cn.melvarex.kxys.model.message.activity;

import android.os.Bundle;
import com.google.gson.reflect.TypeToken;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.msg.SysMsgModel;
import cn.melvarex.kxys.http.HttpCall;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.message.adapter.SysMsgAdapter;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgActivity extends BaseActivity implements MyOnClickListener,
        MyRefreshLayout.OnRefreshListener{

    private TitleBar titleBar;
    private MyRefreshLayout myRefreshLayout;//下拉刷新控件
    private RecyclerView mRecyclerView;//表格控件

    private SysMsgAdapter sysMsgAdapter;//系统消息列表显示适配器
    /**
     * One-based page number; the callback reads it to choose between replacing and appending, and
     * steps it back when a later page fails.
     */
    private int page=1;
    private int pageSize=20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int createViewLayoutId() {
        return R.layout.public_activity_recyleview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.public_rv);
        myRefreshLayout = (MyRefreshLayout)findViewById(R.id.public_refresh_view);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle("系统通知");

        //刷新控件监听
        myRefreshLayout.setOnRefreshListener(this);

        //系统消息适配器
        sysMsgAdapter = new SysMsgAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(sysMsgAdapter);

        doRequest(true);
    }

    @Override
    public void onPullRefresh() {
        page = 1;
        myRefreshLayout.setIsBottom(false);
        doRequest(false);
    }

    @Override
    public void onLoadMore() {
        page++;
        doRequest(false);
    }

    @Override
    public void onClick(int viewId, Object data) {

    }

    @Override
    public void onPullDistance(int distance) {

    }

    private void doRequest(boolean isLoad ){
        //设置参数
        Map map = new HashMap<>();
        map.put("page", ""+page);
        map.put("pageSize", ""+pageSize);
        // The city stored under "select_city" filters the notices; an empty string is sent when
        // none is stored.
        map.put("city_name", (String) SharedPreferencesUtil.getInstance().get("select_city",""));

        HttpCall.post("/message/systemNoticeList", map, new HttpCall.SWCallback() {
            @Override
            public void succeedCallback(Boolean success, String data) {
                // The refresh spinner stops before any parsing, so it ends even when parsing
                // throws.
                myRefreshLayout.setRefreshFinished();
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(data);
                    // An unsuccessful reply on a later page steps page back, so the next load-more
                    // asks for the same page.
                    if(!success){
                        if(page > 1){
                            page--;
                        }
                        return;
                    }
                    //解析数据
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    String listData = dataJson.getJSONArray("list").toString();
                    List<SysMsgModel> sysMsgModelList = new Gson().fromJson(listData,
                            new TypeToken<List<SysMsgModel>>(){}.getType());
                    // Page 1 replaces the adapter's list object outright, which also drops items
                    // loaded before a pull refresh; later pages are added to the list the getter
                    // returns.
                    if( page == 1){
                        sysMsgAdapter.mSysMsgList = sysMsgModelList;
                    }else {
                        sysMsgAdapter.getmSysMsgList().addAll(sysMsgModelList);
                    }
                    sysMsgAdapter.notifyDataSetChanged();

                    //数据已加载完毕
                    if(sysMsgModelList.size() < pageSize){
                        myRefreshLayout.setIsBottom(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failedCallback() {
                myRefreshLayout.setRefreshFinished();
                // A network failure rolls back a load-more the same way and shows a fixed "error"
                // toast.
                if(page > 1){
                    page--;
                }
                ToastUtil.showToast("error");
            }
        });
    }
}
