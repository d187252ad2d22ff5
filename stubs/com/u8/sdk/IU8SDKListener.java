// Stand-in for the channel SDK's listener (sign-in and billing service, not to be had here).
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public interface IU8SDKListener {

    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onLoginResult(String sdkUserID);

    void onPayResult(PayResult result);

    void onLogout();

    void onSwitchAccount();

    void onSwitchAccount(String oldSdkUserID);

    void onAuthResult(UToken authResult);

    void onCustomData(String data);
}
