// 各页共用：等 JsBridge 就绪后运行 fn；取元素；有下拉刷新的页面回答下拉刷新与上拉加载
function bridge(fn) {
    if (window.WebViewJavascriptBridge) {
        fn(window.WebViewJavascriptBridge);
    } else {
        document.addEventListener('WebViewJavascriptBridgeReady', function () {
            fn(window.WebViewJavascriptBridge);
        }, false);
    }
}

function $(id) {
    return document.getElementById(id);
}

// 列表由服务端填充，这里为空：刷新即结束，没有更多
function refresh() {
    bridge(function (b) {
        b.registerHandler('downReloadHtml', function (data, cb) {
            b.callHandler('endRefresh', JSON.stringify({status: "1"}));
        });
        b.registerHandler('upReloadHtml', function (data, cb) {
            b.callHandler('loadRefresh', JSON.stringify({have: "0"}));
        });
        b.callHandler('openRefresh', '');
    });
}
