/*
 * Maps the reward summary reply. The outer response extends ServiceResponse and holds a
 * transactionId and an OutsourcedResponse. OutsourcedResponse's body is an envelope holding a
 * summary result and a ResultError. The result carries point totals and two account lists: one
 * with accrual details reused as Transaction objects, and one with Redemption entries. Each date
 * arrives wrapped in an object whose d_dateTime key holds a DateTime. All nested classes are
 * inner, non-static classes, and only Redemption and RedemptionDate expose getters or ordering.
 */
package com.sybevel.postemobilestore.service.transactions;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

import java.io.Serializable;
import java.util.List;

public class TransactionResponse extends ServiceResponse {

    /**
     * The top-level outsourcedResponse key maps to OutsourcedResponse, which reuses the same key
     * for its envelope field. The JSON therefore nests outsourcedResponse inside
     * outsourcedResponse.
     */
    @SerializedName("outsourcedResponse")
    private OutsourcedResponse outsourcedResponse;

    @SerializedName("transactionId")
    private String transactionId;

    /**
     * This also extends ServiceResponse, so this level carries whatever fields that base class
     * declares, next to timedOut and the envelope.
     */
    public class OutsourcedResponse extends ServiceResponse {

        /**
         * This is a primitive, so it stays false when the key is absent from the JSON.
         */
        @SerializedName("timedOut")
        private boolean timedOut;

        @SerializedName("outsourcedResponse")
        private RewardSummaryEnvelope body;

        public class RewardSummaryEnvelope implements Serializable {

            @SerializedName("getRewardSummaryResult")
            private RewardSummaryResult rewardSummaryResult;

            /**
             * The error sits in its own field next to the result. Nothing here prevents both from
             * being null or both being set, so read each one separately.
             */
            @SerializedName("resultError")
            private ResultError resultError;

            /**
             * Adds a provider String to the fields inherited from ServiceResponse.
             */
            public class ResultError extends ServiceResponse {
                @SerializedName("provider")
                private String provider;
            }

            public class RewardSummaryResult implements Serializable {

                @SerializedName("returnMsg")
                private String returnMsg;
                /**
                 * The point figures are doubles, so fractional values from the JSON pass through
                 * unchanged. returnCode is the only int among the numeric fields.
                 */
                @SerializedName("lifetimePointsEarned")
                private double lifetimePointsEarned;
                @SerializedName("ytdPointsEarned")
                private double ytdPointsEarned;
                @SerializedName("lifetimePointsRedeemed")
                private double lifetimePointsRedeemed;
                @SerializedName("returnCode")
                private int returnCode;
                @SerializedName("pointsAvailable")
                private double pointsAvailable;
                @SerializedName("previousPointBalance")
                private double previousPointBalance;
                @SerializedName("redemptionAccounts")
                private List<RedemptionAccount> redemptionAccounts;
                @SerializedName("ytdPointsRedeemed")
                private double ytdPointsRedeemed;
                @SerializedName("pointsRedeemed")
                private double pointsRedeemed;
                @SerializedName("pointsEarned")
                private double pointsEarned;
                @SerializedName("accumulationDetailAccounts")
                private List<AccumulationDetailAccount> accumulationDetailAccounts;

                public class AccumulationDetailAccount implements Serializable {

                    @SerializedName("enrollmentDate")
                    private EnrollmentDate enrollmentDate;
                    @SerializedName("ddaAccountNumber")
                    private String ddaAccountNumber;
                    @SerializedName("bankAccountNumber")
                    private String bankAccountNumber;
                    /**
                     * Accrual entries reuse Transaction, so Collections.sort on this list orders
                     * them newest first through Transaction.compareTo.
                     */
                    @SerializedName("accumulationDetails")
                    private List<Transaction> accumulationDetails;
                    @SerializedName("ddaAccountNumberUpdateDate")
                    private DdaUpdateDate ddaAccountNumberUpdateDate;

                }

                public class RedemptionAccount implements Serializable {

                    @SerializedName("enrollmentDate")
                    private EnrollmentDate enrollmentDate;
                    @SerializedName("ddaAccountNumber")
                    private String ddaAccountNumber;
                    @SerializedName("bankAccountNumber")
                    private String bankAccountNumber;
                    /**
                     * This is null when the JSON omits the key. Sorting it with Collections.sort
                     * puts the newest redemption first.
                     */
                    @SerializedName("redemptions")
                    private List<Redemption> redemptions;
                    @SerializedName("ddaAccountNumberUpdateDate")
                    private DdaUpdateDate ddaAccountNumberUpdateDate;

                    /**
                     * Ordered the same way as Transaction. An argument that is not a Redemption
                     * throws ClassCastException. A missing redemptionDate on either side throws
                     * NullPointerException before DateTime can catch it.
                     */
                    public class Redemption implements Serializable, Comparable {
                        @SerializedName("redemptionDescription")
                        private String redemptionDescription;
                        @SerializedName("redemptionDate")
                        private RedemptionDate redemptionDate;
                        @SerializedName("pointsRedeemed")
                        private double pointsRedeemed;

                        @Override
                        public int compareTo(Object other) {
                            return compareRedemptionDate((Redemption) other);
                        }

                        // Compares the other date against this one, so newer redemptions sort first.
                        public int compareRedemptionDate(Redemption other) {
                            // Example: this was redeemed on 3 Mar and other on 1 Mar. Other's date
                            // compares lower, so the result is negative and this, being newer,
                            // sorts first.
                            return other.getRedemptionDate().compareDateTime(redemptionDate);
                        }

                        public RedemptionDate getRedemptionDate() {
                            return redemptionDate;
                        }

                        public class RedemptionDate implements Serializable, Comparable {
                            @SerializedName("d_dateTime")
                            private DateTime dateTime;

                            @Override
                            public int compareTo(Object other) {
                                return compareDateTime((RedemptionDate) other);
                            }

                            /**
                             * The order here is ascending. The reversal happens one level up, in
                             * compareRedemptionDate.
                             */
                            public int compareDateTime(RedemptionDate other) {
                                return dateTime.compareDate(other.getDateTime());
                            }

                            public DateTime getDateTime() {
                                return dateTime;
                            }
                        }


                    }

                }

                /**
                 * EnrollmentDate and DdaUpdateDate have the same d_dateTime wrapper shape as the
                 * transaction dates but define no ordering.
                 */
                public class EnrollmentDate implements Serializable {
                    @SerializedName("d_dateTime")
                    private DateTime dateTime;
                }

                public class DdaUpdateDate implements Serializable {
                    @SerializedName("d_dateTime")
                    private DateTime dateTime;
                }
            }
        }

    }

}
