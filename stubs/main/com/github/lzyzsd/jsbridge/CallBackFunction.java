// 替身：JsBridge（com.github.lzyzsd.jsbridge）的 CallBackFunction，把数据交回对方的回调。
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
