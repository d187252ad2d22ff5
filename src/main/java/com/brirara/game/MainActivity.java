/*
 * Hosts the game as a web page in a full-screen WebView and bridges it to the USDK platform SDK.
 * onCreate sets up the window and WebView, exposes this activity to page scripts as "Native",
 * hands itself to GameInvoke, registers the SDK listener and initialises the SDK. When the SDK
 * reports a successful auth token, the server-list page loads with that account and token. Pages
 * on the game's own domain then call submitExtraData and recharge, which pass role data and
 * payment requests on through GameInvoke. The shared extraData object also carries the exit
 * record, and each lifecycle callback is forwarded to USDK before the framework's own handling.
 */
package com.brirara.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayResult;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Analytics;
import com.u8.sdk.verify.UToken;
import com.brirara.USDK;
import com.brirara.UUser;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    //变量，常量
    private WebView webView;
    /**
     * Ends with "?" so onAuthResult can append its query parameters directly, with no separator
     * check.
     */
    private static final String URL = "https://login.game.example/manl/login/serverlist?";
    //游戏自己的站点（登录服务器的上级域名），只有其中的页面可以调用Native接口
    private static final String SITE = Uri.parse(URL).getHost().replaceFirst("^[^.]*", "");
    /**
     * One instance is reused for every submission, so fields not set by a later call keep their
     * earlier values.
     */
    private UserExtraData extraData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Any exception during setup is only printed, so the activity stays open with whatever was
    	// configured before the failure.
    	try{
        super.onCreate(savedInstanceState);
        extraData = new UserExtraData();
        //屏幕方向：竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		//去掉Activity上面的状态条 是否全屏
		getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//软键盘弹出时调整窗口大小
		getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_main);

        //初始化WebView
        createWebView();
        //增加js接口
        webView.addJavascriptInterface(this, "Native");
        // GameInvoke is given this activity before login is requested, and its extra-data and
        // payment calls below run against it.
        GameInvoke.setActivity(this);

        GameInvoke.login();//登录SDK

        USDK.getInstance().setSDKListener(new IU8SDKListener() {

            @Override
            public void onResult(int code, final String msg) {
                // Callbacks may arrive off the UI thread, so the work is posted to the main thread
                // before any Toast is shown.
                USDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("USDK", "onResult:"+msg);
                        // Codes without a case, including ones not listed, are only logged with
                        // their message.
                        switch (code){
                            case 1://初始化SDK成功回调
                                Toast.makeText(MainActivity.this, "初始化成功", Toast.LENGTH_SHORT).show();
                                break;
                            case 2://初始化SDK失败回调
                                Toast.makeText(MainActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 5://登录失败回调
                                Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 8://SDK账号注销成功回调
                                U8Analytics.getInstance().logout();//退出登录，调用统计功能的回调接口
                                break;
                            case 23://分享成功
                                Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                break;
                            case 24://分享失败
                                Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Log.d("usdk", "message:" + msg);
                                break;

                        }
                    }
                });
            }

            @Override
            public void onInitResult(InitResult result) {
            }

            @Override
            public void onLoginResult(String sdkUserID) {
            }

            @Override
            public void onPayResult(PayResult result) {
            }

            @Override
            public void onLogout() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "个人中心退出帐号成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
		
            @Override
            public void onSwitchAccount() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "切换帐号成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSwitchAccount(String oldSdkUserID) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "切换帐号并登录成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onAuthResult(final UToken authResult) {
                // 获取SDK Token后加载游戏服务器列表
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the URL becomes, for example, URL +
                        // "account=123&token=abc&via=3". This is the first page the WebView loads.
                        if (authResult.isSuc()) {
                            MainActivity.this.webView
                                    .loadUrl(URL + "account=" + authResult.getUserID()
                                            + "&token=" + authResult.getToken() + "&via=3");
                        } else {
                            Toast.makeText(MainActivity.this, "获取Token失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

            }

            @Override
            public void onCustomData(String data) {

            }

        });
        // Initialisation comes after setSDKListener, so the listener is in place for the init
        // callbacks handled in onResult.
        USDK.getInstance().init(this);
		//调用SDK Activity的onCreate
        USDK.getInstance().onCreate();
        
        // The final requested orientation is portrait. After the landscape request,
        // getRequestedOrientation returns landscape, so the check sets portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖
        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    @Override
    public void onStart() {
        // This and the other lifecycle overrides call USDK first, then the framework method.
        USDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        USDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        USDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        USDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        USDK.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
	 * 退出游戏
	 */
	public void exit() {
		
		// When the SDK offers its own exit UI, the game dialog is skipped entirely and UUser.exit
		// handles what happens next.
		if(UUser.getInstance().isSupport("exit")){
			//如果SDK支持调用自己的退出框, 则调用SDK的退出框, 而不显示游戏自己的退出框
			 USDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					 //调用SDK退出接口
					extraData.setDataType(5);
					UUser.getInstance().exit();
				}
			});
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("退出确认");
			builder.setMessage("现在还早，要不要再玩一会？");
			builder.setCancelable(true);
			// Pressing this button only closes the dialog and keeps the game running; tapping
			// outside or pressing back closes it too, because the dialog is cancelable.
			builder.setPositiveButton("好吧", new AlertDialog.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//取消按钮
				}
			});
			builder.setNeutralButton("一会再玩", new AlertDialog.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//确定按钮

					extraData.setDataType(5);
					// The exit record with data type 5 is submitted before the activity finishes.
					// System.exit then ends the process instead of leaving it cached.
					GameInvoke.submitExtraData(extraData);
					//调用finish();退出游戏
					finish();
					System.exit(0);
				}
			});
			builder.show();
		}
	}

    //退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 游戏退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Returning true consumes the back key, so the framework's default back handling does
			// not also run; onBackPressed covers paths that bypass onKeyDown.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		//退出游戏
		exit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
    //webView
    private void createWebView() {
        webView = findViewById(R.id.wv);

        WebSettings vSettings = webView.getSettings();

        // Before KitKat, image loading is switched off for the first page and turned back on in
        // onPageFinished, so text renders before images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            vSettings.setLoadsImagesAutomatically(true);
        } else {
            vSettings.setLoadsImagesAutomatically(false);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Every navigation is routed through shouldOverrideUrlLoading below, and it always returns
        // true, so the WebView never loads a URL on its own.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Activity context = MainActivity.this;
                // Payment-app scheme links are handed to the system. If no app can open them,
                // startActivity throws and the dialog offers to install one instead.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (Exception e) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                }
                else if (url.startsWith("http") || url.startsWith("https")) {
                    // A leading dot is added so only the site itself or its subdomains match.
                    // ".pay.game.example" ends with ".game.example", but ".evilgame.example" does
                    // not.
                    if (("." + Uri.parse(url).getHost()).endsWith(SITE)) {
                        view.addJavascriptInterface(MainActivity.this, "Native");
                    } else {
                        view.removeJavascriptInterface("Native");
                    }
                    // The WebView applies interface changes on the next page load, so adding or
                    // removing "Native" here takes effect for this URL.
                    view.loadUrl(url);
                }
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                // True tells the WebView the alert is handled, so it shows no dialog of its own.
                return true;
            }

        });


        vSettings.setJavaScriptEnabled(true);
        vSettings.setDomStorageEnabled(true);
        vSettings.setDatabaseEnabled(true);
        vSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The cap is 8 MiB: 1024 * 1024 * 8 = 8,388,608 bytes.
        vSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // The database and app caches share the app's cache directory, which the system may clear
        // when storage runs low.
        vSettings.setDatabasePath(appCachePath);
        vSettings.setAppCachePath(appCachePath);
        vSettings.setAppCacheEnabled(true);
        vSettings.setAllowFileAccess(true);

    }

    /**
     * Called from page JavaScript on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void submitExtraData(String content) throws JSONException{
        try{

            // All eight fields are read into locals before any setter runs. A missing key or wrong
            // type throws before extraData is touched, so a bad payload leaves the previous values
            // intact.
            JSONObject json = new JSONObject(content);

            int dataType = json.getInt("dataType");
            int serverID = json.getInt("serverID");
            String serverName = json.getString("serverName");
            String roleID = json.getString("roleID");
            String roleName = json.getString("roleName");
            String roleCTime = json.getString("roleCTime");
            String roleLevel = json.getString("roleLevel");
            int moneyNum = json.getInt("moneyNum");


            // After a successful parse, every field is overwritten, including dataType, which
            // decides what kind of record GameInvoke submits.
            extraData.setDataType(dataType);
            extraData.setServerID(serverID);
            extraData.setServerName(serverName);
            extraData.setRoleID(roleID);
            extraData.setRoleName(roleName);
            extraData.setRoleCTime(roleCTime);
            extraData.setRoleLevel(roleLevel);
            extraData.setMoneyNum(moneyNum);

            GameInvoke.submitExtraData(extraData);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void recharge(String content) throws JSONException{
        // The raw JSON string from the page goes straight to GameInvoke without being parsed here.
        GameInvoke.pay(content);
    }

    @Override
    public void onNewIntent(Intent intent) {
        USDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }
    @Override
    public void onRestart() {
        USDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        USDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
