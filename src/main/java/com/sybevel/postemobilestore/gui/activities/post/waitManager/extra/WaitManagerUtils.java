/*
 * Holds helpers shared by the wait-manager screens. They draw an office or service badge, build
 * spinner choices, and format distances, times and ticket numbers. showOfficeByCodeAndName and
 * showOfficeByCode search a FilterCode list and pass the match, or null, to showOffice. showOffice
 * draws a round coloured letter and may swap it for a remote image when isDigitalAvailable holds.
 * The other methods stand alone and keep no state.
 */
package com.sybevel.postemobilestore.gui.activities.post.waitManager.extra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.post.waitManager.UpDetailActivity;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.filters.FilterCode;
import com.sybevel.postemobilestore.toolkit.model.Office;
import com.sybevel.postemobilestore.toolkit.dialog.ConfirmDialogFragment;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WaitManagerUtils {

    /**
     * Each link of the chain is null-checked, so any missing link gives false instead of throwing.
     */
    public static boolean isDigitalAvailable(BaseActivity a) {
        return a != null && a.getApp() != null && a.getApp().getOtherService() != null && a.getApp().getOtherService().isNgaIconDateValid(a);
    }

    public static void showOfficeByCodeAndName(BaseActivity a, TextView view, ImageView image, String code, List<FilterCode> l) {
        if(code == null || code.trim().isEmpty()) return;
        if(l != null) {
            for(FilterCode fc: l) {
                // An entry matches only when both its code and its name equal the given code,
                // ignoring case. With a null list or no match, the default badge is drawn.
                if(code.equalsIgnoreCase(fc.getCode()) && code.equalsIgnoreCase(fc.getName())) {
                    showOffice(a, view, image, fc);
                    return;
                }
            }
        }
        showOffice(a, view, image, null);
    }

    public static void showOfficeByCode(BaseActivity a, TextView view, ImageView image, String code, List<FilterCode> l) {
        if(code == null || code.trim().isEmpty()) return;
        // This lookup matches on the code alone, and the list is iterated without a null check, so
        // callers must pass a non-null list.
        for(FilterCode fc: l) {
            if(code.equalsIgnoreCase(fc.getCode())) {
                showOffice(a, view, image, fc);
                return;
            }
        }
        showOffice(a, view, image, null);
    }

    public static void showOffice(BaseActivity a, TextView view, ImageView image, FilterCode fc) {
        if(view != null) {
            view.setVisibility(View.VISIBLE);
            if(image != null) image.setVisibility(View.GONE);

            GradientDrawable drawable = new GradientDrawable();
            // Colours arrive as hex digits without '#'. Missing or blank values fall back to
            // 2A4F96 for the background and FFFFFF for the text, and a missing code shows "A", so
            // a null fc still renders a full badge.
            String bgColor = fc != null? fc.getBackgroundColor(): null;
            if(bgColor == null || bgColor.trim().isEmpty()) bgColor = "2A4F96";
            drawable.setColor(Color.parseColor("#" + bgColor));
            drawable.setShape(GradientDrawable.OVAL);

            String fgColor = fc != null? fc.getTextColor(): null;
            if(fgColor == null || fgColor.trim().isEmpty()) fgColor = "FFFFFF";
            view.setTextColor(Color.parseColor("#" + fgColor));

            String letter = fc != null? fc.getCode(): null;
            if(letter == null || letter.trim().isEmpty()) letter = "A";
            view.setText(letter);

            // setBackground exists only from API 16; older versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {

                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }

        // The image replaces the letter only when the entry has a non-blank image path and
        // isDigitalAvailable holds. The path is appended to the server's static resources URL and
        // loaded asynchronously by Picasso.
        if(image != null && fc != null && fc.getImagePath() != null && !fc.getImagePath().trim().isEmpty() && WaitManagerUtils.isDigitalAvailable(a)) {
            if(view != null)  view.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            try {
                String url = ServerEndpoints.getInstance(a).getHttpUrl() + "/applicationStoreResources/staticresources" + fc.getImagePath();
                Picasso.with(a).load(url).into(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ArrayList<String> buildTimeSlots() {
        ArrayList<String> timeSlots = new ArrayList<>();

        // Index 0 is a prompt with no colon, so passing it to scheduleNotification sets no alarm.
        // Entries after it have the "H:MM" form that scheduleNotification parses.
        timeSlots.add("Seleziona un orario");
        for(int i = 9; i < 19; i++) {
            for(int j = 0; j < 6; j++) {
                timeSlots.add(i + ":" + j++ + "0");
            }
        }
        return timeSlots;
    }

    public static ArrayList<String> buildReminderDelays() {
        ArrayList<String> delays = new ArrayList<>();
        // Builds twelve entries from 5 to 60 minutes in steps of 5, so list position p stands for
        // (p + 1) * 5 minutes.
        for(int i = 5; i < 61; i += 5) {
            delays.add(i + " minuti prima");
        }
        return delays;
    }

    public static String formatDistance(Context ctx, long dist) {
        String label;
        // Values above 999 are shown in thousands with up to two decimals, e.g. 1234 gives "1.23"
        // and 1500 gives "1.5". Smaller values are shown whole, e.g. 850 gives "850".
        if (dist > 999) {
            label = ctx.getString(R.string.distKm, new DecimalFormat("###.##").format(dist/1000D));
        } else {
            label = ctx.getString(R.string.dist, dist + "");
        }
        return label;
    }

    public static void showBookmarksConfirmation(FragmentActivity fm) {
        ConfirmDialogFragment d = new ConfirmDialogFragment();
        d.showWithResIds(fm.getSupportFragmentManager(), null, R.string.resultTitle, R.string.bookmarksConfirmation);
    }

    public static void openUpDetail(Context ctx, Office uqi) {
        Intent intent = new Intent(ctx, UpDetailActivity.class).putExtra("UPQueue", uqi);
        ctx.startActivity(intent);
    }

    public static String formatTime(String rawTime) {
        try {
            // Parses a US-English timestamp, such as one whose time part is "02:30:00 PM", and
            // returns the 24-hour "14:30". Any parse failure returns null.
            DateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.US);
            Date date = df.parse(rawTime);
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Drops a leading "M"/"m" unless it is followed by a digit
    public static String stripMobilePrefix(String number) {
        // Strings of two characters or fewer come back unchanged, e.g. "M1". Longer ones are
        // checked on their second character: "MA12" becomes "A12", while "M123" stays as it is.
        if(number == null || number.trim().isEmpty() || number.length() <= 2) return number;
        if(number.startsWith("M") || number.startsWith("m")) {
            try {
                Double.parseDouble(number.substring(1, 2));
            } catch (Exception e) {
                e.printStackTrace();
                return number.substring(1);
            }
        }
        return number;
    }
}
