/*
 * Shows the logged-in user's store page in a JavaScript-enabled WebView and copies the app's HTTP
 * session cookie into the WebView's cookie store before loading the page. The cookie comes from
 * the shared object saved under "httpCookie2", or from the last cookie in HttpSender's cookie
 * store if that store is non-empty. Links open inside the WebView, the back key steps back through
 * its history, and fenxiang shares the same store address.
 */
package com.example.dadawork.modules.store;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.server.Interfaces;
import com.example.dadawork.utils.HttpSender;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.user.vo.PlatformUserVO;

import java.net.HttpCookie;
import java.util.List;

/**
 * 显示店铺页面
 * 
 */
public class StoreInfoActivity extends BaseActivity<Object> {

	private WebView mWebView;
	private String storeAddress;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_info);
		
		// user is needed both for the address below and later by fenxiang.
		user = CacheUtile.getLoginVO(this).getUser();
		
		mWebView = (WebView) findViewById(R.id.webProduct);
		mWebView.getSettings().setJavaScriptEnabled(true);

		String cookieStr = this.getApp().getSharedObject("httpCookie2",
				"httpCookie2");
		// The stored cookie is kept as JSON and parsed back into an HttpCookie.
		HttpCookie httpCookie = new Gson().fromJson(cookieStr, HttpCookie.class);
		List<HttpCookie> cookies = HttpSender.cookieManager.getCookieStore().getCookies();
		// The loop leaves httpCookie holding the last element, so with three cookies the third one
		// replaces the stored cookie.
		if (!cookies.isEmpty()) {
			for (int i = 0; i < cookies.size(); i++) {
				httpCookie = cookies.get(i);
			}
		}
		CookieSyncManager.createInstance(this);
		CookieManager webCookieManager = CookieManager.getInstance();
		if (httpCookie != null) {
			// Builds a "name=value; domain=d" string and registers it for the cookie's own domain.
			String webCookie = httpCookie.getName() + "=" + httpCookie.getValue()
					+ "; domain=" + httpCookie.getDomain();
			webCookieManager.setCookie(httpCookie.getDomain(), webCookie);
			// Syncing before the loadUrl below lets the first page request carry the cookie.
			CookieSyncManager.getInstance().sync();
		}
		
		storeAddress = Interfaces.getInterfaceUrl(false, "/store/" + user.getUserName());
		
		mWebView.loadUrl(storeAddress);
		// Loading the URL in the same view and returning true keeps every followed link inside
		// this WebView.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 复写这个方法
				view.loadUrl(url);
				return true;
			}
		});
	}

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // The back key moves back through page history first and falls through to default handling
        // only when there is no history left.
        if(keyCode==KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
    /**
     * Uses the same share setup as ShareStoreActivity, with user and storeAddress already set in
     * onCreate.
     */
    public void fenxiang(View v) {
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));

		oks.setTitle(user.getDescription());// 标题
		oks.setTitleUrl(storeAddress);
		oks.setText(user.getDescription());

		String url = user.getIconUrl();
		oks.setImageUrl(url);

		oks.setUrl(storeAddress);
		oks.setComment(user.getDescription());
		oks.setSite(getString(R.string.app_name));

		oks.setSiteUrl(storeAddress);

		oks.show(this);
	}
	private PlatformUserVO user;
}
