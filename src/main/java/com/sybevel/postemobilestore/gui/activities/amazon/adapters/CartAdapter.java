/*
 * Renders each cart line as a row with an image, a prime badge, the title, the price, the seller
 * and an editable quantity, and reports removals and quantity edits to a CartActionListener. Row
 * text comes from the service-side CartItem list, while the image URL and the prime flag are
 * looked up by ASIN in the separate Cart model's item data. Each view holder watches its own
 * quantity field and updates one map that all holders share, keyed by cart item id. Pressing the
 * keyboard's Done action hands that whole map to the listener.
 */
package com.sybevel.postemobilestore.gui.activities.amazon.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.amazon.model.Cart;
import com.sybevel.postemobilestore.service.amazon.model.cart.CartItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
    private ArrayList<CartItem> items;
    private CartActionListener listener;
    /**
     * Shared by all view holders: maps a cart item id to the pending quantity text. It is created
     * on the first text change unless one was supplied through setQuantityChanges.
     */
    private Map<String,String> quantityChanges;
    /**
     * Separate model whose item data supplies images and prime flags, matched to rows by ASIN.
     */
    private Cart cart;

    public CartAdapter(ArrayList<CartItem> items, CartActionListener listener, Cart cart) {
        this.items = items;
        this.listener = listener;
        this.cart=cart;
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.amz_cart_item, parent, false);


        return new CartViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CartViewHolder holder, int position) {
        final CartItem item = items.get(position);
        // When no Cart entry matches the ASIN, or its URL is empty, no image load is started for
        // this row.
        if (findImageUrl(item.getAsin()) != null && !findImageUrl(item.getAsin()).isEmpty())
            Picasso.with(holder.image.getContext()).load(findImageUrl(item.getAsin())).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.image);

        if(isPrime(item.getAsin()))
            holder.primeBadge.setVisibility(View.VISIBLE);
        else
            holder.primeBadge.setVisibility(View.GONE);

        holder.title.setText(item.getTitle());
        holder.price.setText(item.getPrice().getFormattedPrice());
        holder.vendor.setText(item.getSellerNickname());
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemAction(item.getCartItemId(), "0", item.getAsin());
            }
        });
        // Assigned before the quantity text is set, because setting the text fires
        // afterTextChanged, which reads holder.item. The bound quantity equals the item's own, so
        // that call drops any pending entry for this id.
        holder.item = item;
        holder.quantityInput.setText(Integer.toString(item.getQuantity()));
        holder.quantityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    // Empty input or a value of zero or less (for example "0") shows a toast and
                    // skips the listener. Returning false means the editor action is not consumed.
                    if(holder.quantityInput.getText().toString().isEmpty() || Integer.parseInt(holder.quantityInput.getText().toString())<=0){
                        Toast.makeText(holder.quantityInput.getContext(), R.string.amz_invalid_quantity, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // The whole shared map is passed with an empty action string, so edits pending
                    // in other rows are sent together.
                    listener.onQuantitiesChanged(quantityChanges, "");
                }
                return false;
            }
        });
    }

    /**
     * Linear scan of the Cart model's items. Returns the URL of the first entry whose ASIN equals
     * the given one, or null when none does.
     */
    private String findImageUrl(String asin){
        for(com.sybevel.postemobilestore.gui.activities.amazon.model.CartItem cartItem : cart.getItemData()){
            if(cartItem.getAsin().equals(asin))
                return cartItem.getImageUrl();
        }
        return null;
    }

    /**
     * Same scan as findImageUrl; returns false when no entry matches.
     */
    private boolean isPrime(String asin){
        for(com.sybevel.postemobilestore.gui.activities.amazon.model.CartItem cartItem : cart.getItemData()){
            if(cartItem.getAsin().equals(asin))
                return cartItem.getPrime();
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list that rows are bound from and that quantity edits are compared against.
     */
    public void setItems(ArrayList<CartItem> items) {
        this.items = items;
    }

    public Map<String, String> getQuantityChanges() {
        return quantityChanges;
    }

    public void setQuantityChanges(Map<String, String> quantityChanges) {
        this.quantityChanges = quantityChanges;
    }

    /**
     * Registers itself once, in the constructor, as the watcher of its quantity field, so edits
     * always apply to whichever item is currently bound in the item field.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        ImageView image;
        ImageView primeBadge;
        TextView vendor;
        TextView title;
        TextView price;
        Button removeButton;
        EditText quantityInput;
        CartItem item;

        public CartViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_item);
            primeBadge = (ImageView) itemView.findViewById(R.id.iv_prime);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            vendor = (TextView) itemView.findViewById(R.id.tv_vendor_name);
            removeButton = (Button) itemView.findViewById(R.id.btn_item_remove);
            quantityInput = (EditText) itemView.findViewById(R.id.et_item_count);
            quantityInput.addTextChangedListener(this);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(quantityChanges == null)
                quantityChanges = new HashMap<String, String>();
            // Empty text leaves the map unchanged.
            if(!s.toString().isEmpty()) {
                // Only a positive quantity that differs from the item's current one is recorded
                for(CartItem i : items) {
                    // Example: for an item whose quantity is 2, typing "3" stores "3" under its
                    // id, while typing "2" or "0" removes the entry.
                    if(i.getCartItemId().equalsIgnoreCase(item.getCartItemId())) {
                        // Trimming applies only to parsing; the map stores the raw text.
                        int newQuantity = Integer.parseInt(s.toString().trim());
                        if(i.getQuantity() != newQuantity && newQuantity > 0)
                            quantityChanges.put(item.getCartItemId(), s.toString());
                        else
                            quantityChanges.remove(item.getCartItemId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Implemented by the screen hosting the cart list; receives removals and batched quantity
     * edits.
     */
    public interface CartActionListener {
        void onItemAction(String cartItemId, String action, String asin);

        void onQuantitiesChanged(Map<String, String> quantityChanges, String action);
    }
}
