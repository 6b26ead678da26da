/*
 * Plays the web page in tests. It finds the bridge object the WebView registered under
 * BridgeWebView.BRIDGE_NAME, sends it JSON messages as the page would, then idles the main looper
 * so native handlers run before returning. Messages going the other way are read back from the
 * last JavaScript the shadow WebView evaluated. call pairs sending and reading by a callback id,
 * answer replies to a message native sent, and tab finds the WebView in a main-screen tab.
 */
package com.torvero.yayawang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;

/** 测试里扮演页面：经 JsBridge 替身的入口调用原生处理器，读原生发给页面的消息 */
public final class Page {
    /**
     * Static counter shared across the whole test run, so each call gets a fresh id such as
     * page_cb_1, then page_cb_2.
     */
    private static int callbackId = 0;

    /** 页面调用原生处理器 name；返回处理器交回页面的数据，没有交回时为 null */
    public static String call(WebView webView, String name, String data) throws Exception {
        String id = "page_cb_" + (++callbackId);
        JSONObject message = new JSONObject().put("handlerName", name).put("data", data).put("callbackId", id);
        send(webView, message);
        JSONObject last = lastMessage(webView);
        // A reply counts only if the last evaluated message answers this call's id; if native last
        // sent something else, such as its own callHandler, the result is null.
        return last != null && id.equals(last.optString("responseId")) ? last.optString("responseData") : null;
    }

    /** 页面回答原生 callHandler 的消息 */
    public static void answer(WebView webView, JSONObject nativeMessage, String data) throws Exception {
        send(webView, new JSONObject().put("responseId", nativeMessage.getString("callbackId")).put("responseData", data));
    }

    /** 原生最后发给页面的消息（{handlerName, data, callbackId} 或 {responseId, responseData}） */
    public static JSONObject lastMessage(WebView webView) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        // Drops the prefix and the last two characters that follow the argument, leaving the
        // quoted string literal; JSONTokener reads that literal, and its content is parsed again
        // as the message object.
        String quoted = js.substring(prefix.length(), js.length() - 2);
        return new JSONObject(new org.json.JSONTokener(quoted).nextValue().toString());
    }

    /** 主界面第 i 个标签里的网页 */
    public static WebView tab(MainActivity main, int i) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + i).getView().findViewById(R.id.webview);
    }

    private static void send(WebView webView, JSONObject message) {
        BridgeWebView.NativeBridge bridge = (BridgeWebView.NativeBridge) shadowOf(webView)
                .getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
        bridge.send(message.toString());
        // Handlers may post work to the main thread; idling runs it so callers see the outcome
        // synchronously.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
