/*
 * One sub-category as Gson reads it: the field names must match the JSON keys, and the id arrives
 * as a string.
 */
package com.mt.potovdomkerashs.lvnyssa.models;

public class CategoryDetailsBean {
    private String id;
    private String subcategory_name;

    public String getId() {
        return id;
    }

    public String getSubcategory_name() {
        return subcategory_name;
    }
}
