package com.garletec.birdparking.users.entity;

import java.io.Serializable;

/**
 * Record of a combo purchase in a shop at a parking lot. It holds display names (park, shop,
 * combo), ids linking the user, lot and combo_order_id, two counts (sum_number and number) and
 * create and update times. All access is read-only through getters; toString gives a debugging
 * summary.
 */
public class MyPurchase implements Serializable {

    private String park_name;

    private String shop_name;

    private String combo_name;

    private int id;

    private int user_id;

    private int parking_id;

    private int combo_order_id;

    /**
     * sum_number and number are separate counts. Nothing here enforces any relation between them.
     */
    private int sum_number;

    private int number;

    private String create_time;

    public String getCombo_name() {
        return combo_name;
    }

    public String getPark_name() {
        return park_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    /**
     * The summary lists the ids, counts and times but leaves out park_name, shop_name and
     * combo_name. For example, with id 3, user_id 7, parking_id 2, combo_order_id 11, sum_number 5
     * and number 1, it begins "MyPurchase{id=3, user_id=7, parking_id=2, combo_order_id=11,
     * sum_number=5, number=1, create_time='". Null times print as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "MyPurchase{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", parking_id=" + parking_id +
                ", combo_order_id=" + combo_order_id +
                ", sum_number=" + sum_number +
                ", number=" + number +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                '}';
    }

    /**
     * Declared after toString, which still reads it, because Java resolves fields regardless of
     * where they appear in the class.
     */
    private String update_time;

    public int getParking_id() {
        return parking_id;
    }

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getCombo_order_id() {
        return combo_order_id;
    }

    public int getSum_number() {
        return sum_number;
    }

    public int getNumber() {
        return number;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
