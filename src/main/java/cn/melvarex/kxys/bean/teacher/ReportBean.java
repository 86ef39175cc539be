/*
 * Pairs a report's text with an integer report type.
 */
package cn.melvarex.kxys.bean.teacher;

/**
 * @description : 举报
 */
public class ReportBean {
    public String text;
    public int type;
}
