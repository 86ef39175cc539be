package cn.melvarex.kxys.bean;

import java.util.List;

/**
 * 分页列表数据: {"total": 总数, "list": [...]}
 */
public class BaseListBean<T> {

    /**
     * 总条数.
     */
    public int total;
    /**
     * 当前页数据.
     */
    public List<T> list;
}
