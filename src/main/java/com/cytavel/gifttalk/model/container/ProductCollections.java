package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.ProductCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's product collections, in the server's order.
 */
public class ProductCollections {

    /**
     * getCollections hands out this very list, so callers fill and change it in place.
     */
    private final List<ProductCollection> collections = new ArrayList<>();

    public List<ProductCollection> getCollections() {
        return collections;
    }
}
