/*
 * Declares the backend calls as Retrofit interface methods; Retrofit builds the implementation,
 * each method returns a Call that callers enqueue, and Gson turns the JSON answer into the named
 * model class.
 */
package com.sellelin.slambook.api_service;

import com.sellelin.slambook.home.chat.ChatRequest;
import com.sellelin.slambook.home.chat.ChatResponse;
import com.sellelin.slambook.home.chat.MyResponse;
import com.sellelin.slambook.home.chat.Sender;
import com.sellelin.slambook.home.chat.block.Block;
import com.sellelin.slambook.home.chat.block.GetStatusResponse;
import com.sellelin.slambook.home.model.Alldata;
import com.sellelin.slambook.home.model.NetworkResponse;
import com.sellelin.slambook.home.profile_details.BlockReportModel;
import com.sellelin.slambook.home.profile_details.ProfileModel;
import com.sellelin.slambook.singup_form.images_model.Images;
import com.sellelin.slambook.singup_form.singup_response_model.UserResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's REST calls, relative to the base_url setting. Calls with a header map act for the
 * user whose bearer token Constant.getHttpHeaderMap() carries.
 */
public interface ApiService {

    /**
     * Retrofit requires FormUrlEncoded on every method that takes Field parameters, so the body
     * goes out as key=value pairs; without it Retrofit rejects the method.
     */
    @FormUrlEncoded
    @POST("send-otp")
    Call<NetworkResponse> sendOtp(@Field("mobile") String mobile);

    /**
     * Needs no header: the token used by later calls comes back inside the UserResponse.
     */
    @FormUrlEncoded
    @POST("login")
    Call<UserResponse> login(@Field("mobile") String mobile, @Field("otp") String otp);

    /**
     * Needs both the stored token in the headers and the code from sendOtp for the same number.
     */
    @FormUrlEncoded
    @POST("delete-account")
    Call<NetworkResponse> deleteAccount(@HeaderMap Map<String, String> headers, @Field("mobile") String mobile, @Field("otp") String otp);

    @GET("images")
    Call<Images> images(@HeaderMap Map<String, String> headers);

    @GET("update")
    Call<UserResponse> update(@HeaderMap Map<String, String> headers);

    /**
     * keyword and max_id go into the query string; Retrofit leaves out a Query parameter passed as
     * null.
     */
    @GET("search-post")
    Call<List<Alldata>> searchPostResult(@HeaderMap Map<String, String> headers, @Query("keyword") String keyword, @Query("max_id") String maxId);

    @FormUrlEncoded
    @POST("likes")
    Call<NetworkResponse> likes(@HeaderMap Map<String, String> headers, @Field("id") int id);

    @FormUrlEncoded
    @POST("block")
    Call<BlockReportModel> block(@HeaderMap Map<String, String> headers, @Field("user_id") int userId, @Field("reason") String reason, @Field("blocked_user_id") int blockedUserId);

    @GET("profile-details")
    Call<List<ProfileModel>> profile_details(@HeaderMap Map<String, String> headers, @Query("user_id") int userId);

    /**
     * Unlike the form calls, the ChatRequest is written as a JSON body by the Gson converter, so
     * its user_ids list reaches the server as an array.
     */
    @POST("get-users-fcm-tokens")
    Call<List<ChatResponse>> getUsersFcmTokens(@HeaderMap Map<String, String> headers, @Body ChatRequest chatRequest);

    /**
     * Reads the block status that to_user_id has set on the caller, while getStatus below writes
     * the caller's own status for that user.
     */
    @GET("get-block-status")
    Call<GetStatusResponse> getResponceBlock(@HeaderMap Map<String, String> headers, @Query("to_user_id") String toUserId);

    @FormUrlEncoded
    @POST("block-status")
    Call<Block> getStatus(@HeaderMap Map<String, String> headers, @Field("to_user_id") String toUserId, @Field("status") String status);

    @FormUrlEncoded
    @POST("change-mobile-number")
    Call<NetworkResponse> changeMobileNumber(@HeaderMap Map<String, String> headers, @Field("mobile") String mobile, @Field("otp") String otp, @Field("fcm_token") String fcmToken);

    /** The push service's send call, on the fcm_url setting (MessageActivity's Client). */
    @POST("fcm/send")
    Call<MyResponse> sendNotification(@Body Sender body);
}
