/*
 * Builds the placeholder shown when a list is empty by inflating the shared public_no_data layout
 * and filling its image and text. Each init method inflates a new view and stores it in noDataLy,
 * replacing any earlier one. getEmptyView returns whichever view was built last, so one of the
 * init methods must run first.
 */
package cn.melvarex.kxys.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvarex.kxys.R;
import cn.melvarex.kxys.widget.MyRefreshLayout;

/**
 * 列表为空时，显示站位图
 */

public class EmptyViewUtil {

    private Context mContext;

    private TextView noDataContent;

    private ImageView noDataImg;

    private View noDataLy;

    public EmptyViewUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 显示站位图
     *
     * @param xRefreshView 要显示的容器
     * @param bg       图片
     * @param content  文字的id
     */
    public void initEmptyView(MyRefreshLayout xRefreshView, int bg, int content) {
        // The parent is passed only for layout params, and attachToRoot is false, so the caller
        // must add the returned view itself.
        noDataLy = LayoutInflater.from(mContext).inflate(R.layout.public_no_data, xRefreshView, false);
        noDataContent = (TextView) noDataLy.findViewById(R.id.no_data_content);
        noDataImg = (ImageView) noDataLy.findViewById(R.id.no_data_img);
        // The image is set as the background, not as the image source.
        noDataImg.setBackgroundResource(bg);
        // content is a string resource id resolved through the stored context.
        noDataContent.setText(mContext.getString(content));

    }

    /**
     * 显示站位图
     *
     * @param xRefreshView 要显示的容器
     * @param bg       图片
     * @param content  文字
     */
    public void initEmptyView(MyRefreshLayout xRefreshView, int bg, String content) {
        noDataLy = LayoutInflater.from(mContext).inflate(R.layout.public_no_data, xRefreshView, false);
        noDataContent = (TextView) noDataLy.findViewById(R.id.no_data_content);
        noDataImg = (ImageView) noDataLy.findViewById(R.id.no_data_img);
        noDataImg.setBackgroundResource(bg);
        noDataContent.setText(content);

    }


    /**
     * 显示暂无数据站位图
     *
     * @param xRefreshView 要显示的容器
     */
    public void initNoDataView(MyRefreshLayout xRefreshView) {
        noDataLy = LayoutInflater.from(mContext).inflate(R.layout.public_no_data, xRefreshView, false);
        noDataContent = (TextView) noDataLy.findViewById(R.id.no_data_content);
        noDataImg = (ImageView) noDataLy.findViewById(R.id.no_data_img);
        noDataImg.setBackgroundResource(R.mipmap.no_data_bg);
        noDataContent.setText(mContext.getString(R.string.no_data));

    }

    /**
     * 获取 View
     */
    public View getEmptyView(){
        // This is null until one of the init methods has run.
        return noDataLy;
    }


}
