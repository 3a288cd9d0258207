/*
 * Groups a user's historical bills into three lists: parking orders, wallet movements and card
 * purchases, each typed by an inner class. Each list may be null or empty independently, because
 * nothing here fills or checks them. The three inner classes are non-static, so each instance is
 * bound to an enclosing HistoricalBill. Serializing one therefore also serializes its outer
 * object, which works because HistoricalBill is itself Serializable. All money and time values are
 * strings; only ids and timeCount are ints.
 */
package com.garletec.birdparking.users.entity;

import java.io.Serializable;
import java.util.List;

public class HistoricalBill implements Serializable{

    /**
     * The element type is the inner class order. Its lowercase name is identical to this field's
     * name.
     */
    private List<order> order;

    private List<wallet> wallet;

    public List<wallet> getWallet() {
        return wallet;
    }

    /**
     * HistoricalBill.order is the same nested type as the field's List<order>, written qualified.
     */
    public List<HistoricalBill.order> getOrder() {
        return order;
    }

    public List<order_cards> getOrder_cards() {
        return order_cards;
    }

    /**
     * Declared below its getter; Java allows this because field order within a class does not
     * affect method access.
     */
    private List<order_cards> order_cards;



    /**
     * Wallet movement with the same fields as WalletConsumption. It is a separate type, so values
     * cannot be passed between the two without copying.
     */
    public class wallet implements Serializable{
        private int id;

        private int wallet_id;

        private int user_id;

        /**
         * transaction_money is the amount of one movement and surplus_money is a string balance.
         * Neither is parsed here.
         */
        private String transaction_money;

        private String surplus_money;

        private String create_time;

        private String update_time;

        public int getId() {
            return id;
        }

        public int getWallet_id() {
            return wallet_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getTransaction_money() {
            return transaction_money;
        }

        public String getSurplus_money() {
            return surplus_money;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }
    }

    /**
     * Parking order line. It mixes snake_case and camelCase fields (inputTime, mediaNo,
     * timeCount), so the field names must match those keys exactly.
     */
    public class order implements Serializable{

         private String parking_name;

         private String order_sn;

         private String inputTime;

         private String pay_time;

         private String pay_type;

         private String pay_money;

         private String mediaNo;

         /**
          * timeCount is the only numeric field in this class; every other field is a string.
          */
         private int timeCount;

        public String getParking_name() {
            return parking_name;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getMediaNo() {
            return mediaNo;
        }

        public String getInputTime() {
            return inputTime;
        }

        public int getTimeCount() {
            return timeCount;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_time() {
            return pay_time;
        }
    }

    /**
     * Card purchase line, carrying the card name, serial, payment trade number, payment type and
     * amount, plate and park name.
     */
    public class order_cards implements Serializable{

        private String name;

        private String card_sn;

        private String pay_time;

        private String pay_trade_no;

        private String pay_type;

        private String pay_money;

        private String plate_no;

        private String park_name;

        public String getPay_type() {
            return pay_type;
        }

        public String getPlate_no() {
            return plate_no;
        }

        public String getPark_name() {
            return park_name;
        }

        public String getName() {
            return name;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getCard_sn() {
            return card_sn;
        }

        public String getPay_trade_no() {
            return pay_trade_no;
        }

        public String getPay_time() {
            return pay_time;
        }
    }
}
