/*
 * Declares the app's endpoints for Retrofit. Every method returns the raw body as a String,
 * supplied by the scalars converter that AppRetrofit installs, and callers parse the JSON
 * themselves. Each takes the params map plus a sign computed from that same map, sent as one more
 * value named sign that is not itself part of what was signed. Relative paths resolve against
 * AppRetrofit's base URL.
 */
package com.sytetia.net;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The app's HTTP API. Every call carries the common params and their sign: in the query for GET,
 * in the form for POST.
 */
public interface APIService {

    @GET
    Call<String> getListData(@Url String url, @QueryMap Map<String, String> params, @Query("sign") String sign);

    /**
     * The POST form of getListData: the same params and sign travel in a form-encoded body instead
     * of the query.
     */
    @FormUrlEncoded
    @POST
    Call<String> postListData(@Url String url, @FieldMap Map<String, String> params, @Field("sign") String sign);

    /**
     * Fixed paths have no leading slash, so they join the base URL's path instead of replacing it.
     */
    @GET("v1/goods/detail")
    Call<String> getGoodsDetail(@QueryMap Map<String, String> params, @Query("sign") String sign);

    @GET("v1/home/homeClassify")
    Call<String> homeClassify(@QueryMap Map<String, String> params, @Query("sign") String sign);

    @GET("v1/site/version")
    Call<String> getVersion(@QueryMap Map<String, String> params, @Query("sign") String sign);

    /**
     * UserCenterFragment uses this to refresh the stored user; it reads username, phone and money
     * from the reply's data.
     */
    @GET("v1/user/userInfo")
    Call<String> userInfo(@QueryMap Map<String, String> params, @Query("sign") String sign);

    @GET("v1/user/inviteFriends")
    Call<String> inviteFriends(@QueryMap Map<String, String> params, @Query("sign") String sign);

    @GET("v1/draw/checkSign")
    Call<String> checkSign(@QueryMap Map<String, String> params, @Query("sign") String sign);

    /**
     * The endpoint is called sign and so is the signature field; the two are unrelated.
     */
    @FormUrlEncoded
    @POST("v1/draw/sign")
    Call<String> sign(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/draw/grab")
    Call<String> grab(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/goods/plusShareCount")
    Call<String> plusShareCount(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/user/bindTaoBao")
    Call<String> bindTaoBao(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/goods/userBuy")
    Call<String> userBuy(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/user/deleteOrder")
    Call<String> deleteOrder(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/user/sendCode")
    Call<String> sendCode(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/user/login")
    Call<String> login(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/user/register")
    Call<String> register(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/user/checkPhone")
    Call<String> checkPhone(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/user/changePhone")
    Call<String> changePhone(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/user/bindAlipay")
    Call<String> bindAlipay(@FieldMap Map<String, String> params, @Field("sign") String sign);

    @FormUrlEncoded
    @POST("v1/user/withDrwals")
    Call<String> withDrwals(@FieldMap Map<String, String> params, @Field("sign") String sign);
}
