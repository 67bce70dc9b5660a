/*
 * Lets the user choose Alipay or WeChat and pay either several orders from an OrderNos extra or a
 * single OrderCompact extra. pay joins the order numbers into one comma-separated string and
 * passes it to AddressService.startPay with the chosen type. The answer arrives in
 * onActivityResult under request code 1000. That answer either goes back to the caller or decides
 * which screen opens next. The paid flag controls finish: until a payment answer arrives, leaving
 * asks the user to confirm giving up.
 */
package com.cytavel.gifttalk.activity.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.SettlementSuccessActivity;
import com.cytavel.gifttalk.bean.shop.OrderCompact;
import com.cytavel.gifttalk.bean.shop.OrderNos;
import com.cytavel.gifttalk.data.manager.AddressService;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.component.util.MessageUtils;

public class CheckoutCounterActivity extends RetrofitBaseActivity implements View.OnClickListener {
    private OrderNos orderNos;
    private OrderCompact orderCompact;
    private String srcClassName;

    /**
     * Set to "alipay" or "wx" by the payment option rows and passed to AddressService.startPay.
     */
    private String payType = "";

    /**
     * Once true, finish closes the screen directly; while false, finish asks the user to confirm
     * giving up payment.
     */
    private boolean paid;

    private View alipayCheckedIcon;
    private View wechatCheckedIcon;

    public static Intent createIntent(Context context, OrderNos orderNos) {
        Intent intent = new Intent(context, CheckoutCounterActivity.class);
        intent.putExtra("orderNos", orderNos);
        // Records the caller's simple class name, so that giving up in finish does not reopen
        // MyOrdersActivity when that was the caller.
        intent.putExtra("src_class_name", context.getClass().getSimpleName());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_counter);
        setLoadingMessage(R.string.dialog_note_loading_data);
        orderNos = getIntent().getParcelableExtra("orderNos");
        // Read from the orderNo extra, which createIntent does not set, so for intents built by
        // createIntent orderCompact stays null.
        orderCompact = getIntent().getParcelableExtra("orderNo");
        srcClassName = getIntent().getStringExtra("src_class_name");
        getTitleBar().setTitle(R.string.checkout_counter);

        initViews();

        setLoadingMessage(R.string.dialog_note_loading_data);
    }

    private void initViews() {
        findViewById(R.id.rl_alipay_wrapper).setOnClickListener(this);
        findViewById(R.id.rl_wechat_pay_wrapper).setOnClickListener(this);
        findViewById(R.id.tv_pay_btn).setOnClickListener(this);

        alipayCheckedIcon = findViewById(R.id.iv_alipay_checked_icon);
        wechatCheckedIcon = findViewById(R.id.iv_wechat_checked_icon);

        TextView totalAmountView = ((TextView) findViewById(R.id.tv_total_amount));

        if (orderNos != null) {
            totalAmountView.setText(getString(R.string.yuan_format, orderNos.getAmount()));
        }

        // When both extras are present, the single order's amount replaces the one set just above.
        if (orderCompact != null) {
            totalAmountView.setText(getString(R.string.yuan_format, orderCompact.getAmount()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay_wrapper:
                alipayCheckedIcon.setVisibility(View.VISIBLE);
                wechatCheckedIcon.setVisibility(View.GONE);
                payType = "alipay";
                break;
            case R.id.rl_wechat_pay_wrapper:
                alipayCheckedIcon.setVisibility(View.GONE);
                wechatCheckedIcon.setVisibility(View.VISIBLE);
                payType = "wx";
                break;
            case R.id.tv_pay_btn:
                pay();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private void pay() {
        String orderNoString = buildOrderNoString();
        if (TextUtils.isEmpty(orderNoString)) {
            ToastUtil.show(this, "");
            return;
        }
        // The handler shows each message's obj, converted to text, as a toast.
        AddressService.startPay(this, payType, orderNoString, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ToastUtil.show(CheckoutCounterActivity.this, String.valueOf(msg.obj));
            }
        });
    }

    private String buildOrderNoString() {
        String orderNoString;
        if (orderNos != null) {
            StringBuilder orderNoStringBuilder = new StringBuilder();
            // Joins every order number with a comma and then drops the trailing one; for example,
            // A1 and B2 give "A1,B2," and then "A1,B2". The list must hold at least one order, or
            // deleteCharAt(-1) throws.
            for (OrderCompact orderCompact : orderNos.getOrder_nos()) {
                orderNoStringBuilder.append(orderCompact.getOrderNo()).append(",");
            }
            orderNoStringBuilder.deleteCharAt(orderNoStringBuilder.length() - 1);
            orderNoString = orderNoStringBuilder.toString();
        } else {
            // Without orderNos, the single order's number is used, or null when neither extra is
            // present; pay treats null as empty and stops.
            orderNoString = orderCompact != null ? orderCompact.getOrderNo() : null;
        }
        return orderNoString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 is handled, and the loading dialog is dismissed before anything
        // else.
        if (requestCode == 1000) {
            getLoadingDialog().dismiss();
            if (orderCompact != null) {
                // one order paid from My orders or its detail: that screen takes the answer
                paid = true;
                // paid is set before finish so the override closes at once; the result code and
                // data are passed back unchanged.
                setResult(resultCode, data);
                finish();
                return;
            }
            if (resultCode == RESULT_OK) {
                String str = data.getExtras().getString("pay_result");
                // paid is set for every RESULT_OK answer, including "invalid" and unknown ones
                // that keep the screen open, so a later back press closes it without the dialog.
                paid = true;
                int status;
                // Maps the pay_result text to a status, for example "cancel" to 2; any other text
                // gives -1, which the next switch ignores.
                switch (str) {
                    case "success":
                        status = 0;
                        break;
                    case "cancel":
                        status = 2;
                        break;
                    case "fail":
                        status = 1;
                        break;
                    case "invalid":
                        status = 3;
                        break;
                    default:
                        status = -1;
                        break;
                }
                switch (status) {
                    case 0:
                        MessageUtils.show(this, "支付成功");
                        startActivity(new Intent(this, SettlementSuccessActivity.class));
                        finish();
                        break;
                    case 1:
                        MessageUtils.show(this, "支付失败");
                        startActivity(new Intent(this, MyOrdersActivity.class));
                        finish();
                        break;
                    case 2:
                        MessageUtils.show(this, "支付取消");
                        startActivity(new Intent(this, MyOrdersActivity.class));
                        finish();
                        break;
                    case 3:
                        // Unlike the other outcomes, status 3 does not finish, so the user stays
                        // on this screen and can pick the other payment method.
                        MessageUtils.show(this, "\u652f\u4ed8\u5931\u8d25\uff0c\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void finish() {
        // Unpaid exits ask first. Give up opens MyOrdersActivity unless no caller name was
        // recorded or the caller was MyOrdersActivity, then closes. Cancel keeps the screen open.
        if (!paid) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.phone_number_registered_dialog_title)
                    .setMessage(R.string.give_up_pay_dialog_message)
                    .setPositiveButton(R.string.give_up, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!TextUtils.isEmpty(srcClassName) && !srcClassName.equals(MyOrdersActivity.class.getSimpleName())) {
                                startActivity(new Intent(CheckoutCounterActivity.this, MyOrdersActivity.class));
                            }
                            // Calls the base finish directly, since this.finish would show the
                            // dialog again while paid is still false.
                            CheckoutCounterActivity.super.finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();
        } else {
            super.finish();
        }
    }

    @Override
    public void onDestroy() {
        orderNos = null;
        orderCompact = null;
        super.onDestroy();
    }
}
