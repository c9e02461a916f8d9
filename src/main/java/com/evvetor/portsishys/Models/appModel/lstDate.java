package com.evvetor.portsishys.Models.appModel;

/**
 * One chip of the date strip: the day-of-month text, the day-name text and the date itself as
 * yyyy-MM-dd, which becomes the selected list date.
 */
public class lstDate {
    private String dayCount;
    private String day;
    private String value;

    public String getDayCount() {
        return dayCount;
    }

    public String getDay() {
        return day;
    }

    public String getValue() {
        return value;
    }

    /**
     * Holds the three values exactly as given; value is expected as yyyy-MM-dd.
     */
    public lstDate(String dayCount, String day, String value) {
        this.dayCount = dayCount;
        this.day = day;
        this.value = value;
    }
}
