/*
 * Builds a configurable landing screen from an AnimationConfig passed in the launching Intent
 * under the "H_A_L_Act" key. onCreate looks up each view and hands it to a private method that
 * styles it from the nested AnimationLanding data. Each of these methods catches and prints its
 * own exceptions, so a bad field in one section does not stop the others from being set up. At
 * most two images and two buttons are used: extra list entries are ignored, and missing ones hide
 * their views. Button clicks read the same animation field set in onCreate to log a tracking event
 * and run that button's deep link.
 */
package com.sybevel.postemobilestore.gui.activities.animation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.DeepLink;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.landing.image.ShoppingImage;
import com.sybevel.postemobilestore.landing.model.AnimationConfig;
import com.sybevel.postemobilestore.landing.model.AnimationLanding;
import com.sybevel.postemobilestore.landing.model.LandingButton;
import com.sybevel.postemobilestore.landing.model.TextStyle;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;

import java.util.List;

public class HomeAnimationLandingActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout contentLayout;
	private ImageView titleImage;
	private ImageView contentImage;
	private TextView titleView;
	private TextView descriptionView;
	private Button firstButton;
	private Button secondButton;
	
	private AnimationConfig landingData;
	private AnimationLanding animation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		backButtonForced = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_animation_landing_activity);
		landingData = 
				(AnimationConfig)
				this.getIntent().getSerializableExtra("H_A_L_Act");
		// If the extra is missing or holds no animation landing, the code falls through to
		// finish(), closing the screen without any tracking call.
		if(landingData != null){
			animation = landingData.getAnimation_landing();
			if(animation != null){
				
				contentLayout = (LinearLayout)this.findViewById(R.id.linearLayoutContent);
				applyBackgroundColor();
				
				titleImage = (ImageView)this.findViewById(R.id.imageViewTitle);
				contentImage = (ImageView)this.findViewById(R.id.imageViewContent);
				loadImages();
				
				titleView = (TextView)this.findViewById(R.id.textViewTitle);
				applyTitle();
				
				descriptionView = (TextView)this.findViewById(R.id.textViewDescription);
				applyDescription();
				
				firstButton = (Button)this.findViewById(R.id.button1);
				// Listeners are attached before applyButtons decides visibility, so a button that
				// is later hidden simply never receives clicks.
				firstButton.setOnClickListener(this);
				secondButton = (Button)this.findViewById(R.id.button2);
				secondButton.setOnClickListener(this);
				applyButtons();
				
				// The version is concatenated onto "" to turn it into a String for the tracking
				// call.
				TrackingHelper.trackOpen(this, "android_animazione", ""+landingData.getVersion());
				return;
			}
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id. button1 maps to index 0 of the buttons list and
		// button2 to index 1, the same order applyButtons uses.
		if(v.getId() == firstButton.getId()){
			try {
				LandingButton button = animation.getButtons().get(0);
				DeepLink deeplink = button.getLink();
				String deeplink_url = deeplink.resolveUrl(this);
				// The tracking label joins version, position, label text and URL; for example,
				// version 3, label "Buy" and URL u give "3__1_Buy_u". The URL is resolved once and
				// used both here and in execute.
				TrackingHelper.trackButtonClick(this, "android_animazione", ""+landingData.getVersion()+"__1_"+button.getLabel().getText()+"_"+deeplink_url);
				DeepLink.execute(this, deeplink.getType(), deeplink_url);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		else if(v.getId() == secondButton.getId()){
			try {
				LandingButton button = animation.getButtons().get(1);
				DeepLink deeplink = button.getLink();
				String deeplink_url = deeplink.resolveUrl(this);
				TrackingHelper.trackButtonClick(this, "android_animazione", ""+landingData.getVersion()+"__2_"+button.getLabel().getText()+"_"+deeplink_url);
				DeepLink.execute(this, deeplink.getType(), deeplink_url);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	private void applyBackgroundColor(){
		try {
			// Color.parseColor throws on a value it cannot parse, and the layout then keeps its
			// default background.
			contentLayout.setBackgroundColor(Color.parseColor(animation.getBackground_color()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadImages(){
		try {
			List<ShoppingImage> images = animation.getImages();

			// A null or empty list hides both image views.
			if(images == null || images.isEmpty()){
				titleImage.setVisibility(View.GONE);
				contentImage.setVisibility(View.GONE);
			}
			else{
				
				titleImage.setVisibility(View.VISIBLE);
				String imageUrl = images.get(0).getRealUrl(this);
				// A null or blank URL leaves the title image visible but starts no Picasso
				// request. Otherwise the placeholder drawable shows while loading and also on
				// error.
				if(imageUrl != null && !imageUrl.trim().isEmpty())
					Picasso.with(HomeAnimationLandingActivity.this).load(imageUrl)
					.error(R.drawable.placeholder)
					.placeholder(R.drawable.placeholder).into(titleImage);
				
				if(images.size() > 1){
					contentImage.setVisibility(View.VISIBLE);
					imageUrl = images.get(1).getRealUrl(this);
					// Unlike the title image, this request sets no placeholder or error drawable.
					if(imageUrl != null && !imageUrl.trim().isEmpty())
						Picasso.with(HomeAnimationLandingActivity.this).load(imageUrl)
						.into(contentImage);
				}
				else{
					contentImage.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void applyTitle(){
		try {
			TextStyle title = animation.getTitle();
			titleView.setTextColor(Color.parseColor(title.getColor()));
			// The one-argument setTextSize interprets the value as scaled pixels (sp).
			titleView.setTextSize(title.getSize());
			titleView.setText(title.getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void applyDescription(){
		try {
			TextStyle description = animation.getDescription();
			descriptionView.setTextColor(Color.parseColor(description.getColor()));
			descriptionView.setTextSize(description.getSize());
			descriptionView.setText(description.getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void applyButtons(){
		
		try {
			List<LandingButton> buttons = animation.getButtons();
			if(buttons == null || buttons.isEmpty()){
				firstButton.setVisibility(View.GONE);
				secondButton.setVisibility(View.GONE);
			}
			else{
				firstButton.setVisibility(View.VISIBLE);
				LandingButton button = buttons.get(0);
				// All button styling shares one try block, so a failure while styling the first
				// button also skips the second button's setup. That button then keeps its layout
				// defaults.
				firstButton.setBackgroundColor(Color.parseColor(button.getBackground_color()));
				TextStyle label = button.getLabel();
				firstButton.setTextColor(Color.parseColor(label.getColor()));
				firstButton.setTextSize(label.getSize());
				firstButton.setText(label.getText());
				
				if(buttons.size() > 1){
					secondButton.setVisibility(View.VISIBLE);
					button = buttons.get(1);
					secondButton.setBackgroundColor(Color.parseColor(button.getBackground_color()));
					label = button.getLabel();
					secondButton.setTextColor(Color.parseColor(label.getColor()));
					secondButton.setTextSize(label.getSize());
					secondButton.setText(label.getText());
				}
				else{
					secondButton.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
