/*
 * Shows the details of one bought ticket and draws its bar code. onCreateView reads a serialized
 * Ticket and a label string from the fragment arguments and fills the text views with formatted
 * fields. It then renders the ticket's bar code as a CODE_128 image through createBarcodeBitmap,
 * encodeBarcode and chooseCharset, which turn the ZXing bit matrix into a black-and-white bitmap.
 * The buying date is read from the hosting activity, so the fragment only works inside
 * MyTicketPurchaseDetailActivity.
 */
package com.sybevel.postemobilestore.gui.activities.ticketing.purchases;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.ticketing.MyTicketPurchaseDetailActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.bus.request.Ticket;
import com.sybevel.postemobilestore.toolkit.util.DateUtils2;
import com.sybevel.postemobilestore.toolkit.util.TextUtils2;

import java.util.EnumMap;
import java.util.Map;

public class PurchaseDetailFragment extends Fragment {

    /**
     * Set in onCreateView before createBarcodeBitmap reads it, so the bar code must be built after
     * the arguments are unpacked.
     */
    private Ticket ticket;

    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1,
                             Bundle arg2) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root view.
        View v = arg0.inflate(R.layout.mypurchase_detail, null, false);
        // The arguments must be present and hold a Serializable Ticket under "TICKET"; a missing
        // bundle throws here, and a missing ticket throws at the first getter call below.
        ticket = (Ticket) getArguments().getSerializable("TICKET");
        String ambiente = getArguments().getString("AMBIENTE");

        TextView tvMerchantName = (TextView) v.findViewById(R.id.tv_merchant);
        TextView tv_ticket_code = (TextView) v.findViewById(R.id.tv_ticket_code);
        TextView tv_seat = (TextView) v.findViewById(R.id.tv_seat);
        TextView tv_tariff = (TextView) v.findViewById(R.id.tv_tariff);
        TextView tv_trip_number = (TextView) v.findViewById(R.id.tv_trip_number);
        TextView tv_departure_city = (TextView) v.findViewById(R.id.tv_departure_city);
        TextView tv_departure_time = (TextView) v.findViewById(R.id.tv_departure_time);
        TextView tv_departure_stop = (TextView) v.findViewById(R.id.tv_departure_stop);
        TextView tv_arrival_city = (TextView) v.findViewById(R.id.tv_arrival_city);
        TextView tv_buying_date = (TextView) v.findViewById(R.id.tv_buying_date);
        TextView tv_arrival_time = (TextView) v.findViewById(R.id.tv_arrival_time);
        TextView tv_arrival_stop = (TextView) v.findViewById(R.id.tv_arrival_stop);

        tvMerchantName.setText(ambiente);
        tv_ticket_code.setText(ticket.getAssignedNumber());
        tv_seat.setText(ticket.getSeat());

        // A null tariff leaves tv_tariff with its layout text. Otherwise the code is looked up in
        // the marozziTariffs pair array, and an empty lookup falls back to the fixed "ALTRA
        // TARIFFA" label.
        if (ticket.getTariff() != null) {
            String tariffValue = TextUtils2.lookupPairValue(getContext(), ticket.getTariff(), R.array.marozziTariffs);
            String tariffStr = TextUtils.isEmpty(tariffValue) ? "ALTRA TARIFFA" : tariffValue;
            tv_tariff.setText(Html.fromHtml(getString(R.string.tariff, tariffStr)));
        }
        tv_trip_number.setText(Html.fromHtml(getString(R.string.trip_number, ticket.getRun())));
        tv_departure_city.setText(Html.fromHtml(getString(R.string.departure_city,
                TextUtils2.capitalize(ticket.getDepartureCity()))));
        if (ticket.getDepartureDateTime() != null) {
            // Date and time are separated by "T"
            String tokensData[] = ticket.getDepartureDateTime().split("T", -1);
            // A value shaped like yyyy-MM-ddTHH:mm:ss splits into a date part and a time part. The
            // date part is turned into dd/MM/yyyy, and the time part is shown as given.
            String d1 = DateUtils2.reformatDate(tokensData[0], "yyyy-MM-dd", "dd/MM/yyyy");
            String d2 = "";
            // The split limit of -1 keeps a trailing empty token, so a value ending in "T" still
            // gives two tokens with an empty time.
            if (tokensData.length > 1)
                d2 = tokensData[1];
            // Only exactly one "T" shows date and time together. No "T" or more than one "T" shows
            // only the reformatted date.
            if (tokensData.length == 2)
                tv_departure_time.setText(getString(R.string.tv_departure_time_h, d1, d2));
            else
                tv_departure_time.setText(d1);
        }
        tv_departure_stop.setText(Html.fromHtml(getString(R.string.departure_stop, ticket.getDeparture())));
        tv_arrival_city.setText(Html.fromHtml(getString(R.string.arrival_city,
                TextUtils2.capitalize(ticket.getArrivalCity()))));
        if (ticket.getArrivalDate() != null) {
            // The arrival value is split and shown the same way, reusing the departure time format
            // string.
            String tokensData[] = ticket.getArrivalDate().split("T", -1);
            String d1 = DateUtils2.reformatDate(tokensData[0], "yyyy-MM-dd", "dd/MM/yyyy");
            String d2 = "";
            if (tokensData.length > 1)
                d2 = tokensData[1];
            if (tokensData.length == 2)
                tv_arrival_time.setText(getString(R.string.tv_departure_time_h, d1, d2));
            else
                tv_arrival_time.setText(d1);
        }
        tv_arrival_stop.setText(Html.fromHtml(getString(R.string.arrival_stop, ticket.getArrival())));

        ImageView ivBarcode = (ImageView) v.findViewById(R.id.iv_barcode);
        ivBarcode.setImageBitmap(createBarcodeBitmap());
        // Casting to MyTicketPurchaseDetailActivity fails in any other host. The buying date must
        // be in dd/MM/yyyy HH:mm and is shown as dd MMM yyyy HH:mm.
        String bought = DateUtils2.reformatDate(((MyTicketPurchaseDetailActivity) getActivity()).getBuyingDate(), "dd/MM/yyyy HH:mm", "dd MMM yyyy HH:mm");
        tv_buying_date.setText(Html.fromHtml(getString(R.string.bought_label, bought)));

        return v;
    }

    /**
     * Returns null when encoding throws WriterException or encodeBarcode returns null, and the bar
     * code view then gets no image.
     */
    private Bitmap createBarcodeBitmap() {
        String barcodeData = ticket.getBarCode();
        ImageView imageView = new ImageView(getActivity());
        Bitmap bitmap = null;

        try {

            // The width and height are the requested size; the bitmap below is sized from the
            // matrix the writer actually returns.
            bitmap = encodeBarcode(barcodeData, BarcodeFormat.CODE_128, 600, 300);
            imageView.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }



    /**
     * Returns null for null contents or for a format the writer rejects with
     * IllegalArgumentException. WriterException is passed up to the caller.
     */
    Bitmap encodeBarcode(String contents, BarcodeFormat format, int img_width, int img_height)
            throws WriterException {
        if (contents == null) {
            return null;
        }
        // Hints stay null when every character fits in Latin-1, leaving the charset to the
        // writer's default.
        Map<EncodeHintType, Object> hints = null;
        String encoding = chooseCharset(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // The pixels are stored row by row, with (x, y) at y*width+x. For example, with width 600,
        // pixel (5, 2) is stored at index 1205.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // ARGB_8888 keeps the opaque black and white values exactly. setPixels uses width as the
        // stride, which matches the layout of the array.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // UTF-8 is only needed when the contents have characters outside Latin-1
    private static String chooseCharset(CharSequence contents) {
        // Returns at the first character above 0xFF; empty or all-Latin-1 contents give null.
        for (int charIndex = 0; charIndex < contents.length(); charIndex++) {
            if (contents.charAt(charIndex) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
