/*
 * Gson fills this list from the "item_details" JSON array; it stays null when that key is absent.
 */
package com.mt.potovdomkerashs.lvnyssa.models;

import java.util.List;

public class AppSubCategoryItems {
    private List<ItemDetailsBean> item_details;

    public List<ItemDetailsBean> getItemDetails() {
        return item_details;
    }
}
