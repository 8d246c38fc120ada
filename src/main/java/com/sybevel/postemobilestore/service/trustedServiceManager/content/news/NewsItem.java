/*
 * Represents one news entry parsed by Gson: its title and texts, colors and dates kept as strings,
 * two NewsMedia references and a list of NewsButtons. Four static comparators let callers sort
 * lists of items by title or by end date, in either direction. The end-date comparators shorten
 * each date and pass the comparison to DateUtils2, so their ordering depends on that helper.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.content.news;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class NewsItem implements Serializable {

    /**
     * This is a primitive, so an item without an idNews key gets 0.
     */
    @SerializedName("idNews")
    private int newsId;

    @SerializedName("minimumAppVersion")
    private String minimumAppVersion;

    @SerializedName("title")
    private String title;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    /**
     * This defaults to false when the JSON has no showEndDate key.
     */
    @SerializedName("showEndDate")
    private boolean showEndDate;

    @SerializedName("text")
    private String text;

    @SerializedName("shortText")
    private String shortText;

    @SerializedName("titleColor")
    private String titleColor;

    @SerializedName("textColor")
    private String textColor;

    /**
     * The thumbnail and the main media use the same NewsMedia type but come from separate JSON
     * keys, so either one can be null on its own.
     */
    @SerializedName("thumbnail")
    private NewsMedia thumbnail;

    @SerializedName("media")
    private NewsMedia media;

    @SerializedName("buttons")
    private List<NewsButton> buttons;

    public int getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean isShowEndDate() {
        return showEndDate;
    }

    public String getText() {
        return text;
    }

    public String getShortText() {
        return shortText;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public NewsMedia getThumbnail() {
        return thumbnail;
    }

    public NewsMedia getMedia() {
        return media;
    }

    public List<NewsButton> getButtons() {
        return buttons;
    }

    public static final Comparator<NewsItem> TITLE_ASC = new Comparator<NewsItem>() {
        public int compare(NewsItem left, NewsItem right) {
            // String.compareTo orders by character code, so uppercase sorts before lowercase
            // ("Zebra" before "apple"), and each title must be non-null because compareTo is
            // called on it directly.
            return left.getTitle().compareTo(right.getTitle());
        }
    };

    public static final Comparator<NewsItem> TITLE_DESC = new Comparator<NewsItem>() {
        public int compare(NewsItem left, NewsItem right) {
            // The arguments are swapped against TITLE_ASC to reverse the order.
            return right.getTitle().compareTo(left.getTitle());
        }
    };

    // End dates are cut to their first 16 characters before comparing.
    public static final Comparator<NewsItem> END_DATE_ASC = new Comparator<NewsItem>() {
        public int compare(NewsItem left, NewsItem right) {
            String date1 = left.getEndDate();
            // A 19-character value keeps only its first 16 characters, while a null value or one
            // of 16 characters or fewer passes through as is.
            date1 = date1 != null && date1.length() > 16 ? date1.substring(0,16) : date1;
            String date2 = right.getEndDate();
            date2 = date2 != null && date2.length() > 16 ? date2.substring(0,16) : date2;
            // The final true is the only difference from END_DATE_DESC, which passes false with
            // the same pattern and the same shortened strings.
            return DateUtils2.compareDates("yyyy-MM-dd", date1, date2, true);
        }
    };

    public static final Comparator<NewsItem> END_DATE_DESC = new Comparator<NewsItem>() {
        public int compare(NewsItem left, NewsItem right) {
            String date1 = left.getEndDate();
            date1 = date1 != null && date1.length() > 16 ? date1.substring(0,16) : date1;
            String date2 = right.getEndDate();
            date2 = date2 != null && date2.length() > 16 ? date2.substring(0,16) : date2;
            return DateUtils2.compareDates("yyyy-MM-dd", date1, date2, false);
        }
    };

}
