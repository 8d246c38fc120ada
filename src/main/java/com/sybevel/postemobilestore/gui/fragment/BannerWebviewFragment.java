/*
 * Loads a banner HTML page from the server into a WebView and hides the view when loading fails.
 * onCreateView finds the WebView. onActivityCreated installs a WebViewClient that sends pms-scheme
 * links to click tracking and then to a deep link or an external intent, configures the settings
 * and starts the load, or defers it to onResume when no activity is attached. Before each load,
 * the banner version from remote config (or from home config when that gives -1) is compared with
 * the version stored in default SharedPreferences, and a higher value clears the WebView cache.
 * The error callbacks set a shared flag that onPageFinished reads to hide or show the view.
 */
package com.sybevel.postemobilestore.gui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.ServerEndpoints;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

@SuppressLint("SetJavaScriptEnabled")
public class BannerWebviewFragment extends Fragment {
    /**
     * Settings of webView, fetched in onActivityCreated just before configureWebView uses them;
     * null until then.
     */
    private WebSettings webSettings;
    private WebView webView;
    /**
     * Set when configureWebView runs while getActivity() is null; the banner load then happens once in onResume().
     */
    private boolean pendingLoad;
    /**
     * Set by the error callbacks and read by onPageFinished; nothing in this class sets it back to
     * false, so once set, every later page finish hides the banner.
     */
    boolean hasError = false;
    /**
     * True only if the active network reported connected during onActivityCreated; a failed lookup
     * leaves it false.
     */
    boolean connected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_webview, container, false);

        // If the lookup or cast fails, the error is printed and webView stays null, so the setup
        // in onActivityCreated throws too and is caught there.
        try {
            webView = (WebView) view.findViewById(R.id.banner);
            webView.setWebChromeClient(new WebChromeClient());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NetworkInfo nwInfo = null;
        // Any failure here leaves nwInfo null, so connected becomes false and the WebView setup
        // below still runs.
        try {
            if (getActivity() != null) {
                ConnectivityManager conn = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
                if (conn != null) {
                    nwInfo = conn.getActiveNetworkInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            connected = (nwInfo != null && nwInfo.isConnected());
            webView.setWebViewClient(new WebViewClient() {
                // Returning true stops the WebView from loading the URL itself; only a URL that
                // fails to parse returns false, so no successfully parsed link, pms or not, is
                // loaded inside the WebView.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        URI uri = new URI(url);
                        if (uri.getScheme().equals("pms")) {
                            String host = uri.getHost();
                            // The click label is the host, an underscore and the full URL, and it
                            // is sent before either branch runs.
                            TrackingHelper.trackClick(getActivity(), "android_home_banner", host + "_" + url);
                            if ("internal.link".equals(host)) {
                                DeepLink.execute((BaseActivity) getActivity(), "pmlink", url);
                            } else {
                                List<NameValuePair> params = URLEncodedUtils.parse(uri, Charset.defaultCharset().name());
                                if (!params.isEmpty()) {
                                    Intent openUriIntent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(params.get(0).getValue()));
                                    startActivity(openUriIntent);
                                }
                            }
                            return true;
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // An error hides the view, no error shows it.
                    BannerWebviewFragment.this.setBannerHidden(hasError);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // clearCache(true) also removes disk files, so the next load cannot be served
                    // from the cache-first copy.
                    hasError = true;
                    BannerWebviewFragment.this.webView.clearCache(true);
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // The newer overload forwards a main page's failure to the older one so both
                    // share the same error handling.
                    if (request.isForMainFrame())
                        onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The default handler cancels the load on a certificate error; the flag then
                    // makes the next onPageFinished hide the view.
                    super.onReceivedSslError(view, handler, error);
                    hasError = true;
                    BannerWebviewFragment.this.webView.clearCache(true);
                }
            });
            webSettings = webView.getSettings();
            configureWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the load that configureWebView deferred, then clears the flag so later resumes do
        // not load again.
        if (pendingLoad) {
            loadBanner();
            pendingLoad = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void configureWebView() {
        webSettings.setDomStorageEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Cache-first mode serves any cached copy, even a stale one, so a new banner appears only
        // after loadBanner clears the cache when the version rises.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Reading the banner version needs the activity, so without one the load waits in
        // pendingLoad until onResume.
        if (getActivity() != null) {
            loadBanner();
        } else {
            if (!pendingLoad) {
                pendingLoad = true;
            }
        }
    }

    private void loadBanner() {

        // The version check and the page load are in separate try blocks, so a failed check still
        // lets the page load.
        try {
            if (getActivity() != null) {


                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

                PMApp app = ((BaseActivity)getActivity()).getApp();
                int bannerVersion = RemoteConfigReader.getBannerVersion(app.getRemoteConfig());

                // A value of -1 from remote config falls back to the banner version in the home
                // config.
                if(bannerVersion == -1) bannerVersion = app.getOtherService().getHomeConfig().getBannerVersion();

                // The stored version defaults to 0, so the first positive server version clears
                // the cache once.
                int localBannerVersion = sp.getInt("BANNER_VERSION", 0);

                // a newer banner version invalidates the cached page
                if (bannerVersion > localBannerVersion) {
                    webView.clearCache(true);
                    // Example: server 3 and stored 2 clears the cache and stores 3; with server 2
                    // and stored 3, or equal versions, the cache and the stored value are kept.
                    sp.edit().putInt("BANNER_VERSION", bannerVersion).apply();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The fixed page path is appended to the server's HTTP base URL and loaded every time
            // loadBanner runs.
            webView.loadUrl(ServerEndpoints.getInstance(getActivity()).getHttpUrl() + "/applicationStoreResources/staticresources/html5/banner_home_border_android.html");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * true sets GONE, false sets VISIBLE.
     */
    private void setBannerHidden(boolean hidden){
            webView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
