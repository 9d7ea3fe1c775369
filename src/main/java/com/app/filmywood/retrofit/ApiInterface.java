/*
 * Declares the Retrofit endpoints as paths relative to the client's base URL. Each returns the raw
 * ResponseBody for the caller to parse itself. The form endpoints send url-encoded fields, while
 * postData sends a multipart request with the screenshot file and three text parts.
 */
package com.app.filmywood.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The user and upload calls of the server. Every answer is JSON with status, message and data.
 */
public interface ApiInterface {

    /**
     * Each argument becomes one form field; Retrofit leaves out a field whose value is null.
     */
    @FormUrlEncoded
    @POST("user_profile_update")
    Call<ResponseBody> user_profile_update(@Field("name") String name, @Field("mobile") String mobile,
                                           @Field("email") String email, @Field("password") String password,
                                           @Field("ticket_bookd") String ticket_bookd, @Field("id") String id);

    /**
     * Registration sends the device id, ip and player id along with the mobile number.
     */
    @FormUrlEncoded
    @POST("user_register")
    Call<ResponseBody> user_register(@Field("mobile") String mobile, @Field("device_id") String device_id,
                                     @Field("ip") String ip, @Field("player_id") String player_id);

    @FormUrlEncoded
    @POST("user_login")
    Call<ResponseBody> user_login(@Field("mobile") String mobile, @Field("device_id") String device_id,
                                  @Field("ip") String ip);

    @FormUrlEncoded
    @POST("check_is_update_password")
    Call<ResponseBody> checkIsUpdatePassword(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("change_password")
    Call<ResponseBody> changePassword(@Field("mobile") String mobile, @Field("device_id") String device_id);

    /**
     * Multipart lets the image travel with the text parts. The screenshot carries its own form
     * name and filename, because a MultipartBody.Part parameter names none in its annotation.
     */
    @Multipart
    @POST("upload_screenshot")
    Call<ResponseBody> postData(@Part MultipartBody.Part screenshot, @Part("user_id") RequestBody user_id,
                                @Part("plan_id") RequestBody plan_id, @Part("payment_id") RequestBody payment_id);
}
