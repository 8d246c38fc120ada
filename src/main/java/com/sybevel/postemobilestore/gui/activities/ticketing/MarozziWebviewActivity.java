/*
 * Shows a web payment flow in a WebView and closes itself with RESULT_OK once navigation reaches
 * the return page. The start address comes from the "url" Intent extra, and without it nothing is
 * loaded. JavaScript is enabled, the cache is bypassed and all cookies are removed before loading,
 * so each visit starts without earlier session cookies. The WebViewClient shows a loading view
 * while a page loads and reports main-frame load errors in a dialog; back presses walk the WebView
 * history before leaving.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

public class MarozziWebviewActivity extends BaseActivity {

    private WebView webView;

    /**
     * Matched case-insensitively against part of each starting URL, while returnParam is matched
     * against the whole URL.
     */
    private final String returnPage = "ritornosella.aspx";
    private final String returnParam = "backToShop=true";

    private Handler handler;

    public static String URL_EXTRA = "url";

    /**
     * Same scheme as BuyTicketWizardActivity: the class hash cut to a signed short and made
     * non-negative, giving 0..32768.
     */
    public static int requestCode(){
        return Math.abs((short) MarozziWebviewActivity.class.hashCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.marozzi_webview_acivity);

        setTitle(getString(R.string.marozzi_payment_data_title));

        webView = (WebView) findViewById(R.id.wv_payment);
        handler = new Handler();

        // Each check guards the next: a null Intent, a null extras bundle or a missing key skips
        // all setup and loading.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(URL_EXTRA)) {
            String url = getIntent().getExtras().getString(MarozziWebviewActivity.URL_EXTRA);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // removeAllCookies and flush exist from Lollipop on; older releases use the
            // synchronous removeAllCookie.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieManager.getInstance().removeAllCookie();
            }

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    findViewById(R.id.loading).setVisibility(View.VISIBLE);
                    String[] pieces = url.split("http");
                    String realUrl = pieces[0];
                    if(pieces.length > 1){
                        realUrl = pieces[1];
                    }
                    if(realUrl.toLowerCase().contains(returnPage.toLowerCase()) || url.toLowerCase().contains(returnParam.toLowerCase())){
                        // Finishing from onPageStarted closes the activity before the return page
                        // is shown; the caller gets only the result code and no data.
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    // Waits 100 ms after the page finishes, then scrolls down 50 dp converted with
                    // the system density, so at density 2.0 that is 100 px.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int scrollPx = (int) (50 * Resources.getSystem().getDisplayMetrics().density);
                            webView.scrollBy(0, scrollPx);
                        }
                    }, 100);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    new MessageDialog().show(getSupportFragmentManager(),
                            getString(R.string.resultTitle),
                            getString(R.string.errorWebview), true);
                }

                // Forwards only main page failures, so a failed subresource opens no dialog.
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError rerror) {
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    // Redirect to deprecated method, so you can use it in all SDK versions
                    onReceivedError(view,
                            rerror.getErrorCode(),
                            rerror.getDescription().toString(),
                            request.getUrl().toString());
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Keeps the default WebViewClient handling, which cancels the load on a
                    // certificate error.
                    super.onReceivedSslError(view, handler, error);
                }
            });

            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited in the WebView first; only with no history does back
        // close the activity, and no RESULT_OK is set on that path.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }
}
