/*
 * Forwards game calls to the channel SDK singletons. login calls UUser directly on the caller's
 * thread. submitExtraData and pay post their SDK call to the UI thread of the Activity given to
 * setActivity, so setActivity must run before either of them.
 */
package com.brirara.game;

import android.app.Activity;

import com.brirara.UPay;
import com.brirara.UUser;
import com.u8.sdk.PayParams;
import com.u8.sdk.UserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏与SDK之间的桥接：JS接口的调用来自其他线程，在Activity的UI线程上调用SDK
 */
public class GameInvoke {
    /**
     * Stays null until setActivity runs; submitExtraData and pay dereference it without a check.
     */
    private static Activity activity;

    public static void setActivity(Activity act) {
        activity = act;
    }

    //登录SDK
    public static void login() {
        UUser.getInstance().login();
    }

    //提交角色数据
    public static void submitExtraData(final UserExtraData data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UUser.getInstance().submitExtraData(data);
            }
        });
    }

    //充值
    public static void pay(String content) throws JSONException {
        // Parsing runs on the calling thread before anything is posted. A malformed string or a
        // missing key throws JSONException to the caller, and UPay never sees the order.
        JSONObject json = new JSONObject(content);

        // Final so that the anonymous Runnable below can capture it; it is fully filled before
        // being posted.
        final PayParams params = new PayParams();
        params.setProductId(json.getString("productId"));
        params.setProductName(json.getString("productName"));
        params.setPrice(json.getInt("price"));
        params.setBuyNum(json.getInt("buyNum"));
        params.setOrderID(json.getString("orderID"));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UPay.getInstance().pay(params);
            }
        });
    }
}
