/*
 * Holds one report entry as a name, a value string and an int, all set together by the single
 * constructor and changeable afterwards through setters.
 */
package com.evvetor.portsishys.Models.appModel;

public class lstReports {
    /*
    * Bu class raporlar için dolgu olarak kullanılabilmesi için hazırlanmıştır.
    * String, String, int şeklinde değerler alır.
    * */
    private String reportName;
    private String reportValue;
    private int reportColor;

    public String getReportValue() {
        return reportValue;
    }

    public void setReportValue(String reportValue) {
        this.reportValue = reportValue;
    }

    public int getReportColor() {
        return reportColor;
    }

    public void setReportColor(int reportColor) {
        this.reportColor = reportColor;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    /**
     * There is no no-argument constructor, so every instance needs all three values; none of them
     * is checked, so nulls pass straight through.
     */
    public lstReports(String reportName, String reportValue, int reportColor){
        this.reportName = reportName;
        this.reportValue = reportValue;
        this.reportColor = reportColor;
    }
}
