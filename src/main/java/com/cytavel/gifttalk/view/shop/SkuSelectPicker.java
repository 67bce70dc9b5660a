/*
 * Shows a slide-up panel where the user picks up to two spec properties of a product and a
 * quantity, then either adds the matching SKU to the cart or creates an order. setData stores the
 * product and binds it through resolveItem, which preselects any property that has only one
 * available option. Each property row reports changes to a listener that stores the choice, asks
 * ProductApi.findDetail for the detail of the current combination and rebinds one or both rows.
 * The selected specs are shared by the binders, the confirm handler and the hide animation, which
 * clears them once the panel has slid out. setData must run before show or confirm, since show
 * rebinds from the stored item and the confirm button gets its listener only in setData.
 */
package com.cytavel.gifttalk.view.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.ConfirmOrdersActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.error.AssertError;
import com.cytavel.gifttalk.bean.shop.AssertApiObject;
import com.cytavel.gifttalk.bean.shop.OrdersEntity;
import com.cytavel.gifttalk.bean.shop.SKU;
import com.cytavel.gifttalk.bean.shop.Specs;
import com.cytavel.gifttalk.data.manager.AddressService;
import com.cytavel.gifttalk.shop.product.ProductApi;
import com.cytavel.gifttalk.shop.product.ProductDetail;
import com.cytavel.gifttalk.shop.sku.SkuUtils;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.ToastUtil;
import com.cytavel.gifttalk.view.ShopCountView;
import com.evsato.android.component.util.MessageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SkuSelectPicker extends FrameLayout implements View.OnClickListener , ShopCountView.OnCountRequestListener{

    /**
     * Product as given to setData. The binders always take the title, the full spec lists and the
     * per-property image lookup from here, while their parameter supplies the image, price, stock
     * and available specs for the current selection.
     */
    private ProductDetail item;

    private ImageView itemImageView;
    private ImageView closeButton;
    private TextView titleView;
    private TextView priceView;
    private SkuPropertyView firstPropertyView;
    private SkuPropertyView secondPropertyView;
    private ShopCountView countView;
    private TextView confirmButton;
    private TextView stockView;

    private Activity activity;

    /**
     * Set by resolveItem when a property has a single available option and by the property
     * listeners; used by validateSelection and SkuUtils.findSku; cleared only when the slide-down
     * animation ends.
     */
    private Specs selectedFirstSpecs;
    private Specs selectedSecondSpecs;

    /**
     * 1 makes confirm add to the cart; any other value makes confirm create an order.
     */
    private int currentType = 0;

    private Animation pullUpAnimation;
    private Animation pullDownAnimation;

    private View contentView;

    private OnActionListener actionListener;
    /**
     * One-shot callback stored by hide and cleared after it fires at the end of the slide-down, so
     * each hide call gets at most one notification.
     */
    private OnHiddenListener hideListener;

    public SkuSelectPicker(Context context) {
        this(context,null);
    }

    public SkuSelectPicker(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public SkuSelectPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context , R.layout.shop_sku_pick_select_view , this);
        // The cast throws ClassCastException unless the view is built with an Activity context;
        // hide needs the activity to find its content view.
        activity = (Activity) context;
        initViews();
        initAnimations();
    }

    private void initViews () {
        contentView = findViewById(R.id.ll_content_body);

        itemImageView = (ImageView) findViewById(R.id.item_image_view);
        closeButton = (ImageView) findViewById(R.id.iv_btn_close);
        closeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.item_title_text_view);
        priceView = (TextView) findViewById(R.id.item_price_text_view);

        firstPropertyView = (SkuPropertyView) findViewById(R.id.sku_property_wrapper1);
        firstPropertyView.setOnStatusChangedListener(new FirstPropertyListener());
        secondPropertyView = (SkuPropertyView) findViewById(R.id.sku_property_wrapper2);
        secondPropertyView.setOnStatusChangedListener(new SecondPropertyListener());

        countView = (ShopCountView) findViewById(R.id.stock_count_view);

        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        stockView = (TextView) findViewById(R.id.stock_text_view);

        // Clicks that land on the picker's own frame rather than on a child dismiss it, like the
        // close button.
        setOnClickListener(this);
    }

    private void initAnimations () {
        pullUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.popup_pull_up);
        pullDownAnimation = AnimationUtils.loadAnimation(getContext() , R.anim.popup_pull_down);

        // Reset is deferred to the end of the slide-down so the content keeps its state while it
        // animates out.
        pullDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectedFirstSpecs = null;
                selectedSecondSpecs = null;
                firstPropertyView.reset();
                secondPropertyView.reset();
                setVisibility(GONE);

                if (hideListener != null) {
                    hideListener.onHidden();
                    hideListener = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setData (ProductDetail item) {
        this.item = item;
        // resolveItem may also set both selected specs as a side effect.
        ProductDetail bindingItem = resolveItem(item);

        bindItem(bindingItem,true);

        // The confirm button is wired only here, so taps on it do nothing before the first
        // setData.
        confirmButton.setOnClickListener(this);
    }

    /**
     * Rebinds the header and both property rows from a detail. Where the detail has no
     * available-spec list, this.item's list is used instead. A row's select index is -1 unless
     * exactly one option is available; then it is that option's position in the full list, e.g.
     * firstSpecs [Red, Blue, Green] with only Blue available gives 1.
     */
    private void bindItem (ProductDetail item,boolean animationEnable) {

        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Picasso.with(getContext()).load(item.getImageUrl()).into(itemImageView);
        }
        titleView.setText(this.item.getTitle());
        if (!TextUtils.isEmpty(item.getPrice())) {
            priceView.setText(item.getPrice());
        }

        int firstPropertyShowType = buildPropertyType(this.item);

        int firstSelectIndex = -1;

        ProductDetail optionalItem = item.getAvailableFirstSpecs() == null ? this.item : item;

        if (optionalItem.getAvailableFirstSpecs().size() == 1) {
            if (animationEnable) {
                firstSelectIndex = this.item.getFirstSpecs().indexOf(optionalItem.getAvailableFirstSpecs().get(0));
            }else {
                // The index is -2 when binding follows a deselection (the chosen spec was null). It
                // is passed to SkuPropertyView unchanged.
                firstSelectIndex = -2;
            }
        }

        firstPropertyView.setData(1,firstPropertyShowType ,buildFirstSpecs(this.item.getFirstSpecs(),optionalItem,firstPropertyShowType),firstSelectIndex);


        optionalItem = item.getAvailableSecondSpecs() == null ? this.item : item;

        int secondSelectIndex = -1;
        if (optionalItem.getAvailableSecondSpecs().size() == 1) {
            if (animationEnable) {
                secondSelectIndex = this.item.getSecondSpecs().indexOf(optionalItem.getAvailableSecondSpecs().get(0));
            }else {
                secondSelectIndex = -2;
            }
        }
        secondPropertyView.setData(2,0,buildSecondSpecs(this.item.getSecondSpecs(),optionalItem),secondSelectIndex);


        // Stock bounds the count view and drives the stock label. The current count is kept unless
        // it exceeds the new stock: count 5 against stock 3 resets the text to "1".
        countView.setLimitsWithListener(item.getStock() , 1 , this);
        countView.setCountText(countView.getCurrentCount() > item.getStock() ? "1" : "" + countView.getCurrentCount());

        stockView.setText(getResources().getString(R.string.stock_number_format , item.getStock()));
    }

    /**
     * Same steps as bindItem restricted to the first row; the second-property listener uses it
     * when the refreshed detail lists no available second specs.
     */
    private void bindFirstProperty (ProductDetail item , boolean animationEnable) {
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Picasso.with(getContext()).load(item.getImageUrl()).into(itemImageView);
        }
        titleView.setText(this.item.getTitle());
        if (!TextUtils.isEmpty(item.getPrice())) {
            priceView.setText(item.getPrice());
        }

        int firstPropertyShowType = buildPropertyType(this.item);

        int firstSelectIndex = -1;

        ProductDetail optionalItem = item.getAvailableFirstSpecs() == null ? this.item : item;

        if (optionalItem.getAvailableFirstSpecs().size() == 1) {
            if (animationEnable) {
                firstSelectIndex = this.item.getFirstSpecs().indexOf(optionalItem.getAvailableFirstSpecs().get(0));
            }else {
                firstSelectIndex = -2;
            }
        }

        firstPropertyView.setData(1,firstPropertyShowType ,buildFirstSpecs(this.item.getFirstSpecs(),optionalItem,firstPropertyShowType),firstSelectIndex);


        countView.setLimitsWithListener(item.getStock() , 1 , this);
        countView.setCountText(countView.getCurrentCount() > item.getStock() ? "1" : "" + countView.getCurrentCount());

        stockView.setText(getResources().getString(R.string.stock_number_format , item.getStock()));
    }

    /**
     * Same steps as bindItem restricted to the second row; the first-property listener uses it
     * when the refreshed detail lists no available first specs.
     */
    private void bindSecondProperty (ProductDetail item , boolean animationEnable) {
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Picasso.with(getContext()).load(item.getImageUrl()).into(itemImageView);
        }
        titleView.setText(this.item.getTitle());
        if (!TextUtils.isEmpty(item.getPrice())) {
            priceView.setText(item.getPrice());
        }

        ProductDetail optionalItem = item.getAvailableSecondSpecs() == null ? this.item : item;

        int secondSelectIndex = -1;
        if (optionalItem.getAvailableSecondSpecs().size() == 1) {
            if (animationEnable) {
                secondSelectIndex = this.item.getSecondSpecs().indexOf(optionalItem.getAvailableSecondSpecs().get(0));
            }else {
                secondSelectIndex = -2;
            }
        }
        secondPropertyView.setData(2,0,buildSecondSpecs(this.item.getSecondSpecs(),optionalItem),secondSelectIndex);


        countView.setLimitsWithListener(item.getStock() , 1 , this);
        countView.setCountText(countView.getCurrentCount() > item.getStock() ? "1" : "" + countView.getCurrentCount());

        stockView.setText(getResources().getString(R.string.stock_number_format , item.getStock()));
    }

    /**
     * Decides whether the first row shows images; the second row is always bound with type 0.
     */
    private int buildPropertyType (ProductDetail item) {

        // 1 when the first property has images to show, else 0
        int firstPropertyShowType = 0;
        if (item.getImageUrls() != null && item.getImageUrls().size() != 0) {
            firstPropertyShowType =  1;
        }

        return firstPropertyShowType;
    }

    /**
     * Preselects single options. With exactly one available first spec, it selects it and looks up
     * the detail for that spec alone, borrowing the product image when that detail has none. If
     * that detail in turn has exactly one available second spec, it selects that too and returns
     * the detail for the pair, copying the second spec lists and image across. Otherwise the input
     * is returned unchanged.
     */
    private ProductDetail resolveItem(ProductDetail item) {
        if (item != null && item.getAvailableFirstSpecs() != null) {
            if (item.getAvailableFirstSpecs().size() == 1) {
                selectedFirstSpecs = item.getAvailableFirstSpecs().get(0);

                ProductDetail parsedItem = ProductApi.getInstance(getContext()).findDetail(item.getAvailableFirstSpecs().get(0),null);
                if (TextUtils.isEmpty(parsedItem.getImageUrl())) {
                    parsedItem.setImageUrl(item.getImageUrl());
                }
                if (parsedItem.getAvailableSecondSpecs() != null && parsedItem.getAvailableSecondSpecs().size() == 1) {
                    selectedSecondSpecs = parsedItem.getAvailableSecondSpecs().get(0);
                    ProductDetail resultItem = ProductApi.getInstance(getContext()).findDetail(selectedFirstSpecs ,selectedSecondSpecs);
                    if (resultItem != null) {
                        resultItem.setSecondSpecs(parsedItem.getSecondSpecs());
                        resultItem.setAvailableSecondSpecs(parsedItem.getAvailableSecondSpecs());
                        if (TextUtils.isEmpty(resultItem.getImageUrl())) {
                            resultItem.setImageUrl(parsedItem.getImageUrl());
                        }
                        return resultItem;
                    }
                }

                return parsedItem;
            }
        }

        return item;
    }

    /**
     * The new list holds the same Specs objects, so setting enable and url changes the specs
     * inside this.item's list as well.
     */
    private List<Specs> buildFirstSpecs (List<Specs> firstSpecsList, ProductDetail item, int propertyType) {

        List<Specs> specsList = new ArrayList<Specs>();
        specsList.addAll(firstSpecsList);

        for (int i = 0; i < specsList.size(); i++) {
            Specs spec = specsList.get(i);
            spec.setEnable(item.getAvailableFirstSpecs().contains(spec));

            if (propertyType == 1) {
                // Each spec's image is looked up in this.item's image collection by the spec's
                // property.
                spec.setUrl(this.item.getImageUrls().get(spec.getProperty()));
            }
        }
        return specsList;
    }

    /**
     * Marks each second spec enabled only if the detail lists it as available.
     */
    private List<Specs> buildSecondSpecs (List<Specs> secondSpecsList , ProductDetail item) {
        List<Specs> specsList = new ArrayList<Specs>();
        specsList.addAll(secondSpecsList);

        for (int i = 0; i < specsList.size(); i++) {
            Specs spec = specsList.get(i);
            spec.setEnable(item.getAvailableSecondSpecs().contains(spec));
        }
        return secondSpecsList;

    }

    @Override
    public void onClick (View v) {

        // Clicks within 500 ms of the previous accepted one are dropped, so a double tap cannot
        // submit twice.
        if (ClickGuard.isFastClick(500L)) return;

        if (v == this) {
            hide(null);
        }else {
            switch (v.getId()) {
                case R.id.iv_btn_close:
                    hide(null);
                    break;

                case R.id.confirm_btn:

                    // On a failed check validateSelection has already shown its message and
                    // nothing else happens.
                    if (validateSelection()) {
                        if (getCurrentType() == 1) {
                            // Cart path: on success the panel hides first and onComplete(true) is
                            // sent only once the slide-down ends; on failure onDismiss is sent
                            // while the panel stays open.
                            SKU sku = SkuUtils.findSku(selectedFirstSpecs,selectedSecondSpecs);

                            AddressService.addToCart(getContext(), sku, countView.getCurrentCount(), new AddressService.CartCallback() {
                                @Override
                                public void onSuccess() {

                                    hide(new OnHiddenListener() {
                                        @Override
                                        public void onHidden() {
                                            if (actionListener != null) {
                                                actionListener.onComplete(true);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    if (actionListener != null) {
                                        actionListener.onDismiss();
                                    }
                                }
                            });
                        } else {
                            // Buy path: no request is made when no SKU matches the selection. On
                            // success the returned order is handed to ConfirmOrdersActivity under
                            // the key "ordersEntity" and the panel hides.
                            final SKU skuItem = SkuUtils.findSku(selectedFirstSpecs, selectedSecondSpecs);

                            if (skuItem != null) {
                                ProductApi.getInstance(getContext()).createOrder(item, skuItem, countView.getCurrentCount() , new ProductApi.OrderCallback() {
                                    @Override
                                    public void onSuccess(OrdersEntity ordersEntity, Response response) {
                                        Intent intent = new Intent(getContext(), ConfirmOrdersActivity.class);
                                        intent.putExtra("ordersEntity", ordersEntity);
                                        getContext().startActivity(intent);
                                        hide(null);
                                    }

                                    @Override
                                    public void onFailure(RetrofitError error) {
                                        Logger.log("confirmBuy ============= failure call : " + error);

                                        // Only HTTP 400 replies are handled, by reading the first
                                        // error of the body. Codes 1 and 2 close the panel, send
                                        // onDismiss and toast the server text. Code 4 toasts the
                                        // text and looks up a remaining amount for this SKU's item
                                        // id: above zero resets the count to 1, anything else
                                        // sends onDismiss. Other codes and statuses get only the
                                        // log line.
                                        if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
                                            AssertApiObject assertApiObject = (AssertApiObject) error.getBody();
                                            AssertError assertError = (AssertError) assertApiObject.getErrors().get(0);

                                            switch (assertError.getCode()) {
                                                case 1:
                                                case 2:
                                                    hide(null);

                                                    if (actionListener != null) {
                                                        actionListener.onDismiss();
                                                    }

                                                    String text = assertError.getText();
                                                    ToastUtil.show(getContext() , text);

                                                    break;

                                                case 4:
                                                    String amount = assertError.getItems().get(skuItem.getItem_id());
                                                    String msg = assertError.getText();
                                                    ToastUtil.show(getContext() , msg);

                                                    if (!TextUtils.isEmpty(amount) && Integer.parseInt(amount) > 0) {
                                                        countView.setCountText("1");
                                                    }else {
                                                        if (actionListener != null) {
                                                            actionListener.onDismiss();
                                                        }
                                                    }
                                                    break;
                                            }


                                        }
                                    }
                                });
                            }
                        }

                        // Runs as soon as the request is sent, before any callback, so the count
                        // shows 1 whatever the outcome.
                        countView.setCountText("1");
                    }
            }
        }
    }

    public void setOnActionListener (OnActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onCountRequested(int count) {
        // Quantity changes are only logged; the count is read from countView when confirm is
        // pressed.
        Logger.log("当前选中个数 :: " + count);
    }

    public int getCurrentType () {
        return this.currentType;
    }

    public void setCurrentType (int type) {
        this.currentType = type;
    }

    public interface OnActionListener {
        public void onDismiss ();
        public void onComplete (boolean isCartBuy);
    }


    /**
     * Rebinding through setData reruns resolveItem, which restores single-option preselections
     * cleared when the previous slide-down ended.
     */
    public void show(boolean animationEnable) {
        setVisibility(VISIBLE);

        playBackgroundTransition(animationEnable);

        setData(item);
        contentView.startAnimation(pullUpAnimation);
    }

    /**
     * Wraps the current background, or transparent if none, in a TransitionDrawable whose second
     * layer adds black at alpha 0x80 (128 of 255, about half) on top. It is built only once; later
     * calls reuse it. With animationEnable false no transition is started here, so the background
     * stays as it already is.
     */
    private void playBackgroundTransition (boolean animationEnable) {
        Drawable currentBackground = getBackground();

        if (currentBackground == null) {
            currentBackground = new ColorDrawable(Color.TRANSPARENT);
        }

        if (!(currentBackground instanceof TransitionDrawable)) {
            TransitionDrawable background = new TransitionDrawable(new Drawable[]{
                    currentBackground,
                    new LayerDrawable(new Drawable[]{currentBackground,new ColorDrawable(Color.argb(0x80,0x00,0x00,0x00))})
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.setBackground(background);
            }else {
                this.setBackgroundDrawable(background);
            }

            currentBackground = background;
        }

        if (animationEnable) {
            ((TransitionDrawable)currentBackground).startTransition(500);
        }
    }

    /**
     * Does nothing unless visible. A second call before the slide-down ends replaces the stored
     * listener, so only the latest one fires. The dim is reversed over 250 ms, half the 500 ms
     * used to fade it in, and only when the activity's root view is a FrameLayout.
     */
    public void hide(OnHiddenListener listener) {
        if (getVisibility() == VISIBLE) {
            contentView.startAnimation(pullDownAnimation);
            hideListener = listener;

            View activityContent = activity.findViewById(android.R.id.content);

            if (activityContent.getRootView() instanceof FrameLayout) {

                Drawable background = getBackground();
                if (background instanceof TransitionDrawable) {
                    ((TransitionDrawable) background).reverseTransition(250);
                }
            }
        }
    }

    /**
     * Lists every property that exists but has no choice, named by the title of its first spec.
     * With both missing, the message is the "请选择: " prefix, the first title, "、", then the second
     * title; the prefix appears only once.
     */
    private boolean validateSelection() {

        StringBuilder builder = new StringBuilder();

        if (hasFirstProperty()) {
            if (selectedFirstSpecs == null) {
                builder.append("请选择: ").append(item.getFirstSpecs().get(0).getTitle());
            }
        }

        if (hasSecondProperty()) {
            if (selectedSecondSpecs == null) {
                builder.append(TextUtils.isEmpty(builder.toString()) ? "请选择: "  : "、").append(item.getSecondSpecs().get(0).getTitle());
            }
        }

        if (!TextUtils.isEmpty(builder.toString())) {
            MessageUtils.showMessage(getContext(), builder.toString());

            return false;
        }

        return true;
    }

    /**
     * Ranges from 0 to 2, counting each property whose spec list is non-empty.
     */
    public int getPropertyCount() {
        int count = 0;

        if (hasFirstProperty()) {
            count++;
        }
        if (hasSecondProperty()) {
            count++;
        }

        return count;
    }

    private boolean hasFirstProperty() {
        return item != null && item.getFirstSpecs() != null && item.getFirstSpecs().size() != 0;
    }

    private boolean hasSecondProperty() {
        return item != null && item.getSecondSpecs() != null && item.getSecondSpecs().size() != 0;
    }

    public interface OnHiddenListener {
        public void onHidden ();
    }

    class FirstPropertyListener implements SkuPropertyView.OnStatusChangedListener {

        @Override
        public void onStatusChanged(Specs chosenSpec, boolean changed) {

            // The selection is stored even when it is cleared (null), but the views are only
            // rebound when changed is true.
            selectedFirstSpecs = chosenSpec;

            if (changed) {
                // The lookup uses both current choices. If the refreshed detail still lists
                // available first specs, both rows are rebound; otherwise only the second row is.
                ProductDetail itemRefresh = ProductApi.getInstance(getContext()).findDetail(selectedFirstSpecs,selectedSecondSpecs);
                Logger.logWithTag("sku_debug", "刷新第二维度数据");

                if (itemRefresh.getAvailableFirstSpecs() != null && itemRefresh.getAvailableFirstSpecs().size() != 0) {
                    bindItem(itemRefresh , chosenSpec != null);
                }else {
                    bindSecondProperty(itemRefresh , chosenSpec != null);
                }
            }
        }
    }

    class SecondPropertyListener implements SkuPropertyView.OnStatusChangedListener {
        @Override
        public void onStatusChanged(Specs chosenSpec, boolean changed) {
            // Mirror of the first listener: the choice is stored even when cleared, and views
            // rebind only when changed is true.
            selectedSecondSpecs = chosenSpec;

            if (changed) {
                // If the refreshed detail still lists available second specs, both rows are
                // rebound; otherwise only the first row is.
                ProductDetail itemRefresh = ProductApi.getInstance(getContext()).findDetail(selectedFirstSpecs,selectedSecondSpecs);
                Logger.logWithTag("sku_debug", "刷新第一维度数据");

                if (itemRefresh.getAvailableSecondSpecs() != null && itemRefresh.getAvailableSecondSpecs().size() != 0) {
                    bindItem(itemRefresh , chosenSpec != null);
                }else {
                    bindFirstProperty(itemRefresh , chosenSpec != null);
                }
            }
        }
    }
}
