/*
 * Retrofit multipart uploads of one image file to /file/uploadPicture, carrying token and model
 * parts and optionally a uniqueId part. Two overloads are asynchronous and deliver to a Callback;
 * the other two have no Callback and return the NetworkResponse directly, blocking the caller.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface UploadPicture {
    /**
     * Upload file response.
     *
     * @param uniqueId uniqueId
     * @param token token
     * @param model model
     * @param file TypedFile
     * @param cb Cb.
     */
    @Multipart
    @POST("/file/uploadPicture")
    void upload(@Part("uniqueId") String uniqueId,
                @Part("token") String token,
                @Part("model") String model,
                @Part("file") TypedFile file,
                Callback<NetworkResponse> cb);

    @Multipart
    @POST("/file/uploadPicture")
    void upload(@Part("token") String token,
                @Part("model") String model,
                @Part("file") TypedFile file,
                Callback<NetworkResponse> cb);



    /**
     * Synchronous form: runs on the calling thread and throws RetrofitError on network or HTTP
     * failure instead of invoking a callback, so it must run off the Android main thread.
     */
    @Multipart
    @POST("/file/uploadPicture")
    NetworkResponse upload(@Part("uniqueId") String uniqueId,
                           @Part("token") String token,
                           @Part("model") String model,
                           @Part("file") TypedFile file);

    @Multipart
    @POST("/file/uploadPicture")
    NetworkResponse upload(@Part("token") String token,
                           @Part("model") String model,
                           @Part("file") TypedFile file);

}
