package com.sybevel.postemobilestore.gui.activities.shopping;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Hosts a web payment page. It loads the URL from the "url" extra with JavaScript enabled, shows a
 * loading view while each page loads, and watches navigation for the host tsm.shop.example.
 * Reaching that host ends the activity with RESULT_OK and a boolean "result" extra read from the
 * URL query. Failures to load the main frame show an error dialog.
 */
public class VposWebviewActivity extends BaseActivity {

    private WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vpos_webview);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());

        webView.requestFocus(View.FOCUS_DOWN);
        // Requests focus when a touch is lifted and the WebView lacks focus. Returning false
        // leaves the event to the WebView's own handling, so the page still gets its taps and
        // scrolls.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URI uri = new URI(url);
                    // Only this host is intercepted; any other URL takes the default WebViewClient
                    // path.
                    if ("tsm.shop.example".equals(uri.getHost())) {
                        boolean result = false;

                        // The query is decoded with the platform default charset. result ends true
                        // only if the last "result" parameter equals "OK" exactly: ...?result=OK
                        // gives true, while result=ok or no such parameter gives false.
                        List<NameValuePair> params = URLEncodedUtils.parse(uri, Charset.defaultCharset().name());
                        for (NameValuePair param : params) {
                            if(param.getName().equals("result"))
                                result = param.getValue().equals("OK");
                        }

                        // The code is always RESULT_OK here, and the outcome travels only in the
                        // boolean extra.
                        setResult(RESULT_OK, new Intent().putExtra("result", result));
                        finish();
                    } else
                        return super.shouldOverrideUrlLoading(view, url);
                } catch (URISyntaxException e) {
                    // A URL that cannot be parsed is not intercepted and goes to the default
                    // handling.
                    e.printStackTrace();
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the loading view and each finish hides it again.
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                findViewById(R.id.loading).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This legacy callback runs directly on older SDKs and through the overload below
                // on newer ones. It ignores the error details and always shows the same error
                // message.
                new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle),
                        getString(R.string.errorWebview), true);
            }

            // From API 23 this overload also reports errors for subresources; forwarding only
            // main-frame failures keeps a failed image or script from raising the dialog.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                if (req.isForMainFrame())
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), req.getUrl().toString());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Keeps the default WebViewClient behavior, which cancels the load when an SSL
                // error occurs.
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Loading starts only after the clients are installed, so the first page already passes
        // through the interception and loading hooks.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public static int requestCode(){
        // The cast to short keeps the low 16 bits of the class hash, and abs then gives a value
        // from 0 to 32768. For example, a hash of 0x12345678 gives 0x5678, which is 22136. The
        // code is the same on every call within one run.
        return Math.abs((short) VposWebviewActivity.class.hashCode());
    }
}
