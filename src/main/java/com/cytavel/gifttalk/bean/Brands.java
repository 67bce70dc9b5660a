package com.cytavel.gifttalk.bean;

/**
 * The editors' recommended brands (BrandsRequest). No screen reads its fields yet.
 */
public class Brands {
}
