/*
 * Shows one news item read from the launching intent under "NEWS_DETAIL": its title in the action
 * bar, its media image through the image loader, its HTML body in its text colour, and up to three
 * action buttons labelled from its button list. A tap on a button records a tracking event and
 * then runs the button's link through DeepLink. onClick reads the attachments and newsItem fields
 * that onCreate fills, so the buttons work only when onCreate has got past the intent checks and
 * the button setup.
 */
package com.sybevel.postemobilestore.gui.activities.posteMessage.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.posteMessage.PosteMessageUtils;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.news.LinkTarget;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.news.NewsButton;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.news.NewsItem;

import java.util.List;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Buttons of the shown item; indexes 0, 1 and 2 match the three button views.
	 */
	private List<NewsButton> attachments;
	private NewsItem newsItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		backButtonForced = true;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_board_news_detail);
		
		ImageView imageView = (ImageView) findViewById(R.id.iv_image);
        TextView textView = (TextView) findViewById(R.id.tv_text);
        Button btn_activate = (Button) findViewById(R.id.btn_activate);
        // The listeners are set before the intent checks, so they are attached even when onCreate
        // returns early without an item.
        btn_activate.setOnClickListener(this);
        Button btn_activate2 = (Button) findViewById(R.id.btn_activate_2);
        btn_activate2.setOnClickListener(this);
         Button btn_activate3 = (Button) findViewById(R.id.btn_activate_3);
        btn_activate3.setOnClickListener(this);
		
		Intent intent = getIntent();
		// With no intent or no item the layout keeps its defaults and newsItem stays null.
		if (intent == null) return;
		newsItem = (NewsItem) intent.getSerializableExtra("NEWS_DETAIL");
		if (newsItem == null) return;

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(newsItem.getTitle());
        }
        
        // The detail screen loads getMedia, while the list row loads getThumbnail for the same
        // item.
        String url = PosteMessageUtils.getNewsUrl(this, newsItem.getMedia());
        ImageLoader.getInstance().displayImage(url, imageView);
        
        String html = newsItem.getText();
        if (html != null) {
	        textView.setText(Html.fromHtml(html));
	        PosteMessageUtils.setTextColorFromHex(textView, newsItem.getTextColor());
        } else textView.setText("");
        
        // Up to three action buttons, shown only when defined
        attachments = newsItem.getButtons();
        // Each button keeps its layout visibility unless the list reaches its index; a list of two
        // shows the first two buttons.
        if (attachments != null && !attachments.isEmpty()) {
        	NewsButton attachment1 = attachments.get(0);
        	btn_activate.setVisibility(View.VISIBLE);
        	btn_activate.setText(attachment1.getText());
        	
        	if (attachments.size() >= 2) {
        		NewsButton attachment2 = attachments.get(1);
        		btn_activate2.setVisibility(View.VISIBLE);
        		btn_activate2.setText(attachment2.getText());
            }
        	
        	if (attachments.size() >= 3) {
        		NewsButton attachment2 = attachments.get(2);
        		btn_activate3.setVisibility(View.VISIBLE);
        		btn_activate3.setText(attachment2.getText());
            }
        }
	}

    @Override
    public void onClick(View view) {
        // Each case reads the list index of its button, which was made visible only when that
        // index exists. The tracking label joins the news id, title and link value with
        // underscores, so id 7, title "Promo" and value "x" give "7_Promo_x".
        switch (view.getId()) {
            case R.id.btn_activate:
                LinkTarget  link = attachments.get(0).getLink();
                String value = link.getValue();
                TrackingHelper.trackButtonClick(this, "android_news", newsItem.getNewsId()
                        + "_" + newsItem.getTitle() + "_" + value);
                DeepLink.execute(this, link.getType(), value);
                break;
            case R.id.btn_activate_2:
                LinkTarget  link2 = attachments.get(1).getLink();
                String value2 = link2.getValue();
                TrackingHelper.trackButtonClick(this, "android_news", newsItem.getNewsId()
                        + "_" + newsItem.getTitle() + "_" + value2);
                DeepLink.execute(this, link2.getType(), value2);
                break;
            case R.id.btn_activate_3:
                LinkTarget  link3 = attachments.get(2).getLink();
                String value3 = link3.getValue();
                TrackingHelper.trackButtonClick(this, "android_news", newsItem.getNewsId()
                        + "_" + newsItem.getTitle() + "_" + value3);
                DeepLink.execute(this, link3.getType(), value3);
                break;
            default:
                break;
        }
    }
}
