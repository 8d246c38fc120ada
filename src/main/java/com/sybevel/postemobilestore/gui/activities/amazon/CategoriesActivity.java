/*
 * Lists Amazon search categories that an async JSON loader reads from "/searchIndexAmazon.json",
 * and shows either the list or an empty view depending on the result.
 */
package com.sybevel.postemobilestore.gui.activities.amazon;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.amazon.adapters.CategoryAdapter;
import com.sybevel.postemobilestore.service.data.AsyncJsonLoader;
import com.sybevel.postemobilestore.service.data.catalog.ProductSearchResponse;

public class CategoriesActivity extends BaseActivity
{
	private RecyclerView categoriesList;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, so the flag already holds when the base class's onCreate
		// runs.
		backButtonForced = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amz_category_layout);
		categoriesList = (RecyclerView) findViewById(R.id.rv_cats);
		emptyView = findViewById(R.id.empty_view);
		categoriesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// Loading starts only after the list and the empty view are bound, since showResult uses
		// both.
		new CategoriesLoader(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// Derived from the class hash, truncated to 16 bits
	public static int requestCode()
	{
		// The short cast can give -32768, whose absolute value as an int is 32768, so results
		// range from 0 to 32768.
		return Math.abs((short) CategoriesActivity.class.hashCode());
	}

	private class CategoriesLoader extends AsyncJsonLoader<ProductSearchResponse>
	{

		CategoriesLoader(boolean debug)
		{
			super(CategoriesActivity.this, debug, "/searchIndexAmazon.json", ProductSearchResponse.class);
		}

		@Override
		public void showResult(ProductSearchResponse categories)
		{
			super.showResult(categories);
			// A null result leaves both views as they are, while a null or empty list shows the
			// empty view.
			if(categories != null)
			{
				if(categories.getResponse() == null || categories.getResponse().isEmpty())
				{
					emptyView.setVisibility(View.VISIBLE);
					categoriesList.setVisibility(View.GONE);
				}
				else
				{
					CategoryAdapter adapter = new CategoryAdapter(CategoriesActivity.this, categories.getResponse());
					categoriesList.setAdapter(adapter);
					emptyView.setVisibility(View.GONE);
					categoriesList.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
