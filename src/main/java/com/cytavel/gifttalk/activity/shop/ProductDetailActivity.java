/*
 * Loads one shop item by the id in its intent and shows its title, text, price, cover picture and
 * sold and stock counts, and keeps the cart badge current. loadItem stores the item in the shared
 * ProductApi and fills the SKU picker from it. The add to cart and buy now buttons only open the
 * picker once that has happened (loaded). The cart count is fetched again on every onStart and
 * after the picker completes. Back first closes an open picker before leaving the screen.
 */
package com.cytavel.gifttalk.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.ShoppingCartActivity;
import com.cytavel.gifttalk.bean.Cart;
import com.cytavel.gifttalk.bean.shop.CartApiObject;
import com.cytavel.gifttalk.bean.shop.ItemInfo;
import com.cytavel.gifttalk.bean.shop.ShopItem;
import com.cytavel.gifttalk.network.CartRequest;
import com.cytavel.gifttalk.network.shop.ShopItemRequest;
import com.cytavel.gifttalk.shop.product.ProductApi;
import com.cytavel.gifttalk.view.shop.ShopCartIconView;
import com.cytavel.gifttalk.view.shop.ShopSellInfoView;
import com.cytavel.gifttalk.view.shop.SkuSelectPicker;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.squareup.picasso.Picasso;

import retrofit.client.Response;

/**
 * Shop product page: the item with its sold and remaining counts, the cart count, and the SKU
 * picker for add to cart (type 1) or buy now (type 2).
 */
public class ProductDetailActivity extends RetrofitBaseActivity implements View.OnClickListener {

    public static final String EXTRA_ITEM_ID = "item_id";

    private String itemId;
    private ImageView productImage;
    private TextView nameText;
    private TextView priceText;
    private TextView infoText;
    private ShopSellInfoView sellInfoView;
    private ShopCartIconView cartIconView;
    private SkuSelectPicker skuPicker;
    /**
     * False until loadItem succeeds; the buttons are ignored until then, so the picker never opens
     * without data.
     */
    private boolean loaded;

    public static Intent createIntent(Context context, String itemId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // May be null when the intent was not made by createIntent; it is sent as is in the item
        // request.
        itemId = getIntent().getStringExtra(EXTRA_ITEM_ID);
        productImage = (ImageView) findViewById(R.id.product_image);
        nameText = (TextView) findViewById(R.id.product_name);
        priceText = (TextView) findViewById(R.id.now_price);
        infoText = (TextView) findViewById(R.id.product_info);
        sellInfoView = (ShopSellInfoView) findViewById(R.id.sell_info_view);
        cartIconView = (ShopCartIconView) findViewById(R.id.cart_icon_view);
        skuPicker = (SkuSelectPicker) findViewById(R.id.sku_picker);
        cartIconView.setOnClickListener(this);
        findViewById(R.id.add_cart_btn).setOnClickListener(this);
        findViewById(R.id.buy_now_btn).setOnClickListener(this);
        // When the picker completes, the cart may have changed, so the badge count is fetched
        // again.
        skuPicker.setOnActionListener(new SkuSelectPicker.OnActionListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onComplete(boolean isCartBuy) {
                loadCartCount();
            }
        });
        loadItem();
    }

    /**
     * Runs on every return to the screen, for example back from the cart screen, so the badge
     * shows changes made elsewhere.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadCartCount();
    }

    private void loadItem() {
        createService(ShopItemRequest.class).requestItem(itemId, new ApiCallback<ApiObject<ShopItem>>(this) {
            @Override
            public void onSuccess(ApiObject<ShopItem> apiObject, Response response) {
                ItemInfo item = apiObject.getData().getItem();
                // The item goes into ProductApi first, because the price and the picker data below
                // are read back from it through findDetail; moving this line after them would read
                // an older item.
                ProductApi.getInstance(ProductDetailActivity.this).setItem(item);
                nameText.setText(item.getTitle());
                infoText.setText(item.getDescription());
                String price = ProductApi.getInstance(ProductDetailActivity.this).findDetail(null, null).getPrice();
                // With no price from findDetail, the price text keeps what the layout set.
                if (price != null) {
                    priceText.setText(getString(R.string.yuan_format, price));
                }
                // Counts the server leaves empty reach setSellInfo as -1 (see toInt).
                sellInfoView.setSellInfo(toInt(item.getTotalSold()), true, toInt(item.getTotalStock()), true);
                // The image is loaded only for a non-empty address.
                if (!TextUtils.isEmpty(item.getCoverImageUrl())) {
                    Picasso.with(ProductDetailActivity.this).load(item.getCoverImageUrl()).into(productImage);
                }
                skuPicker.setData(ProductApi.getInstance(ProductDetailActivity.this).findDetail(null, null));
                loaded = true;
            }
        });
    }

    private void loadCartCount() {
        createService(CartRequest.class).getCartCountRequest(new ApiCallback<CartApiObject<Cart>>(this) {
            @Override
            public void onSuccess(CartApiObject<Cart> cartApiObject, Response response) {
                if (cartApiObject.getData() != null) {
                    cartIconView.setCount(cartApiObject.getData().getCount());
                }
            }
        });
    }

    /**
     * Null or "" gives -1, and "1200" gives 1200. Text that is not a whole number throws
     * NumberFormatException.
     */
    private static int toInt(String number) {
        return TextUtils.isEmpty(number) ? -1 : Integer.parseInt(number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_icon_view:
                startActivity(new Intent(this, ShoppingCartActivity.class));
                break;
            case R.id.add_cart_btn:
            case R.id.buy_now_btn:
                if (loaded) {
                    // The picker's type is 1 for add to cart and 2 for buy now.
                    skuPicker.setCurrentType(v.getId() == R.id.add_cart_btn ? 1 : 2);
                    skuPicker.show(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides an open picker; the screen closes on the next one.
        if (skuPicker.getVisibility() == View.VISIBLE) {
            skuPicker.hide(null);
        } else {
            super.onBackPressed();
        }
    }
}
