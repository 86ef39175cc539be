/*
 * Base presenter holding the BaseView of type T that it reports to.
 */
package cn.melvarex.kxys.base;

public class BasePresenter <T extends BaseView>{
    /**
     * 接口的子类,生成接口实现
     */
    protected  T mView;
}
