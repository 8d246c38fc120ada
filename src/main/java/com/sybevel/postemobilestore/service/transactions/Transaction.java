/*
 * Models one transaction with its amount, points earned, description and two wrapped dates.
 * Transactions sort newest first by comparing their transactionDate day by day through DateTime.
 */
package com.sybevel.postemobilestore.service.transactions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transaction implements Serializable, Comparable {
    @SerializedName("postingDate")
    private PostingDate postingDate;
    @SerializedName("transactionAmount")
    private double transactionAmount;
    @SerializedName("pointsEarned")
    private double pointsEarned;
    @SerializedName("transactionDescription")
    private String transactionDescription;
    @SerializedName("transactionDate")
    private TransactionDate transactionDate;

    @Override
    public int compareTo(Object other) {
        // An argument that is not a Transaction throws ClassCastException.
        return compareTransactionDate((Transaction) other);
    }

    // Compares the other date against this one, so newer transactions sort first.
    public int compareTransactionDate(Transaction other) {
        // Example: this is dated 5 Jan and other 9 Jan. Other's date compares greater, so the
        // result is positive and this sorts after the newer one. A missing transactionDate on
        // either side throws NullPointerException, because DateTime's catch does not cover it.
        return other.getTransactionDate().compareDateTime(transactionDate);
    }

    public TransactionDate getTransactionDate() {
        return transactionDate;
    }

    public class PostingDate implements Serializable {
        @SerializedName("d_dateTime")
        private DateTime dateTime;
    }

    public class TransactionDate implements Serializable, Comparable {
        @SerializedName("d_dateTime")
        private DateTime dateTime;

        @Override
        public int compareTo(Object other) {
            return compareDateTime((TransactionDate) other);
        }

        /**
         * The order here is ascending, unlike Transaction's reversed order.
         */
        public int compareDateTime(TransactionDate other) {
            return dateTime.compareDate(other.getDateTime());
        }

        public DateTime getDateTime() {
            return dateTime;
        }
    }

}
