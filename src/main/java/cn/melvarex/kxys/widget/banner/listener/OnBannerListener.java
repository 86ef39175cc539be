package cn.melvarex.kxys.widget.banner.listener;

/**
 * Click on a banner page; position is the index into the banner's image list.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
