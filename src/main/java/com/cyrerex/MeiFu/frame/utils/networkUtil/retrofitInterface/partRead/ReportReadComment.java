/*
 * Declares an asynchronous GET that reports a reading comment, sending its id and the user token
 * as URL query parameters.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**  
 *
 * 举报阅读评论
 */
public interface ReportReadComment {

    @GET("/Read/reportReadComment")
    void reportReadComment(@Query("id") int id, @Query("token") String token, Callback<NetworkResponse> callback);

}
