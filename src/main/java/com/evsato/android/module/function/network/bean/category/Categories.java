/*
 * Models the category tree with one Category type. Each subcategory is itself a Category with its
 * own subcategories list, so the tree can nest as deep as the reply sends.
 */
package com.evsato.android.module.function.network.bean.category;

import java.util.List;

/**
 * The item category tree: categories, each with its subcategories.
 */
public class Categories {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * A static nested class, so a Category keeps no reference to the Categories object that holds
     * it.
     */
    public static class Category {
        private String id;
        private String name;
        private List<Category> subcategories;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Category> getSubcategories() {
            return subcategories;
        }
    }
}
