// Stand-in for the channel SDK's sign-in service. The account is the system property
// usdk.account (default "guest"); a blank one fails. It has no exit dialog of its own.
package com.brirara;

import android.util.Log;

import com.u8.sdk.UserExtraData;
import com.u8.sdk.verify.UToken;

import java.util.UUID;

public class UUser {
    private static final String TAG = "UUser";
    private static final UUser instance = new UUser();

    public static UUser getInstance() {
        return instance;
    }

    public boolean isSupport(String method) {
        return false;
    }

    // Answers later on the main looper, as a real sign-in does, once the listener is set.
    public void login() {
        USDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String account = System.getProperty("usdk.account", "guest").trim();
                boolean suc = !account.isEmpty();
                String token = suc ? UUID.randomUUID().toString() : null;
                USDK.getInstance().getSDKListener().onAuthResult(new UToken(suc, account, token));
            }
        });
    }

    public void exit() {
        Log.d(TAG, "exit");
    }

    public void submitExtraData(UserExtraData data) {
        Log.d(TAG, "submitExtraData:" + data);
    }
}
