/*
 * Lists the products of one category, with a horizontal category bar, three sort tabs and a paged
 * pull-to-refresh list. The category list loads first through getTypeListReq. Its success fills
 * the bar and starts the first product request, because getProductListReq needs a category and
 * returns early without one. getProductListReq reads the selected category, sort tab and page as
 * shared state. Any change of category or sort resets page to 1, so the list is replaced rather
 * than appended. onSuccess and onFailure tell the two responses apart by the request code string
 * given to the presenter.
 */
package cn.melvarex.kxys.model.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.BaseListBean;
import cn.melvarex.kxys.bean.home.ProductListBean;
import cn.melvarex.kxys.config.AppConfig;
import cn.melvarex.kxys.model.home.adapter.ProductListAdapter;
import cn.melvarex.kxys.model.home.adapter.ProductTypeListAdapter;
import cn.melvarex.kxys.model.home.presenter.ProductListPresenter;
import cn.melvarex.kxys.util.EmptyViewUtil;
import cn.melvarex.kxys.util.SharedPreferencesUtil;
import cn.melvarex.kxys.util.ToastUtil;
import cn.melvarex.kxys.widget.MyRefreshLayout;
import cn.melvarex.kxys.widget.SpaceItemDecoration;
import cn.melvarex.kxys.widget.TitleBar;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProductListActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private ProductTypeListAdapter productTypeListAdapter;
    private ProductListAdapter productListAdapter;
    private ProductListPresenter productListPresenter;
    private MyRefreshLayout myRefreshLayout;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    public void onFailure(String RequestCode, String errorCode, String errorMsg) {
        super.onFailure(RequestCode, errorCode, errorMsg);
        myRefreshLayout.setRefreshFinished();
        // Only a failed product-list request after page 1 is rolled back, so the next load-more
        // retries the same page. page never drops below 1 through this path.
        if (RequestCode == "getProductListReq" && page > 1) {
            page--;
        }
        // The error toast is skipped while AppConfig.isToken is set.
        if (!AppConfig.isToken) {
            ToastUtil.showToast(errorMsg);
        }
    }

    @Override
    public void onSuccess(String RequestCode, Object result) {
        super.onSuccess(RequestCode, result);
        myRefreshLayout.setRefreshFinished();
        // The category list has arrived: its data replaces the bar's, and products are fetched for
        // the selected category.
        if (RequestCode == "getProductTypeReq") {
            productTypeListAdapter.list = (List) result;
            productTypeListAdapter.notifyDataSetChanged();

            getProductListReq();
        } else if (RequestCode == "getProductListReq") {
            BaseListBean resp = (BaseListBean) result;
            List list = resp.list;

            // Page 1 clears the old products so that a refresh, category change or sort change
            // replaces the list.
            if (page == 1) {
                productListAdapter.list.clear();
            }
            productListAdapter.list.addAll(list);
            productListAdapter.notifyDataSetChanged();

            // Both branches mark the bottom whenever a page comes back empty, since page is never
            // below 1. A non-empty page leaves the flag alone; a page-1 request clears it in
            // getProductListReq.
            if (page == 1 && list.size() == 0) {
                myRefreshLayout.setIsBottom(true);
            } else if (page >= 1 && list.size() == 0) {
                myRefreshLayout.setIsBottom(true);
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle("专业手法");
        mTitleBar.init(this);

        productListPresenter = new ProductListPresenter(this);

        RecyclerView normalSpecRecycler = findViewById(R.id.type_recycler);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        normalSpecRecycler.setLayoutManager(horizontalLayoutManager);
        productTypeListAdapter = new ProductTypeListAdapter();
        normalSpecRecycler.setAdapter(productTypeListAdapter);

        RecyclerView productRecycler = findViewById(R.id.product_recycler);
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        productListAdapter = new ProductListAdapter(this);
        productRecycler.setAdapter(productListAdapter);
        // Vertical gap between product cards, taken from the margin_10 dimension.
        int padding = (int) getResources().getDimension(R.dimen.margin_10);
        productRecycler.addItemDecoration(new SpaceItemDecoration(padding));

        myRefreshLayout = findViewById(R.id.refresh_ly);
        myRefreshLayout.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullRefresh() {
                // Cleared before reloading so load-more works again after the end was reached.
                myRefreshLayout.setIsBottom(false);
                page = 1;
                getProductListReq();
            }

            @Override
            public void onLoadMore() {
                page++;
                getProductListReq();
            }

            @Override
            public void onPullDistance(int distance) {

            }
        });
        // The adapter shows this view when the chosen category has no products.
        EmptyViewUtil emptyViewUtil = new EmptyViewUtil(this);
        emptyViewUtil.initEmptyView(myRefreshLayout, R.mipmap.no_data_bg, "暂无该类型产品");
        productListAdapter.setEmptyView(emptyViewUtil.getEmptyView());

    }

    @Override
    public void initData() {
        getTypeListReq();
    }

    @Override
    public void initListener() {

        productTypeListAdapter.listItemListener = new ProductTypeListAdapter.ProductTypeListItemListener() {
            @Override
            public void didClickItem(int position) {

                // A category tap restarts paging at 1; the request takes cat_id from the adapter's
                // selectedIdx.
                page = 1;
                getProductListReq();
            }
        };

        productListAdapter.listItemListener = new ProductListAdapter.ProductListItemListener() {
            @Override
            public void didClickItem(int position, ProductListBean model) {
                Intent intent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
                intent.putExtra(ProductDetailActivity.ProductListBeanKey, model);
                startActivity(intent);
            }

            @Override
            public void didClickDateText(int position, ProductListBean model) {
                Intent intent = new Intent(ProductListActivity.this, ProductSubimitOrderActivity.class);
                intent.putExtra("ProductKey", model);
                startActivity(intent);
            }
        };

        final TextView synthesizeText = findViewById(R.id.synthesize_text);
        final TextView priceText = findViewById(R.id.price_text);
        final TextView saleText = findViewById(R.id.sale_text);

        // Each sort tab sets selectedOrderType, highlights itself, greys the other two and reloads
        // from page 1. throttleFirst drops repeat clicks within one second.
        RxView.clicks(synthesizeText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        selectedOrderType = 0;

                        setTextStatus(synthesizeText, true);
                        setTextStatus(priceText, false);
                        setTextStatus(saleText, false);

                        page = 1;
                        getProductListReq();
                    }
                });

        RxView.clicks(priceText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        selectedOrderType = 1;

                        setTextStatus(synthesizeText, false);
                        setTextStatus(priceText, true);
                        setTextStatus(saleText, false);

                        page = 1;
                        getProductListReq();
                    }
                });

        RxView.clicks(saleText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        selectedOrderType = 2;

                        setTextStatus(synthesizeText, false);
                        setTextStatus(priceText, false);
                        setTextStatus(saleText, true);

                        page = 1;
                        getProductListReq();
                    }
                });
    }

    private void getTypeListReq() {
        productListPresenter.getProductTypeReq(this, "getProductTypeReq", null);
    }

    //排序方式 0(默认)综合 1价格 2销量
    private int selectedOrderType = 0;

    /**
     * 1-based page index. onLoadMore advances it; refresh, category and sort changes reset it to
     * 1; onFailure rolls it back.
     */
    private int page = 1;
    private int pageSize = 20;

    private void getProductListReq() {
        // With no category loaded there is no cat_id to send, so the refresh indicator is stopped
        // and nothing is requested. This also covers pulls made before getProductTypeReq succeeds.
        if (productTypeListAdapter.list == null || productTypeListAdapter.list.isEmpty()) {
            myRefreshLayout.setRefreshFinished();
            return;
        }
        // A fresh first page may be followed by more data, so the bottom flag is cleared.
        if (page == 1) {
            myRefreshLayout.setIsBottom(false);
        }

        Map<String, Object> params = new HashMap<>();
        String orderWay;
        // Maps the tab to order_way: 1 gives product_price, 2 gives sales_volume, and any other
        // value gives default.
        if (selectedOrderType == 1) {
            orderWay = "product_price";
        } else if (selectedOrderType == 2) {
            orderWay = "sales_volume";
        } else {
            orderWay = "default";
        }
        params.put("order_way", orderWay);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // The city comes from shared preferences under select_city, or an empty string when none
        // is stored.
        params.put("city_name", (String) SharedPreferencesUtil.getInstance().get("select_city", ""));
        // The type list is loaded and non-empty here; selectedIdx must be a valid index into it.
        params.put("cat_id", productTypeListAdapter.list.get(productTypeListAdapter.selectedIdx).cat_id);

        productListPresenter.getProductListReq(this, "getProductListReq", params);
    }

    /**
     * The selected tab uses color_main and the others use color_666666.
     */
    private void setTextStatus(TextView textView, boolean isSelect) {
        if (isSelect) {
            textView.setTextColor(getResources().getColor(R.color.color_main));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }
}
