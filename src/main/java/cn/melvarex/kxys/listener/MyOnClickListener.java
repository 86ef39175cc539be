/*
 * Callback passing a clicked view id plus an arbitrary data object.
 */
package cn.melvarex.kxys.listener;

public interface MyOnClickListener {
    void onClick(int id, Object data);
}
