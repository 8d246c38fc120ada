/*
 * Shows one section of a product's details for the VariationItem passed under
 * ItemDetailActivity.EXTRA_AMAZON_ITEM, with the section chosen by the INFO_TYPE extra. onCreate
 * binds the views first and closes the screen unless both extras are present. showInfoType then
 * sets the title and the visibility of the subtitle and feature views. Only the feature section
 * fills the bullet list and builds the detail table through populateProductTable.
 */
package com.sybevel.postemobilestore.gui.activities.amazon;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.variation.VariationItem;

import java.util.ArrayList;

public class ItemInfoActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate; showInfoType and populateProductTable dereference it, so
     * they may run only after it is set.
     */
    private VariationItem productInfo;
    private TextView titleView, subtitleView1, featureView, subtitleView2;
    private TableLayout productDetailTable;

    /**
     * Parallel lists filled by populateProductTable: the label at index i is shown beside the
     * value at index i in one table row.
     */
    private ArrayList<String> labels;
    private ArrayList<String> values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amz_search_item_info);

        bindViews();

        // Both keys are required; with no extras bundle or either key absent, the activity
        // finishes without showing anything.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("INFO_TYPE")
                && getIntent().getExtras().containsKey(ItemDetailActivity.EXTRA_AMAZON_ITEM)) {
            // The extra must hold a VariationItem; any other type makes this cast throw.
            productInfo = (VariationItem) getIntent().getExtras().get(ItemDetailActivity.EXTRA_AMAZON_ITEM);
            showInfoType();
        } else {
            finish();
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView1 = (TextView) findViewById(R.id.tv_sub_title_1);
        subtitleView2 = (TextView) findViewById(R.id.tv_sub_title_2);
        featureView = (TextView) findViewById(R.id.tv_feature);
        productDetailTable = (TableLayout) findViewById(R.id.tl_productDetail);
    }

    /**
     * An INFO_TYPE value that matches no case leaves every view as the layout defines it.
     */
    private void showInfoType() {
        String infoType = getIntent().getExtras().getString("INFO_TYPE");
        switch (infoType) {
            // The description and important-info sections set only the title and hide the subtitle
            // and feature views; the table is left untouched.
            case "INFO_TYPE_DESCRIPTION":
                titleView.setText(getString(R.string.amz_item_description));
                subtitleView1.setVisibility(View.GONE);
                subtitleView2.setVisibility(View.GONE);
                featureView.setVisibility(View.GONE);

                break;
            case "INFO_TYPE_IMPORTANT_INFO":
                titleView.setText(getString(R.string.amz_item_importantInformation));
                subtitleView1.setVisibility(View.GONE);
                subtitleView2.setVisibility(View.GONE);
                featureView.setVisibility(View.GONE);
                break;
            case "INFO_TYPE_FEATURE":
                titleView.setText(getString(R.string.amz_item_feature));
                subtitleView1.setVisibility(View.VISIBLE);
                subtitleView2.setVisibility(View.VISIBLE);
                featureView.setVisibility(View.VISIBLE);

                // Without attributes or features, the feature view stays visible with the layout's
                // own text, and the table is still populated below.
                if(productInfo.getItemAttributes() != null && productInfo.getItemAttributes().getFeatures() != null) {
                    String featureString = "";
                    for (String s : productInfo.getItemAttributes().getFeatures()) {
                        // Each feature becomes one bullet line, so features "A" and "B" give "
                        // &#8226 A<br> &#8226 B<br>", which Html.fromHtml renders as two lines.
                        featureString = featureString + " &#8226 " + s + "<br>";
                    }

                    featureView.setText(Html.fromHtml(featureString));
                }
                populateProductTable();
                break;
        }
    }

    /**
     * Fresh lists on each call keep rows from piling up across calls. The manufacturer is the only
     * entry added, so the table gets zero or one row.
     */
    private void populateProductTable() {
        labels = new ArrayList<>();
        values = new ArrayList<>();

        if(productInfo.getItemAttributes() != null && productInfo.getItemAttributes().getManufacturer() != null) {
            labels.add("Produttore");
            values.add(productInfo.getItemAttributes().getManufacturer());
        }

        // With no entries, the table is hidden rather than shown empty.
        if(labels.isEmpty() || values.isEmpty()) {
            productDetailTable.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < labels.size(); i++) {
                // Inflating against the table gives the row table-style layout parameters, while
                // attachToRoot false leaves adding the row to addView below.
                TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.amz_item_info_table_row, productDetailTable, false);
                row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                ((TextView) row.findViewById(R.id.tv_title)).setText(labels.get(i));
                ((TextView) row.findViewById(R.id.tv_description)).setText(values.get(i));

                productDetailTable.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

}
