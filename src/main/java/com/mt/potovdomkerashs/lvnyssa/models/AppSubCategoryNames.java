/*
 * Gson fills this list from the "category_details" JSON array; it stays null when that key is
 * absent.
 */
package com.mt.potovdomkerashs.lvnyssa.models;

import java.util.List;

public class AppSubCategoryNames {
    private List<CategoryDetailsBean> category_details;

    public List<CategoryDetailsBean> getCategoryDetails() {
        return category_details;
    }
}
