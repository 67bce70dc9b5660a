package com.cytavel.gifttalk.bean.shop;

/**
 * The version of the area tree (AreasRequest). No screen reads its fields yet.
 */
public class AreasVersion {
}
