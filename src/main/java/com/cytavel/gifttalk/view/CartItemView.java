/*
 * Shows one cart row for the item that the shared CartStore list holds at the bound position, and
 * lets the user open the product, toggle selection, change the quantity or delete the item. bind
 * stores the position, and nearly every later read goes back through getCartItem, so the row
 * always reflects CartStore rather than the object that was passed in. Selection lives in two
 * places, the item's checked flag and CartStore's checked map keyed by sku id, and bind, the check
 * click and the server replies each adjust the map. A quantity change flows from ShopCountView to
 * AddressService and then to a server request whose reply is copied back into the item and
 * refreshes the label and limits. Deletion first asks for confirmation in an ActionSheetDialog,
 * and changes are announced by posting CartEvent objects on the default EventBus.
 */
package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.activity.shop.ProductDetailActivity;
import com.cytavel.gifttalk.bean.Cart;
import com.cytavel.gifttalk.bean.CartItem;
import com.cytavel.gifttalk.bean.error.CartError;
import com.cytavel.gifttalk.bean.shop.CartApiObject;
import com.cytavel.gifttalk.cart.CartStore;
import com.cytavel.gifttalk.cart.cache.CartCache;
import com.cytavel.gifttalk.data.manager.AddressService;
import com.cytavel.gifttalk.event.CartEvent;
import com.cytavel.gifttalk.network.CartRequest;
import com.evsato.android.module.function.network.base.ApiClient;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A single click listener serves three child views (content area, check icon and delete button),
 * and onClick tells them apart by view id.
 */
public class CartItemView extends LinearLayout implements View.OnClickListener {
    private RoundedImageView itemIcon;
    private ImageView checkIcon;
    private TextView itemName;
    private TextView newPrice;
    private TextView oldPrice;
    private TextView label;
    private TextView firstSpecs;
    private TextView secondSpecs;
    private ShopCountView countView;
    private ImageView deleteButton;
    private View rootView;
    private View topLine;
    /**
     * Index into CartStore.getCartItems(), set by bind, and read again by every click and count
     * callback through getCartItem, so bind must run before any of them.
     */
    private int position;

    public CartItemView(Context context) {
        this(context, null);
    }

