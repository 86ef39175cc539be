/*
 * Shows one product's header (image, name, comment count) above a paged, pull-to-refresh list of
 * its comments. The product arrives as a serialized ProductListBean extra under
 * ProductListBeanKey, and its id drives every comment request. The page field is shared state: the
 * refresh listener sets or advances it, getCommentListReq sends it with pageSize, onSuccess reads
 * it, and onFailure rolls it back. The callbacks use myRefreshLayout and the adapter, so initView
 * must have created them first.
 */
package cn.melvarex.kxys.model.home.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.home.ProductListBean;
import cn.melvarex.kxys.model.home.adapter.ProductCommentListAdapter;
import cn.melvarex.kxys.model.home.presenter.ProductListPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.RoundImageView;
import cn.melvarex.kxys.widget.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCommentListActivity extends BaseActivity {

    /**
     * Extra key for the ProductListBean; ProductDetailActivity uses this constant when it opens
     * this screen.
     */
    public final static String ProductListBeanKey = "ProductListBeanKey";

    private ProductListPresenter productListPresenter;
    private ProductListBean productListBean;
    private MyRefreshLayout myRefreshLayout;
    private RecyclerView recyclerView;

    private ProductCommentListAdapter productCommentListAdapter;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_product_comment_list;
    }

    @Override
    public void onFailure(String RequestCode, String errorCode, String errorMsg) {
        // Stops the refresh indicator and steps page back by one, so the next load-more asks for
        // the failed page again instead of skipping it.
        super.onFailure(RequestCode, errorCode, errorMsg);
        ToastUtil.showToast(errorMsg);
        myRefreshLayout.setRefreshFinished();
        page--;
    }

    @Override
    public void onSuccess(String RequestCode, Object result) {
        super.onSuccess(RequestCode, result);
        myRefreshLayout.setRefreshFinished();
        BaseListBean resp = (BaseListBean) result;
        List list = resp.list;
        // Page 1 replaces the adapter contents on the first load or a pull-to-refresh; later pages
        // append.
        if (page == 1) {
            productCommentListAdapter.list.clear();
        }
        productCommentListAdapter.list.addAll(list);
        productCommentListAdapter.notifyDataSetChanged();
        // A short page means there are no more comments. With pageSize 20, a reply of 7 items sets
        // the bottom flag, while a full 20 clears it so load-more can fetch the next page.
        if (list.size() < pageSize) {
            myRefreshLayout.setIsBottom(true);
        } else {
            myRefreshLayout.setIsBottom(false);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Read first because the header views and every request use its fields.
        productListBean = (ProductListBean) getIntent().getSerializableExtra(ProductListBeanKey);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.init(this);
        titleBar.setTitle("项目评价详情");

        RoundImageView roundImageView = findViewById(R.id.product_img);
        GlideImageLoader.getInstance().loadImage(productListBean.product_img, roundImageView);

        ((TextView) findViewById(R.id.product_name_text)).setText(productListBean.product_name);
        ((TextView) findViewById(R.id.product_comment_count_text)).setText(String.format("(%s条)", productListBean.comment_num));

        myRefreshLayout = findViewById(R.id.refresh_ly);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        productCommentListAdapter = new ProductCommentListAdapter(this);
        recyclerView.setAdapter(productCommentListAdapter);

        // The adapter shows this empty view when it holds no comments.
        EmptyViewUtil emptyViewUtil = new EmptyViewUtil(this);
        emptyViewUtil.initEmptyView(myRefreshLayout,R.mipmap.no_data_bg,"暂无数据");
        productCommentListAdapter.setEmptyView(emptyViewUtil.getEmptyView());
    }

    @Override
    public void initData() {
        productListPresenter = new ProductListPresenter(this);
        getCommentListReq();
    }

    @Override
    public void initListener() {
        myRefreshLayout.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullRefresh() {
                page = 1;
                getCommentListReq();
            }

            @Override
            public void onLoadMore() {
                page++;
                getCommentListReq();
            }

            @Override
            public void onPullDistance(int distance) {

            }
        });
    }

    /**
     * 1-based page index sent with each request. The refresh listener changes it, and onFailure
     * rolls it back.
     */
    private int page = 1;
    private int pageSize = 20;

    private void getCommentListReq() {
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", productListBean.id);
        params.put("page", page);
        params.put("pageSize", pageSize);

        // The request code is empty, so onSuccess and onFailure handle every response of this
        // screen in the same way.
        productListPresenter.getProductCommentListReq(this, "", params);
    }
}
