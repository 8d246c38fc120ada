/*
 * Shows the Amazon cart whose id and hmac are stored as JSON under the "amz.cart" preference,
 * fetches its contents from the service, and sends the removals and quantity edits made in the
 * list. CartLoader fills the cart field and creates the adapter. CartUpdater sends changes and
 * redraws the list from the modified cart, or, when purchasing is set, opens the purchase URL
 * instead. Both write the summed item quantity back into the stored cart and ask the search bar
 * fragment to refresh its count. The stored cart is removed once the user goes on to buy.
 */
package com.sybevel.postemobilestore.gui.activities.amazon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.amazon.adapters.CartAdapter;
import com.sybevel.postemobilestore.gui.activities.amazon.fragments.AmzSearchBarFragment;
import com.sybevel.postemobilestore.gui.activities.amazon.model.Cart;
import com.sybevel.postemobilestore.service.api.CouponRequest;
import com.sybevel.postemobilestore.service.api.DataRequest;
import com.sybevel.postemobilestore.service.amazon.request.CartQueryRequest;
import com.sybevel.postemobilestore.service.amazon.request.CartUpdateRequest;
import com.sybevel.postemobilestore.service.amazon.response.CartDetailsResponse;
import com.sybevel.postemobilestore.service.amazon.response.CartResponse;
import com.sybevel.postemobilestore.service.amazon.model.cart.CartItem;
import com.sybevel.postemobilestore.service.cart.CartItems;
import com.sybevel.postemobilestore.service.cart.CartItemsDeserializer;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;

import java.util.Map;

