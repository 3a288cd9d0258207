package com.garletec.birdparking.users.entity;

/**
 * One wallet transaction: ids for the entry, the wallet and the user, the amount moved, the
 * remaining balance and its times. Its fields mirror HistoricalBill.wallet, but as a top-level,
 * non-Serializable type.
 */
public class WalletConsumption {
    private int id;

    private int wallet_id;

    private int user_id;

    /**
     * Amounts are strings, so sums or comparisons need parsing first.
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
