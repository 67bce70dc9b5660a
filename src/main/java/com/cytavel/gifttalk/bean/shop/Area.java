package com.cytavel.gifttalk.bean.shop;

import java.util.List;

/**
 * A province, city or district with the areas under it.
 */
public class Area {

    private String id;
    private String name;
    /**
     * Nested: a province holds cities, and a city holds districts.
     */
    private List<Area> subareas;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Area> getSubareas() {
        return subareas;
    }
}
