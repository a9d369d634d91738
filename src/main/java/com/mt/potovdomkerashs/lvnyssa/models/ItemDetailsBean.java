/*
 * One picture entry of the items response; Gson matches the field names to JSON keys and keeps the
 * id as a string.
 */
package com.mt.potovdomkerashs.lvnyssa.models;

public class ItemDetailsBean {
    private String id;
    private String image_url;

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }
}
