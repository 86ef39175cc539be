package cn.melvarex.kxys.db;

import cn.melvarex.kxys.bean.GlobleSettingBean;

/**
 * Holds the global settings from version/getGlobalSetting. Until they arrive a default bean is
 * returned, so the getter never returns null.
 */
public class GlobleBeanManager {

    private static final GlobleBeanManager instance = new GlobleBeanManager();

    private volatile GlobleSettingBean globleSettingBean = new GlobleSettingBean();

    public static GlobleBeanManager getInstance() {
        return instance;
    }

    public GlobleSettingBean getGlobleSettingBean() {
        return globleSettingBean;
    }

    public void setGlobleSettingBean(GlobleSettingBean globleSettingBean) {
        if (globleSettingBean != null) {
            this.globleSettingBean = globleSettingBean;
        }
    }
}
