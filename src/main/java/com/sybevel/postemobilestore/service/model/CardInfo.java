/*
 * Extracts card fields from one free-text credential string by running five independent regex
 * searches over it. Each search starts from the beginning of the text, so the order of the labels
 * in the string does not matter. Every field starts as an empty string and keeps that value when
 * its label is not found, so the getters never return null.
 */
package com.sybevel.postemobilestore.service.model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardInfo implements Serializable {

        private String pan;
        private String cvc2;

        private String expiryDate;
        private String block;
        private String refund;

        public CardInfo(String payloadCredential) {

            // The lazy capture takes the text after "PAN " up to the first comma: "PAN abc, CVC2
            // def," gives "abc".
            Pattern patternPan = Pattern.compile("PAN\\s(.*?),");
            Matcher matcherPan = patternPan.matcher(payloadCredential);

            pan = "";

            if (matcherPan.find()) {
                this.pan = matcherPan.group(1);
            }

            Pattern patternCVC2 = Pattern.compile("CVC2\\s(.*?),");
            Matcher matcherCVC2 = patternCVC2.matcher(payloadCredential);

            cvc2 = "";

            if (matcherCVC2.find()) {
                this.cvc2 = matcherCVC2.group(1);
            }
            // The dot after SCAD matches any single character before the space.
            Pattern patternScad = Pattern.compile("DATA\\sSCAD.\\s(.*?),");
            Matcher matcherScad = patternScad.matcher(payloadCredential);

            expiryDate = "";

            if (matcherScad.find()) {
                this.expiryDate = matcherScad.group(1);
            }
            Pattern patternBlocco = Pattern.compile("BLOCCO\\s(.*?),");
            Matcher matcherBlocco = patternBlocco.matcher(payloadCredential);

            block = "";

            if (matcherBlocco.find()) {
                this.block = matcherBlocco.group(1);
            }

            // Unlike the other fields, the refund value ends at the first period rather than at a
            // comma.
            Pattern patternRimborso = Pattern.compile("RIMBORSO\\s(.*?)\\.");
            Matcher matcherRimborso = patternRimborso.matcher(payloadCredential);


            refund = "";

            if (matcherRimborso.find()) {
                this.refund = matcherRimborso.group(1);
            }


        }

        public String getPan() {
            return pan;
        }

        public String getCvc2() {
            return cvc2;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getBlock() {
            return block;
        }

        public String getRefund() {
            return refund;
        }


}
