/*
 * One parking record: datasrc, park name, media number, entry and exit times, park_count, a status
 * string and the paid amount. Times and money are strings and park_count is an int. The class is
 * not Serializable.
 */
package com.garletec.birdparking.users.entity;

public class Record {
    private String datasrc;

    private String park_name;

    private String media_no;

    private String input_time;

    /**
     * output_time is a separate string from input_time. Nothing here requires it to be set or to
     * be later.
     */
    private String output_time;

    private int park_count;

    private String status;

    private String pay_money;

    public String getDatasrc() {
        return datasrc;
    }

    public String getPark_name() {
        return park_name;
    }

    public String getMedia_no() {
        return media_no;
    }

    public String getInput_time() {
        return input_time;
    }

    public String getOutput_time() {
        return output_time;
    }

    public int getPark_count() {
        return park_count;
    }

    public String getStatus() {
        return status;
    }

    public String getPay_money() {
        return pay_money;
    }
}
