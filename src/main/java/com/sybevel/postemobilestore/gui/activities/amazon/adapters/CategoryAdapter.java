/*
 * Lists product categories by department name and returns the tapped one to the calling activity.
 * The selected ProductAttributes is put into the activity's own launching intent under "category",
 * set as an OK result, and the activity is then finished.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.amazon.CategoriesActivity;
import com.sybevel.postemobilestore.service.data.catalog.ProductAttributes;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final ArrayList<ProductAttributes> categories;
    /**
     * Used on tap both to build the result and to close the screen.
     */
    private CategoriesActivity activity;

    public CategoryAdapter(CategoriesActivity activity, ArrayList<ProductAttributes> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.amz_category_item, parent, false);


        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final ProductAttributes category = categories.get(position);
        holder.name.setText(category.getDepartment());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the intent that started the activity, so any extras it already carried
                // are returned along with "category".
                Intent intent = activity.getIntent();
                intent.putExtra("category", category);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        CategoryViewHolder(View itemView) {
            super(itemView);
            // The department name is both the label and the tap target; the rest of the row does
            // not react to taps.
            name = (TextView) itemView.findViewById(R.id.tv_cat);
        }
    }
}
