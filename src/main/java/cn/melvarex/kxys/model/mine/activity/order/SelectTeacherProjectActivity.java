/*
 * Shows a teacher's service products and lets the user set quantities, then returns the products
 * whose quantity is above zero. initData reads teacher_id, continue and any earlier selection from
 * the intent, and asks TeacherPresenter for the products when teacher_id is nonzero. onSuccess
 * copies the earlier quantities onto the freshly loaded list by matching product_id. The confirm
 * button rebuilds selectProjectList from that list and returns it under "teacher_product". Pull
 * refresh repeats the fetch, and load-more is switched off because the list is not paged.
 */
package cn.melvarex.kxys.model.mine.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.teacher.ServiceProductBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.listener.MyOnClickListener;
import cn.melvarex.kxys.model.mine.adapter.ServiceProjectAdapter;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/***********
 * 选择服务项目
 */
public class SelectTeacherProjectActivity extends BaseActivity implements MyOnClickListener, MyRefreshLayout.OnRefreshListener
{
    private RecyclerView mRecyclerView;
    private TitleBar titleBar;
    private TextView confirmTv;//完成
    private ServiceProjectAdapter projectAdapter;//适配器
    private EmptyViewUtil emptyViewUtil;
    private MyRefreshLayout myRefreshLayout;
    private boolean isContinue;//续单
    private TeacherPresenter teacherPresenter;
    /**
     * Never null once initData has run with an intent: a missing extra is replaced with an empty
     * list.
     */
    private ArrayList<ServiceProductBean> selectProjectList;//选中的项
    private List<ServiceProductBean> productBeanList;
    /**
     * 0 means no teacher was passed, so nothing is fetched.
     */
    private int teacher_id=0;

    @Override
    public void onFailure(String type, String result, String message)
    {
        // Stops the refresh spinner before the base class handles the failure. The message is
        // toasted only while AppConfig.isToken is false.
        myRefreshLayout.setRefreshFinished();
        super.onFailure(type, result, message);
        if (!AppConfig.isToken)
        {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String type, Object result)
    {
        myRefreshLayout.setRefreshFinished();
        // Unchecked cast: getTeacherProduct is the only request this screen sends.
        productBeanList=(List<ServiceProductBean>)result;
        if (productBeanList != null && productBeanList.size() > 0)
        {
            //判断页面之间传递的接单项目
            if(selectProjectList.size()>0){
                // Example: an earlier selection with product_id 7 and num 2 gives the fresh item 7
                // a num of 2. Items with no match keep the quantity the server sent. The cost is
                // products times earlier selections.
                for(int i=0;i<productBeanList.size();i++){
                    for(int j=0;j<selectProjectList.size();j++){
                        if(productBeanList.get(i).product_id==selectProjectList.get(j).product_id){
                            productBeanList.get(i).product_num=selectProjectList.get(j).product_num;
                        }
                    }
                }
            }
            projectAdapter.setList(productBeanList);
        }
        else
        {
            projectAdapter.setEmptyView(emptyViewUtil.getEmptyView());
        }

    }

    @Override
    public void initView(Bundle savedInstanceState)
    {
        myRefreshLayout = findViewById(R.id.public_refresh_view);
        titleBar = findViewById(R.id.title_bar);
        mRecyclerView = findViewById(R.id.service_project_rv);
        confirmTv = findViewById(R.id.service_project_confirm);
    }

    @Override
    public void initData()
    {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.order_select_project));
        emptyViewUtil = new EmptyViewUtil(SelectTeacherProjectActivity.this);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_data_bg,R.string.no_project);
        myRefreshLayout.setOnRefreshListener(this);
        // Marks the list as fully loaded from the start, matching the empty onLoadMore.
        myRefreshLayout.setIsBottom(true);
        teacherPresenter = new TeacherPresenter(this);
        projectAdapter= new ServiceProjectAdapter(mContext,this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(projectAdapter);
        Intent intent = getIntent();
        if(intent !=null){
            teacher_id=intent.getIntExtra("teacher_id",0);
            isContinue=intent.getBooleanExtra("continue",false);
            selectProjectList =intent.getParcelableArrayListExtra("teacher_product");
            if(selectProjectList ==null){
                selectProjectList =new ArrayList<ServiceProductBean>();
            }
            if(teacher_id!=0){
                // The id is sent as a string, and the loading indicator flag is true here and
                // false on refresh.
                teacherPresenter.getTeacherProduct(true,this,"",""+teacher_id);//获取教师接单项目
            }
        }
    }

    @Override
    public void initListener()
    {
        RxView.clicks(confirmTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception
            {
                //判断选中项目
                if(productBeanList==null){
                    ToastUtil.showToast("请选择服务项目");
                    return;
                }
                // The selection is rebuilt rather than merged, so items set back to 0 drop out.
                // Example: A with num 2 and B with num 0 returns only A.
                selectProjectList.clear();
                for(int i=0;i< productBeanList.size();i++){
                    if(productBeanList.get(i).product_num>0){
                        selectProjectList.add(productBeanList.get(i));
                    }
                }
                if(selectProjectList.size()>0){
                    Intent intent;
                    // The class only labels the result Intent. The caller receives the list
                    // through setResult.
                    if(isContinue){//续单
                        intent= new Intent(mContext,ContinueOrderActivity.class);
                    }else{
                        intent= new Intent(mContext,ServiceOrderActivity.class);
                    }
                    intent.putParcelableArrayListExtra("teacher_product", selectProjectList);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    ToastUtil.showToast("请选择服务项目");
                }
            }
        });
    }
    @Override
    public void onClick(int type, Object data)
    {
    }
    @Override
    public void onPullDistance(int distance)
    {

    }
    @Override
    public void onPullRefresh()
    {
        // With no teacher_id there is nothing to fetch, so the spinner is simply stopped.
        if(teacher_id!=0){
            teacherPresenter.getTeacherProduct(false,this,"",""+teacher_id);//获取教师接单项目
        }else{
            myRefreshLayout.setRefreshFinished();
        }
    }
    @Override
    public void onLoadMore()
    {

    }
    @Override
    protected int createViewLayoutId()
    {
        return R.layout.activity_service_project;
    }
}
