/*
 * Shows the cached cards of one type, read from the TYPE argument, in a vertical list, or an
 * empty-state image when there are none. loadCards pulls that type's cards from the app's card
 * cache and groups them by card type into one list. It hands that list to a CardAdapter, with this
 * fragment as the click listener. A tap launches the card's intent; when that intent is a VIEW
 * action, a confirm dialog comes first and its answer arrives in onConfirmed. Pull-to-refresh asks
 * the parent fragment to sync.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.DefaultItemAnimator;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.actions.TrackingHelper;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.core.card.CouponCard;
import com.sybevel.postemobilestore.core.card.TransportCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.main.MenuCardsFragment;
import com.sybevel.postemobilestore.gui.listeners.CardClickListener;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class CardCarouselFragment extends Fragment implements CardClickListener, ConfirmDialogFragment.ConfirmListener {

    private View rootView;
    private RecyclerView cardList;
    private RelativeLayout emptyView;

    private ImageView typeImage;
    private TextView emptyLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here and kept in fields, because loadCards and the click
        // handlers use them later.
        rootView = inflater.inflate(R.layout.card_carousel, container, false);
        cardList  = (RecyclerView) rootView.findViewById(R.id.rv_cards);

        typeImage = (ImageView) rootView.findViewById(R.id.iv_cards);
        emptyLabel = (TextView) rootView.findViewById(R.id.tv_cards);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyView);
        //---------- SwipeRefreshLayout to refresh cards ----------
        SwipeRefreshLayout srl = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_swipe);

        // A LinearLayoutManager lays the cards out in a single vertical column.
        cardList.setLayoutManager(new LinearLayoutManager(getActivity()));
        DefaultItemAnimator animator = new DefaultItemAnimator();
        cardList.setItemAnimator(animator);

        // Pull-to-refresh is handed to a MenuCardsFragment. The cast throws ClassCastException if
        // getParentFragment() returns any other fragment.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MenuCardsFragment) getParentFragment()).startSync();
            }
        });

        hasOptionsMenu();
        // Cards load once per view creation; a refresh only starts a sync in the parent and does
        // not call this method again.
        loadCards();

        return rootView;
    }

    private void loadCards(){
        // The arguments must hold an int TYPE; if TYPE is absent, getInt yields 0, which the
        // switch below treats as the transport type.
        int type = getArguments().getInt("TYPE");

        ArrayList<AbstractCard> cards = new ArrayList<>();
        ArrayList<BankingCard> mBankingCards = new ArrayList<>();
        ArrayList<AbstractCard> mTransportCards = new ArrayList<>();
        ArrayList<AbstractCard> mGiftCards = new ArrayList<>();
        ArrayList<AbstractCard> mIdentityCards = new ArrayList<>();

        SparseArray<AbstractCard> subMap;
        // The hosting activity must be a BaseActivity; a null entry for this type leaves the list
        // empty and shows the empty view.
        subMap = (SparseArray) (( BaseActivity)getActivity()).getApp().getCardCache().get(type);

        if (subMap != null) {
            for (int i = 0; i < subMap.size(); i++) {

                AbstractCard card = subMap.valueAt(i);
                // Cards whose type is not 1, 0, 3 or 4 go into none of the lists and so are not
                // shown.
                if (1 == card.getType()) {
                    mBankingCards.add((BankingCard) card);
                } else if (card.getType() == 0) {
                    mTransportCards.add(card);
                } else if (3 == card.getType()) {
                    mGiftCards.add(card);
                } else if (4 == card.getType()) {
                    mIdentityCards.add(card);
                }

            }

            // All four lists reach the displayed list, in this order, so gift cards always come
            // before identity cards.
            cards.addAll(mBankingCards);
            cards.addAll(mTransportCards);
            cards.addAll(mGiftCards);
           cards.addAll(mIdentityCards);
        }
        // Exactly one of the list and the empty view is visible at a time.
        if (cards.isEmpty()) {
            cardList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            cardList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The three-argument constructor sets no delete listener, so delete buttons in this list
        // do nothing.
        CardAdapter adapter = new CardAdapter(getActivity(), cards, this);
        cardList.setAdapter(adapter);

        //get icon from drawable

        switch (type){
            case 1:
                typeImage.setImageResource (R.drawable.cardpay_emptystate);
                break;
            case 0:
                typeImage.setImageResource(R.drawable.cardtransport_emptystate);
                break;
            case 3:
                typeImage.setImageResource(R.drawable.cardgift_emptystate);
                break;
            case 4:
                typeImage.setImageResource(R.drawable.cardid_emptystate);
                emptyLabel.setText(getString(R.string.cards_document_empty_label));
                break;
            default:
                typeImage.setImageResource(R.drawable.card_emptystate);
                break;
        }
    }

    @Override
    public void onCardClick(AbstractCard card, View v){
        // Uses the parent fragment's activity, so this fragment must be nested inside another
        // fragment.
        final FragmentActivity activity = getParentFragment().getActivity();
        Intent intent = card.getIntent(activity);
        if (card instanceof TransportCard){
            // Transport clicks are tracked with the intent's target package; coupon clicks with
            // the card label and id joined by an underscore.
            TrackingHelper.trackClick(activity, "android_transport_card", intent.getPackage());
        } else if (card instanceof CouponCard){
            TrackingHelper.trackClick(activity, "android_loyalty_card", card.getLabel()+"_"+card.getCardId());
        }
        // A VIEW intent goes through the confirm dialog, with the resultTitle title and the
        // plugInMissing message, instead of being started right away.
        if (Intent.ACTION_VIEW.equals(intent.getAction())){
            new ConfirmDialogFragment().showWithResIds(getChildFragmentManager(), card, R.string.resultTitle, R.string.plugInMissing);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && v != null) {
            startActivityForResult(intent, AbstractCard.getRequestCode(),
                    ActivityOptions.makeSceneTransitionAnimation(activity, v, getString(R.string.app_name)).toBundle());
        } else {
            startActivityForResult(intent, AbstractCard.getRequestCode());
        }
    }

    @Override
    public boolean onConfirmed(Serializable object, boolean refused) {
        // The card's intent is started only when the dialog reports refused as true; the method
        // returns true either way.
        if (refused) {
            AbstractCard card = (AbstractCard) object;
            startActivityForResult(card.getIntent(getActivity()), AbstractCard.getRequestCode());
        }
        return true;
    }

}
