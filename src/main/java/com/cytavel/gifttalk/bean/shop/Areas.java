package com.cytavel.gifttalk.bean.shop;

/**
 * The area tree of the address picker (AreasRequest). No screen reads its fields yet.
 */
public class Areas {
}
