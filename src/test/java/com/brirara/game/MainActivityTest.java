/*
 * Drives MainActivity under Robolectric against the UUser, UPay and USDK classes and checks what
 * they log per tag through ShadowLog. It also checks the toasts, dialogs and started intents the
 * activity shows, and the WebView's shadow. Each test calls launch first. Posted work waits until
 * idle runs the main looper. The usdk.account system property chooses the account that UUser signs
 * in with, and a test that changes it restores it.
 */
package com.brirara.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirara.USDK;
import com.u8.sdk.IU8SDKListener;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Carries all eight role keys. dataType, serverID and moneyNum are JSON numbers, and the rest
     * are strings. The expected log text follows the field order of UserExtraData.toString.
     */
    private static final String ROLE = "{\"dataType\":3,\"serverID\":7,\"serverName\":\"S7\",\"roleID\":\"r1\","
            + "\"roleName\":\"Ann\",\"roleCTime\":\"1700000000\",\"roleLevel\":\"12\",\"moneyNum\":50}";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    /**
     * setup takes the activity through create, start and resume. The idle call then runs the
     * sign-in answer that UUser.login posts, which is what loads the server list.
     */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        activity = controller.get();
        webView = activity.findViewById(R.id.wv);
    }

    /**
     * Runs every task already due on the main looper; tests call it after any step that posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only the message text, in logging order, so it can be compared with the Log.d strings.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * performClick runs the button's listener, and idle then runs whatever that listener posted.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void launchSignsInAndLoadsServerList() {
        launch();
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("WebView loaded: " + url);
        System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // The activity itself is registered as Native, so page script reaches its interface
        // methods under that name.
        assertSame(activity, shadowOf(webView).getJavascriptInterface("Native"));
        // USDK.init answers onResult code 1, which the activity shows as this toast.
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        // Uses the same property and default as UUser.login, so the expected account matches
        // whatever the run was started with.
        String account = System.getProperty("usdk.account", "guest");
        // For example, with guest the URL must end ?account=guest&token=, then a 36-character
        // lowercase UUID as UUID.toString gives it, then &via=3.
        assertTrue(url, url.matches("https://login\\.game\\.example/manl/login/serverlist\\?account="
                + account + "&token=[0-9a-f-]{36}&via=3"));
    }

    @Test
    public void failedSignInShowsToastAndLoadsNothing() {
        // Saved so the finally block restores it even if launch throws, because the other tests
        // read it.
        String account = System.getProperty("usdk.account", "guest");
        // A single space trims to empty, and UUser treats that as a failed sign-in with a null
        // token.
        System.setProperty("usdk.account", " ");
        try {
            launch();
        } finally {
            System.setProperty("usdk.account", account);
        }
        // showedToast searches every toast shown, so the earlier init toast does not hide this
        // one.
        assertTrue(ShadowToast.showedToast("获取Token失败"));
        // A null last URL means the WebView loaded nothing at all.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void roleDataFromGameReachesSdkUnlessAKeyIsMissing() throws JSONException {
        launch();
        // The role name key is renamed, so a required key is missing. The call must still return
        // normally, since the test declares the exception and a throw would fail it.
        activity.submitExtraData(ROLE.replace("\"roleName\"", "\"name\""));
        assertTrue(logs("UUser").isEmpty());
        activity.submitExtraData(ROLE);
        // An exact single-item list proves the bad call sent nothing and the good one sent once.
        // No idle is needed because runOnUiThread runs at once on the main thread the test uses.
        assertEquals(List.of("submitExtraData:dataType=3,serverID=7,serverName=S7,roleID=r1,roleName=Ann,"
                + "roleCTime=1700000000,roleLevel=12,moneyNum=50"), logs("UUser"));
    }

    @Test
    public void rechargeReachesBillingWhichAnswersUnpaid() throws JSONException {
        launch();
        // UPay logs the order and answers through the listener with code 11 and "not paid: " plus
        // the product name.
        activity.recharge("{\"productId\":\"p6\",\"productName\":\"Gems\",\"price\":600,\"buyNum\":2,\"orderID\":\"o9\"}");
        idle();
        assertEquals(List.of("pay:productId=p6,productName=Gems,price=600,buyNum=2,orderID=o9"), logs("UPay"));
        // Uses contains because the usdk tag could carry other lines.
        assertTrue(logs("usdk").contains("message:not paid: Gems"));

        // Only productId is present, so reading the next key throws and no order is built. The
        // UPay count staying at one proves this.
        assertThrows(JSONException.class, () -> activity.recharge("{\"productId\":\"p6\"}"));
        assertEquals(1, logs("UPay").size());
    }

    @Test
    public void sdkNoticesShowTheirToasts() {
        launch();
        // The listener the activity registered with USDK; calling it directly imitates SDK
        // callbacks.
        IU8SDKListener listener = USDK.getInstance().getSDKListener();
        // codes and toasts pair by index; for example, code 23 must show 分享成功.
        int[] codes = {1, 2, 5, 23, 24};
        String[] toasts = {"初始化成功", "初始化失败", "登录失败", "分享成功", "分享失败"};
        for (int i = 0; i < codes.length; i++) {
            listener.onResult(codes[i], "m" + codes[i]);
            idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Code 8 must reach U8Analytics.logout. Code 99 has no toast and is logged as message:m99.
        // The usdk list holding only that line shows that no earlier code logged under usdk.
        listener.onResult(8, "m8");
        listener.onResult(99, "m99");
        idle();
        assertEquals(List.of("logout"), logs("U8Analytics"));
        assertEquals(List.of("message:m99"), logs("usdk"));

        // No idle runs between these calls, so each toast must be shown before the listener method
        // returns.
        listener.onLogout();
        assertEquals("个人中心退出帐号成功", ShadowToast.getTextOfLatestToast());
        listener.onSwitchAccount();
        assertEquals("切换帐号成功", ShadowToast.getTextOfLatestToast());
        listener.onSwitchAccount("old");
        assertEquals("切换帐号并登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitDialogKeepsPlayingOrSubmitsDataTypeFiveAndExits() {
        launch();
        // Back arrives through onKeyDown and must open the exit confirmation dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        // The positive button here keeps playing: the dialog closes, the activity keeps running
        // and no role data is sent.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing() || activity.isFinishing());
        // Keys other than Back are reported as not consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(logs("UUser").isEmpty());

        // The same dialog opens again, and this time its neutral button is the exit path.
        activity.onBackPressed();
        List<Integer> exits = new ArrayList<>();
        SecurityManager before = System.getSecurityManager();
        // The exit path calls System.exit. This manager records the status and refuses the exit so
        // the test JVM survives. checkPermission is empty so that every other permission check,
        // including installing the manager, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit refused in test");
            }
        });
        try {
            // The refusal surfaces as SecurityException and is expected; finally puts back the
            // previous manager for later tests.
            click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // Exactly one exit attempt, with status 0.
        assertEquals(List.of(0), exits);
        assertTrue(activity.isFinishing());
        // UUser had logged nothing before this, so its first line must be the dataType 5
        // submission made on exit.
        assertTrue(logs("UUser").get(0).startsWith("submitExtraData:dataType=5,"));
    }

    @Test
    public void linksLoadInWebViewOrOpenAlipayOrOfferItsInstall() {
        launch();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A game.example link is loaded into the same WebView, and true stops the WebView from
        // also loading it itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://game.example/pay"));
        assertEquals("https://game.example/pay", shadowOf(webView).getLastLoadedUrl());
        // A foreign host also loads here but loses the Native interface. A game.example subdomain
        // gets it back.
        client.shouldOverrideUrlLoading(webView, "https://forum.other.example/");
        assertEquals("https://forum.other.example/", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(webView).getJavascriptInterface("Native"));
        client.shouldOverrideUrlLoading(webView, "https://s1.game.example/play");
        assertSame(activity, shadowOf(webView).getJavascriptInterface("Native"));

        // The alipays scheme is handed to the system as an ACTION_VIEW intent for the same URL.
        client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?id=1");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("alipays://platformapi/startapp?id=1", opened.getDataString());

        // With checkActivities(true), starting an intent that nothing resolves throws instead of
        // being recorded, as on a device without the Alipay app. So the alipay link shows the
        // install prompt and starts nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(webView, "alipay://pay");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Turned off so the positive button's download intent is recorded even though nothing
        // resolves it.
        shadowOf(activity.getApplication()).checkActivities(false);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://d.alipay.com", shadowOf(activity).getNextStartedActivity().getDataString());

        // Cleared first so the assertion proves that onPageFinished switches image loading back
        // on.
        webView.getSettings().setLoadsImagesAutomatically(false);
        client.onPageFinished(webView, "https://game.example/pay");
        assertTrue(webView.getSettings().getLoadsImagesAutomatically());
    }


    @Test
    public void jsAlertShowsDialogThatConfirms() {
        launch();
        boolean[] done = {false};
        // The lambda runs when the result is confirmed or cancelled, and done[0] records that it
        // ran.
        JsResult result = new JsResult(r -> done[0] = true);
        // true tells the WebView that the client shows its own dialog instead of the default one.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "https://game.example", "hello", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(dialog).getMessage().toString());
        // Back cannot dismiss it, so the result is answered only through its button.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(done[0]);
        assertTrue(result.getResult());
    }

    @Test
    public void lifecycleReachesSdk() {
        launch();
        // Runs a second stop/start cycle and a new intent so that every forwarded callback fires.
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        // Called directly, and USDK logs the request and result codes, here 4 and -1.
        activity.onActivityResult(4, -1, null);
        controller.pause().stop().destroy();
        List<String> calls = logs("USDK");
        // Checked with contains, not by order or count, since several callbacks are logged more
        // than once.
        for (String call : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onActivityResult:4,-1", "onDestroy"}) {
            assertTrue(call, calls.contains(call));
        }
    }
}
