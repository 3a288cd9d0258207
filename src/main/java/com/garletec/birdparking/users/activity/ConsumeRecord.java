/*
 * Shows the details of one bill entry passed in the launching Intent, and can open InvoiceActivity
 * for it. The "type" extra decides which Serializable extra is read: "0" reads a wallet entry, "1"
 * reads a parking order, and any other value, including a missing one, reads a card order. The
 * order and card variants also show the plate, payment-type and parking rows. The invoice button
 * sends the displayed bill number to InvoiceActivity as order_sn, except for wallet entries, which
 * only get a toast.
 */
package com.garletec.birdparking.users.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.users.entity.HistoricalBill;

public class ConsumeRecord extends BaseActivity implements View.OnClickListener {

    private TextView trade_name;
    private TextView pay_time;
    private TextView pay_money;
    private ImageView iv_back, iv_right;
    private TextView collection;
    private LinearLayout os_title;
    private HistoricalBill.order order;
    /**
     * This field is non-null only when type was "0"; onClick uses it to tell wallet entries apart
     * from the others.
     */
    private HistoricalBill.wallet wallet;
    private TextView plate, pay_type,original_price,parking_name, bill_num;

    private LinearLayout ll_plate;
    private LinearLayout ll_pay_type;
    private LinearLayout ll_original_price;
    private LinearLayout ll_parking;
    /**
     * Filled only in the fallback branch of initData, when type is neither "0" nor "1".
     */
    private HistoricalBill.order_cards order_cards;


    @Override
    public int intiLayout() {
        return R.layout.activity_consume_record;
    }

    @Override
    public void initView() {
        collection = (TextView) findViewById(R.id.collection);
        trade_name = (TextView) findViewById(R.id.trade_name);
        pay_time = (TextView) findViewById(R.id.pay_time);
        pay_money = (TextView) findViewById(R.id.pay_money);
        bill_num = (TextView) findViewById(R.id.bill_num);
        os_title = (LinearLayout) findViewById(R.id.os_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);

        ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
        ll_plate = (LinearLayout) findViewById(R.id.ll_plate);
        ll_parking = (LinearLayout) findViewById(R.id.ll_parking);
        ll_original_price = (LinearLayout) findViewById(R.id.ll_original_price);

        plate = (TextView) findViewById(R.id.plate);
        pay_type = (TextView) findViewById(R.id.pay_type);
        original_price = (TextView) findViewById(R.id.original_price);
        parking_name = (TextView) findViewById(R.id.parking_name);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        collection.setVisibility(View.VISIBLE);
        // The right-hand header text view is reused as the invoice button here.
        collection.setText("申请发票");
        iv_right.setVisibility(View.GONE);
        FlashActivity.setHight(os_title);

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");

        // Comparing with the literal first means a null type does not throw and falls through to
        // the card branch.
        if ("0".equals(type)) {
            // The caller must have put a HistoricalBill.wallet under "wallet"; a missing extra
            // leaves wallet null, and the getters below would then throw.
            wallet = (HistoricalBill.wallet) intent.getSerializableExtra("wallet");

            pay_time.setText(wallet.getCreate_time());
            pay_money.setText(wallet.getTransaction_money());
            // Wallet entries have no order number, so bill_num holds placeholder text, and onClick
            // later shows that text as a toast instead of opening the invoice screen.
            bill_num.setText("该订单暂无订单号");
            trade_name.setText("钱包消费");

        } else if ("1".equals(type)) {
            order = (HistoricalBill.order) intent.getSerializableExtra("order");

            // Only the order and card variants reveal these rows; the wallet view leaves them as
            // the layout defines them.
            ll_plate.setVisibility(View.VISIBLE);
            ll_pay_type.setVisibility(View.VISIBLE);
            ll_parking.setVisibility(View.VISIBLE);

            parking_name.setText(order.getParking_name());
            plate.setText(order.getMediaNo());
            pay_type.setText(order.getPay_type());
            pay_time.setText(order.getPay_time());
            pay_money.setText(order.getPay_money());
            bill_num.setText(order.getOrder_sn());
            trade_name.setText("停车消费");

        } else {
            // Reached for any type other than "0" or "1", including null.
            order_cards = (HistoricalBill.order_cards) intent.getSerializableExtra("order_cards");

            ll_plate.setVisibility(View.VISIBLE);
            ll_pay_type.setVisibility(View.VISIBLE);
            ll_parking.setVisibility(View.VISIBLE);

            parking_name.setText(order_cards.getPark_name());
            plate.setText(order_cards.getPlate_no());
            pay_type.setText(order_cards.getPay_type());
            pay_time.setText(order_cards.getPay_time());
            pay_money.setText(order_cards.getPay_money());
            bill_num.setText(order_cards.getCard_sn());
            // The trade name joins the park name and the card name directly, with no separator.
            trade_name.setText(order_cards.getPark_name() + order_cards.getName());

        }


    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        collection.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.collection:
                // 钱包消费没有订单号，开不了发票
                if (wallet != null) {
                    // Shows the placeholder set in initData and stops there, without opening
                    // InvoiceActivity.
                    Toast.makeText(this, bill_num.getText().toString(), Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, InvoiceActivity.class);
                // order_sn is read back from the displayed text, which holds the order's order_sn
                // or the card's card_sn, depending on the branch taken in initData.
                intent.putExtra("order_sn", bill_num.getText().toString());
                startActivity(intent);

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
