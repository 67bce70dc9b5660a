/*
 * Nested postage lists; OrdersEntity reads the outer index as the order position.
 */
package com.cytavel.gifttalk.bean.shop;

import java.util.List;

public class Postages {
    private List<List<Postage>> postages;

    public List<List<Postage>> getPostages() {
        return postages;
    }

    public void setPostages(List<List<Postage>> postages) {
        this.postages = postages;
    }
}
