package com.cytavel.gifttalk.bean;

/**
 * The header of an item topic (ItemGroupRequest). No screen reads its fields yet.
 */
public class ItemListInfo {
}
