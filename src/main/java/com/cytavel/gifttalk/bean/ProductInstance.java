/*
 * Keeps one Product in a static field for the whole process. setProduct replaces any earlier one,
 * and remove clears it.
 */
package com.cytavel.gifttalk.bean;

/**临时存储 Product 对象信息类
 */
public class ProductInstance {

    private static Product mProduct;

    public static void setProduct(Product product ){
        mProduct = product;
    }

    public static Product getProduct(){
        return mProduct;
    }

    public static void remove(){
        mProduct = null;
    }

}
