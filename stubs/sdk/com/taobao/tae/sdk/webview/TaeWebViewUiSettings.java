// Stand-in for the Alibaba trade (Baichuan/TAE) SDK (not served by any registry): only the members the app calls.
package com.taobao.tae.sdk.webview;

/**
 * Look of the SDK's web page. The app sets nothing on it.
 */
public class TaeWebViewUiSettings {
}
