/*
 * Static helpers shared by the news list and the detail screen: build an image address from a
 * media entry's server tag, pick a drawable for a service category or an attachment name, apply a
 * hex text colour, and keep only the news items whose end date passes a date check. No state is
 * kept between calls.
 */
package com.sybevel.postemobilestore.gui.activities.posteMessage;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.news.NewsItem;
import com.sybevel.postemobilestore.service.trustedServiceManager.content.news.NewsMedia;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PosteMessageUtils {

    /**
     * The server tag picks the prefix: "appGW" uses the configured HTTP endpoint plus a
     * static-resources path, "tsm" a fixed base, and any other tag adds no prefix, so the media
     * url is returned as it is.
     */
    public static String getNewsUrl(Activity activity, NewsMedia image) {
        String rootUrl = "";
        if ("appGW".equals(image.getServer())) {
            rootUrl = ServerEndpoints.getInstance(activity).getHttpUrl() + "/applicationStoreResources/staticresources";
        } else if ("tsm".equals(image.getServer())) {
            rootUrl = "http://tsm.cms-host.example/AppCMS/rest/applicationPM/news";
        }
        return rootUrl + image.getUrl();
    }

    /**
     * Both sides are lowercased in the default locale, so the match ignores case; a null or
     * unmatched category gets the generic icon.
     */
    public static int getServiceIconRes(String category) {
        if (category != null) {
            String categoryLC = category.toLowerCase(Locale.getDefault());

            if ("Servizi finanziari".toLowerCase(Locale.getDefault()).equals(categoryLC))
                return R.drawable.servizi_finanziari;
            else if ("Servizi postali".toLowerCase(Locale.getDefault()).equals(categoryLC))
                return R.drawable.servizi_postali;
            else if ("servizi informativi".toLowerCase(Locale.getDefault()).equals(categoryLC))
                return R.drawable.servizi_informativi;
        }

        return R.drawable.servizi_altro;
    }

    public static int getAttachmentIconRes(String attachmentFileName) {
        if (attachmentFileName != null && !attachmentFileName.isEmpty()) {
            // The extension runs from the last dot and includes it, so "report.v2.PDF" gives
            // ".pdf" and the PDF icon; the checks use contains and run in order, so the first
            // match wins.
            int lastIndexOfDot = attachmentFileName.lastIndexOf(".");
            if (lastIndexOfDot != -1) {
                String attachmentFileExtension = attachmentFileName.substring(lastIndexOfDot)
                        .toLowerCase(Locale.getDefault());
                if (!attachmentFileExtension.isEmpty()) {
                    if (attachmentFileExtension.contains("pdf"))
                        return R.drawable.ic_allegato_pdf;
                    else if (attachmentFileExtension.contains("jpg")
                            || attachmentFileExtension.contains("jpeg")
                            || attachmentFileExtension.contains("png"))
                        return R.drawable.ic_allegato_pic;
                    else if (attachmentFileExtension.contains("doc")
                            || attachmentFileExtension.contains("rtf"))
                        return R.drawable.ic_allegato_doc;
                    else if (attachmentFileExtension.contains("ppt"))
                        return R.drawable.ic_allegato_ppt;
                    else if (attachmentFileExtension.contains("xls")
                            || attachmentFileExtension.contains("xlsx"))
                        return R.drawable.ic_allegato_xls;
                }
            }
        }

        // Reached for a null or empty name, a name with no dot, or an extension that matches none
        // of the checks.
        return R.drawable.ic_allegato_general;
    }

    /**
     * A null or blank value falls back to white, and a missing '#' is added, so "FF0000" becomes
     * "#FF0000"; Color.parseColor throws IllegalArgumentException for any other malformed value.
     */
    public static void setTextColorFromHex(TextView view, String hex) {
        if (hex == null || hex.trim().isEmpty())
            hex = "FFFFFF";
        if (!hex.startsWith("#"))
            hex = "#" + hex;
        view.setTextColor(Color.parseColor(hex));
    }

    public static ArrayList<NewsItem> filterValidNews(List<NewsItem> newsList) {
        ArrayList<NewsItem> filtered = new ArrayList<NewsItem>();
        for (NewsItem item : newsList) {
            String endDate = item.getEndDate();

            // A value with a time part is cut to its first ten characters, the yyyy-MM-dd part
            // expected by the comparison.
            if (endDate != null && endDate.length() > 10)
                endDate = endDate.substring(0, 10);

            int comparison = DateUtils2.compareToToday(endDate, "yyyy-MM-dd");
            // An item is kept when compareToToday returns zero or less; a null end date is passed
            // on unchanged.
            boolean include = comparison <= 0;
            if (include)
                filtered.add(item);
        }

        return filtered;
    }
}
