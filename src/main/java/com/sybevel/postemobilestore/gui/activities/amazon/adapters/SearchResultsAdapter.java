/*
 * Shows product search results as rows with an image, a title and a description, and turns a tap
 * into either a new in-app search or an external view. Image paths are joined to the server's
 * HTTPS base URL, which is read once in the constructor. On tap, action type "int" parses the
 * action key into SearchIndex and Keywords and restarts SearchResultsActivity, while "ext" opens
 * the action key as a URI. Any other action type does nothing.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.amazon.SearchResultsActivity;
import com.sybevel.postemobilestore.service.ServerEndpoints;
import com.sybevel.postemobilestore.service.data.catalog.ProductItem;

import java.util.ArrayList;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchResultViewHolder> {

    private final Context context;
    private ArrayList<ProductItem> items;
    /**
     * Product image paths are appended directly to this base, with no separator added.
     */
    private String imageBaseUrl;

    public SearchResultsAdapter(Context context, ArrayList<ProductItem> items) {
        this.items = items;
        this.context = context;
        this.imageBaseUrl=ServerEndpoints.getInstance(context).getHttpsUrl();
    }


    @Override
    public int getItemViewType(int position) {

        //returns 0 because we have a single template
        return 0;
    }

    /**
     * The viewType argument is not used, since only one row layout exists.
     */
    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.amz_custom_search_item, parent, false);


        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        final ProductItem product = items.get(position);
        ImageLoader.getInstance().displayImage(imageBaseUrl+product.getImageUrl(), holder.imageView);
        // Both fields are shown or hidden on every bind, so a recycled row never keeps the
        // visibility set for a previous product.
        if(product.getTitle()!=null && !product.getTitle().isEmpty()) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(product.getTitle());
        }else
            holder.titleView.setVisibility(View.GONE);
        if(product.getDescription()!=null && !product.getDescription().isEmpty()) {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(product.getDescription());
        }else
            holder.descriptionView.setVisibility(View.GONE);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(product.getActionType().equalsIgnoreCase("int")){
                    // The action key is a query string carrying the SearchIndex and Keywords parameters
                    String searchIndex="all";
                    String keywords="";
                    // The limit of -1 keeps trailing empty pieces. Example:
                    // "SearchIndex=Books&Keywords=java" yields searchIndex "Books" and keywords
                    // "java".
                    String[] actions = product.getActionKey().split("\\&", -1);
                    for(int i=0;i<actions.length;i++){
                        // A piece matches by substring, and the value is the text between its
                        // first and second "=". A piece containing both names counts as
                        // SearchIndex, and a later match overwrites an earlier one.
                        if(actions[i].contains("SearchIndex")){
                            String[] strings = actions[i].split("\\=", -1);
                            searchIndex=strings[1];
                        }else if(actions[i].contains("Keywords")){
                            String[] strings = actions[i].split("\\=", -1);
                            keywords = strings[1];
                        }
                    }
                    Intent intent = new Intent(v.getContext(), SearchResultsActivity.class);
                    intent.putExtra("string_to_search", keywords);
                    intent.putExtra("string_category", searchIndex);
                    // With CLEAR_TOP, if a SearchResultsActivity is already in the task, the
                    // activities above it are cleared, so repeated searches do not stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    v.getContext().startActivity(intent);
                }else if(product.getActionType().equalsIgnoreCase("ext")){
                    // The URI is handed to whatever app handles ACTION_VIEW for it, such as a
                    // browser.
                    v.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW).setData(Uri.parse(product.getActionKey())));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once so that binding does not search the layout again.
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descriptionView;
        private ImageView imageView;
        private View container;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item);
            container = itemView.findViewById(R.id.rl_custom_search);
        }
    }
}
