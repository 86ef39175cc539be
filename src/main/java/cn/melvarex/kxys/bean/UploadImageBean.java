package cn.melvarex.kxys.bean;

import java.io.File;

/**
 * 待上传或已上传的图片: a local file to upload, its path, or the url of an uploaded one.
 */
public class UploadImageBean {

    public File imgFile;
    public String path;
    public String url;
}
