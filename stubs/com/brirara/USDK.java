// Stand-in for the channel SDK's entry point (a sign-in and billing service, not to be had here):
// it keeps the game's listener, through which the other stand-ins answer, and logs each
// lifecycle call that the activity hands on.
package com.brirara;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.u8.sdk.IU8SDKListener;

public class USDK {
    private static final String TAG = "USDK";
    private static final USDK instance = new USDK();
    private IU8SDKListener listener;

    public static USDK getInstance() {
        return instance;
    }

    public void setSDKListener(IU8SDKListener listener) {
        this.listener = listener;
    }

    public IU8SDKListener getSDKListener() {
        return listener;
    }

    public void init(Activity activity) {
        Log.d(TAG, "init");
        listener.onResult(1, "init success");
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode + "," + resultCode);
    }
}
