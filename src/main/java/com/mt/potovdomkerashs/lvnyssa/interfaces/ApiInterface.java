package com.mt.potovdomkerashs.lvnyssa.interfaces;

import com.mt.potovdomkerashs.lvnyssa.models.AppSubCategoryItems;
import com.mt.potovdomkerashs.lvnyssa.models.AppSubCategoryNames;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    /** Sub-categories of a category whose id is above id. */
    @GET("subcategories")
    Call<AppSubCategoryNames> GetSubCategoriesList(@Query("project_name") String project_name,
                                                   @Query("category_name") String category_name,
                                                   @Query("id") int id);

    /** Pictures of sub-category cid whose id is above serverId. */
    @GET("items")
    Call<AppSubCategoryItems> GetSubCategoriesFrameImage(@Query("cid") int cid, @Query("server_id") int serverId);
}