public class CartActivity extends BaseActivity implements CartAdapter.CartActionListener
{
	/**
	 * Created only after the first successful load with items; set back to null when the user
	 * moves on to buy.
	 */
	private CartAdapter adapter;
	RecyclerView itemsList;
	View header;
	/**
	 * Last cart fetched by CartLoader; the proceed button opens its purchase URL.
	 */
	private CartResponse cart;
	TextView itemsText;
	TextView sumText;
	Button proceedButton;
	View emptyView;
	/**
	 * Set when the proceed button must first send pending quantity edits, so that the next
	 * successful CartUpdater response opens the purchase page instead of redrawing the list.
	 */
	private boolean purchasing;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amz_cart_layout);
		header = findViewById(R.id.rl_header);
		itemsText = (TextView) findViewById(R.id.tv_items);
		sumText = (TextView) findViewById(R.id.tv_cart_sum);
		proceedButton = (Button) findViewById(R.id.btn_proceed_to_buy);
		itemsList = (RecyclerView) findViewById(R.id.rv_items);
		itemsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		emptyView = findViewById(R.id.empty_view);
		proceedButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unsent quantity edits are sent first with an empty label, and CartUpdater then
				// finishes the purchase. With nothing pending, the purchase page opens at once.
				if(adapter.getQuantityChanges() != null && !adapter.getQuantityChanges().isEmpty())
				{
					purchasing = true;
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CartActivity.this);
					Cart cart = new GsonBuilder().create().fromJson(prefs.getString("amz.cart", ""), Cart.class);
					CartUpdateRequest request = new CartUpdateRequest(cart.getCartId(), cart.getHmac(), adapter.getQuantityChanges());
					new CartUpdater(CartActivity.this, request, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
				{
					clearCart();
					adapter = null;
					showEmptyState();
					// Here cart is the CartResponse field, because the local stored Cart is
					// declared later in onCreate.
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(cart.getCartGetResponse().getCart().getPurchaseUrl())));
				}
			}
		});
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Cart cart = new GsonBuilder().create().fromJson(prefs.getString("amz.cart", null), Cart.class);
		// With no stored cart there is nothing to query, so the empty layout is shown without a
		// request.
		if(cart != null)
		{
			CartQueryRequest request = new CartQueryRequest(cart.getCartId(), cart.getHmac());
			new CartLoader(this, request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else showEmptyState();
	}

	private void showEmptyState()
	{
		header.setVisibility(View.GONE);
		itemsList.setVisibility(View.GONE);
		proceedButton.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	private void clearCart()
	{
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		edit.remove("amz.cart");
		edit.apply();
	}

	/**
	 * Sends a change for one ASIN and seller pair. The type becomes the updater's label, which is
	 * later matched against the ASINs of the stored items.
	 */
	@Override
	public void onItemAction(String asin, String seller, String type)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Cart cart = new GsonBuilder().create().fromJson(prefs.getString("amz.cart", ""), Cart.class);
		CartUpdateRequest request = new CartUpdateRequest(cart.getCartId(), cart.getHmac(), asin, seller);
		new CartUpdater(this, request, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onQuantitiesChanged(Map<String, String> quantities, String type)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Cart cart = new GsonBuilder().create().fromJson(prefs.getString("amz.cart", ""), Cart.class);
		CartUpdateRequest request = new CartUpdateRequest(cart.getCartId(), cart.getHmac(), quantities);
		new CartUpdater(this, request, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void showCartViews()
	{
		header.setVisibility(View.VISIBLE);
		itemsList.setVisibility(View.VISIBLE);
		proceedButton.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Counts units, not lines: two lines with quantities 1 and 3 store a size of 4, while the
	 * header text shows 2. A null or item-less list stores 0.
	 */
	private void updateCartCount(CartItems items)
	{
		int size = 0;
		if(items != null && items.getCartItem() != null)
		{
			for(CartItem item : items.getCartItem())
				size += item.getQuantity();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new GsonBuilder().create();
		Cart cart = gson.fromJson(prefs.getString("amz.cart", ""), Cart.class);
		cart.setSize(size);
		editor.putString("amz.cart", gson.toJson(cart));
		editor.apply();
		// The search bar fragment shows this count, so it is told to read it again after the
		// write.
		AmzSearchBarFragment search = (AmzSearchBarFragment) getSupportFragmentManager().findFragmentById(R.id.amz_search_bar);
		search.updateCartCount();
	}

	/**
	 * The response is handled in showErrorIfFailed, which parses it on success and then leaves
	 * failures to the base class.
	 */
	private class CartLoader extends DataRequest
	{
		public CartLoader(FragmentActivity activity, CartQueryRequest request)
		{
			super(activity, request);
		}

		@Override
		public void showErrorIfFailed(ServiceResponse response)
		{
			if(response != null && response.isSuccess())
			{
				GsonBuilder gsonBuilder = new GsonBuilder();
				// CartItems needs this custom deserializer; CartUpdater registers the same one.
				gsonBuilder.registerTypeAdapter(CartItems.class, new CartItemsDeserializer());
				Gson gson = gsonBuilder.create();
				cart = gson.fromJson(response.getResponseDescription(), CartResponse.class);
				// A missing cart, a missing item list or an empty list all count as an empty cart.
				if(cart.getCartGetResponse().getCart() == null || cart.getCartGetResponse().getCart().getCartItems() == null || cart.getCartGetResponse().getCart().getCartItems().getCartItem().isEmpty())
					showEmptyState();
				else
				{
					itemsText.setText(getString(R.string.amz_cart_partial, Integer.toString(cart.getCartGetResponse().getCart().getCartItems().getCartItem().size())));
					sumText.setText(cart.getCartGetResponse().getCart().getSubtotal().getFormattedPrice());
					showCartViews();
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CartActivity.this);
					new GsonBuilder().create();
					Cart added = gson.fromJson(prefs.getString("amz.cart", ""), Cart.class);
					adapter = new CartAdapter(cart.getCartGetResponse().getCart().getCartItems().getCartItem(), CartActivity.this, added);
					itemsList.setAdapter(adapter);
				}
				// Also runs for empty carts, so the stored size drops to 0.
				updateCartCount(cart.getCartGetResponse().getCart() == null ? null : cart.getCartGetResponse().getCart().getCartItems());
			}
			super.showErrorIfFailed(response);
		}
	}

	private class CartUpdater extends CouponRequest
	{

		/**
		 * The action becomes label. It is empty when sent from the proceed button, and otherwise
		 * it is the type the adapter passed.
		 */
		CartUpdater(FragmentActivity activity, CartUpdateRequest request, String action)
		{
			super(activity, request);
			this.label = action;
		}

		@Override
		public void showErrorIfFailed(ServiceResponse response)
		{
			if(response != null && response.isSuccess())
			{
				// The pre-purchase quantity update has succeeded. The flag is reset and the flow
				// ends as in the direct purchase branch, opening the URL from the cart loaded
				// earlier.
				if(purchasing)
				{
					purchasing = false;
					clearCart();
					adapter = null;
					showEmptyState();
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(cart.getCartGetResponse().getCart().getPurchaseUrl())));
				}
				else
				{
					GsonBuilder gsonBuilder = new GsonBuilder();
					gsonBuilder.registerTypeAdapter(CartItems.class, new CartItemsDeserializer());
					Gson gson = gsonBuilder.create();
					CartDetailsResponse details = gson.fromJson(response.getResponseDescription(), CartDetailsResponse.class);
					if(details.getCartModifyResponse().getCart() == null || details.getCartModifyResponse().getCart().getCartItems() == null || details.getCartModifyResponse().getCart().getCartItems().getCartItem().isEmpty())
						showEmptyState();
					else
					{
						// A non-empty label names an ASIN. The first stored entry with that ASIN
						// is removed from the item data, and the loop breaks right after the
						// removal so it never keeps iterating over the changed list.
						if(!label.isEmpty())
						{
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CartActivity.this);
							Cart cart = new GsonBuilder().create().fromJson(prefs.getString("amz.cart", null), Cart.class);
							for(com.sybevel.postemobilestore.gui.activities.amazon.model.CartItem item : cart.getItemData())
							{
								if(item.getAsin().equals(label))
								{
									cart.getItemData().remove(item);
									break;
								}
							}
							SharedPreferences.Editor edit = prefs.edit();
							edit.putString("amz.cart", gson.toJson(cart));
							edit.apply();
						}
						itemsText.setText(getString(R.string.amz_cart_partial, Integer.toString(details.getCartModifyResponse().getCart().getCartItems().getCartItem().size())));
						sumText.setText(details.getCartModifyResponse().getCart().getSubtotal().getFormattedPrice());
						showCartViews();
						// The existing adapter gets the new items instead of being rebuilt.
						adapter.setItems(details.getCartModifyResponse().getCart().getCartItems().getCartItem());
						adapter.notifyDataSetChanged();
					}
					updateCartCount(details.getCartModifyResponse().getCart() == null ? null : details.getCartModifyResponse().getCart().getCartItems());
					// Pending edits are cleared once the server has applied them, so the proceed
					// button then goes straight to purchase.
					adapter.setQuantityChanges((Map<String, String>) null);
				}
			}
			super.showErrorIfFailed(response);
		}
	}
}
