package com.sybevel.postemobilestore.toolkit.util;

import android.content.Context;

import com.sybevel.postemobilestore.toolkit.AppResources;

import java.util.Locale;

public class FiscalCodeValidator {
    /**
     * Validate a Codice Fiscale String.
     *
     * @param codiceFiscale Codice Fiscale string to be check
     * @return error message or ok if the if Codice Fiscale is correct
     */
    public static String validateFiscalCode(Context c, String codiceFiscale) {

        // values for characters at even positions, indexed by letter A..Z (digits are mapped to A..J)
        final int mask15Chars[] = new int[]{
                1,  0,  5,  7,  9, 13, 15, 17, 19, 21,  2,  4, 18, 20, 11,  3,  6,  8, 12, 14, 16, 10, 22, 25, 24, 23
        };

        // Empty and wrong-length inputs get distinct messages. A null string throws
        // NullPointerException.
        if (codiceFiscale.length() == 0) {
            return c.getString(AppResources.StringRes.fiscalCodeError2);
        } else if (codiceFiscale.length() != 16) {
            return c.getString(AppResources.StringRes.fiscalCodeError3);
        } else {
            // Upper-casing lets lower-case input pass the A-Z check and the table lookups below.
            codiceFiscale = codiceFiscale.toUpperCase(Locale.getDefault());
            char ch;
            int val = 0;
            for (int i = 0; i < 16; i++) {
                ch = codiceFiscale.charAt(i);
                if (!((ch >= '0' && ch <= '9')
                        || (ch >= 'A' && ch <= 'Z'))) {

                    return c.getString(AppResources.StringRes.fiscalCodeError4);
                }
            }
            // Characters at position 1,3,5,7,9,11,13 count their digit value or letter index
            for (int i = 1; i <= 13; i += 2) {
                ch = codiceFiscale.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    val += ch - '0';
                } else {
                    val += ch - 'A';
                }
            }
            // Characters at position 0,2,4,6,8,10,12,14 count their value from the mask
            for (int i = 0; i <= 14; i += 2) {
                ch = codiceFiscale.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    // Shifting '0'..'9' onto 'A'..'J' lets one table serve both digits and
                    // letters. For example, '3' becomes 'D' and scores mask15Chars[3] = 7.
                    ch -= '0';
                    ch += 'A';
                }
                val += mask15Chars[(ch - 'A')];
            }
            // The sum mod 26 picks the check letter. For example, a sum of 57 gives 57 % 26 = 5,
            // so character 15 must be 'F'.
            if ((val % 26) + 'A' != codiceFiscale.charAt(15)) {
                return c.getString(AppResources.StringRes.fiscalCodeError5);
            }
        }

        // Success is the platform's localized OK string, so callers must compare against
        // getString(android.R.string.ok) from a Context in the same locale.
        return c.getString(android.R.string.ok);
    }
}
