package com.cytavel.gifttalk.shop.sku;

import com.cytavel.gifttalk.bean.shop.SKU;
import com.cytavel.gifttalk.bean.shop.Specs;

import java.util.ArrayList;
import java.util.List;

/**
 * The SKUs of the product on screen, and the lookup of a SKU by its first and second spec.
 */
public class SkuUtils {

    /**
     * Static: one product's SKUs for the whole app, replaced by ProductApi.setItem.
     */
    private static List<SKU> skus = new ArrayList<>();

    public static void setSkus(List<SKU> list) {
        // Null becomes an empty list, so getSkus never returns null.
        skus = list != null ? list : new ArrayList<SKU>();
    }

    public static List<SKU> getSkus() {
        return skus;
    }

    /** The spec at this position of the SKU, or null when it has none there. */
    public static Specs specAt(SKU sku, int index) {
        return sku.getSpecs() != null && sku.getSpecs().size() > index ? sku.getSpecs().get(index) : null;
    }

    /** True when the SKU has these specs; a null spec matches any. */
    public static boolean matches(SKU sku, Specs first, Specs second) {
        return (first == null || first.equals(specAt(sku, 0)))
                && (second == null || second.equals(specAt(sku, 1)));
    }

    /** The SKU with both specs, or null when there is none. */
    public static SKU findSku(Specs first, Specs second) {
        for (SKU sku : skus) {
            // The first SKU in list order wins; with a null spec it is the first SKU having the
            // other one.
            if (matches(sku, first, second)) {
                return sku;
            }
        }
        return null;
    }
}
