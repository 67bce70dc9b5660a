/*
 * Keeps one app-wide instance and the product on screen, and answers two things about it. setItem
 * stores the item and hands its SKUs to SkuUtils' static list; findDetail reads both, so it must
 * not run before setItem. findDetail turns the picked specs into a ProductDetail in one pass over
 * the SKUs. createOrder overwrites CartStore with a single checked line, then chains two checkout
 * calls (postages, then asserts) and hands the built order or the first error to its callback.
 */
package com.cytavel.gifttalk.shop.product;

import android.content.Context;

import com.cytavel.gifttalk.bean.CartItem;
import com.cytavel.gifttalk.bean.shop.AssertApiObject;
import com.cytavel.gifttalk.bean.shop.Asserts;
import com.cytavel.gifttalk.bean.shop.Coupon;
import com.cytavel.gifttalk.bean.shop.ItemInfo;
import com.cytavel.gifttalk.bean.shop.OrdersEntity;
import com.cytavel.gifttalk.bean.shop.Postages;
import com.cytavel.gifttalk.bean.shop.SKU;
import com.cytavel.gifttalk.bean.shop.Specs;
import com.cytavel.gifttalk.cart.CartStore;
import com.cytavel.gifttalk.cart.CheckoutUtils;
import com.cytavel.gifttalk.network.shop.CheckoutsRequest;
import com.cytavel.gifttalk.shop.sku.SkuUtils;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ApiObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The product on the product page: its details for a spec pick, and the buy-now order.
 */
public class ProductApi {

    private static ProductApi instance;

    private final Context context;
    /**
     * Null until setItem runs; findDetail reads its title and cover without a check.
     */
    private ItemInfo item;

    /** Answer of a buy-now order check. */
    public interface OrderCallback {
        void onSuccess(OrdersEntity ordersEntity, Response response);

        void onFailure(RetrofitError error);
    }

