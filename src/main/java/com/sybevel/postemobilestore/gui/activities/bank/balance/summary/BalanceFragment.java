/*
 * One page of SaldoActivity for a single card, showing its image, label, IBAN, update date, ledger
 * and available balance, and its movements. SaldoActivity calls loadBalance, which starts login
 * when the session is missing or expired and otherwise runs a BalanceLoadTask with the activity's
 * PIN. The task's response fills the views. A call made while the fragment has no SaldoActivity
 * host is remembered with its flags and replayed in onResume. The root view stays hidden until a
 * successful response.
 */
package com.sybevel.postemobilestore.gui.activities.bank.balance.summary;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.gui.activities.bank.balance.SaldoActivity;
import com.sybevel.postemobilestore.gui.activities.bank.balance.TransactionAdapter;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.gateway.invoke.SaldoListaService;
import com.sybevel.postemobilestore.service.request.InfoRequest;
import com.sybevel.postemobilestore.service.model.BalanceResponse;
import com.sybevel.postemobilestore.service.model.BalanceResponse.BalanceData.MovementList.Movement;
import com.sybevel.postemobilestore.toolkit.dialog.MessageDialog;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class BalanceFragment extends Fragment {
	private SaldoActivity activity;
	private String cardCode;
	private BankingCard card;
	private View rootView;
	private boolean refresh;
	private boolean showLoading;
	private boolean pendingLoad;
	private ArrayList<Movement> transactions;
	private LinearLayout ovalLayout;
	private SwipeRefreshLayout swipeRefresh;
	private RecyclerView transactionsList;
	private ImageView cardImage;
	private TextView cardLabel;
	private String ppLabel;
	private String ccLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.balance_fragment, container, false);

		ovalLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutOval);

		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.pm_blue, R.color.pm_yellow, R.color.pm_green);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh first drops the cached item stored under this card's code and
				// id, the same pair the balance request uses. It then forces a fetch with the
				// swipe spinner instead of the loading dialog.
				activity.getApp().getAuthStore().removeCachedItem(cardCode, Integer.toString(card.getId()));
				loadBalance(true, false);
			}
		});

		transactionsList = (RecyclerView) rootView.findViewById(R.id.transactionsRecyclerView);
		cardImage = (ImageView) rootView.findViewById(R.id.cardImage);
		cardLabel = (TextView) rootView.findViewById(R.id.cardLabel);

		// Hidden until handleResponse receives a successful response.
		rootView.setVisibility(View.GONE);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a SaldoActivity; the cast throws otherwise.
		activity = (SaldoActivity) getActivity();

		ppLabel = getString(R.string.pp);
		ccLabel = getString(R.string.cc);

		Bundle bundle = getArguments();
		// These arguments are set by SaldoActivity.loadCards.
		card = (BankingCard) bundle.getSerializable("CARD_KEY");
		int position = bundle.getInt("POSITION_KEY", 0);
		int size = bundle.getInt("SIZE_KEY", 0);

		// The request code is chosen by card kind and reused for the cache key on refresh.
		if (card.isPP()) {
			cardCode = "D146";
		} else {
			cardCode = "D147";
		}

		transactionsList.setLayoutManager(new LinearLayoutManager(activity));

		if (card.isPP()) {
			String cardName = card.getLabel();

			if (cardName == null || cardName.trim().length() <= 0) {
				cardName = "**** **";
			}
			else if (cardName.trim().length() > 10) {
				// Drops the first ten characters of the untrimmed label, while the length test
				// uses the trimmed one. For example, "1234567890ABCDEF" becomes "ABCDEF".
				cardName = cardName.substring(10);
			}

			cardLabel.setText(cardName);
		} else {
			String cardName = card.getAccountNumber();

			// A blank account number leaves the layout's own label text.
			if (cardName != null && cardName.trim().length() > 0) {
				cardLabel.setText(cardName);
			}
		}

		String serverUrl = ServerEndpoints.getInstance(activity).getHttpUrl();
		String imageUrl = serverUrl + "/applicationStoreResources/staticresources/card/384/" + card.getCardId() + ".png";

		int placeholderResID;
		if (card.isPP()) {
			placeholderResID = R.drawable.card_pp;
		} else {
			placeholderResID = R.drawable.cardid_7;
		}

		// The placeholder chosen by card kind is also shown when the image fails to load.
		Picasso.with(activity)
				.load(imageUrl)
				.placeholder(placeholderResID)
				.error(placeholderResID)
				.into(cardImage);

		// Dots are shown only with more than one card, using the index and total from the
		// arguments.
		if (activity.getCardCount() > 1) {
			ActivityHelper.showPageIndicator(activity, ovalLayout, size, position, R.layout.balance_normal_oval_image_view, R.layout.balance_checked_oval_image_view, R.drawable.circle_shape_grey, R.drawable.circle_shape_yellow);
		} else {
			ovalLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Replays the load that loadBalance deferred while the host was missing, with the flags it
		// stored.
		if (pendingLoad) {
			loadBalance(refresh, showLoading);
			pendingLoad = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// Login started by loadBalance returns here. The load is retried with the flags saved
			// by that call.
			if (requestCode == LoginActivity.getRequestCode()) {
				loadBalance(refresh, showLoading);
			}
		}
	}

	/**
	 * refresh forces a fetch, and showLoading picks the loading dialog over the swipe spinner.
	 * With refresh false, a fetch happens only when nothing is shown yet, and it then always uses
	 * the dialog. For example, a first visit through onPageSelected(false, false) with no data
	 * becomes refresh true and showLoading true; a later visit with data does nothing.
	 */
	public void loadBalance(boolean refresh, boolean showLoading) {
		this.refresh = refresh;
		this.showLoading = showLoading;

		// Without a SaldoActivity host, the call is only marked pending; onResume runs it with the
		// flags stored above.
		if (getActivity() != null && getActivity() instanceof SaldoActivity) {
			SaldoActivity activity = (SaldoActivity) getActivity();

			if (!activity.getApp().getAuthStore().isLoggedIn()
				|| activity.getApp().getAuthStore().getAccount().isSessionExpired()) {

				// Effettua il LOGIN
				Intent activityLogin = new Intent(activity, LoginActivity.class);
				// Started from the fragment so the result comes back to this fragment's
				// onActivityResult.
				startActivityForResult(activityLogin, LoginActivity.getRequestCode());

			} else {
				if (!refresh) {
					if (transactions == null || transactions.isEmpty() || rootView.getVisibility() != View.VISIBLE ||
							((TextView) rootView.findViewById(R.id.updateTo)).getText().toString().isEmpty()) {
						refresh = true;
					}

					showLoading = true;
				}

				if (refresh) {
					String pin = activity.getPin();

					// Without a PIN from the activity, nothing is fetched and nothing is reported.
					if (pin != null) {
						InfoRequest infoRequest = new InfoRequest(
								pin, this.cardCode,
								Integer.toString(card.getId()));

						BalanceLoadTask mTask = new BalanceLoadTask(showLoading);
						// The thread pool executor lets several pages load in parallel instead of
						// queuing on AsyncTask's serial executor.
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, infoRequest);
					}
				}
			}

		} else if (!pendingLoad) {
			pendingLoad = true;
		}
	}



	private class BalanceLoadTask extends SaldoListaService {

		BalanceLoadTask(boolean showProgress) {
			super(getActivity(), showProgress);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// showProgress comes from the service base class. Without a dialog the swipe spinner
			// is shown; with one, the request is tracked under the card kind's label.
			if (showProgress == false) {
				swipeRefresh.setRefreshing(true);
			} else {
				String cardClass = card.isPP() ? ppLabel : ccLabel;
				TrackingHelper.trackButtonClick(getActivity(), "android_balance", cardClass);
			}
		}

		@Override
		public void onPostExecute(Object response) {
			this.handleResponse((BalanceResponse) response);
		}

		@Override
		public void hideProgress() {
			super.hideProgress();

			// Stops the swipe spinner along with whatever the base class hides.
			if (swipeRefresh != null) {
				swipeRefresh.setRefreshing(false);
			}
		}

		@Override
		public void handleResponse(BalanceResponse response) {
			try {
				// A failed response shows the server's description, falling back to a toast if the
				// dialog cannot be shown. Null and successful responses go to the base handler.
				if (response != null && !response.isSuccess()) {
					String message = response.getResponseDescription();

					try {
						MessageDialog messageDialog = new MessageDialog();
						messageDialog.show(getActivity().getSupportFragmentManager(), getActivity().getString(R.string.resultTitle), message, exitOnError);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					}

					hideProgress();

				} else {
					super.handleResponse(response);
				}

				TextView emptyTextView = (TextView) rootView.findViewById(R.id.emptyTextView);

				// Hidden first so an error leaves the page empty; shown again only on success.
				rootView.setVisibility(View.GONE);

				if (response == null || !response.isSuccess()) {
					// Errore applicativo
					return;
				}

				rootView.setVisibility(View.VISIBLE);

				// IBAN
				LinearLayout ibanLayout = (LinearLayout) rootView.findViewById(R.id.ibanLayout);
				String iban = card.getIban();
				
				if (iban == null || iban.trim().isEmpty()) {
					// Falls back to the IBAN in the response when the card has none.
					iban = response.getSaldoLista().getBalance().getBaseBalance().getIban();
				}

				if (iban != null && !iban.trim().isEmpty()) {
					ibanLayout.setVisibility(View.VISIBLE);
					((TextView) rootView.findViewById(R.id.iban)).setText(iban);
				} else {
					ibanLayout.setVisibility(View.GONE);
				}

				// DATA ORARIO AGGIORNAMENTO
				String dateString = "";
				try {
					java.text.DateFormat dateFormat = DateFormat.getDateFormat(getActivity());
					String formattedDate = dateFormat.format(response.getSaldoLista().getBalance().getBaseBalance().getBalanceDate().toDate());
					// If the date is missing or fails to format, the text stays empty, which makes
					// the next loadBalance with refresh false fetch again.
					dateString = getActivity().getString(R.string.updateTo, formattedDate);
				} catch (Exception e) {
					e.printStackTrace();
				}

				((TextView) rootView.findViewById(R.id.updateTo)).setText(dateString);

				// SALDO CONTABILE
				NumberFormat balanceFormat = NumberFormat.getCurrencyInstance(Locale.ITALY);
				String balanceString = balanceFormat.format(response.getSaldoLista().getBalance().getBaseBalance().getLedgerBalance());

				((TextView) rootView.findViewById(R.id.accountBalance)).setText(balanceString);

				// SALDO DISPONIBILE
				NumberFormat availableFormat = NumberFormat.getCurrencyInstance(Locale.ITALY);
				String availableBalanceString = availableFormat.format(response.getSaldoLista().getBalance().getBaseBalance().getAvailableBalance());

				((TextView) rootView.findViewById(R.id.availableBalance)).setText(availableBalanceString);

				if (response.getSaldoLista() == null || response.getSaldoLista().getMovementList() == null) {
					// Nessuna lista di movimenti
					swipeRefresh.setVisibility(View.GONE);
					emptyTextView.setVisibility(View.VISIBLE);

				} else {

					// Kept so loadBalance can tell whether this page already has data.
					transactions = response.getSaldoLista().getMovementList().getMovements();

					if (transactions == null || transactions.isEmpty()) {
						// Nessuna lista di movimenti
						swipeRefresh.setVisibility(View.GONE);
						emptyTextView.setVisibility(View.VISIBLE);

					} else {

						swipeRefresh.setVisibility(View.VISIBLE);
						emptyTextView.setVisibility(View.GONE);

						// A new adapter is built for each response, replacing the previous list.
						final TransactionAdapter adapter = new TransactionAdapter(getActivity(), transactions);
						adapter.notifyDataSetChanged();

						transactionsList.setAdapter(adapter);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while rendering closes the host after a generic error, unless the
				// fragment is already detached.
				Activity host = getActivity();
				if (host != null) {
					Toast.makeText(host, R.string.genericError, Toast.LENGTH_LONG).show();
					host.finish();
				}
			}

		}


	}

}
