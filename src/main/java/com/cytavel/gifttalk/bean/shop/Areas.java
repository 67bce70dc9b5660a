package com.cytavel.gifttalk.bean.shop;

import java.util.List;

/**
 * The area tree of the address picker (AreasRequest): the provinces.
 */
public class Areas {
    /**
     * The top of the tree, one entry per province.
     */
    private List<Area> areas;

    public List<Area> getAreas() {
        return areas;
    }
}
