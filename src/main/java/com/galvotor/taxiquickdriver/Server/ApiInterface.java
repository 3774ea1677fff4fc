/*
 * Declares the Retrofit HTTP endpoints of the driver API, all relative to the base URL, which must
 * end in a slash. Most POST calls are form-encoded and carry the login token as a "token" field,
 * while GET calls send it in the x-access-token header and put lookups such as a service id or a
 * date in the query string. The return type decides how the body is read: ServerData types and
 * lists are parsed into objects, String needs a converter that yields plain text, and ResponseBody
 * hands back the raw body for the caller to read and close. Each method only builds a Call;
 * nothing is sent until it is executed or enqueued.
 */
package com.galvotor.taxiquickdriver.Server;

import com.galvotor.taxiquickdriver.Order.ListService.DataModel.DataModelListService;
import com.galvotor.taxiquickdriver.Order.ServiceData;
import com.galvotor.taxiquickdriver.Order.SetSign.Ways.DataModelWays;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Mobile and password go as plain form fields; the reply is parsed into ServerData.login by
     * the configured converter.
     */
    @FormUrlEncoded
    @POST("driver/login")
    public Call<ServerData.login> login(@Field("mobile") String mobile,
                                        @Field("password") String password);

    @FormUrlEncoded
    @POST("driver/activeCode")
    public Call<ServerData.activeCode> activeCode(@Field("active_code") String active_code,
                                                  @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("driver/hasService")
    public Call<ServerData.HasService> hasService(@Field("token") String token);

    /**
     * accept_service is written as its decimal text; id_service travels as a string, so the
     * server's id format is passed through unchanged.
     */
    @FormUrlEncoded
    @POST("driver/get_request_service")
    Call<String> get_request_service(@Field("token") String token,
                                     @Field("accept_service") int accept_service,
                                     @Field("id_service") String id_service);

    /**
     * The id becomes a query parameter, e.g. id 42 gives driver/get_details_service?id_service=42,
     * and the token goes in the header.
     */
    @GET("driver/get_details_service")
    Call<ServiceData.Data> get_details_service(@Header("x-access-token") String token,
                                               @Query("id_service") String id_service);

    @FormUrlEncoded
    @POST("driver/set_service_status")
    public Call<String> set_service_status(@Field("token") String token,
                                                       @Field("service_id") String service_id,
                                                       @Field("driving_status") int driving_status);

    @GET("driver/get_inventory")
    public Call<String> get_inventory(@Header("x-access-token") String token);

    @GET("driver/get_list_service")
    public Call<List<DataModelListService>> get_list_service(@Header("x-access-token") String token);

    @GET("driver/get_list_message")
    public Call<ResponseBody> get_list_message(@Header("x-access-token") String token);

    /**
     * status is sent as a number alongside the free-text notes.
     */
    @FormUrlEncoded
    @POST("driver/request_money")
    public Call<String> request_money(@Field("token") String token,
                                      @Field("notes") String notes,
                                      @Field("status") int status);

    @FormUrlEncoded
    @POST("driver/checkNobat")
    public Call<ServerData.CheckNobat> checkNobat(@Field("token") String token);

    @FormUrlEncoded
    @POST("driver/checkNobatServer")
    public Call<String> checkNobatServer(@Field("token") String token);

    @FormUrlEncoded
    @POST("driver/checkToken")
    public Call<String> checkToken(@Field("token") String token);

    @FormUrlEncoded
    @POST("driver/checkVersion")
    public Call<ServerData.Update> checkVersion(@Field("version_code") String version_code,
                                                @Field("name_app") String name_app);

    @FormUrlEncoded
    @POST("driver/update_driver")
    public Call<String> update_driver(@Field("token") String token, @Field("new_password") String new_password);

    @FormUrlEncoded
    @POST("driver/send_message")
    public Call<String> send_message(@Field("token") String token,
                                     @Field("message") String message);

    @FormUrlEncoded
    @POST("driver/cancel_service")
    public Call<String> cancel_service(@Field("token") String token,
                                       @Field("id_service") String id_service);

    /**
     * Mixes a header token with a form field, unlike the other POSTs, which send the token in the
     * body; FormUrlEncoded still needs the id_message field.
     */
    @FormUrlEncoded
    @POST("driver/delete_message")
    public Call<String> delete_message(@Header("x-access-token") String token, @Field("id_message") String id_message);

    /**
     * filter is appended as ?filter=…; Retrofit leaves the parameter out when the argument is
     * null.
     */
    @GET("driver/listWay")
    Call<List<DataModelWays>> listWay(@Header("x-access-token") String token , @Query("filter") String filter);

    /**
     * Multipart request: the file part carries its own part name and filename, while token and
     * data are sent as named parts whose content types come from the RequestBody the caller
     * builds.
     */
    @POST("driver/set_sign")
    @Multipart
    Call<String> uploadSignature(
            @Part MultipartBody.Part file,
            @Part("token") RequestBody token,
            @Part("data") RequestBody data
    );

    @FormUrlEncoded
    @POST("driver/getCodeCity")
    public Call<String> getCodeCity(@Field("token") String token);

    @GET("driver/get_list_public_service")
    public Call<List<DataModelListService>> get_list_public_service(@Header("x-access-token") String token);

    /**
     * Same form fields as get_request_service, aimed at the public service list.
     */
    @FormUrlEncoded
    @POST("driver/get_request_public_service")
    Call<String> get_request_public_service(@Field("token") String token,
                                     @Field("accept_service") int accept_service,
                                     @Field("id_service") String id_service);

    /**
     * lat and lng are doubles and speed and charge_power ints, each written into the form as its
     * decimal text.
     */
    @FormUrlEncoded
    @POST("driver/set_driver_location")
    Call<String> set_driver_location(@Field("token") String token,
                                     @Field("lat") double lat, @Field("lng") double lng, @Field("speed") int speed, @Field("charge_power") int charge_power);

    @FormUrlEncoded
    @POST("driver/set_driving_status")
    Call<String> set_driving_status(@Field("service_id") String service_id,
                                    @Field("hasAgency") String hasAgency, @Field("driver_lat") double driver_lat, @Field("driver_lng") double driver_lng, @Field("token") String token);

    /**
     * nesyeh and cancel are boxed Booleans, so they are sent as "true" or "false" and a null one
     * is left out of the form; lat and lng are primitives and are always sent.
     */
    @FormUrlEncoded
    @POST("driver/InNobat")
    public Call<ServerData.Nobat> InNobat(@Field("token") String token,
                                          @Field("place") String place,
                                          @Field("price_service") String price_service,
                                          @Field("price_kar") String price_kar,
                                          @Field("nesyeh") Boolean nesyeh,
                                          @Field("cancel") Boolean cancel,
                                          @Field("lat") double lat,
                                          @Field("lng") double lng,
                                          @Field("id_service") String id_service);

    @FormUrlEncoded
    @POST("driver/set_times")
    Call<String> set_times(@Field("token") String token,
                           @Field("type") String type);

    @GET("driver/get_service_report")
    Call<ResponseBody> get_service_report(@Header("x-access-token") String token);

    /**
     * date is passed through as a query string in whatever format the caller gives.
     */
    @GET("driver/get_tservice_report")
    Call<ResponseBody> get_tservice_report(@Header("x-access-token") String token,@Query("date") String date);

    @FormUrlEncoded
    @POST("driver/set_cost")
    Call<String> set_cost(@Field("token") String token,
                          @Field("type") String type,
                          @Field("price") String price);
    @FormUrlEncoded
    @POST("driver/set_charge")
    Call<String> set_charge(@Field("token") String token,
                          @Field("price") String price,
                          @Field("bank_code") String bank_code);

    /**
     * The Java name differs from the path: status_state posts to driver/set_status_state.
     */
    @FormUrlEncoded
    @POST("driver/set_status_state")
    Call<String> status_state(@Field("token") String token,
                              @Field("status") String status);
}
