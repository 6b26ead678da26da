// 替身：JsBridge（com.github.lzyzsd.jsbridge）的 BridgeHandler，页面按名字调用的原生处理器。
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
