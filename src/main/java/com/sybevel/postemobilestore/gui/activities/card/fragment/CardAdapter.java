/*
 * Turns a list of cards into RecyclerView rows, and fills each row according to its card's type,
 * which getItemViewType reports as the view type. bindCard first asks ImageLoader for a remote
 * image built from the server URL and the card id. If that load fails, it swaps in bundled
 * drawables, and it then applies per-type text, colours and icons. Row taps go to the
 * CardClickListener, and the delete button on type 7 rows goes to the optional CardDeleteListener.
 * The adapter reads the caller's list directly, so positions refer to that list as it stands when
 * a row is bound or tapped.
 */
package com.sybevel.postemobilestore.gui.activities.card.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.core.card.AbstractCard;
import com.sybevel.postemobilestore.core.card.BankingCard;
import com.sybevel.postemobilestore.core.card.CreditCard;
import com.sybevel.postemobilestore.core.card.TransportCard;
import com.sybevel.postemobilestore.core.card.VposBankingCard;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.listeners.CardClickListener;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.toolkit.util.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives every row tap; it must be non-null because the row click handler calls it without a
     * check.
     */
    private CardClickListener clickListener;
    private Context context;
    /**
     * Held by reference, not copied; the item count, the view types and every bind read it
     * directly.
     */
    private ArrayList<AbstractCard> cards;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, int position){
        // The cast holds because createHolder always returns a CardViewHolder.
        bindCard((CardViewHolder) view, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createHolder(parent, viewType);
    }

    /**
     * Leaves deleteListener null, so the delete button shown on type 7 rows does nothing when
     * tapped.
     */
    CardAdapter(Context context, ArrayList<AbstractCard> cards, CardClickListener clickListener){
        this.clickListener = clickListener;
        this.context = context;
        this.cards = cards;
    }
    /**
     * Optional; only the four-argument constructor sets it, and each delete click checks it for
     * null.
     */
    private CardDeleteListener deleteListener;

    public CardAdapter(Context context, ArrayList<AbstractCard> cards, CardClickListener clickListener, CardDeleteListener clickPettNFC){

        this.clickListener = clickListener;
        this.context = context;
        this.cards = cards;
        this.deleteListener = clickPettNFC;

    }

    /**
     * The view type is not used here: every card type shares card_item, and bindCard shows or
     * hides its parts per type.
     */
    public CardViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item, parent, false);
        return new CardViewHolder(v);

    }

    //bind card into holder
    public void bindCard(final CardViewHolder holder, final int position) {

        int argb;
        // Joins the server's base HTTP URL, a fixed resource path and the card id plus .png, so
        // card id 12 loads .../card/384/12.png.
        String imageUrl = ServerEndpoints.getInstance(context).getHttpUrl()+ "/applicationStoreResources/staticresources/card/384/"+cards.get(position).getCardId()+".png";

        // Type -2 rows skip remote loading and take their image from the card itself in the switch
        // below.
        if (holder.getItemViewType() != -2) {
            ImageLoader.getInstance().displayImage(imageUrl, holder.cardImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    if (holder.getItemViewType() == 1) {
                        boolean isPP = ((BankingCard) cards.get(holder.getAdapterPosition())).isPP();
                        holder.cardImageBase.setImageResource(R.drawable.card_pp);
                    }else if (holder.getItemViewType() == 7) {

                        // Uses the position captured at bind time, whereas the type 1 and type 4
                        // branches read getAdapterPosition at the moment the load fails.
                        CreditCard creditCard = (CreditCard) cards.get(position);
                        boolean isCDC = creditCard.isCDC();
                        // The checks run in order, so a PP card gets card_pp even if it is also a
                        // Visa card, and any non-PP, non-Visa card gets the Mastercard image.
                        if (creditCard.isPP()) {
                            holder.cardImage.setImageResource(R.drawable.card_pp);
                        } else if (creditCard.isVisaCard()) {
                            holder.cardImage.setImageResource(R.drawable.creditcard_visa);
                        } else {
                            holder.cardImage.setImageResource(R.drawable.creditcard_mastercard);
                        }

                        // Repeats the type 7 setup from the switch below, so the row keeps its
                        // delete button, expiry and label after the fallback image is set.
                        holder.nfcIcon.setImageResource(R.drawable.delete_btn);
                        holder.nfcIcon.setVisibility(View.VISIBLE);
                        holder.expiryText.setText(creditCard.getExpiredDate());
                        if (creditCard.isExpired()){
                            holder.expiredIcon.setVisibility(View.VISIBLE);
                        }

                        holder.nfcIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (deleteListener != null) {
                                    deleteListener.onCardDelete(cards.get(position));
                                }
                            }
                        });

                        holder.panText.setText(cards.get(position).getLabel());

                    }

                    else if (holder.getItemViewType() == 4){
                        // Only the five listed ids get a fallback drawable; any other id leaves
                        // the image view as ImageLoader left it.
                        switch (cards.get(holder.getAdapterPosition()).getCardId()) {
                            case 235:
                                holder.cardImageBase.setImageResource(R.drawable.card_identity);
                                break;
                            case 238:
                                holder.cardImageBase.setImageResource(R.drawable.card_driving);
                                break;
                            case 241:
                                holder.cardImageBase.setImageResource(R.drawable.card_badge);
                                break;
                            case 237:
                                holder.cardImageBase.setImageResource(R.drawable.card_insurance);
                                break;
                            case 242:
                                holder.cardImageBase.setImageResource(R.drawable.card_other);
                                break;
                        }
                    }
                }
            });
        }

        // View types without a case here, such as 4, get only the image and the row click handler.
        switch (holder.getItemViewType()){
            case 0:
                TransportCard transportCard = (TransportCard) cards.get(position);
                // A card that is not in the perso state is drawn in grayscale; a personalised card
                // shows the NFC icon instead.
                if (!transportCard.isStatePerso()){
                    holder.cardImage.setColorFilter(ImageUtils.GRAYSCALE_FILTER);
                } else {
                    holder.nfcIcon.setVisibility(View.VISIBLE);
                }
                break;

            case 1:
                // The colour array is indexed by card id minus one, so card id 3 reads entry 2; a
                // missing entry falls back to pm_card_grey through getResourceId's default.
                TypedArray colorsTypedArray = context.getResources().obtainTypedArray(R.array.cardMappingColor);
                int cardColor;
                int resourceId = R.color.pm_card_grey;
                BankingCard commonCard = (BankingCard) cards.get(position);
                // If the lookup throws, resourceId keeps its grey default, so the row still gets a
                // colour.
                try {
                    resourceId = colorsTypedArray.getResourceId(commonCard.getCardId() - 1, R.color.pm_card_grey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cardColor = ContextCompat.getColor(context, resourceId);

                // The TypedArray is recycled once the colour is resolved and is not used after
                // this.
                colorsTypedArray.recycle();
                // The label is shown only when the PAN has at least four characters; otherwise
                // panText keeps whatever it held before.
                if ((commonCard.getPan() != null) && (commonCard.getPan().length() >= 4)) {
                    holder.panText.setText(cards.get(position).getLabel());
                    holder.panText.setTextColor(cardColor);
                }

                // formatExpiry returns an empty string for a null date, so the expiry field is
                // blanked rather than left stale.
                holder.expiryText.setText(formatExpiry(commonCard.getExpirationDate()));
                holder.expiryText.setTextColor(cardColor);

                if (commonCard.isNfcEnabled())
                    holder.nfcIcon.setVisibility(View.VISIBLE);
                else
                    holder.nfcIcon.setVisibility(View.INVISIBLE);

                // The preferred star appears only when the cached type 1 cards hold more than one
                // card of this card's PP kind. With two PP cards, a preferred PP card gets the
                // star, while a non-PP card that is the only one of its kind does not. If the
                // cache has no type 1 entry, the icon is left as it was.
                if (commonCard.isPrefered()) {

                    // The context must be a BaseActivity; the app's card cache maps a card type to
                    // a SparseArray of cards.
                    SparseArray<AbstractCard> subMap = (SparseArray) (( BaseActivity)context).getApp().getCardCache().get(1);
                    int countPP = 0, countNonPP = 0;
                    if (subMap != null) {
                        for (int i = 0; i < subMap.size(); i++) {

                            if (((BankingCard) subMap.valueAt(i)).isPP())
                                countPP++;
                            else
                                countNonPP++;
                        }

                        if ((commonCard.isPP() && (countPP > 1)) || (!commonCard.isPP() && (countNonPP > 1)))
                            holder.preferredIcon.setVisibility(View.VISIBLE);
                        else
                            holder.preferredIcon.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case 3:

                // Only card id 89 shows its label; every other type 3 card clears the text, so a
                // recycled row shows none.
                if (cards.get(position).getCardId()==89)
                    holder.panText.setText(cards.get(position).getLabel());
                else {
                    holder.panText.setText(null);
                }
                holder.panText.setTextColor(ContextCompat.getColor(context, R.color.pm_blue));
                break;

            case 7:

                 CreditCard creditCard = (CreditCard) cards.get(position);

                    // The NFC icon view is reused as a delete button for this type.
                    holder.nfcIcon.setImageResource(R.drawable.delete_btn);
                    holder.nfcIcon.setVisibility(View.VISIBLE);
                    holder.expiryText.setText(creditCard.getExpiredDate());
                if (creditCard.isExpired()) {
                    holder.expiredIcon.setVisibility(View.VISIBLE);
                }

                // The listener captures the bind-time position, so the card handed to onCardDelete
                // is whatever sits at that index when the button is tapped.
                holder.nfcIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onCardDelete(cards.get(position));
                        }
                    }
                });
                    holder.panText.setText(cards.get(position).getLabel());
                // Card ids 266 and 267 get white text for both label and expiry; every other type
                // 7 card gets grey.
                if (creditCard.getCardId()==266 ||creditCard.getCardId()==267 ) {
                    holder.panText.setTextColor(ContextCompat.getColor(context,R.color.pm_card_white));
                    holder.expiryText.setTextColor(ContextCompat.getColor(context, R.color.pm_card_white));
                }
                else{
                    holder.panText.setTextColor(ContextCompat.getColor(context, R.color.pm_card_grey));
                    holder.expiryText.setTextColor(ContextCompat.getColor(context, R.color.pm_card_grey));
                }
                break;

            case -2:
                VposBankingCard vposBankingCard = (  VposBankingCard)cards.get(position);
                // Opaque white under MULTIPLY leaves every channel unchanged, so the card's
                // drawable shows in its own colours.
                argb = Color.argb(255, 255, 255, 255);
                holder.cardImage.setImageResource(vposBankingCard.getImgResId());
                holder.cardImage.setColorFilter(argb, PorterDuff.Mode.MULTIPLY);
                break;
        }

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, so the tapped card is found even if the list has
                // shifted since binding.
                clickListener.onCardClick(cards.get(holder.getAdapterPosition()), v);
            }
        });
    }
    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The card's type doubles as the view type that createHolder receives and bindCard
        // switches on.
        return cards.get(position).getType();
    }

    class CardViewHolder extends RecyclerView.ViewHolder {

        ImageView cardImage;
        ImageView cardImageBase;
        ImageView nfcIcon;
        ImageView expiredIcon;
        TextView expiryText;
        ImageView preferredIcon;

        TextView panText;

        CardViewHolder(View itemView) {
            super(itemView);
            cardImage = (ImageView) itemView.findViewById(R.id.image);
            // Both fields point to the same ImageView, so a fallback image set through either one
            // replaces the image on display.
            cardImageBase = cardImage;
            nfcIcon = (ImageView) itemView.findViewById(R.id.imageNFC);
            expiryText = (TextView) itemView.findViewById(R.id.expiryDate);
            expiredIcon = (ImageView) itemView.findViewById(R.id.expired_card);
            preferredIcon = (ImageView) itemView.findViewById(R.id.imagePrefered);
            panText = (TextView) itemView.findViewById(R.id.pan);
        }

        public View getItemView() {
            return itemView;
        }
    }

    /**
     * Formats as a two-digit month, a slash and a two-digit year in the default locale; returns an
     * empty string for a null date and null if formatting throws.
     */
    private String formatExpiry(Date expirationDate) {
        String formattedDate = "";

        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/yy", Locale.getDefault());

            if (expirationDate != null)
                formattedDate = format.format(expirationDate);

        } catch (Exception e) {
            e.printStackTrace();
            formattedDate = null;
        }

        return formattedDate;
    }

    /**
     * Implemented by callers that want the type 7 delete button to act; it receives the card of
     * the tapped row.
     */
    public interface CardDeleteListener {
        void onCardDelete(AbstractCard creditCard);
    }
}
