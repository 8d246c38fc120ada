/*
 * Loads the URL passed under URL_KEY in a WebView with JavaScript on, no cache and cookies
 * cleared, and turns where the page navigates into an activity result. Each page start checks the
 * URL for OK or KO markers: an OK marker finishes with RESULT_OK, and a KO marker finishes with
 * RESULT_CANCELED and the rc parameter value as an extra. Main-frame load errors show a message
 * dialog, and Back walks the web history before leaving.
 */
package com.sybevel.postemobilestore.gui.activities.recharge;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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

public class RechargeSimWebviewActivity extends BaseActivity {

    /**
     * Key of the extra holding the start URL; without it onCreate loads nothing and sets no
     * client.
     */
    public static String URL_KEY="url";
    private WebView webView;
    private final String resultOkMarker = "result=OK";
    private final String redirectOkMarker = "redirectOK";
    private final String resultKoMarker = "result=KO";
    private final String redirectErrorMarker = "redirectError";
    private final String rcParamPrefix="&rc=";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rechargesim_webview_acivity);
        setTitle(getString(R.string.rechargesim_webview));
        webView=findViewById(R.id.wv_payment);

        if(getIntent()!=null){
            if(getIntent().getExtras()!=null){
                if(getIntent().getExtras().containsKey(URL_KEY)){
                    String urlTopoPointing=getIntent().getExtras().getString(URL_KEY);

                    WebSettings wbSettings= webView.getSettings();
                    wbSettings.setJavaScriptEnabled(true);

                    wbSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                    //CLEAN COOKIES
                    if(Build.VERSION.SDK_INT >= 21){
                        // On API 21 and above the removal is asynchronous with no callback, and
                        // flush persists the emptied store; older versions use the synchronous
                        // removeAllCookie.
                        CookieManager.getInstance().removeAllCookies(null);
                        CookieManager.getInstance().flush();
                    }else{
                        CookieManager.getInstance().removeAllCookie();
                    }

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            // The loading view is shown on each page start and hidden again in
                            // onPageFinished.
                            findViewById(R.id.loading).setVisibility(View.VISIBLE);
                            // Look at the part after the first "http" (e.g. a redirect target) to find the outcome
                            String filteredUrl=null;
                            String[] splittedUrl=url.split("http");
                            if(splittedUrl.length>1){
                                filteredUrl=splittedUrl[1];
                            }else{
                                filteredUrl=splittedUrl[0];
                            }
                            // Matching ignores case, and the OK test comes first, so a URL
                            // carrying both kinds of marker counts as success.
                            if(filteredUrl.toLowerCase().contains(resultOkMarker.toLowerCase())||filteredUrl.toLowerCase().contains(redirectOkMarker.toLowerCase())){
                                setResult(RESULT_OK);
                                finish();
                            }else{
                                if(filteredUrl.toLowerCase().contains(resultKoMarker.toLowerCase())||filteredUrl.toLowerCase().contains(redirectErrorMarker.toLowerCase())){
                                    String mcc="";
                                    try{
                                        // Example: "...result=KO&rc=05&x=1" gives "05&x=1", then
                                        // "05" once cut at the next &; any exception leaves mcc
                                        // empty.
                                        mcc=filteredUrl.substring(filteredUrl.indexOf(rcParamPrefix)+rcParamPrefix.length());
                                        if(mcc.toLowerCase().contains("&")){
                                            mcc=mcc.substring(0, mcc.indexOf("&"));
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // The extracted rc value travels under this extra key and may
                                    // be empty.
                                    setResult(RESULT_CANCELED,new Intent().putExtra("JANE_CONTROLLA_QUESTA",mcc));
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            findViewById(R.id.loading).setVisibility(View.GONE);
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            MessageDialog dialog = new MessageDialog();
                            dialog.show(getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.errorWebview), true);
                        }

                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            // Only main-frame failures reach the dialog; failing sub-resources
                            // such as images or scripts are ignored.
                            if (request.isForMainFrame())
                                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            // The default WebViewClient handling cancels the load on a certificate
                            // error.
                            super.onReceivedSslError(view, handler, error);
                        }
                    });

                    webView.loadUrl(urlTopoPointing);
                }
            }
        }
    }

    public static int getRequestCode() {
        // Casting the hash to short keeps 16 bits, and abs yields a value from 0 to 32768 that is
        // the same on every call.
        return Math.abs((short) RechargeSimWebviewActivity.class.hashCode());
    }

    @Override
    public void onBackPressed(){
        // Back first walks the WebView's own history and leaves the activity only when there is
        // none.
        if (webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }
}
