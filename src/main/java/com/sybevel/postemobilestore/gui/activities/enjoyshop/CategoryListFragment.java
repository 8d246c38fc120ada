/*
 * Shows a list of service categories through ShoppingItemAdapter and opens SubCategoryActivity for
 * the one tapped. onCreateView builds the ListView over the current list, or over an empty list if
 * none is set. setCategories later swaps in a new list and a new adapter. The click handler reads
 * the categories field when the tap happens, so it always indexes the list that the current
 * adapter shows. setCategories uses listView, so it must be called after onCreateView has run.
 */
package com.sybevel.postemobilestore.gui.activities.enjoyshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.ServiceCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * CategoryListFragment class.
 * It shows main categories available for enjoy shop function.
 */
public class CategoryListFragment extends Fragment {

    /**
     * Assigned nowhere in this class; onDetach only clears it.
     */
    private CategoryListener listener;
    private  List<ServiceCategory> categories;
    private ListView listView;
    private ShoppingItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * A null argument becomes an empty list, so neither the adapter nor the click handler ever
     * sees null. A fresh adapter is built over the new list, so adapter and field keep referring
     * to the same list object.
     */
    public void setCategories(List<ServiceCategory> categories) {
        this.categories = categories;
        if (this.categories == null) {
            this.categories = new ArrayList<>();
        }
        adapter = new ShoppingItemAdapter(getActivity(), this.categories);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_enjoy_shopping, container, false);
        // Keeps any list already present and replaces only null with an empty list.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        listView = (ListView) rootView.findViewById(R.id.list_shopping);
        adapter = new ShoppingItemAdapter(getActivity(), categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into categories because the adapter was built over
                // this same list object.
                ServiceCategory category = categories.get(position);
                // Starts next subcategory activity
                Intent i = new Intent(getActivity(), SubCategoryActivity.class);
                // The extras carry whether the category has services and its id narrowed from long
                // to int; the cast keeps only the low 32 bits of the id.
                i.putExtra("isProduct", category.hasServices());
                i.putExtra("subcategory_id", (int) category.getCategoryId());
                getActivity().startActivity(i);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public interface CategoryListener {
    }

}
