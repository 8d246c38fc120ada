/*
 * Models a balance reply read by Gson. The envelope fields come from ResponseEnvelope, and
 * saldoLista nests a movement list and an account balance whose details carry amounts, sign
 * strings and split date parts. The amount getters combine a stored value in hundredths with a
 * separate sign string to produce a signed value. BalanceDateTime rebuilds a Date from its
 * separate fields. isRecent compares the object's creation time with the current clock, so a
 * caller can decide whether a held copy is stale.
 */
package com.sybevel.postemobilestore.service.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BalanceResponse
        extends ResponseEnvelope {

    @SerializedName("saldoLista")
    private BalanceData saldoLista;

    /**
     * Set when the instance is constructed, not read from the reply; isRecent measures age from
     * this moment.
     */
    private long createdAt = System.currentTimeMillis();

    /**
     * Returns true while fewer than 10,800,000 ms (3 × 60 × 60 × 1000) have passed since
     * createdAt. An object made at time t is still recent at t + 2h59m but not at exactly t + 3h,
     * because the comparison is strict.
     */
    public boolean isRecent() {
        Long THREE_HOURS_MILLIS = 60 * 60 * 1000L * 3L;
        Long current = System.currentTimeMillis();
        return (current - createdAt) < THREE_HOURS_MILLIS;
    }

    public BalanceData getSaldoLista() {
        return saldoLista;
    }

    public class BalanceData implements Serializable {

        @SerializedName("lista")
        private MovementList movementList;

        @SerializedName("saldo")
        private AccountBalance balance;

        public MovementList getMovementList() {
            return movementList;
        }

        public AccountBalance getBalance() {
            return balance;
        }

        public class BalanceDateTime implements Serializable {

            @SerializedName("minute")
            private int minute;

            @SerializedName("second")
            private int second;

            @SerializedName("dayOfMonth")
            private int dayOfMonth;

            @SerializedName("month")
            private int month;

            @SerializedName("year")
            private int year;

            @SerializedName("hourOfDay")
            private int hourOfDay;

            /**
             * Starts from Calendar.getInstance(), the current time in the default time zone, and
             * overwrites minute, second, day, month, year and hour with the stored values. Fields
             * that are not set, such as milliseconds, keep their value from the moment of the
             * call.
             */
            public Date toDate() {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, second);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                return calendar.getTime();
            }
        }

        public class AccountBalance implements Serializable {

            @SerializedName("saldoBase")
            private BalanceDetail baseBalance;

            public BalanceDetail getBaseBalance() {
                return baseBalance;
            }

            public class BalanceDetail implements Serializable {

                @SerializedName("saldoDisponibile")
                private double availableBalance;

                @SerializedName("segnoSaldoDisponibile")
                private String availableBalanceSign;

                @SerializedName("saldoContabile")
                private double ledgerBalance;

                @SerializedName("dataSaldo")
                private BalanceDateTime balanceDate;

                @SerializedName("segnoSaldoContabile")
                private String ledgerBalanceSign;

                @SerializedName("iban")
                private String iban;

                /**
                 * Stored amounts are in hundredths: 12345 with sign NEGATIVO gives -123.45, and
                 * with any other sign string gives 123.45.
                 */
                public double getAvailableBalance() {
                    return availableBalanceSign.equals("NEGATIVO") ? availableBalance * -0.01 : availableBalance * 0.01;
                }

                /**
                 * Uses the same scaling and sign rule as getAvailableBalance, applied to the
                 * ledger amount and its own sign field.
                 */
                public double getLedgerBalance() {
                    return ledgerBalanceSign.equals("NEGATIVO") ? ledgerBalance * -0.01 : ledgerBalance * 0.01;
                }

                public BalanceDateTime getBalanceDate() {
                    return balanceDate;
                }

                public String getIban() {
                    return iban;
                }

            }

        }

        public class MovementList implements Serializable {

            @SerializedName("movimento")
            private ArrayList<Movement> movements;

            /**
             * Returns the list held by this object, so changes made by the caller show up here. It
             * is null when the reply had no movimento key.
             */
            public ArrayList<Movement> getMovements() {
                return movements;
            }

            public class Movement implements Serializable {

                @SerializedName("segno")
                private String sign;

                @SerializedName("descrizione")
                private String description;

                @SerializedName("dataContabile")
                private BalanceDateTime accountingDate;

                @SerializedName("dataValuta")
                private BalanceDateTime valueDate;

                @SerializedName("importo")
                private double amount;

                @SerializedName("descrizioneEstesa")
                private String extendedDescription;

                public String getExtendedDescription() {
                    return extendedDescription;
                }

                public String getSign() {
                    return sign;
                }

                public String getDescription() {
                    return description;
                }

                public BalanceDateTime getAccountingDate() {
                    return accountingDate;
                }

                /**
                 * Applies the movement's sign to an amount in hundredths: 500 with sign NEGATIVO
                 * yields -5.0. getSign still returns the raw string.
                 */
                public double getSignedAmount() {
                    return sign.equals("NEGATIVO") ? amount * -0.01 : amount * 0.01;
                }

            }

        }

    }

}
