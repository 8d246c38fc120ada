/*
 * Shows one product and its variations, lets the user pick a variation and quantity, and adds it
 * to a remote cart mirrored in local preferences. onCreate reads the ASIN extras and starts
 * ProductDetailTask, which parses the lookup response into product, creates selectedValues and
 * calls populateVariations. populateVariations builds one spinner per variation dimension and
 * calls updateDetails, which resolves selectedProduct from asin and redraws prices, condition,
 * shipping, features and images. Spinner changes go through onItemSelected, which accepts a value
 * only if some variation matches every chosen value. Add-to-cart starts AddToExistingCartTask or
 * AddToNewCartTask, and each merges the returned cart into the "amz.cart" JSON through addToCart.
 */
package com.sybevel.postemobilestore.gui.activities.amazon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sybevel.postemobilestore.R;
import com.sybevel.postemobilestore.gui.activities.BaseActivity;
import com.sybevel.postemobilestore.gui.activities.amazon.adapters.CategoryPagerAdapter;
import com.sybevel.postemobilestore.gui.activities.amazon.model.Cart;
import com.sybevel.postemobilestore.gui.activities.amazon.model.CartItem;
import com.sybevel.postemobilestore.gui.activities.amazon.fragments.AmzSearchBarFragment;
import com.sybevel.postemobilestore.service.api.InfoRequest;
import com.sybevel.postemobilestore.service.api.ListRequest;
import com.sybevel.postemobilestore.service.api.StatusRequest;
import com.sybevel.postemobilestore.service.amazon.response.CartEnvelope;
import com.sybevel.postemobilestore.service.amazon.response.ItemSearchResponse;
import com.sybevel.postemobilestore.service.amazon.response.CartCreateEnvelope;
import com.sybevel.postemobilestore.service.cart.CartItems;
import com.sybevel.postemobilestore.service.cart.CartItemsDeserializer;
import com.sybevel.postemobilestore.service.cart.CartWrapper;
import com.sybevel.postemobilestore.service.amazon.model.cart.RemoteCart;
import com.sybevel.postemobilestore.service.amazon.response.item.ImageListAdapter;
import com.sybevel.postemobilestore.service.amazon.response.item.ItemListWrapper;
import com.sybevel.postemobilestore.service.amazon.response.item.ItemListWrapperAdapter;
import com.sybevel.postemobilestore.service.amazon.response.item.PriceTypeAdapter;
import com.sybevel.postemobilestore.service.amazon.response.item.ProductImage;
import com.sybevel.postemobilestore.service.amazon.response.item.ProductsWrapper;
import com.sybevel.postemobilestore.service.amazon.response.item.StringListAdapter;
import com.sybevel.postemobilestore.service.variation.VariationAttribute;
import com.sybevel.postemobilestore.service.variation.VariationAttributeList;
import com.sybevel.postemobilestore.service.variation.VariationAttributeListDeserializer;
import com.sybevel.postemobilestore.service.variation.VariationItem;
import com.sybevel.postemobilestore.service.variation.VariationItemList;
import com.sybevel.postemobilestore.service.amazon.request.AddItemRequest;
import com.sybevel.postemobilestore.service.amazon.request.AddToCartRequest;
import com.sybevel.postemobilestore.service.amazon.request.BarcodeSearchRequest;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.toolkit.util.ActivityHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as its own listener for image pager page changes, for clicks on the detail rows and
 * buttons, and for selections on every variation spinner.
 */