    private ProductApi(Context context) {
        // The application context is kept because the instance outlives any one screen.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls create only one instance; the context of later calls is
     * ignored.
     */
    public static synchronized ProductApi getInstance(Context context) {
        if (instance == null) {
            instance = new ProductApi(context);
        }
        return instance;
    }

    /** Makes this the product on screen; its SKUs become the ones SkuUtils looks in. */
    public void setItem(ItemInfo item) {
        this.item = item;
        // Replaces the SKU list every SkuUtils caller sees; a null list becomes empty there.
        SkuUtils.setSkus(item.getSkus());
    }

    /**
     * The detail for the specs picked (null for none): the stock and price of the matching SKUs,
     * the image of the one SKU when only one matches, and the specs still in stock with the pick.
     */
    public ProductDetail findDetail(Specs first, Specs second) {
        List<SKU> skus = SkuUtils.getSkus();
        ProductDetail detail = new ProductDetail();
        detail.setTitle(item.getTitle());
        List<Specs> firstSpecs = new ArrayList<>();
        List<Specs> secondSpecs = new ArrayList<>();
        List<Specs> availableFirst = new ArrayList<>();
        List<Specs> availableSecond = new ArrayList<>();
        Map<String, String> imageUrls = new HashMap<>();
        List<SKU> matching = new ArrayList<>();
        // Spec lists keep first-seen order without duplicates, as judged by Specs.equals. Only the
        // SKU that first shows a first spec can give that spec its image; a later SKU's image for
        // the same spec is never read.
        for (SKU sku : skus) {
            Specs skuFirst = SkuUtils.specAt(sku, 0);
            Specs skuSecond = SkuUtils.specAt(sku, 1);
            if (skuFirst != null && !firstSpecs.contains(skuFirst)) {
                firstSpecs.add(skuFirst);
                if (sku.getCover_image_url() != null && sku.getCover_image_url().length() > 0) {
                    imageUrls.put(skuFirst.getProperty(), sku.getCover_image_url());
                }
            }
            if (skuSecond != null && !secondSpecs.contains(skuSecond)) {
                secondSpecs.add(skuSecond);
            }
            // Only in-stock SKUs count. A first spec stays available when an in-stock SKU has it
            // with the picked second spec, whatever first spec is picked. Example: (red,S,0),
            // (red,M,2), (blue,S,3) with S picked gives [blue].
            if (sku.getStock() > 0) {
                if (skuFirst != null && SkuUtils.matches(sku, null, second) && !availableFirst.contains(skuFirst)) {
                    availableFirst.add(skuFirst);
                }
                if (skuSecond != null && SkuUtils.matches(sku, first, null) && !availableSecond.contains(skuSecond)) {
                    availableSecond.add(skuSecond);
                }
            }
            // With no spec picked, every SKU matches.
            if (SkuUtils.matches(sku, first, second)) {
                matching.add(sku);
            }
        }
        int stock = 0;
        // -1 means no price seen yet. The lowest price keeps its server string, so 12.5 and 9.90
        // give "9.90". A price that isn't a number throws NumberFormatException.
        double lowest = -1;
        String price = null;
        for (SKU sku : matching) {
            stock += sku.getStock();
            double value = Double.parseDouble(sku.getPrice());
            if (lowest < 0 || value < lowest) {
                lowest = value;
                price = sku.getPrice();
            }
        }
        detail.setStock(stock);
        detail.setPrice(price);
        // One match shows its own image, which may be null. With nothing picked the item cover is
        // shown. Several matches leave the image null.
        if (matching.size() == 1) {
            detail.setImageUrl(matching.get(0).getCover_image_url());
        } else if (first == null && second == null) {
            detail.setImageUrl(item.getCoverImageUrl());
        }
        // 只有每个第一规格都有图时才按图展示
        detail.setImageUrls(imageUrls.size() == firstSpecs.size() ? imageUrls : null);
        detail.setFirstSpecs(firstSpecs);
        detail.setSecondSpecs(secondSpecs);
        detail.setAvailableFirstSpecs(availableFirst);
        detail.setAvailableSecondSpecs(availableSecond);
        return detail;
    }

    /**
     * Checks a buy-now order of one SKU: the SKU becomes the only checked line (one group),
     * the first postage of its merchant is taken, and the answer is the order to confirm.
     */
    public void createOrder(final ProductDetail detail, final SKU sku, int quantity, final OrderCallback callback) {
        CartItem line = new CartItem();
        line.setSku(sku);
        line.setSku_id(sku.getId());
        line.setTitle(detail.getTitle());
        line.setQuantity(quantity);
        line.setbChecked(true);
        // Whatever else was checked in the cart is dropped from CartStore, so this line alone is
        // ordered.
        CartStore.getCheckedItems().clear();
        CartStore.getCheckedItems().put(sku.getId(), line);
        // One group holding this SKU, and a 1x1 coupon array whose only element is null.
        CartStore.setGroups(new String[][]{{sku.getId()}});
        CartStore.setCoupons(new Coupon[1][1]);
        final CheckoutsRequest request = ApiClient.create(context, true, CheckoutsRequest.class);
        request.checkoutPostages(sku.getId(), new Callback<ApiObject<Postages>>() {
            @Override
            public void success(final ApiObject<Postages> postages, Response response) {
                // Marks the first postage of the first group as chosen. An empty postage list
                // throws here.
                postages.getData().getPostages().get(0).get(0).setSelectStatus(1);
                // Runs only after postages arrive. It reads the groups and coupons set above from
                // CartStore, so a change to CartStore in between alters this order.
                request.checkoutsAssertsWithErrorRequest("", "", "",
                        CheckoutUtils.toCartIdsJson(context, CartStore.getGroups()),
                        CheckoutUtils.toCouponIdString(CartStore.getCoupons()), "2",
                        CheckoutUtils.toPostagesJson(postages.getData()), new Callback<AssertApiObject<Asserts>>() {
                            @Override
                            public void success(AssertApiObject<Asserts> asserts, Response response) {
                                // The order to confirm joins the assert answer, the page's detail,
                                // the SKU and the postages.
                                OrdersEntity ordersEntity = new OrdersEntity();
                                ordersEntity.init(asserts.getData(), detail, sku, postages.getData());
                                callback.onSuccess(ordersEntity, response);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Both requests fail into the same onFailure, so the caller can't
                                // tell which step failed.
                                callback.onFailure(error);
                            }
                        });
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onFailure(error);
            }
        });
    }
}
