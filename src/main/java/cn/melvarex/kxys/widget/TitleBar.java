/*
 * Wraps an inflated title-bar layout with a left image, a centered title and a right slot that
 * shows either an image or a text. All constructors chain to the three-argument one, which
 * inflates the layout and adds it as this frame's child. Callers then call init with an activity
 * so the left image closes it, and use the setters to fill the title and right slot.
 */
package cn.melvarex.kxys.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvarex.kxys.R;

public class TitleBar extends FrameLayout {
    private TextView tvTitle;
    private TextView tvRight;
    private Activity mActivity;
    private ImageView ivLeft;
    private ImageView ivRight;
    private View ivRightLy;
    private RelativeLayout bgLayout;
    private RelativeLayout rootView;

    public TextView getTvRight() {
        return tvRight;
    }

    public ImageView getImgLeft() {
        return ivLeft;
    }

    /**
     * Overrides View.getRootView, so callers get the inflated title layout rather than the top of
     * the window's view hierarchy.
     */
    @Override
    public RelativeLayout getRootView() {
        return rootView;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * defStyleRes is not passed on; styling comes only from attrs and defStyleAttr.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Until this runs the left image has no click listener; afterwards a tap finishes the given
     * activity.
     */
    public void init(Activity mActivity) {
        this.mActivity = mActivity;
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleBar.this.mActivity.finish();
            }
        });
    }

    private void initView(Context context) {
        // Inflated with no parent, so the layout's own root layout_ attributes are not applied
        // when it is added below.
        rootView = (RelativeLayout) View.inflate(context, R.layout.my_title_bar, null);
        ivLeft = (ImageView) rootView.findViewById(R.id.iv_left);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        ivRight = (ImageView) rootView.findViewById(R.id.iv_right);
        ivRightLy = rootView.findViewById(R.id.ll_right);
        tvRight = (TextView) rootView.findViewById(R.id.tv_right);
        bgLayout = (RelativeLayout) rootView.findViewById(R.id.public_title_bar_layout);
        this.addView(rootView);
    }

    public void setTitle(String title) {
        // A null or empty title leaves the current text unchanged.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * Colors the inner layout, not this FrameLayout itself.
     */
    public void setBackground(int color) {
        bgLayout.setBackgroundColor(color);
    }

    /**
     * Shows the image and hides the right text; the listener goes on the ll_right container, and a
     * null listener keeps any earlier one.
     */
    public void setRightImg(int type, OnClickListener l) {
        ivRight.setVisibility(VISIBLE);
        tvRight.setVisibility(GONE);
        ivRight.setImageResource(type);
        if (l != null) {
            ivRightLy.setOnClickListener(l);
        }
    }

    public void setRightTv(String text, OnClickListener l) {
        // Empty or null text changes nothing, so an image set earlier stays visible.
        if (!TextUtils.isEmpty(text)) {
            tvRight.setVisibility(VISIBLE);
            ivRight.setVisibility(GONE);
            tvRight.setText(text);
            if (l != null) {
                tvRight.setOnClickListener(l);
            }
        }
    }

    /**
     * 设置标题颜色
     */
    public void setTitleColor(int resId) {
        // The value is applied directly as an ARGB color.
        tvTitle.setTextColor(resId);
    }

    public void setLeftImg(int resId) {
        ivLeft.setImageResource(resId);
    }

    public void setRightTvColor(int resId) {
        // Also applied directly as an ARGB color, not resolved as a resource.
        tvRight.setTextColor(resId);
    }

}