public class ItemDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
  /**
   * Intent extra keys; EXTRA_AMAZON_ITEM carries the currently selected variation to
   * ItemInfoActivity.
   */
  public static String EXTRA_PARENT_ASIN = "ParentASIN";
  public static String EXTRA_ASIN = "ASIN";
  public static String EXTRA_AMAZON_ITEM = "AMAZON_ITEM";
  private LinearLayout ovalLayout;
  private TextView manufacturerView;
  private TextView titleView;
  private TextView originalPriceView;
  private TextView priceView;
  private TextView featureView;
  private TextView availabilityView;
  private TextView shippingView;
  private TextView moneySavedView;
  private TextView itemCountView;
  private TextView conditionView;
  private TextView priceLabelView;
  private Button addToCartButton;
  private TextView minusButton;
  private TextView plusButton;
  /**
   * Units to add, kept between 1 and 20 by the plus and minus buttons and reset to 1 in
   * populateVariations; the cart requests send the text of itemCountView, which always mirrors
   * this value.
   */
  private int quantity;
  private LinearLayout descriptionLayout;
  private LinearLayout featureLayout;
  private LinearLayout infoLayout;
  private View ratingLayout;
  /**
   * Rebuilt on every updateDetails call; updatePageIndicator reads its page count.
   */
  CategoryPagerAdapter imageAdapter;
  private ViewPager viewPager;
  private LinearLayout variationsLayout;
  /**
   * Maps each variation dimension name to the value currently chosen for it; seeded by
   * populateVariations, then updated or reverted by onItemSelected.
   */
  private HashMap<String, String> selectedValues;
  private String parentAsin;
  /**
   * ASIN of the variation to display; updateDetails picks the matching variation, or the first one
   * when this is null or empty.
   */
  private String asin;
  /**
   * The variation currently shown and added to the cart, or product itself when the item has no
   * variations.
   */
  private VariationItem selectedProduct;
  /**
   * The parent item from the lookup response, holding the variation list, dimension names and
   * customer reviews.
   */
  private VariationItem product;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.amz_search_item_detail);
    initViews();

    // The child ASIN is optional; without it the first variation is shown.
    if (getIntent().getExtras().containsKey(EXTRA_ASIN))
      asin = getIntent().getStringExtra(EXTRA_ASIN);

    // The parent ASIN is required; without it the activity closes at once. The request is passed
    // through the constructor, so the empty array only fills the varargs parameter, and the thread
    // pool executor lets the lookup run in parallel with other AsyncTasks.
    if (getIntent().getExtras().containsKey(EXTRA_PARENT_ASIN)) {
      parentAsin = getIntent().getExtras().getString(EXTRA_PARENT_ASIN);
      ProductDetailTask itemSearchTask = new ProductDetailTask(this, new BarcodeSearchRequest(parentAsin));
      itemSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BarcodeSearchRequest[0]);

      // Click listeners are registered only when a parent ASIN is present, so the finishing path
      // attaches none.
      descriptionLayout.setOnClickListener(this);
      featureLayout.setOnClickListener(this);
      infoLayout.setOnClickListener(this);
      addToCartButton.setOnClickListener(this);
      ratingLayout.setOnClickListener(this);
      minusButton.setOnClickListener(this);
      plusButton.setOnClickListener(this);
    } else {
      finish();
    }
  }

  /**
   * Caches every view reference used later; it must run right after setContentView and before any
   * task callback touches these fields.
   */
  private void initViews() {
    manufacturerView = (TextView) findViewById(R.id.tv_manufacturer);
    titleView = (TextView) findViewById(R.id.tv_title);
    originalPriceView = (TextView) findViewById(R.id.tv_originalPrice);
    priceView = (TextView) findViewById(R.id.tv_price);
    availabilityView = (TextView) findViewById(R.id.tv_availability);
    shippingView = (TextView) findViewById(R.id.tv_shippingInfo);
    moneySavedView = (TextView) findViewById(R.id.tv_moneySaved);
    featureView = (TextView) findViewById(R.id.tv_feature);
    addToCartButton = (Button) findViewById(R.id.btn_addToCart);
    viewPager = (ViewPager) findViewById(R.id.viewPager);
    descriptionLayout = (LinearLayout) findViewById(R.id.ll_description);
    featureLayout = (LinearLayout) findViewById(R.id.ll_feature);
    infoLayout = (LinearLayout) findViewById(R.id.ll_info);
    ratingLayout = findViewById(R.id.ll_rating);
    ovalLayout = (LinearLayout) findViewById(R.id.linearLayoutOval);
    variationsLayout = (LinearLayout) findViewById(R.id.ll_variations);
    minusButton = (TextView) findViewById(R.id.tv_minus);
    itemCountView = (TextView) findViewById(R.id.tv_item_count);
    plusButton = (TextView) findViewById(R.id.tv_plus);
    conditionView = (TextView) findViewById(R.id.tv_condition);
    priceLabelView = (TextView) findViewById(R.id.tv_priceLabel);
    findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
  }

  /**
   * Must run after product and selectedValues are set. It calls updateDetails first so that
   * selectedProduct is resolved before its attributes are used to preselect the spinners. Each
   * dimension row's label and spinner are tagged with the dimension name, which onItemSelected
   * reads to know which dimension changed.
   */
  private void populateVariations() {
    quantity = 1;
    itemCountView.setText("" + quantity);
    updateDetails();
    if (product.getVariations() != null && product.getVariations().getDimensions() != null && !product.getVariations().getDimensions().getNames().isEmpty())
      for (String variation : product.getVariations().getDimensions().getNames()) {
        View layout = getLayoutInflater().inflate(R.layout.amazon_variation_layout, variationsLayout, false);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView attributeView = (TextView) layout.findViewById(R.id.tv_attribute);
        Spinner valuesView = (Spinner) layout.findViewById(R.id.sp_values);
        attributeView.setText(variation);
        attributeView.setTag(variation);
        valuesView.setTag(variation);
        // Collects the distinct values for this dimension, taking from each variation the first
        // attribute whose name matches case-insensitively. With variations Red/M, Blue/M and
        // Red/L, the Color spinner gets two entries, Red and Blue, in HashSet iteration order
        // rather than response order.
        Set<String> variableValues = new HashSet<>();
        for (VariationItem item : product.getVariations().getItemList())
          for (VariationAttribute variationAttribute : item.getVariationAttributes().getVariationAttribute())
            if (variationAttribute.getName().equalsIgnoreCase(variation)) {
              variableValues.add(variationAttribute.getValue());
              break;
            }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, new ArrayList<>(variableValues));
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
        valuesView.setAdapter(spinnerArrayAdapter);

        // Preselects the spinner entry equal to the shown variation's value for this dimension and
        // records it in selectedValues. This gives onItemSelected a starting value for each
        // dimension the shown variation has.
        for (VariationAttribute variationAttribute : selectedProduct.getVariationAttributes().getVariationAttribute())
          if (variationAttribute.getName().equalsIgnoreCase(variation)) {
            for (int i = 0; i < spinnerArrayAdapter.getCount(); i++)
              if (spinnerArrayAdapter.getItem(i).equalsIgnoreCase(variationAttribute.getValue())) {
                valuesView.setSelection(i);
                selectedValues.put(variationAttribute.getName(), variationAttribute.getValue());
                break;
              }
            break;
          }
        // The listener is attached only after the preselection above has been made.
        valuesView.setOnItemSelectedListener(this);
        variationsLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      }
  }

  /**
   * Dispatches by view id. The three info rows open ItemInfoActivity with the selected variation
   * and an INFO_TYPE string that picks which section to show.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_description:
        Intent descriptionIntent = new Intent(this, ItemInfoActivity.class);
        descriptionIntent.putExtra(EXTRA_AMAZON_ITEM, selectedProduct);
        descriptionIntent.putExtra("INFO_TYPE", "INFO_TYPE_DESCRIPTION");
        startActivity(descriptionIntent);
        break;

      case R.id.ll_feature:
        Intent featureIntent = new Intent(this, ItemInfoActivity.class);
        featureIntent.putExtra(EXTRA_AMAZON_ITEM, selectedProduct);
        featureIntent.putExtra("INFO_TYPE", "INFO_TYPE_FEATURE");
        startActivity(featureIntent);
        break;

      case R.id.ll_info:
        Intent infoIntent = new Intent(this, ItemInfoActivity.class);
        infoIntent.putExtra(EXTRA_AMAZON_ITEM, selectedProduct);
        infoIntent.putExtra("INFO_TYPE", "INFO_TYPE_IMPORTANT_INFO");
        startActivity(infoIntent);
        break;

      case R.id.ll_rating:
        Intent ratingIntent = new Intent(this, AmazonWebviewActivity.class);
        // Reviews come from the parent product, not the variation; with no iframe URL the tap does
        // nothing.
        if (product.getCustomerReviews() != null && product.getCustomerReviews().getIFrameUrl() != null) {
          String ratingURL = product.getCustomerReviews().getIFrameUrl();
          ratingIntent.putExtra(AmazonWebviewActivity.EXTRA_URL, ratingURL);
          startActivity(ratingIntent);
        }
        break;

      case R.id.tv_minus:
        // At quantity 1 a tap on minus is ignored, so the count never drops below 1.
        if (quantity > 1) {
          quantity--;
          itemCountView.setText("" + quantity);
        }
        break;

      case R.id.tv_plus:
        // At quantity 20 a tap on plus is ignored, so 20 is the upper bound.
        if (quantity < 20) {
          quantity++;
          itemCountView.setText("" + quantity);
        }
        break;

      case R.id.btn_addToCart:
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(v.getContext());
        // The presence of the saved cart key chooses the path: with it, the stored cart id and
        // hmac target the existing remote cart; without it, a new remote cart is created holding
        // this item. Both paths send the selected variation's ASIN and the displayed count.
        if (preferences.contains("amz.cart")) {
          Cart cart = new GsonBuilder().create().fromJson(preferences.getString("amz.cart", null), Cart.class);
          AddToCartRequest addToCartRequest = new AddToCartRequest(cart.getCartId(), cart.getHmac(), selectedProduct.getAsin(), itemCountView.getText().toString());
          AddToExistingCartTask task = new AddToExistingCartTask(this, addToCartRequest);
          task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new AddToCartRequest[0]);
        } else {
          AddToNewCartTask task = new AddToNewCartTask(this, new AddItemRequest(selectedProduct.getAsin(), itemCountView.getText().toString()));
          task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new AddItemRequest[0]);
        }
        break;

      default:
        break;
    }
  }

  /**
   * Runs for every spinner selection. parent.getTag() is the dimension name set in
   * populateVariations, and the previous value is kept so it can be restored if the new
   * combination has no variation.
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    String oldValue = selectedValues.get(parent.getTag());
    selectedValues.put((String) parent.getTag(), (String) parent.getAdapter().getItem(position));

    // Look for the variation whose attributes all match the selected values
    String selectedASIN = null;
    // A variation matches only when each of its attributes equals, case-insensitively, the value
    // selected for that name. With Color=Red and Size=M selected, Red/L fails on Size and Red/M is
    // taken.
    for (VariationItem item : product.getVariations().getItemList()) {
      boolean isValid = true;
      for (VariationAttribute variationAttribute : item.getVariationAttributes().getVariationAttribute())
        if (!(selectedValues.get(variationAttribute.getName()).equalsIgnoreCase(variationAttribute.getValue()))) {
          isValid = false;
          break;
        }
      if (isValid) {
        selectedASIN = item.getAsin();
        break;
      }
    }

    // No variation matches, so the map entry and the spinner go back to the old value and a toast
    // says the combination is not available; asin and the shown details stay as they were.
    if (selectedASIN == null) {
      selectedValues.put((String) parent.getTag(), oldValue);
      for (int i = 0; i < parent.getAdapter().getCount(); i++) {
        if (((String) parent.getAdapter().getItem(i)).equalsIgnoreCase(oldValue)) {
          parent.setSelection(i);
          break;
        }
      }
      Toast.makeText(this, "Combinazione non disponibile", Toast.LENGTH_LONG).show();
    } else {
      // The matching variation becomes the shown one; updateDetails looks it up by this ASIN and
      // redraws every view.
      asin = selectedASIN;
      updateDetails();
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  /**
   * Merges a remote cart response into the locally saved cart and does nothing unless both the
   * cart id and the hmac are present. Size counts units, not distinct items: with stored size 3
   * holding item A, adding A with quantity 2 keeps the list and gives size 5, and then adding B
   * with quantity 1 appends B and gives size 6.
   */
  private void addToCart(RemoteCart newCart) {
    Gson gson = new GsonBuilder().create();
    // A fresh Cart is filled with the remote id and hmac plus the merged items and size, and it
    // replaces the stored JSON entirely.
    Cart oldCart = new Cart();
    if (newCart.getCartId() != null && newCart.getHmac() != null) {
      oldCart.setCartId(newCart.getCartId());
      oldCart.setHmac(newCart.getHmac());
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ItemDetailActivity.this);
      SharedPreferences.Editor editor = preferences.edit();
      // On the new-cart path there may be no stored JSON; Gson returns null for a null string, so
      // savedCart is null and size starts at 0.
      Cart savedCart = gson.fromJson(preferences.getString("amz.cart", null), Cart.class);
      // Check if the current item is already in the cart: if it is, only the cart size grows by the chosen quantity,
      // otherwise the item is also added to the existing list.
      boolean alreadyExists = false;
      int size = 0;
      ArrayList<CartItem> cartItemDataList = null;
      if (savedCart != null) {
        size = savedCart.getSize();
        for (CartItem cartItem : savedCart.getItemData())
          if (cartItem.getAsin().equals(selectedProduct.getAsin())) {
            alreadyExists = true;
            break;
          }
        cartItemDataList = savedCart.getItemData();
      }

      if (!alreadyExists) {
        CartItem cartItem = new CartItem();
        cartItem.setAsin(selectedProduct.getAsin());
        // Takes the first non-empty URL among small, medium and large image, and stores an empty
        // string when none has one.
        String imageURL = "";
        if (selectedProduct.getSmallImage() != null && !selectedProduct.getSmallImage().getUrl().isEmpty())
          imageURL = selectedProduct.getSmallImage().getUrl();
        else if (selectedProduct.getMediumImage() != null && !selectedProduct.getMediumImage().getUrl().isEmpty())
          imageURL = selectedProduct.getMediumImage().getUrl();
        else if (selectedProduct.getLargeImage() != null && !selectedProduct.getLargeImage().getUrl().isEmpty())
          imageURL = selectedProduct.getLargeImage().getUrl();
        cartItem.setImageUrl(imageURL);

        // The prime flag comes from the preferred offer listing and is false whenever any link in
        // that chain is missing.
        if (selectedProduct.getOffers() != null && selectedProduct.getOffers().getPreferredOffer() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing() != null)
          cartItem.setPrime(selectedProduct.getOffers().getPreferredOffer().getOfferListing().isEligibleForPrime());
        else
          cartItem.setPrime(false);


        if (cartItemDataList == null || cartItemDataList.isEmpty()) {
          cartItemDataList = new ArrayList<>();
          cartItemDataList.add(cartItem);
        } else {
          cartItemDataList.add(cartItem);
        }
      }
      oldCart.setItemData(cartItemDataList);
      // The displayed count is always the text of an integer, so parseInt gets a number between 1
      // and 20.
      oldCart.setSize(size + Integer.parseInt(itemCountView.getText().toString()));

      // apply writes the preferences asynchronously; the search bar fragment then refreshes its
      // cart badge from the saved cart.
      editor.putString("amz.cart", gson.toJson(oldCart));
      editor.apply();
      ((AmzSearchBarFragment) getSupportFragmentManager().findFragmentById(R.id.amz_search_bar)).updateCartCount();
    }
  }

  /**
   * Adds the item to an existing remote cart. On success the response description is parsed as a
   * CartEnvelope, using a custom deserializer for CartItems, and its add-response cart is merged
   * locally; the superclass handling runs afterward whether or not the call succeeded.
   */
  private class AddToExistingCartTask extends InfoRequest {
    AddToExistingCartTask(FragmentActivity activity, AddToCartRequest addToCartRequest) {
      super(activity, addToCartRequest);
    }

    @Override
    public void onPostExecute(Object response) {
      showErrorIfFailed((ServiceResponse) response);
    }

    @Override
    public void showErrorIfFailed(ServiceResponse response) {
      if (response != null && response.isSuccess()) {
        GsonBuilder gson = new GsonBuilder();
        gson.registerTypeAdapter(CartItems.class, new CartItemsDeserializer());
        CartEnvelope cartEnvelope = gson.create().fromJson(response.getResponseDescription(), CartEnvelope.class);
        CartWrapper wrapper = cartEnvelope.getCartAddResponse();
        RemoteCart cart = wrapper.getCart();
        addToCart(cart);
      }
      super.showErrorIfFailed(response);
    }
  }

  /**
   * Creates a new remote cart holding the item and handles the reply like AddToExistingCartTask,
   * except that it parses a CartCreateEnvelope and reads its create-response cart.
   */
  private class AddToNewCartTask extends StatusRequest {
    AddToNewCartTask(FragmentActivity activity, AddItemRequest addItemRequest) {
      super(activity, addItemRequest);
    }

    @Override
    public void onPostExecute(Object response) {
      showErrorIfFailed((ServiceResponse) response);
    }

    @Override
    public void showErrorIfFailed(ServiceResponse response) {
      if (response != null && response.isSuccess()) {
        GsonBuilder gson = new GsonBuilder();
        gson.registerTypeAdapter(CartItems.class, new CartItemsDeserializer());
        CartCreateEnvelope envelope = gson.create().fromJson(response.getResponseDescription(), CartCreateEnvelope.class);
        CartWrapper wrapper = envelope.getCartCreateResponse();
        RemoteCart cart = wrapper.getCart();
        addToCart(cart);
      }
      super.showErrorIfFailed(response);
    }
  }

  /**
   * Runs the parent ASIN lookup. On success it parses the response with custom adapters for
   * images, item lists, prices and variation attributes, and takes the first returned item as
   * product. Any exception while parsing or building the variation rows, such as an empty item
   * list, closes the activity, and so does a null or failed response.
   */
  private class ProductDetailTask extends ListRequest {
    public ProductDetailTask(FragmentActivity activity, BarcodeSearchRequest barcodeSearchRequest) {
      super(activity, barcodeSearchRequest);
    }

    @Override
    protected void onPostExecute(Object response) {
      showErrorIfFailed((ServiceResponse) response);
    }

    @Override
    protected void showErrorIfFailed(ServiceResponse response) {
      if (response != null && response.isSuccess()) {
        GsonBuilder gson = new GsonBuilder();
        gson.registerTypeAdapter(ProductsWrapper.class, new ImageListAdapter());
        gson.registerTypeAdapter(ItemListWrapper.class, new ItemListWrapperAdapter());
        gson.registerTypeAdapter(VariationItemList.class, new PriceTypeAdapter());
        gson.registerTypeAdapter(VariationAttributeList.class, new VariationAttributeListDeserializer());
        // The TypeToken captures the generic type ArrayList<String> so that StringListAdapter is
        // used for fields declared with exactly that type.
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        gson.registerTypeAdapter(listType, new StringListAdapter());
        Gson singleGson = gson.create();
        try {
          ItemSearchResponse itemsResponseData = singleGson.fromJson(response.getResponseDescription(), ItemSearchResponse.class);
          product = itemsResponseData.getItemLookupResponse().getItems().getItemList().get(0);
          // selectedValues must exist before populateVariations writes the preselected values into
          // it.
          selectedValues = new HashMap<>();
          populateVariations();
        } catch (Exception e) {
          e.printStackTrace();
          finish();
        }
      } else {
        finish();
      }
      super.showErrorIfFailed(response);
    }
  }

  /**
   * Page dots appear only when there are at least two images, with the dot at pos highlighted;
   * with one image or none, the dot row is hidden.
   */
  private void updatePageIndicator(int pos) {
    if (imageAdapter.getCount() > 1)
      ActivityHelper.showPageIndicator(this, ovalLayout, imageAdapter.getCount(), pos, R.layout.amz_oval_image_view, -1, R.drawable.amz_image_circle_shape_grey_light, R.drawable.amz_image_circle_shape_orange);
    else
      ovalLayout.setVisibility(View.GONE);
  }

  @Override
  public void onPageScrollStateChanged(int i) {

  }

  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels) {

  }

  /**
   * Keeps the dot indicator in step with the page the user swipes to.
   */
  @Override
  public void onPageSelected(int pos) {
    updatePageIndicator(pos);
  }

  /**
   * Resolves selectedProduct and redraws all details. With variations, it takes the variation
   * whose ASIN equals asin case-insensitively, or the first variation when asin is null or empty.
   * If asin matches no variation, selectedProduct keeps its previous value. Without variations,
   * the parent product itself is shown.
   */
  private void updateDetails() {
    if (product != null && product.getVariations() != null && !product.getVariations().getItemList().isEmpty())
      if (!(asin == null || asin.isEmpty())) {
        for (VariationItem item : product.getVariations().getItemList()) {
          if (item.getAsin().equalsIgnoreCase(asin)) {
            selectedProduct = item;
            break;
          }
        }

      } else {
        selectedProduct = product.getVariations().getItemList().get(0);
      }
    else if (product != null)
      selectedProduct = product;

    if (selectedProduct != null && selectedProduct.getItemAttributes() != null && selectedProduct.getItemAttributes().getManufacturer() != null)
      manufacturerView.setText(selectedProduct.getItemAttributes().getManufacturer());
    if (selectedProduct != null && selectedProduct.getItemAttributes() != null && selectedProduct.getItemAttributes().getTitle() != null)
      titleView.setText(selectedProduct.getItemAttributes().getTitle());
    // Runs again after every variation change, so the price texts and the strike-through are
    // cleared before the new values are written.
    originalPriceView.setText("");
    originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    priceView.setText("");
    moneySavedView.setText("");
    findViewById(R.id.ll_price).setVisibility(View.VISIBLE);
    // The original price is the list price or, failing that, the offer price; a formatted value of
    // "EUR 0,00" is treated as absent here and below.
    if (selectedProduct.getItemAttributes() != null && selectedProduct.getItemAttributes().getListPrice() != null && selectedProduct.getItemAttributes().getListPrice().getFormattedPrice() != null && !selectedProduct.getItemAttributes().getListPrice().getFormattedPrice().equalsIgnoreCase("EUR 0,00"))
      originalPriceView.setText(selectedProduct.getItemAttributes().getListPrice().getFormattedPrice());
    else if (selectedProduct.getOffers() != null && selectedProduct.getOffers().getPreferredOffer() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getPrice() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice() != null && !selectedProduct.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice().equalsIgnoreCase("EUR 0,00"))
      originalPriceView.setText(selectedProduct.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice());

    // A sale price is labelled promotional and an offer price is labelled as the plain price, and
    // either one strikes through the original price. With only a list price, the price row is
    // hidden first. The block after the money-saved line shows it again, moves the list price into
    // priceView and clears the original, so the list price appears as the plain price. With no
    // price at all, "EUR 0,00" is shown.
    if (selectedProduct.getOffers() != null && selectedProduct.getOffers().getPreferredOffer() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getSalePrice() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getSalePrice().getFormattedPrice() != null && !selectedProduct.getOffers().getPreferredOffer().getOfferListing().getSalePrice().getFormattedPrice().equalsIgnoreCase("EUR 0,00")) {
      priceView.setVisibility(View.VISIBLE);
      priceView.setText(selectedProduct.getOffers().getPreferredOffer().getOfferListing().getSalePrice().getFormattedPrice());
      priceLabelView.setText(R.string.amz_price_promotional);
      originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else if (selectedProduct.getOffers() != null && selectedProduct.getOffers().getPreferredOffer() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getPrice() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice() != null && !selectedProduct.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice().equalsIgnoreCase("EUR 0,00")) {
      priceView.setVisibility(View.VISIBLE);
      priceView.setText(selectedProduct.getOffers().getPreferredOffer().getOfferListing().getPrice().getFormattedPrice());
      priceLabelView.setText(R.string.amz_price);
      originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else if (selectedProduct.getItemAttributes() != null && selectedProduct.getItemAttributes().getListPrice() != null && selectedProduct.getItemAttributes().getListPrice().getFormattedPrice() != null && !selectedProduct.getItemAttributes().getListPrice().getFormattedPrice().equalsIgnoreCase("EUR 0,00"))
      findViewById(R.id.ll_price).setVisibility(View.GONE);
    else
      priceView.setText("EUR 0,00");


    // Shown as amount followed by the percentage in parentheses, for example "EUR 5,00(17%)".
    if (selectedProduct.getOffers() != null && selectedProduct.getOffers().getPreferredOffer() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getAmountSaved() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getAmountSaved().getFormattedPrice() != null && !selectedProduct.getOffers().getPreferredOffer().getOfferListing().getAmountSaved().getFormattedPrice().equalsIgnoreCase("EUR 0,00"))
      moneySavedView.setText(selectedProduct.getOffers().getPreferredOffer().getOfferListing().getAmountSaved().getFormattedPrice() + "(" + selectedProduct.getOffers().getPreferredOffer().getOfferListing().getPercentageSaved() + "%)");

    // When only the original price is known, it becomes the main price.
    if (!TextUtils.isEmpty(originalPriceView.getText()) && TextUtils.isEmpty(priceView.getText())) {
      findViewById(R.id.ll_price).setVisibility(View.VISIBLE);
      priceView.setText(originalPriceView.getText());
      originalPriceView.setText("");
    }

    // The original price and savings rows show only when they differ from the main price. With a
    // list price of EUR 30,00 and an offer of EUR 25,00 both rows show. When the list price is
    // absent and the offer is EUR 25,00, both fields hold EUR 25,00 and both rows are hidden.
    if (!TextUtils.isEmpty(originalPriceView.getText()) && !priceView.getText().toString().equalsIgnoreCase(originalPriceView.getText().toString())) {
      findViewById(R.id.ll_originalPrice).setVisibility(View.VISIBLE);
      findViewById(R.id.ll_moneySaved).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.ll_originalPrice).setVisibility(View.GONE);
      findViewById(R.id.ll_moneySaved).setVisibility(View.GONE);
    }

    // Only the New and Used conditions are shown, under Italian labels; any other condition hides
    // the row.
    if (selectedProduct.getOffers() != null && selectedProduct.getOffers().getPreferredOffer() != null && selectedProduct.getOffers().getPreferredOffer().getOfferAttributes() != null && selectedProduct.getOffers().getPreferredOffer().getOfferAttributes().getCondition() != null) {
      if (selectedProduct.getOffers().getPreferredOffer().getOfferAttributes().getCondition().equalsIgnoreCase("New")) {
        conditionView.setText("Nuovo");
        findViewById(R.id.ll_condition).setVisibility(View.VISIBLE);
      } else if (selectedProduct.getOffers().getPreferredOffer().getOfferAttributes().getCondition().equalsIgnoreCase("Used")) {
        conditionView.setText("Usato");
        findViewById(R.id.ll_condition).setVisibility(View.VISIBLE);
      } else findViewById(R.id.ll_condition).setVisibility(View.GONE);
    } else
      findViewById(R.id.ll_condition).setVisibility(View.GONE);

    // The shipping row appears only when the super saver shipping value equals 1.
    if (selectedProduct.getOffers() != null && selectedProduct.getOffers().getPreferredOffer() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getSuperSaverShipping() == 1)
      findViewById(R.id.ll_shipping).setVisibility(View.VISIBLE);
    else findViewById(R.id.ll_shipping).setVisibility(View.GONE);

    // Features are rendered as an HTML bullet list with one line per feature; when the variation
    // has no features, featureView keeps whatever text it had before.
    if (selectedProduct.getItemAttributes() != null && selectedProduct.getItemAttributes().getFeatures() != null) {
      String featureList = "";
      for (String feature : selectedProduct.getItemAttributes().getFeatures())
        featureList += " &#8226 " + feature + "<br>";
      featureView.setText(Html.fromHtml(featureList));
    }

    // An availability type of "now" reads as immediate availability; any other type is appended to
    // the availability label as it stands.
    if (selectedProduct.getOffers() != null && selectedProduct.getOffers().getPreferredOffer() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getAvailabilityAttributes() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getAvailabilityAttributes().getAvailabilityType() != null) {
      availabilityView.setVisibility(View.VISIBLE);
      if (selectedProduct.getOffers().getPreferredOffer().getOfferListing().getAvailabilityAttributes().getAvailabilityType().equalsIgnoreCase("now"))
        availabilityView.setText("Disponibilità immediata");
      else
        availabilityView.setText("Disponibilità " + selectedProduct.getOffers().getPreferredOffer().getOfferListing().getAvailabilityAttributes().getAvailabilityType());
    } else {
      availabilityView.setVisibility(View.GONE);
    }

    // The offer's availability text is shown as the shipping information.
    if (selectedProduct.getOffers() != null && selectedProduct.getOffers().getPreferredOffer() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing() != null && selectedProduct.getOffers().getPreferredOffer().getOfferListing().getAvailability() != null) {
      shippingView.setVisibility(View.VISIBLE);
      shippingView.setText(selectedProduct.getOffers().getPreferredOffer().getOfferListing().getAvailability());
    } else {
      shippingView.setVisibility(View.GONE);
    }
    ArrayList<String> images = new ArrayList<>();

    // When there are two or more image sets, the large image of each set is used. Otherwise a
    // single image is used, preferring large, then medium, then small, so a lone image set is
    // ignored. With no image at all the list stays empty.
    if (selectedProduct.getImageSets() != null && selectedProduct.getImageSets().getImageSets() != null && selectedProduct.getImageSets().getImageSets().size() > 1)
      for (ProductImage img : selectedProduct.getImageSets().getImageSets())
        images.add(img.getLargeImage().getUrl());
    else if (selectedProduct.getLargeImage() != null && selectedProduct.getLargeImage().getUrl() != null)
      images.add(selectedProduct.getLargeImage().getUrl());
    else if (selectedProduct.getMediumImage() != null && selectedProduct.getMediumImage().getUrl() != null)
      images.add(selectedProduct.getMediumImage().getUrl());
    else if (selectedProduct.getSmallImage() != null && selectedProduct.getSmallImage().getUrl() != null)
      images.add(selectedProduct.getSmallImage().getUrl());

    // Each call installs a new adapter on the pager, which then shows the first page, so the
    // indicator is reset to position 0.
    imageAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), images);
    viewPager.setAdapter(imageAdapter);
    viewPager.addOnPageChangeListener(this);
    updatePageIndicator(0);
  }
}