    public CartItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as the root attaches the layout and returns that root, so
        // rootView is this view itself.
        rootView = inflate(context, R.layout.list_cart_item_view, this);
        itemIcon = (RoundedImageView) rootView.findViewById(R.id.item_icon);
        checkIcon = (ImageView) rootView.findViewById(R.id.check);
        itemName = (TextView) rootView.findViewById(R.id.item_name);
        newPrice = (TextView) rootView.findViewById(R.id.new_price);
        oldPrice = (TextView) rootView.findViewById(R.id.old_price);
        label = (TextView) rootView.findViewById(R.id.label);
        firstSpecs = (TextView) rootView.findViewById(R.id.first_specs);
        secondSpecs = (TextView) rootView.findViewById(R.id.second_specs);
        // setFlags replaces the paint's whole flag set with strike-through rather than adding to
        // it. It is set once here because the paint persists across later setText calls.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        countView = (ShopCountView) rootView.findViewById(R.id.count_view);
        deleteButton = (ImageView) rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        rootView.findViewById(R.id.check).setOnClickListener(this);
        rootView.findViewById(R.id.rl_content).setOnClickListener(this);
        // Looked up on this view rather than rootView, which is the same tree because rootView is
        // this view.
        topLine = findViewById(R.id.top_line);
    }

    /**
     * Reads live from CartStore by index. If the store list shrinks after bind, a delayed callback
     * that uses this index can throw or act on a different item, so the request callbacks keep the
     * item or sku id read before the request.
     */
    private CartItem getCartItem() {
        return CartStore.getCartItems().get(position);
    }

    /**
     * Only the title comes from the cartItem argument. Price, specs, status, stock and quantity
     * are read from CartStore at the given position, so the caller must pass the position that
     * item has in the store.
     */
    public void bind(CartItem cartItem, int position) {
        this.position = position;
        // Picasso cancels any earlier request that targets the same ImageView, so a reused row
        // does not later show the previous item's image.
        Picasso.with(getContext()).load(getCartItem().getSku().getCover_image_url()).into(itemIcon);
        itemName.setText(cartItem.getTitle());
        newPrice.setText(String.format(getResources().getString(R.string.yuan_format), getCartItem().getSku().getPrice()));
        oldPrice.setText(String.format(getResources().getString(R.string.yuan_format), getCartItem().getSku().getFixedPrice()));
        // Cleared first because the view may be reused and only a sku with exactly two specs fills
        // this line. With three or more specs only the first one is shown.
        secondSpecs.setText("");
        if (getCartItem().getSku().getSpecs() == null || getCartItem().getSku().getSpecs().size() == 0) {
            firstSpecs.setText(R.string.free_size);
        } else {
            firstSpecs.setText(getCartItem().getSku().getSpecs().get(0).getTitle() + "：" + getCartItem().getSku().getSpecs().get(0).getProperty());
            if (getCartItem().getSku().getSpecs().size() == 2) {
                secondSpecs.setText(getCartItem().getSku().getSpecs().get(1).getTitle() + "：" + getCartItem().getSku().getSpecs().get(1).getProperty());
            }
        }
        if (getCartItem().isbChecked()) {
            checkIcon.setImageResource(R.drawable.btn_check_selected);
        } else {
            // The selected drawable has no night variant, while the unchecked one is chosen by the
            // activity's night mode. The cast requires the context to be a BaseActivity.
            checkIcon.setImageResource(((BaseActivity) getContext()).isNightMode() ? R.drawable.btn_check_normal_nightmode : R.drawable.btn_check_normal);
        }
        // 1 下架，2 商品购买数超过限购数
        if (getCartItem().getStatus() == 1) {
            // Status is checked before stock, so a status 1 item with zero stock gets the
            // unavailable label. Status 1 and zero stock also replace the check icon set above
            // with a disabled one and drop the sku from the checked map. Status 2 and quantity
            // above stock only show a label and keep the selection.
            label.setText(R.string.unavailable_item);
            label.setVisibility(VISIBLE);
            checkIcon.setImageResource(((BaseActivity) getContext()).isNightMode() ? R.drawable.btn_check_disabled_nightmode : R.drawable.btn_check_disabled);
            // Only the checked map entry is removed here; the item's own checked flag is left as
            // it was.
            CartStore.getCheckedItems().remove(getCartItem().getSku_id());
        } else if (getCartItem().getStatus() == 2) {
            label.setText(R.string.over_quota);
            label.setVisibility(VISIBLE);
        } else if (getCartItem().getSku().getStock() == 0) {
            label.setText(R.string.insufficient_stock);
            label.setVisibility(VISIBLE);
            checkIcon.setImageResource(((BaseActivity) getContext()).isNightMode() ? R.drawable.btn_check_disabled_nightmode : R.drawable.btn_check_disabled);
            CartStore.getCheckedItems().remove(getCartItem().getSku_id());
        } else if (getCartItem().getSku().getStock() < getCartItem().getQuantity()) {
            // Example: stock 3 with quantity 5 shows over_stock. Stock 0 never reaches this branch
            // because the zero check comes first.
            label.setText(R.string.over_stock);
            label.setVisibility(VISIBLE);
        } else {
            label.setVisibility(GONE);
        }
        // The maximum is the stock capped at 99 and the minimum is 1: stock 150 gives 99, stock 40
        // gives 40. Each requested count first goes to AddressService and then to the server, both
        // using the item at the current position when the callback fires.
        countView.setLimitsWithListener((getCartItem().getSku().getStock() >= 99) ?
                        99 : getCartItem().getSku().getStock(), 1,
                new ShopCountView.OnCountRequestListener() {
                    @Override
                    public void onCountRequested(int count) {
                        AddressService.updateItemCount(getContext(), getCartItem().getSku_id(), count);
                        updateCartItemCount(count);
                    }
                }
        );
        countView.setCountText("" + getCartItem().getQuantity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_content:
                // Opens the product page by the sku's item id, not by the sku id.
                Intent intent = ProductDetailActivity.createIntent(getContext(), getCartItem().getSku().getItem_id());
                getContext().startActivity(intent);
                break;
            case R.id.check:
                // Toggling is refused for exactly the cases bind disables, status 1 and stock 0.
                // Status 2 and over-stock rows can still be toggled. Each toggle keeps the flag,
                // the icon and the checked map in step, then posts CartEvent(8).
                if (getCartItem().getStatus() != 1 && getCartItem().getSku().getStock() > 0) {
                    if (getCartItem().isbChecked()) {
                        getCartItem().setbChecked(false);
                        checkIcon.setImageResource(((BaseActivity) getContext()).isNightMode() ? R.drawable.btn_check_normal_nightmode : R.drawable.btn_check_normal);
                        CartStore.getCheckedItems().remove(getCartItem().getSku_id());
                    } else {
                        getCartItem().setbChecked(true);
                        checkIcon.setImageResource(R.drawable.btn_check_selected);
                        CartStore.getCheckedItems().put(getCartItem().getSku_id(), getCartItem());
                    }
                    EventBus.getDefault().post(new CartEvent(8));
                }
                break;
            case R.id.delete:
                // Captured when the delete button is tapped, so the request targets the row shown
                // at that moment even if the store changes while the dialog is open.
                final String skuId = getCartItem().getSku_id();
                ActionSheetDialog dialog = ActionSheetDialog.create((Activity) getContext());
                dialog.setOnActionListener(new ActionSheetDialog.OnActionListener() {
                    @Override
                    public void onAction(View view) {
                        // Only the action view whose id is delete sends the request; any other
                        // action id does nothing here.
                        if (view.getId() == R.id.delete) {
                            CartRequest request = ApiClient.create(getContext(), CartRequest.class);
                            request.deleteCartItem(skuId, new Callback<CartApiObject>() {
                                @Override
                                public void success(CartApiObject cartApiObject, Response response) {
                                    // On success the sku is removed from the checked map and from
                                    // CartCache by the captured id, then CartEvent(7) is posted.
                                    CartStore.getCheckedItems().remove(skuId);
                                    CartCache.removeItem(getContext(), skuId);
                                    EventBus.getDefault().post(new CartEvent(7));
                                }

                                @Override
                                public void failure(RetrofitError error) {

                                }
                            });
                        }
                    }
                });
                dialog.showDialog();
                break;
            default:
                break;
        }
    }

    private void updateCartItemCount(int count) {
        CartRequest request = ApiClient.create(getContext(), CartRequest.class);
        final CartItem item = getCartItem();
        // The reply's cart item is copied field by field into the captured object rather than
        // swapped into the list, so the list keeps holding the same instance.
        request.updateCartItemCountRequest(item.getSku_id(), count, new Callback<CartApiObject<Cart>>() {
            @Override
            public void success(CartApiObject<Cart> cartApiObject, Response response) {
                CartItem cart_item = cartApiObject.getData().getCart_item();
                // A checked sku gets its map entry replaced by the server's object. An unchecked
                // sku stays out of the map.
                if (CartStore.getCheckedItems().get(cart_item.getSku_id()) != null) {
                    CartStore.getCheckedItems().remove(cart_item.getSku_id());
                    CartStore.getCheckedItems().put(cart_item.getSku_id(), cart_item);
                }
                item.setStatus(cart_item.getStatus());
                item.setQuantity(cart_item.getQuantity());
                item.setSku(cart_item.getSku());
                item.setSku_id(cart_item.getSku_id());
                item.setTitle(cart_item.getTitle());
                // The limit here is the raw server stock without bind's cap of 99: stock 150
                // allows 150 here but 99 after the next bind.
                countView.setLimits(cart_item.getSku().getStock(), 1);
                CartError[] errors = cartApiObject.getData().getErrors();
                // Only the first error is examined. Code 2 shows the unavailable label and
                // deselects the sku, and code 3 is split by the stock the error reports.
                if (errors != null && errors.length > 0) {
                    switch (errors[0].getCode()) {
                        case 2:
                            label.setText(R.string.unavailable_item);
                            label.setVisibility(VISIBLE);
                            CartStore.getCheckedItems().remove(item.getSku_id());
                            checkIcon.setImageResource(((BaseActivity) getContext()).isNightMode() ? R.drawable.btn_check_disabled_nightmode : R.drawable.btn_check_disabled);
                            break;
                        case 3:
                            // Example: a code 3 error with stock 0 shows insufficient stock,
                            // deselects the sku and disables the check icon. A code 3 error with
                            // stock 4 shows over stock and sets the maximum count to 4, replacing
                            // the limit set above.
                            if (errors[0].getStock() < 1) {
                                label.setText(R.string.insufficient_stock);
                                label.setVisibility(VISIBLE);
                                CartStore.getCheckedItems().remove(item.getSku_id());
                                // Same night-mode drawable choice as elsewhere, with the condition
                                // written inverted.
                                checkIcon.setImageResource(!((BaseActivity) getContext()).isNightMode() ? R.drawable.btn_check_disabled : R.drawable.btn_check_disabled_nightmode);
                            } else {
                                label.setText(R.string.over_stock);
                                label.setVisibility(VISIBLE);
                                countView.setLimits(errors[0].getStock(), 1);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Posted after every successful reply, whether or not it carried errors.
                EventBus.getDefault().post(new CartEvent(7));
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Expects a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setTopLineVisible(int visible) {
        topLine.setVisibility(visible);
    }
}
