/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): the real one would call the payment
 * provider, which these machines must not. payV2 answers unpaid ("6001", the user left the payment);
 * only a test, through payNextForTest(), can make the next answer "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean payNext;

    public PayTask(Activity activity) {
    }

    /** 只给测试用：下一次 payV2 答 "9000"，用过一次就回到 "6001" */
    public static synchronized void payNextForTest() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid = takePayNext();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "支付成功" : "用户中途取消");
        return result;
    }
}
