// Stand-in for the channel SDK's pay result, named by IU8SDKListener.onPayResult.
package com.u8.sdk;

public class PayResult {
}
