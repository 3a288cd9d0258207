/*
 * Read-only summary of one parking lot: its id, name and image reference, the usable number, entry
 * and exit counts, and day, month and year income. The incomes are kept as strings, so any
 * arithmetic on them needs parsing first. The counts are plain ints.
 */
package com.garletec.birdparking.park.entity;

public class ParkingInfo {

    private int id;
    private String name;
    private String img;
    private int usable_number;
    private int input_count;
    private int output_count;
    private String day_income;
    private String month_income;
    private String year_income;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public int getUsable_number() {
        return usable_number;
    }

    public int getInput_count() {
        return input_count;
    }

    public int getOutput_count() {
        return output_count;
    }

    public String getDay_income() {
        return day_income;
    }

    public String getMonth_income() {
        return month_income;
    }

    public String getYear_income() {
        return year_income;
    }
}
