package com.sybevel.postemobilestore.toolkit.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.Locale;

public class TextUtils2 {

    /** text with every case-insensitive occurrence of query in bold; null for null text. */
    public static CharSequence highlightMatches(String query, String text) {
        if (text == null || query == null || query.isEmpty())
            return text;
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.ITALY);
        String lowerQuery = query.toLowerCase(Locale.ITALY);
        int start = lowerText.indexOf(lowerQuery);
        while (start >= 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + lowerQuery.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerQuery, start + lowerQuery.length());
        }
        return spannable;
    }

    public static boolean containsIgnoreCase(String text, String query) {
        return text != null && query != null && text.toLowerCase(Locale.ITALY).contains(query.toLowerCase(Locale.ITALY));
    }

    /** "ROMA TIBURTINA" gives "Roma tiburtina". */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty())
            return text;
        return text.substring(0, 1).toUpperCase(Locale.ITALY) + text.substring(1).toLowerCase(Locale.ITALY);
    }

    /**
     * The array holds code/value pairs one after the other (code, value, code, value...); returns
     * the value after key, or null.
     */
    public static String lookupPairValue(Context context, String key, int arrayResId) {
        String[] pairs = context.getResources().getStringArray(arrayResId);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i].equals(key))
                return pairs[i + 1];
        }
        return null;
    }

    /** Two decimals with a dot, e.g. 12.5 gives "12.50". */
    public static String formatAmount(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
