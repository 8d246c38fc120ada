/*
 * Shows one web page, named by the EXTRA_URL intent extra, in a JavaScript-enabled WebView. A
 * loading view stays visible while each page loads, and the back key steps through the WebView
 * history before it leaves the screen.
 */
package com.sybevel.postemobilestore.gui.activities.amazon;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

public class AmazonWebviewActivity extends BaseActivity
{

	private WebView webView;
	private String url;
	public static String EXTRA_URL = "url";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amazon_webview_acivity);
		webView = (WebView) findViewById(R.id.webView);
		// Without the extra there is nothing to show, so the screen closes; the return stops the
		// rest of the setup from running.
		if(getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey(EXTRA_URL))
		{
			finish();
			return;
		}
		url = getIntent().getExtras().getString(EXTRA_URL);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				findViewById(R.id.loading).setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				findViewById(R.id.loading).setVisibility(View.GONE);
			}

			// Only the starting URL is loaded; every other navigation is swallowed
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true means the WebView never follows a link by itself; only a match on
				// the start URL is reloaded here.
				if(url.equals(AmazonWebviewActivity.this.url))
					view.loadUrl(AmazonWebviewActivity.this.url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed()
	{
		// Back steps through page history first and closes the activity only once no history is
		// left.
		if(webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
}
