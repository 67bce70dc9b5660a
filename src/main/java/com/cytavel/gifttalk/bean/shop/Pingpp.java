/*
 * Holds a single Charge in a private field with no accessors.
 */
package com.cytavel.gifttalk.bean.shop;

public class Pingpp {
    private Charge charge;

}
