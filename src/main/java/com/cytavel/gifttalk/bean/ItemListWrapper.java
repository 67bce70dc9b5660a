package com.cytavel.gifttalk.bean;

/**
 * One page of an item topic's items (ItemGroupRequest). No screen reads its fields yet.
 */
public class ItemListWrapper {
}
