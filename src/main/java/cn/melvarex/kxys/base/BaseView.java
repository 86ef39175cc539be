package cn.melvarex.kxys.base;

/**
 * T types the data passed to onSuccess; tag tells which request answered.
 */
public interface BaseView<T> {
    /**
     * 正确返回数据
     *
     * @param tag  标识
     * @param data 返回的信息
     */
    void onSuccess(String tag, T data);

    /**
     * @param code    异常码
     * @param message 错误信息
     */
    void onFailure(String tag,String code, String message);

    /*显示progressBar*/
    void showLoading();

    /*隐藏progressBar*/
    void hideLoading();
}
