// Stand-in for the payment service's client SDK (the screen that takes a charge and pays it).
// It never pays: it answers "cancel" unless a test has called setAnswer.
package com.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Started for result with the charge (JSON) in {@link #EXTRA_CHARGE}; finishes with RESULT_OK
 * and "pay_result" ("success", "fail", "cancel"). A paid charge is first reported to the
 * charge's notify_url, as the payment service tells the shop's server.
 */
public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pay.sdk.PaymentActivity.CHARGE";

    private static String answer = "cancel";

    /** For tests only: the answer of the payments that follow. */
    public static void setAnswer(String result) {
        answer = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String result = answer;
        if (!"success".equals(result)) {
            finishWith(result);
            return;
        }
        final String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reported = notifyPaid(charge) ? result : "fail";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWith(reported);
                    }
                });
            }
        }).start();
    }

    private void finishWith(String result) {
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }

    private static boolean notifyPaid(String chargeJson) {
        try {
            JSONObject charge = new JSONObject(chargeJson);
            HttpURLConnection connection = (HttpURLConnection) new URL(charge.getString("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(("id=" + URLEncoder.encode(charge.getString("id"), "UTF-8")).getBytes("UTF-8"));
            out.close();
            boolean ok = connection.getResponseCode() == 200;
            connection.disconnect();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }
}
