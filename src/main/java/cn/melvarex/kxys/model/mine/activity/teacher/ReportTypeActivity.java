/*
 * Shows the report types for one teacher in a pull-to-refresh list, and opens a notice page from a
 * text link. initData relies on the views that initView finds. It reads the teacher id, builds the
 * presenter, empty view and adapter, and then requests the list with true. A pull refresh requests
 * it again with false. The presenter answers through onSuccess, which passes the rows to the
 * adapter, or through onFailure, which ends the refresh and shows the error.
 */
package cn.melvarex.kxys.model.mine.activity.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.teacher.ReportBean;
import cn.melvarex.kxys.model.mine.adapter.ReportAdapter;
import cn.melvarex.kxys.model.mine.presenter.TeacherPresenter;
import cn.melvarex.kxys.util.ActivityUtil;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 功能：投诉类型选择
 */
public class ReportTypeActivity extends BaseActivity implements MyRefreshLayout.OnRefreshListener {

    /**
     * Built in initData with this activity, so it is null until then; both the first load and a
     * pull refresh go through it.
     */
    private TeacherPresenter teacherPresenter;
    //刷新控件
    private MyRefreshLayout myRefreshLayout;
    private RecyclerView mRecyclerView;
    private ReportAdapter reportAdapter;
    private List<ReportBean> reportList;
    private EmptyViewUtil emptyViewUtil;
    private TitleBar titleBar;
    private TextView reportTv;
    /**
     * Read from the "teacher_id" extra, 0 when the extra is absent, and handed to ReportAdapter
     * when the adapter is built.
     */
    private int teacherId;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_report_type;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        myRefreshLayout = findViewById(R.id.public_refresh_view);
        mRecyclerView = findViewById(R.id.public_rv);
        titleBar = findViewById(R.id.title_bar);
        reportTv = findViewById(R.id.report_say);
    }

    @Override
    public void initData() {
        titleBar.init(this);
        titleBar.setTitle(getString(R.string.teacher_report));
        teacherId = getIntent().getIntExtra("teacher_id", 0);
        teacherPresenter = new TeacherPresenter(this);

        myRefreshLayout.setOnRefreshListener(this);
        //空页面
        emptyViewUtil = new EmptyViewUtil(this);
        // Attaches the empty view to the refresh layout, with the no-data image and text;
        // onSuccess later gives it to the adapter.
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_data_bg, R.string.no_data_report);
        //适配器
        reportAdapter = new ReportAdapter(mContext, teacherId);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(reportAdapter);

        teacherPresenter.getReportList(true, "");
    }

    @Override
    public void initListener() {
        // throttleFirst lets through only the first tap in each one-second window, so a fast
        // double tap opens the notice page once.
        RxView.clicks(reportTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                String url = "https://api.service.example/index.php/user/complaintNotice";
                ActivityUtil.startWebViewActivity(mContext, url, "投诉须知");
            }
        });

    }

    @Override
    public void onPullRefresh() {
        teacherPresenter.getReportList(false, "");
    }

    /**
     * Nothing happens on load-more, so the list is always whatever the latest full request
     * returned.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onSuccess(String tag, Object data) {
        // The refresh indicator is stopped before the data is looked at; onFailure does the same,
        // so it ends on either outcome.
        myRefreshLayout.setRefreshFinished();
        // The presenter's data object is taken as the ReportBean list and kept in reportList.
        reportList = (List<ReportBean>) data;
        // A null or empty result clears the rows. ReportAdapter keeps its header row and never
        // returns TYPE_EMPTY, so the empty view does not appear.
        if (reportList != null && reportList.size() > 0) {
            reportAdapter.setList(reportList);
        } else {
            //显示空布局
            reportAdapter.setList(new ArrayList<ReportBean>());
            reportAdapter.setEmptyView(emptyViewUtil.getEmptyView());
        }
    }

    @Override
    public void onFailure(String flag, String urlCode, String errorMsg) {
        myRefreshLayout.setRefreshFinished();
        // Only a toast is shown, and the adapter keeps the rows it already had.
        ToastUtil.showToast(errorMsg);
    }
}
