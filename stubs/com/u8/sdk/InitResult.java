// Stand-in for the channel SDK's init result, named by IU8SDKListener.onInitResult.
package com.u8.sdk;

public class InitResult {
}
