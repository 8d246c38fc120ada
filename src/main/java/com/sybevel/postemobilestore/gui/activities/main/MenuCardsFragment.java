/*
 * The fragment shows the user's cards in a three-tab pager, with a floating button that either
 * toggles an animated menu of card types (first tab) or opens the add-card screen for the current
 * tab. startSync refreshes cards and runs a version check whose response either binds and starts a
 * sync service, for certificate profiles, or ends the sync at once. The service's reply message, a
 * task cancellation or that direct path all call onSyncFinished. onSyncFinished turns secure mode
 * on, refreshes cards and rebuilds the pager. onResume starts a sync only while secure mode is
 * off, and the public syncing and resumed flags track progress and lifecycle.
 */
package com.sybevel.postemobilestore.gui.activities.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.PMApp;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.card.AddCardMenuActivity;
import com.sybevel.postemobilestore.gui.activities.card.DocumentActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.CardCarouselFragment;
import com.sybevel.postemobilestore.gui.activities.card.fragment.CardPagerAdapter;
import com.sybevel.postemobilestore.gui.activities.tutorial.TutorialActivity;
import com.sybevel.postemobilestore.remoteconfig.RemoteConfigReader;
import com.sybevel.postemobilestore.service.gateway.tasks.request.SimCredentials;
import com.sybevel.postemobilestore.service.gateway.tasks.request.VersionCheckRequest;
import com.sybevel.postemobilestore.service.gateway.tasks.VersionCheckTask;
import com.sybevel.postemobilestore.service.gateway.tasks.response.GatewayResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.ServiceResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.UpdateSimObjectTask;
import com.sybevel.postemobilestore.toolkit.activities.coachmark.CoachmarkLauncher;
import com.sybevel.postemobilestore.toolkit.activities.tutorial.TutorialHelper;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;

