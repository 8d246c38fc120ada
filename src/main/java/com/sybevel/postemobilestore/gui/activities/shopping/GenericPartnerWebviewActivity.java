package com.sybevel.postemobilestore.gui.activities.shopping;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.core.links.MenuLink;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class GenericPartnerWebviewActivity extends BaseActivity {

    private MenuLink partner;

    private WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_partner_webview);

        // Requires the "partner" extra; it supplies the link, the title and the header mode used
        // below.
        partner = (MenuLink) getIntent().getSerializableExtra("partner");

        if (partner.isHeader()) {
            if (getSupportActionBar() != null) { getSupportActionBar().hide(); }

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Hides the header fragment as well as the action bar; the commit is allowed after
            // state is saved so that it cannot throw in that case.
            fragmentManager.beginTransaction().hide(fragmentManager.findFragmentById(R.id.header)).commitAllowingStateLoss();
        } else {
            setTitle(partner.getTitle());
        }

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.requestFocus(View.FOCUS_DOWN);
        // On finger-up, focus moves to the WebView so page inputs can receive the keyboard;
        // returning false leaves the touch to the WebView.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) { v.requestFocus(); }
                }

                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Handles the "pms://" callbacks sent by the partner page
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URI uri = new URI(url);

                    if (uri.getScheme().equals("pms") && uri.getHost().equals("complete.buy")) {
                        Map<String, String> params = new HashMap<>();

                        // When a name repeats, the later value overwrites the earlier one;
                        // parameters that are absent become null extras.
                        for (NameValuePair pair : URLEncodedUtils.parse(uri, Charset.defaultCharset().name())) { params.put(pair.getName(), pair.getValue()); }

                        Intent intent = new Intent(GenericPartnerWebviewActivity.this, GenericPartnerActivity.class);
                        intent.putExtra("description", params.get("description"));
                        intent.putExtra("importo", params.get("importo"));
                        intent.putExtra("merchant", params.get("merchant"));
                        intent.putExtra("product", params.get("product"));
                        intent.putExtra("title", partner.getTitle());
                        // A missing or non-"true" vPos value parses as false.
                        intent.putExtra("vPos", Boolean.parseBoolean(params.get("vPos")));
                        intent.putExtra("cardId", params.get("cardId"));
                        intent.putExtra("transactionId", params.get("transactionId"));
                        intent.putExtra("itemId", params.get("itemId"));

                        startActivity(intent);
                        // Finishing removes the web page from the back stack, so Back from the
                        // payment screen does not return here.
                        finish();

                        return true;
                    } else if (uri.getScheme().equals("pms") && uri.getHost().equals("internal.link")) {
                        // Only the first parameter's value is used as the link, whatever that
                        // parameter is named; with no parameters nothing runs, but the URL is
                        // still consumed.
                        List<NameValuePair> params = URLEncodedUtils.parse(uri, Charset.defaultCharset().name());

                        if (!params.isEmpty())
                            DeepLink.execute(GenericPartnerWebviewActivity.this, "pmlink", params.get(0).getValue());

                        return true;
                    } else if (uri.getScheme().equals("pms") && uri.getHost().equals("back")) {
                        finish();

                        return true;
                    } else { return super.shouldOverrideUrlLoading(view, url); }
                } catch (URISyntaxException e) {
                    e.printStackTrace();

                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Shows the loading indicator for each page load; onPageFinished hides it again.
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                findViewById(R.id.loading).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { new MessageDialog().show(getSupportFragmentManager(), getString(R.string.resultTitle), getString(R.string.errorWebview), true); }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) { if (req.isForMainFrame()) { this.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), req.getUrl().toString()); } }

            // Keeps the default WebViewClient behaviour, which cancels the load on an SSL error.
            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { super.onReceivedSslError(view, handler, error); }
        });

        // The partner link passes through Uri.Builder with no changes before it is loaded.
        Uri.Builder builder = Uri.parse(partner.getLink()).buildUpon();

        webView.loadUrl(builder.build().toString());
    }

    @Override public void onBackPressed() {
        // Back first steps through the page history and closes the activity only when no earlier
        // page remains.
        if (webView.canGoBack()) { webView.goBack(); }
        else { super.onBackPressed(); }
    }
}
