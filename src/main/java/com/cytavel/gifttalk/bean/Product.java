package com.cytavel.gifttalk.bean;

/**
 * The product a comment or favourite screen was opened for.
 */
public class Product {

    private String id;

    public String getId() {
        return id;
    }
}
