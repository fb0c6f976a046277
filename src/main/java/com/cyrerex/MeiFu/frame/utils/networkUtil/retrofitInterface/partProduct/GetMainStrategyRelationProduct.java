/*
 * Declares one blocking GET to /product/getMainStrategyRelationProduct that can be filtered,
 * sorted and paged.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetMainStrategyRelationProduct {

    /**
     * Values for the sort (asc, desc) and sortType parameters of the method below. The parameters
     * are plain strings, so any other string would also be sent as is.
     */
    String SORT_ASC="asc";
    String SORT_DESC="desc";
    String SORT_TYPE_PRICE="price";
    String SORT_TYPE_COLLECTION_NUM="collectionNum";
    String SORT_TYPE_SECURITY="security";
    /**
     * The offset argument is sent under the key lastId and limit under the key total.
     */
    @GET("/product/getMainStrategyRelationProduct")
    NetworkResponse getMainStrategyRelationProduct(@Query("rid")int categoryId,@Query("bid")int brandId,@Query("pid")int productId,@Query("sortType")String sortType,@Query("sort")String orderBy,@Query("lastId")int offset,@Query("total")int limit);

}
