/*
 * Shows a grid of catalog categories and sends each tap either deeper into the catalog or to
 * ProductActivity. The categories come either as a list in the intent or, when none is passed,
 * from a catalog request for subcategory_id run by LoadSubCategoriesTask. In favorites mode a tap
 * on a product fetches it again by id through LoadCategoryTask, and a long press deletes the entry
 * from both the adapter and the favorite_set preference. When isProduct is set, the loaded list is
 * not shown; its first entry opens ProductActivity and this screen finishes.
 */
package com.sybevel.postemobilestore.gui.activities.enjoyshop;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.CatalogTask;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.request.CatalogRequest;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.CatalogResponse;
import com.sybevel.postemobilestore.service.trustedServiceManager.hubsia.response.ServiceCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubCategoryActivity extends BaseActivity {

	private GridView gridView;
	private SubCategoryAdapter adapter;
	private RelativeLayout emptyLayout;
	private Bundle extras;
	private SharedPreferences prefs;

	/**
	 * Set only from the is.favorite extra; it turns on long-press delete, refetch-on-tap and the
	 * empty placeholder.
	 */
	boolean isFavorite;
	private int subcategoryId;

	/**
	 * True when subcategory_id names a product. It is inverted into the catalog request, and it
	 * makes the loaded result open ProductActivity instead of filling the grid.
	 */
	private boolean isProduct;

	private List<ServiceCategory> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subcategory_layout);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		extras = getIntent().getExtras();
		// Without extras nothing is loaded and the grid is never set up.
		if (extras != null) {

			if (extras.containsKey("is.favorite")) {
				isFavorite = extras.getBoolean("is.favorite");
				setTitle(this.getString(R.string.sia_fav_title));
			}

			isProduct = extras.getBoolean("isProduct");

			// A list passed under "ServiceCategory" is shown as it is; otherwise the list is
			// fetched by id.
			categories = (ArrayList<ServiceCategory>) extras.getSerializable("ServiceCategory");

			if (categories == null) {

				subcategoryId = extras.getInt("subcategory_id");
				CatalogRequest request = new CatalogRequest(getApp().getAuthStore().getSimSerial(), Integer.valueOf(subcategoryId), !isProduct);
				new LoadSubCategoriesTask().execute(request);
			} else {
				setupGrid();
			}

		}

	}

	/**
	 * Must run only once categories is non-null, whether from onCreate or LoadSubCategoriesTask.
	 * The adapter and the click handlers share that list, so grid positions map directly onto it.
	 */
	private void setupGrid() {

		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_grid);
		// initialize the grid and set its adapter
		gridView = (GridView) findViewById(R.id.gv_subcat);
		adapter = new SubCategoryAdapter(this, categories);
		gridView.setAdapter(adapter);

		// set the listener on grid item click
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				ServiceCategory category = categories.get(position);
				if (category != null) {
					// A category with services is a product; one without is a branch, opened as
					// another SubCategoryActivity on its id.
					if (category.hasServices()) {
						// this is a product

						if (isFavorite) {
							// In favorites mode the category is fetched again by id, and
							// ProductActivity opens with the fresh response instead of the tapped
							// object.
							CatalogRequest request = new CatalogRequest(getApp().getAuthStore().getSimSerial(), Integer.valueOf((int) category.getCategoryId()), false);
							new LoadCategoryTask().execute(request);

						} else {
							// it should be a product here
							Intent intent = new Intent(SubCategoryActivity.this, ProductActivity.class);
							intent.putExtra("ServiceCategory", category);
							startActivity(intent);

						}
					} else {
						Intent intent = new Intent(SubCategoryActivity.this, SubCategoryActivity.class);
						// hasServices is always false on this branch, so the child screen builds a
						// grid rather than forwarding to a product.
						intent.putExtra("isProduct", category.hasServices());
						intent.putExtra("subcategory_id", (int) category.getCategoryId());
						startActivity(intent);
					}
				}

			}
		});
		// If is favourite put the listener for the long click on the grid view
		// item
		if (isFavorite) {
			gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
					showDeleteConfirmation(position);
					return true;
				}

			});
			// Only favorites mode sets the placeholder's visibility; otherwise it stays as the
			// layout defines it.
			updateEmptyState();

		}

	}

	/**
	 * Shows the delete confirmation.
	 * 
	 * @param position
	 *            the position
	 */
	private void showDeleteConfirmation(final int position) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.PosteDialogCompat);

		builder.setMessage(getString(R.string.fav_delete_msg));

		builder.setPositiveButton(getString(R.string.fp_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The stored favorite is removed before the adapter item, so getItem(position)
				// still returns the confirmed entry. The placeholder is refreshed even when the
				// adapter was already empty.
				if (!adapter.isEmpty()) {
					// remove the object from the stored favorites
					removeFavorite((ServiceCategory) adapter.getItem(position));

					// delete the element at selected position from the adapter
					adapter.removeItem(position);
					adapter.notifyDataSetChanged();
				}
				updateEmptyState();
			}
		});

		builder.setNegativeButton(getString(R.string.fp_annulla), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Removes the favorite.
	 * 
	 * @param objectToRemove
	 *            the object to remove
	 */
	private void removeFavorite(ServiceCategory objectToRemove) {

		SharedPreferences.Editor edit;
		edit = prefs.edit();

		// work on a copy, the returned set must not be modified
		Set<String> favoriteSet = new HashSet<String>(prefs.getStringSet("favorite_set", new HashSet<String>()));
		for (String json : favoriteSet) {
			ServiceCategory jsonCat = parseCategory(json);
			// Matches by category id rather than by JSON text, so an entry saved from an older
			// snapshot of the same category is still found. Only the first match is removed.
			if (jsonCat.getCategoryId() == objectToRemove.getCategoryId()) {
				favoriteSet.remove(json);
				// Breaking right after the removal ends the loop before the iterator advances over
				// the changed set.
				break;
			}
		}
		edit.putStringSet("favorite_set", favoriteSet);
		// commit writes synchronously, whereas ProductActivity adds favorites with apply.
		edit.commit();
	}

	/**
	 * Update empty state.
	 */
	private void updateEmptyState() {
		// Zero items shows the placeholder in place of the grid, for example after the last
		// favorite is deleted.
		if (adapter.getCount() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses the category.
	 * 
	 * @param json
	 *            the json
	 * @return the category
	 */
	public ServiceCategory parseCategory(String json) {
		// Reads the Gson JSON form that ProductActivity stores in favorite_set.
		return new com.google.gson.Gson().fromJson(json, ServiceCategory.class);
	}

	/**
	 * Used when no list is passed in; the result either fills the grid or, for a product, forwards
	 * to ProductActivity.
	 */
	private class LoadSubCategoriesTask extends CatalogTask {

		public LoadSubCategoriesTask() {
			super(SubCategoryActivity.this, true, true);
		}

		@Override
		public void showResult(CatalogResponse result) {
			super.showResult(result);
			if (!result.getError()) {
				categories = result.getResponse();
				if (categories != null) {
					// For a product only the first entry is used, and this screen finishes so back
					// skips it. An empty list, or a null first entry, opens nothing and leaves the
					// screen open without a grid.
					if (!isProduct) {
						setupGrid();
					} else {

						if (!categories.isEmpty() && categories.get(0) != null) {
							// it is a service
							Intent intent = new Intent(SubCategoryActivity.this, ProductActivity.class);
							intent.putExtra("ServiceCategory", (Serializable) categories.get(0));
							SubCategoryActivity.this.startActivity(intent);
							SubCategoryActivity.this.finish();
						}
					}
				}
			}
		}

		@Override
		public void onPostExecute(Object result) {
			// The task's raw result must be a CatalogResponse for this cast to hold.
			showResult((CatalogResponse) result);
		}

	}

	/**
	 * Favorites lookup: opens ProductActivity with the first returned category. Unlike
	 * LoadSubCategoriesTask it keeps this screen open, so back returns to the favorites.
	 */
	private class LoadCategoryTask extends CatalogTask {

		public LoadCategoryTask() {
			super(SubCategoryActivity.this, true, false);
		}

		@Override
		public void showResult(CatalogResponse result) {
			super.showResult(result);
			if (!result.getError()) {

				List<ServiceCategory> loaded = result.getResponse();

				if (loaded != null) {
					if (!loaded.isEmpty() && loaded.get(0) != null) {
						// it is a service, so start the service activity
						// passing the parameter
						Intent intent = new Intent(SubCategoryActivity.this, ProductActivity.class);
						intent.putExtra("ServiceCategory", (Serializable) loaded.get(0));
						SubCategoryActivity.this.startActivity(intent);

					}
				}

			}
		}

		@Override
		public void onPostExecute(Object result) {
			showResult((CatalogResponse) result);
		}

	}

}
