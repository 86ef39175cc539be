/*
 * Shows a product's details and its one featured comment. It renders first from the
 * ProductListBean passed in the intent, then again from the fuller bean the detail request
 * returns. initData renders the passed bean at once through setUIData and then calls
 * getDetailInfoReq, so the screen is filled before the network answers. onSuccess swaps
 * productListBean for the response and renders again. The booking and more-comments buttons
 * forward the original intent extra, not the refreshed bean, to ProductSubimitOrderActivity and
 * ProductCommentListActivity. setUIData reads the view fields bound in initView, so those must be
 * set before initData runs.
 */
package cn.melvarex.kxys.model.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.base.BaseActivity;
import cn.melvarex.kxys.bean.home.ProductCommentListBean;
import cn.melvarex.kxys.bean.home.ProductListBean;
import cn.melvarex.kxys.model.home.presenter.ProductListPresenter;
import cn.melvarex.kxys.util.GlideImageLoader;
import cn.melvarex.kxys.util.ToastUtil;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProductDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the ProductListBean; ProductListActivity uses it when it opens this
     * screen.
     */
    public final static String ProductListBeanKey = "ProductListBean";

    private ProductListPresenter productListPresenter;
    private ProductListBean productListBean;

    private ImageView productImg;
    private TextView productNameText;
    private TextView productPriceText;
    private TextView productTimeText;
    private TextView productBuyCountText;
    private TextView productInfoText;
    private RelativeLayout commentBg;
    private TextView commentCountText;
    private TextView commentUserNameText;
    private TextView commentTimeText;
    private ImageView starImg1;
    private ImageView starImg2;
    private ImageView starImg3;
    private ImageView starImg4;
    private ImageView starImg5;
    private TextView commentContentText;

    @Override
    protected int createViewLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    public void onFailure(String RequestCode, String errorCode, String errorMsg) {
        super.onFailure(RequestCode, errorCode, errorMsg);
        // Shows only a toast; the bean from the intent stays on screen.
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void onSuccess(String RequestCode, Object result) {
        super.onSuccess(RequestCode, result);

        // The response replaces the intent's bean, and every view is redrawn from it.
        productListBean = (ProductListBean) result;

        setUIData();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Created here because initData sends the detail request through it.
        productListPresenter = new ProductListPresenter(this);

        productImg = findViewById(R.id.product_img);
        productNameText = findViewById(R.id.product_name_text);
        productPriceText = findViewById(R.id.product_price_text);
        productTimeText = findViewById(R.id.product_time_text);
        productBuyCountText = findViewById(R.id.product_buy_count_text);
        productInfoText = findViewById(R.id.product_info_text);
        commentBg = findViewById(R.id.comment_bg);
        commentCountText = findViewById(R.id.product_comment_count_text);
        commentUserNameText = findViewById(R.id.comment_user_name_text);
        commentTimeText = findViewById(R.id.comment_time_text);
        starImg1 = findViewById(R.id.comment_star_1);
        starImg2 = findViewById(R.id.comment_star_2);
        starImg3 = findViewById(R.id.comment_star_3);
        starImg4 = findViewById(R.id.comment_star_4);
        starImg5 = findViewById(R.id.comment_star_5);
        commentContentText = findViewById(R.id.comment_content_text);
    }

    @Override
    public void initData() {
        productListBean = (ProductListBean) getIntent().getSerializableExtra(ProductListBeanKey);

        setUIData();
        getDetailInfoReq();
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        ImageView backImg = findViewById(R.id.back_img);
        // throttleFirst keeps the first click in each one-second window and drops the rest, so a
        // double tap does not finish or open a screen twice.
        RxView.clicks(backImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        TextView dateButton = findViewById(R.id.date_text);
        RxView.clicks(dateButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(ProductDetailActivity.this, ProductSubimitOrderActivity.class);
                        // Put under the key "ProductKey", the same key ProductListActivity uses
                        // when it opens the order screen.
                        intent.putExtra("ProductKey", getIntent().getSerializableExtra(ProductListBeanKey));
                        startActivity(intent);
                    }
                });

        TextView moreCommentText = findViewById(R.id.more_comment_text);
        RxView.clicks(moreCommentText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(ProductDetailActivity.this, ProductCommentListActivity.class);
                        // Passed under the comment list's own key, since
                        // ProductCommentListActivity reads a different key from this screen's.
                        intent.putExtra(ProductCommentListActivity.ProductListBeanKey, getIntent().getSerializableExtra(ProductListBeanKey));
                        startActivity(intent);
                    }
                });
    }

    private void getDetailInfoReq() {
        Map<String, Object> params = new HashMap<>();
        // Only the product id is sent; it comes from the intent bean, because this runs before any
        // response.
        params.put("product_id", productListBean.id);

        productListPresenter.getProductDetailReq(this, "", params);
    }

    @SuppressLint("SetTextI18n")
    private void setUIData() {
        GlideImageLoader.getInstance().loadImage(productListBean.product_img, productImg);
        productNameText.setText(productListBean.product_name);
        productPriceText.setText(productListBean.product_price);
        productTimeText.setText(productListBean.product_time + "分钟");
        productBuyCountText.setText(productListBean.sales_volume + "人选择");
        // product_detail is rendered as HTML, and LinkMovementMethod makes its links tappable
        // inside the TextView.
        productInfoText.setText(Html.fromHtml(productListBean.product_detail));
        productInfoText.setMovementMethod(LinkMovementMethod.getInstance());
        commentCountText.setText(String.format("(%s条)", productListBean.comment_num));

        // instanceof is false for null, so a product with no comment hides the whole comment
        // block.
        if (productListBean.comment instanceof ProductCommentListBean) {
            commentBg.setVisibility(View.VISIBLE);
            ProductCommentListBean item = productListBean.comment;
            commentUserNameText.setText(item.public_users_info.nickname);
            commentTimeText.setText(item.created_at);
            commentContentText.setText(item.content);

            // Shows the first star_num stars and hides the rest. With star_num 3, stars 1 to 3 are
            // visible and 4 and 5 are gone; 0 hides all, and 5 or more shows all five.
            ImageView[] imgs = new ImageView[]{starImg1, starImg2, starImg3, starImg4, starImg5};
            int index = 0;
            for (ImageView imageView : imgs) {
                if (index < item.star_num) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                index++;
            }
        } else {
            commentBg.setVisibility(View.GONE);
        }
    }
}