import it.zennovan.pivot.utils.SimObjectComplete;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuCardsFragment extends Fragment implements View.OnClickListener, ConfirmDialogFragment.ConfirmListener {
	private BaseActivity activity;
	private View rootView;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private LinearLayout bankingLayout;

	private View menuContainer;
	FloatingActionButton fabIdentity;
	FloatingActionButton fabBanking;
	FloatingActionButton fabTransport;
	FloatingActionButton fabCoupon;
	private TextView fabCouponLabel;
	private TextView fabTransportLabel;
	private TextView fabBankingLabel;
	private TextView fabIdentityLabel;

	private Animation fabMenuHideAnimation;
	private Animation fabMenuShowEnlargeAnimation;
	private Animation fabMenuTextInAnimation;
	private Animation fabMenuTextOutAnimation;
	private Animation fabMenuGrowAnimation;
	private int _fabMenuState;

	private FrameLayout menuLayout;
	private Animation fabMenuShrinkAnimation;
	public boolean syncing;
	public boolean resumed;

	public MenuCardsFragment() {
	}

	/**
	 * One CardCarouselFragment is built per entry, in this order, so the pager has exactly three
	 * tabs, and each value is passed as that fragment's "TYPE" argument (tab 0 gets -1, tab 1 gets
	 * 3, tab 2 gets 4).
	 */
	private static int[] types = new int[]{-1, 3, 4};

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.menu_card_layout, container, false);
		activity = (BaseActivity) getActivity();

		tabLayout = (TabLayout) rootView.findViewById(R.id.tl_cards);
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_cards_sections);
		bankingLayout = (LinearLayout) rootView.findViewById(R.id.ll_banking);
		menuContainer = rootView.findViewById(R.id.rl_menu);
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab_new_card);
		fabIdentity = (FloatingActionButton) rootView.findViewById(R.id.fab_identity);
		menuLayout = (FrameLayout) rootView.findViewById(R.id.fl_menu);
		fabBanking = (FloatingActionButton) rootView.findViewById(R.id.fab_banking);
		fabTransport = (FloatingActionButton) rootView.findViewById(R.id.fab_transport);
		fabCoupon = (FloatingActionButton) rootView.findViewById(R.id.fab_coupon);
		fabBankingLabel = (TextView) rootView.findViewById(R.id.label_fab_banking);
		fabCouponLabel = (TextView) rootView.findViewById(R.id.label_fab_coupon);
		fabIdentityLabel = (TextView) rootView.findViewById(R.id.label_fab_identity);
		fabTransportLabel = (TextView) rootView.findViewById(R.id.label_fab_transport);

		// The banking row is removed when the remote config reports the lock; isPpLocked returns
		// false if the fragment has no activity.
		if(isPpLocked()){
			bankingLayout.setVisibility(View.GONE);
		}

		loadAnimations();
		// Must be set before setupPager, which does nothing while resumed is false.
		resumed = true;
		activity.getApp().refreshCards();
		setupPager();
		// The second coachmark check runs only when the first call returns true, and its own
		// result is not used.
		if (CoachmarkLauncher.shouldShowCoachmark(activity, "COACHMARK_CARTE")) {
			CoachmarkLauncher.shouldShowCoachmark(activity, "COACHMARK_DOCUMENTI");
		}
		// Switching tabs closes the type menu at once, without the close animation.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int i, float v, int i2) { }
			@Override public void onPageSelected(final int position) { hideMenu(); }
			@Override public void onPageScrollStateChanged(int i) { }
		});

		fab.setOnClickListener(this);
		fabIdentity.setOnClickListener(this);
		fabBanking.setOnClickListener(this);
		fabTransport.setOnClickListener(this);
		fabCoupon.setOnClickListener(this);

		fabBankingLabel.setOnClickListener(this);
		fabTransportLabel.setOnClickListener(this);
		fabCouponLabel.setOnClickListener(this);
		fabIdentityLabel.setOnClickListener(this);

		// The menu starts hidden; the grow and show listeners make it visible only when it is
		// opened.
		hideMenu();

		if(getActivity() != null) { ((BaseActivity)getActivity()).getApp().trackScreen("MenuCardsFragment"); }

		// The loyalty-card tutorial starts only until TutorialHelper records it as shown.
		if (!TutorialHelper.isTutorialShown(activity, "TUTORIAL_CARTE_FEDELTA")) {
			TutorialHelper.startTutorial(activity, TutorialActivity.class, "TUTORIAL_CARTE_FEDELTA",
					getString(R.string.tutAddLoy), R.color.pm_blue,R.drawable.fedelta_01, R.drawable.fedelta_02);
		}

		return rootView;
	}

	/**
	 * Clears any running animation first, then hides both menu views immediately, so a
	 * half-finished open or close leaves nothing visible.
	 */
	private void hideMenu(){
		menuLayout.clearAnimation();
		menuContainer.clearAnimation();
		menuLayout.setVisibility(View.GONE);
		menuContainer.setVisibility(View.GONE);
		rootView.invalidate();
	}

	@Override
	public void onClick(View v) {
		int type = -1;
		switch (v.getId()) {
			case R.id.fab_new_card:
				// Maps the tab index to the "open" extra: tab 1 gives 0 and tab 2 gives 1. Tab 0
				// computes -1, but that branch only toggles the menu and never sends it.
				type = viewPager.getCurrentItem() - 1;
				// On the first tab the button toggles the type menu, otherwise it opens the tab's type directly
				if(viewPager.getCurrentItem() == 0){
					if(menuLayout.getVisibility() == View.VISIBLE){
						animateMenuClose();
					}
					else{
						animateMenuOpen();
					}
				}
				else{
					startActivity(new Intent(activity, AddCardMenuActivity.class).putExtra("open", type));
				}
				break;
			// Each menu button and its label share a case, so tapping either sends the same fixed
			// "open" value (coupon 0, identity 1, banking 2, transport 3).
			case R.id.fab_coupon:
			case R.id.label_fab_coupon:
				startActivity(new Intent(activity, AddCardMenuActivity.class).putExtra("open", 0));
				break;
			case R.id.fab_identity:
			case R.id.label_fab_identity:
				startActivity(new Intent(activity, AddCardMenuActivity.class).putExtra("open", 1));
				break;
			case R.id.fab_banking:
			case R.id.label_fab_banking:
				startActivity(new Intent(activity, AddCardMenuActivity.class).putExtra("open", 2));
				break;
			case R.id.fab_transport:
			case R.id.label_fab_transport:
				startActivity(new Intent(activity, AddCardMenuActivity.class).putExtra("open", 3));
		}
	}

	/**
	 * Only the container animation starts here; its start listener makes the menu layout visible
	 * and starts the grow and label fade-in animations.
	 */
	private void animateMenuOpen() {
		menuContainer.startAnimation(fabMenuShowEnlargeAnimation);
	}

	/**
	 * The container hide and the menu shrink both set both views to GONE when they end, so the
	 * menu is hidden even if only one of the two ends.
	 */
	private void animateMenuClose() {
		menuContainer.startAnimation(fabMenuHideAnimation);
		menuLayout.startAnimation(fabMenuShrinkAnimation);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Card results set secure mode from the extra, defaulting to true. When "updateSimObject"
		// is set, the "card" JSON is decoded into a SimObjectComplete and written for the
		// account's ICCID, and the task then calls startSync.
		if (requestCode == AbstractCard.getRequestCode() && data != null) {
			activity.getApp().setSecureMode(data.getBooleanExtra("synchronizeSimObjects", true));
			if (data.getBooleanExtra("updateSimObject", false)) {
				new SimObjectUpdateTask(activity, new Gson().fromJson(data.getStringExtra("card"), SimObjectComplete.class))
						.execute(activity.getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid());
			}
		} else if (requestCode == DocumentActivity.getRequestCode()) {
			// Returning from a document always triggers a sync, whatever the result code or data.
			startSync();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		hideMenu();
		resumed = true;
		// onSyncFinished turns secure mode on, so later resumes skip syncing until a card result
		// sets the flag back to false.
		if (!activity.getApp().isSecureMode()) {
			startSync();
		} else {
			syncing = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A connection exists only after a sync has bound the service for a certificate profile;
		// otherwise there is nothing to unbind.
		if (syncConnection != null) {
			activity.unbindService(syncConnection);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	/**
	 * Replaced on each bind in SyncStartTask and read in onDestroy for unbinding.
	 */
	private SyncServiceConnection syncConnection;

	/**
	 * Once bound, sends the service an empty message whose replyTo points at a Handler backed by
	 * this callback; any message that comes back ends the sync.
	 */
	private class SyncServiceConnection implements ServiceConnection, Handler.Callback {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				Messenger messenger = new Messenger(service);
				Message msg = Message.obtain();
				msg.replyTo = new Messenger(new Handler(this));
				messenger.send(msg);
			}
			catch (Exception e) { e.printStackTrace(); }
		}

		public void onServiceDisconnected(ComponentName arg0) { }

		@Override
		public boolean handleMessage(Message msg) {
			onSyncFinished();
			// Returning false also lets the Handler's own handleMessage run after onSyncFinished.
			return false;
		}
	}

	/**
	 * Rebuilds fresh carousel fragments and a new adapter on each call, so refreshed card data is
	 * shown. It does nothing while the fragment is not resumed.
	 */
	private void setupPager() {
		if (resumed) {
			ArrayList<CardCarouselFragment> allFragments = new ArrayList<>();
			for (int cardType: types) {
				CardCarouselFragment fragment = new CardCarouselFragment();
				Bundle args = new Bundle();
				args.putInt("TYPE", cardType);
				fragment.setArguments(args);
				allFragments.add(fragment);
			}

			CardPagerAdapter adapter = new CardPagerAdapter(activity, getChildFragmentManager(), allFragments);
			// The current tab index is read before the adapter is replaced and restored
			// afterwards, so a rebuild keeps the user on the same tab.
			int item = viewPager.getCurrentItem();
			viewPager.setAdapter(adapter);
			tabLayout.setupWithViewPager(viewPager);
			viewPager.setCurrentItem(item);
		}
	}

	/**
	 * Runs the gateway version check without the two base-class options, then continues the sync
	 * in handleResponse after the base handling.
	 */
	private class SyncStartTask extends VersionCheckTask {
		SyncStartTask() { super(MenuCardsFragment.this.activity, false, false); }

		@Override
		public void handleResponse(GatewayResponse object) {
			super.handleResponse(object);
			BaseActivity activity = MenuCardsFragment.this.activity;
			try {
				// Only certificate-profile accounts sync with the service; all others finish at
				// once.
				if (activity.getApp().getAuthStore().getAccount().getUserAccessInfo().isCertProfile()) {
					Intent i = new Intent().setComponent(new ComponentName(activity.getPackageName(),
							"com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.SynchronizeSimObjectsService"));
					i.putExtra("ICCID", activity.getApp().getAuthStore().getAccount().getUserAccessInfo().getIccid());
					// The service receives the ICCID and the session's TSM client serialized as
					// JSON with Gson.
					i.putExtra("APPLICATION_CREDENTIALS", new Gson().toJson(activity.getApp().getSession().getTsmClient()));
					syncConnection = new SyncServiceConnection();
					// Binding supplies the messenger used for the reply message, while starting
					// the service keeps it running apart from this binding.
					activity.bindService(i, syncConnection, Context.BIND_AUTO_CREATE);
					activity.startService(i);
				} else { onSyncFinished(); }
			} catch (Exception e) { e.printStackTrace(); }
		}

		/**
		 * A cancelled check still counts as finished, so the pager is rebuilt and syncing is
		 * cleared.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			onSyncFinished();
		}
	}

	@Override
	public boolean onConfirmed(Serializable serializable, boolean b) {
		if (b) {
			startActivityForResult(((AbstractCard) serializable).getIntent(activity), AbstractCard.getRequestCode());
		}
		return true;
	}

	/**
	 * After the SIM object write, a full sync always follows, whatever the response, and the base
	 * onPostExecute is not called.
	 */
	private class SimObjectUpdateTask extends UpdateSimObjectTask {
		SimObjectUpdateTask(BaseActivity activity, SimObjectComplete simObject) {
			super(activity, simObject);
		}

		@Override
		public void onPostExecute(ServiceResponse object) {
			startSync();
		}
	}

	/**
	 * Marks the sync as running, initializes services and refreshes cards so local data shows at
	 * once. It then sends the version check with the stored MSISDN and birth date, and
	 * SyncStartTask takes over when the response arrives.
	 */
	public void startSync() {
		syncing = true;
		activity.getApp().initServices();
		activity.getApp().refreshCards();
		new SyncStartTask().execute(new VersionCheckRequest(new SimCredentials(activity.getApp().getAuthStore().getMsisdn(), activity.getApp().getAuthStore().getBirthDate())));
	}

	private void onSyncFinished() {
		// getString needs an attached fragment, so the toast is skipped when the fragment has been
		// detached, but the rest still runs.
		if (isAdded()) {
			Toast.makeText(activity, getString(R.string.synchronizeDone), Toast.LENGTH_LONG).show();
		}
		// Turning secure mode on here is what stops onResume from starting another sync.
		activity.getApp().setSecureMode(true);
		activity.getApp().refreshCards();
		setupPager();
		syncing = false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.microphone:
				// Assumes the host is a MainActivity whenever one is attached.
				if(getActivity() != null) { ((MainActivity) getActivity()).startVoiceRecognition(); }
				return true;

			case R.id.info:
				activity.showInfo(R.string.MenuCardsFragmentInfo, R.string.MenuCardsFragmentInfo);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Loads the six menu animations and wires their listeners; the show animation's start chains
	 * into the grow and label fade-in animations, and the hide animation's start fades the labels
	 * out.
	 */
	private void loadAnimations() {
		fabMenuHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_hide);
		fabMenuShowEnlargeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_show);
		fabMenuTextInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_text_in);
		fabMenuTextOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_text_out);
		fabMenuGrowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.grow);
		fabMenuShrinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shrink);
		fabMenuGrowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				menuLayout.setVisibility(View.VISIBLE);
				// _fabMenuState starts at 0; unless it is -1, each grow increments it and reveals
				// the container.
				if(_fabMenuState != -1){
					_fabMenuState++;
					menuContainer.setVisibility(View.VISIBLE);
				}
			}
			@Override public void onAnimationEnd(Animation animation) { menuLayout.clearAnimation(); }
			@Override public void onAnimationRepeat(Animation animation) { }
		});
		fabMenuShrinkAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				menuLayout.clearAnimation();
				menuLayout.setVisibility(View.GONE);
				menuContainer.setVisibility(View.GONE);
				rootView.invalidate();
			}

			@Override public void onAnimationRepeat(Animation animation) {}
		});
		fabMenuHideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				fabBankingLabel.startAnimation(fabMenuTextOutAnimation);
				fabCouponLabel.startAnimation(fabMenuTextOutAnimation);
				fabIdentityLabel.startAnimation(fabMenuTextOutAnimation);
				fabTransportLabel.startAnimation(fabMenuTextOutAnimation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuLayout.clearAnimation();
				menuLayout.setVisibility(View.GONE);
				menuContainer.setVisibility(View.GONE);
				rootView.invalidate();
			}

			@Override public void onAnimationRepeat(Animation animation) { }
		});
		fabMenuShowEnlargeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationStart(Animation animation) {
				menuLayout.setVisibility(View.VISIBLE);
				menuLayout.startAnimation(fabMenuGrowAnimation);
				fabBankingLabel.startAnimation(fabMenuTextInAnimation);
				fabCouponLabel.startAnimation(fabMenuTextInAnimation);
				fabIdentityLabel.startAnimation(fabMenuTextInAnimation);
				fabTransportLabel.startAnimation(fabMenuTextInAnimation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuLayout.clearAnimation();
				rootView.invalidate();
			}

			@Override public void onAnimationRepeat(Animation animation) {}
		});
	}

	/**
	 * With no activity attached the lock counts as off, and the banking row stays visible.
	 */
	private boolean isPpLocked() {
		if (getActivity() != null) {
			return RemoteConfigReader.isPpLocked(((PMApp) getActivity().getApplication()).getRemoteConfig());
		} else {
			return false;
		}
	}
}
