/*
 * Shows which saved cards can pay, forcing a login first. It then lists the user's preferred PP
 * banking card and, for VPOS payments, credit cards plus a CDC entry added after a short delay.
 * onCreateView launches LoginActivity, onActivityResult fills cards and the adapter, and
 * removeCard later edits the same list. A non-OK login result or any exception shows a generic
 * error and finishes the host, which must be a BaseActivity implementing CardClickListener and
 * CardAdapter.CardDeleteListener.
 */
package com.sybevel.postemobilestore.gui.activities.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.widget.DefaultItemAnimator;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.core.card.CreditCard;
import com.sybevel.postemobilestore.core.card.VposBankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.card.fragment.CardAdapter;
import com.sybevel.postemobilestore.gui.activities.core.LoginActivity;
import com.sybevel.postemobilestore.gui.listeners.CardClickListener;

import java.util.ArrayList;

public class PaymentWithFragment extends Fragment {

    private RecyclerView cardList;
    /**
     * Rebuilt on each successful login result and shared with the delayed runnable and removeCard,
     * so it stays null until the first result arrives.
     */
    private ArrayList<AbstractCard> cards;
    private CardAdapter cardAdapter;
    private RelativeLayout emptyView;
    private boolean isVpos;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_carousel_payment, container, false);

        cardList = (RecyclerView) view.findViewById(R.id.rv_cards);
        emptyView = (RelativeLayout) view.findViewById(R.id.emptyView);
        cardList.setLayoutManager(new LinearLayoutManager(getActivity()));
        cardList.setItemAnimator(new DefaultItemAnimator());

        // Login is requested on every view creation; the card list stays empty until
        // onActivityResult receives RESULT_OK.
        startActivityForResult(new Intent(getActivity(), LoginActivity.class),
                LoginActivity.getRequestCode());

        // The VPOS flag comes from the host activity's intent and defaults to false.
        isVpos = getActivity().getIntent().getBooleanExtra("VPOS", false);

        TextView desc = (TextView) view.findViewById(R.id.desc);
        desc.setText(isVpos ? R.string.paymentSelectionVpos : R.string.paymentSelection);
        desc.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                BankingCard bc = null;
                cards = new ArrayList<AbstractCard>();
                // An OK result while still logged out launches login again, so the page keeps
                // asking until the user logs in or cancels.
                if (!((BaseActivity) getActivity()).getApp().getAuthStore().isLoggedIn()) startActivityForResult(
                        new Intent(getActivity(), LoginActivity.class), LoginActivity.getRequestCode());
                else {
                    // If cache group 1 is absent, nothing changes: neither the list nor the empty
                    // view is updated, and no delayed additions run.
                    if (((BaseActivity) getActivity()).getApp().getCardCache().get(1) != null) {
                        SparseArray<AbstractCard> banking = (SparseArray<AbstractCard>) ((BaseActivity) getActivity()).getApp()
                                .getCardCache()
                                .get(1);
                        if (banking != null) for (int i = 0; i < banking.size(); i++) {
                            BankingCard temp = (BankingCard) banking.valueAt(i);
                            // Only a banking card that is both preferred and PP qualifies; if
                            // several do, the last in key order wins, so at most one banking card
                            // is listed.
                            if (temp.isPrefered() && temp.isPP()) bc = temp;
                        }
                        if (bc != null) cards.add(bc);
                        cardAdapter = new CardAdapter(getActivity(),
                                cards,
                                (CardClickListener) getActivity(),
                                (CardAdapter.CardDeleteListener) getActivity());
                        cardList.setAdapter(cardAdapter);
                        if (cards.isEmpty()) {
                            cardList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            cardList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        // Credit cards and the CDC option are only offered for VPOS payments
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SparseArray<AbstractCard> credit = ((BaseActivity) getActivity()).getApp()
                                            .getCardCache().get(7);
                                    if (isVpos && credit != null) for (int i = 0; i < credit.size();
                                            i++) {
                                        CreditCard c = new CreditCard(credit.get(credit.keyAt(i)));
                                        cards.add(c);
                                    }
                                    // The CDC entry makes the list non-empty, so the list replaces
                                    // the empty view even when no banking card qualified.
                                    if (isVpos) {
                                        VposBankingCard c = new VposBankingCard(false,
                                                R.drawable.card_cdc,
                                                R.string.cdc);
                                        cards.add(c);
                                        cardList.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    cardAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                    }
                }
            } else {
                // Any result other than RESULT_OK, such as a cancelled login, ends the host
                // activity.
                Toast.makeText(getActivity(), R.string.genericError, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.genericError, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /**
     * The argument is matched against each card's record id, not its adapter index. For each match
     * the item is removed and the following range is renotified, so the RecyclerView updates in
     * place. Nothing happens while cards is still null.
     */
    public void removeCard(int position) {
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                if (position == cards.get(i).getRecordId()) {
                    cards.remove(i);
                    cardAdapter.notifyItemRemoved(i);
                    cardAdapter.notifyItemRangeChanged(i, cards.size());
                }
            }
        }
    }
}
