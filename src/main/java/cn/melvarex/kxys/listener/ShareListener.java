/*
 * Callback passing a share target id plus an arbitrary data object.
 */
package cn.melvarex.kxys.listener;

/**
 * 分享监听
 */
public interface ShareListener {
    void share(int id, Object data);
}
