package com.pelbelia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.R;

/**
 * Shows a web page under a title bar. Links open inside the page; back steps back through the
 * page's history before leaving.
 */
public class WebViewActivity extends AbsActivity {

    protected static final String EXTRA_TITLE = "webTitle";
    protected static final String EXTRA_URL = "webUrl";

    protected WebView mWebView;

    /**
     * Opens the page with the signed-in user's uid and token added to the address, for the app's
     * own pages that need to know the user.
     */
    public static void forward(String title, Context context, String url) {
        forward(title, context, url, true);
    }

    /**
     * @param addUserParams whether the signed-in user's uid and token are added to the address;
     *                      false for outside pages (banners, rules) that must not receive them.
     */
    public static void forward(String title, Context context, String url, boolean addUserParams) {
        context.startActivity(buildIntent(context, WebViewActivity.class, title, url, addUserParams));
    }

    static Intent buildIntent(Context context, Class<? extends Activity> cls, String title,
                              String url, boolean addUserParams) {
        if (addUserParams) {
            url = addUserParams(url);
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Appends uid and token when a user is signed in; an empty address stays empty.
     */
    static String addUserParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        CommonAppConfig config = CommonAppConfig.getInstance();
        String uid = config.getUid();
        String token = config.getToken();
        // Both values are required. If either is missing the address is returned unchanged, never
        // with only one parameter.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return url;
        }
        // Uses & when the address already has a query. For example, ".../rule?id=5" with uid 7
        // becomes ".../rule?id=5&uid=7&token=abc".
        return url + (url.contains("?") ? "&" : "?")
                + "uid=" + Uri.encode(uid) + "&token=" + Uri.encode(token);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void main() {
        super.main();
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String url = intent.getStringExtra(EXTRA_URL);
        // A missing title shows as empty text rather than "null".
        setTitle(title != null ? title : "");
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // An empty address loads nothing and leaves a blank page.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent before destroy() and set to null, so onBackPressed
        // no longer touches it.
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
