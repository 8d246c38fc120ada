/*
 * Binds a list of account movements to RecyclerView rows, each showing a date, a description and a
 * signed amount in Italian currency format, coloured by sign. Tapping a row opens a
 * MovementDialogFragment through the given activity's fragment manager, with the row's texts and
 * colour. The adapter keeps the list it is given and reports 0 rows for null.
 */
package com.sybevel.postemobilestore.gui.activities.bank.balance;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.dialogs.MovementDialogFragment;
import com.sybevel.postemobilestore.service.model.BalanceResponse.BalanceData.MovementList.Movement;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TransactionAdapter extends RecyclerView.Adapter {

    private List<Movement> transactions;
    private FragmentActivity activity;

    class TransactionHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView dateView;
        TextView descriptionView;
        TextView amountView;

        TransactionHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.card_view);
            dateView = (TextView) itemView.findViewById(R.id.date);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            amountView = (TextView) itemView.findViewById(R.id.amount);
        }
    }

    public TransactionAdapter(FragmentActivity activity, List<Movement> transactions) {
        this.transactions = transactions;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionHolder transactionHolder = (TransactionHolder) holder;
        // position indexes straight into the list given to the constructor.
        final Movement transaction = transactions.get(position);

        String dateMovString = "";

        try {
            // Formats the date as day/month/four-digit year. If getting or formatting the date
            // throws, the row shows an empty date.
            SimpleDateFormat sdf = new SimpleDateFormat ("dd/MM/yyyy", Locale.getDefault());
            dateMovString = sdf.format(transaction.getAccountingDate().toDate());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The view checks let the row layout omit any of these fields.
        if (transactionHolder.dateView != null)
            transactionHolder.dateView.setText(dateMovString);

        final String description = transaction.getDescription();
        if (transactionHolder.descriptionView != null)
            transactionHolder.descriptionView.setText(description);

        String signedAmountString = "";

        try {
            // If formatting throws, the amount text stays empty but the colour is still applied.
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.ITALY);
            signedAmountString = numberFormat.format(transaction.getSignedAmount());

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (transactionHolder.amountView != null)
            transactionHolder.amountView.setText(signedAmountString);

        final int color;
        // Only the exact sign "NEGATIVO" gives red; every other sign gives green.
        if (transaction.getSign().equals("NEGATIVO"))
            color = 0xffff0000;
        else
            color = 0xff009f22;

        if (transactionHolder.amountView != null)
            transactionHolder.amountView.setTextColor(color);

        final String extendedDescription = transaction.getExtendedDescription();
        // Copied into finals so the click listener can capture them.
        final String dateText = dateMovString;
        final String amountText = signedAmountString;

        // The listener is set again on every bind, so a recycled row opens the movement it
        // currently shows.
        transactionHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the extended description unless it is null or blank, in which case it falls
                // back to the short one.
                String movDescription = extendedDescription == null || extendedDescription.trim().isEmpty() ? description : extendedDescription;

                MovementDialogFragment movementDialog = new MovementDialogFragment();
                movementDialog.showMovement(activity.getSupportFragmentManager(), dateText, movDescription, amountText, color);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.balance_transaction, parent, false);
        TransactionHolder vh = new TransactionHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        return transactions != null ? transactions.size() : 0;
    }
}
