package cn.melvarex.kxys.http;

/**
 * http数据: the errcode/errmsg envelope with its data.
 */
public class HttpResult<T> extends HttpResultBase {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
