/*
 * Adds a comment to item id through four blocking overloads of one endpoint, which differ only in
 * whether the cid and image fields are sent.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddPostComment {
    /**
     * Plain text comment: sends only id, token and content.
     */
    @FormUrlEncoded
    @POST("/forum/addPostComment")
    NetworkResponse addPostComment(@Field("id") int id,@Field("token")String token,@Field("content")String content);
    /**
     * Adds image to the plain fields but sends no cid.
     */
    @FormUrlEncoded
    @POST("/forum/addPostComment")
    NetworkResponse addPostComment(@Field("id") int id,@Field("token")String token,@Field("content")String content,@Field("image")String image);
    /**
     * Sends every field: id, cid, token, content and image.
     */
    @FormUrlEncoded
    @POST("/forum/addPostComment")
    NetworkResponse addPostComment(@Field("id") int id,@Field("cid")int cid,@Field("token")String token,@Field("content")String content,@Field("image")String image);
    /**
     * Sends cid but no image.
     */
    @FormUrlEncoded
    @POST("/forum/addPostComment")
    NetworkResponse addPostComment(@Field("id") int id,@Field("cid")int cid,@Field("token")String token,@Field("content")String content);
}
