// Stand-in for the channel SDK's billing service: nothing is ever paid here. Each order is
// logged and answered through the listener with PAY_FAILED and a message naming the product.
package com.brirara;

import android.util.Log;

import com.u8.sdk.PayParams;

public class UPay {
    private static final int PAY_FAILED = 11;
    private static final String TAG = "UPay";
    private static final UPay instance = new UPay();

    public static UPay getInstance() {
        return instance;
    }

    public void pay(PayParams params) {
        Log.d(TAG, "pay:" + params);
        USDK.getInstance().getSDKListener().onResult(PAY_FAILED, "not paid: " + params.getProductName());
    }
}
