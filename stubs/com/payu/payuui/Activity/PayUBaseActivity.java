package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment screen of PayU's UI module, which no registry serves. No payment
 * gateway can be reached here, so it answers at once that nothing was paid: RESULT_CANCELED with
 * a "result" that holds no success.
 */
public class PayUBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("result", "failure: no payment gateway in this build");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
