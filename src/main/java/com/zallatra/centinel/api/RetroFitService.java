/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. Retrofit generates the
 * implementation, and each method returns a Call that the caller runs with execute or enqueue.
 * Bodies are serialized by the converter configured on the Retrofit instance. Responses are parsed
 * into ApiRetroFitResponse, ApiRetroFitGetResponse or ApiRetroFitDataResponse wrappers around the
 * model types. Paths without a leading slash resolve against that instance's base URL.
 */
package com.zallatra.centinel.api;

import com.zallatra.centinel.models.ConfigMaintenance;
import com.zallatra.centinel.models.DeviceCustomerInfo;
import com.zallatra.centinel.models.GasStation;
import com.zallatra.centinel.models.GasStationProduct;
import com.zallatra.centinel.models.GeoFence;
import com.zallatra.centinel.models.InfoCustomer;
import com.zallatra.centinel.models.Maintenance;
import com.zallatra.centinel.models.Refferred;
import com.zallatra.centinel.models.ServiceRenews;
import com.zallatra.centinel.models.Statistics;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface RetroFitService {

    @PUT("api/vehicle")
    Call<ApiRetroFitResponse> putDataVehicle(@Body Device device);

    /**
     * The body is a map of string keys to integer values, sent as one JSON object.
     */
    @PUT("api/mantenimiento")
    Call<ApiRetroFitResponse> putStateMaintenance(@Body HashMap<String, Integer> value);

    @Headers("Content-Type: application/json")
    @POST("api/mantenimiento")
    Call<ApiRetroFitResponse> insertMaintenance(@Body Maintenance maintenance);

    /**
     * Uses POST with a JSON map body rather than an HTTP DELETE, the same body shape that
     * putStateMaintenance sends.
     */
    @Headers("Content-Type: application/json")
    @POST("api/mantenimiento/borrar")
    Call<ApiRetroFitResponse> deleteStateMaintenance(@Body HashMap<String, Integer> value);

    @DELETE("api/device/tracks")
    Call<ApiRetroFitResponse<Integer>> deleteTracks(@retrofit2.http.Query("trackId") String value);

    @PUT("api/client")
    Call<ApiRetroFitResponse> putDataClient(@Body InfoCustomer customer);

    @GET("api/client")
    Call<ApiRetroFitGetResponse<DeviceCustomerInfo>> getDataClient();

    @GET("api/refer")
    Call<ApiRetroFitDataResponse<List<Refferred>>> getDataRefferred();

    @GET("api/mantenimiento/config")
    Call<ApiRetroFitDataResponse<ConfigMaintenance>> getConfigMaintenance();

    /**
     * deviceId is a primitive int, so it is always sent; a String or Double query argument passed
     * as null is instead dropped from the URL.
     */
    @GET("api/mantenimiento")
    Call<ApiRetroFitGetResponse<Maintenance>> getMaintenance(@retrofit2.http.Query("deviceId") int deviceId);

    /**
     * All five filters are strings, and any passed as null is omitted from the query string.
     */
    @GET("api/notificaciones")
    Call<ApiRetroFitGetResponse<Notification>> getNotifications(@retrofit2.http.Query("deviceId") String deviceId, @retrofit2.http.Query("date") String date, @retrofit2.http.Query("timeBegin") String timeBegin, @retrofit2.http.Query("timeEnd") String timeEnd, @retrofit2.http.Query("limit") String limit);

    /**
     * The leading slash makes this path resolve from the host root, discarding any path segment of
     * the base URL, unlike the other endpoints.
     */
    @GET("/api/device/tracks")
    Call<ApiRetroFitGetResponse<Track>> getTracks(@retrofit2.http.Query("deviceId") String deviceId, @retrofit2.http.Query("date") String date, @retrofit2.http.Query("timeBegin") String timeBegin, @retrofit2.http.Query("timeEnd") String timeEnd, @retrofit2.http.Query("limit") String limit);

    @DELETE("api/notificaciones")
    Call<ApiRetroFitResponse<Integer>> deleteNotifications(@retrofit2.http.Query("notificationId") String notificationId);

    @GET("api/service")
    Call<ApiRetroFitResponse<ServiceRenews>> getServicesAvaible();

    /**
     * Same endpoint and query parameters as getStatisticsPie; only the wrapper the response is
     * parsed into differs.
     */
    @GET("api/stadistics")
    Call<ApiRetroFitGetResponse<Statistics>> getStatistics(@retrofit2.http.Query("timeBegin") String timeBegin, @retrofit2.http.Query("timeEnd") String timeEnd, @retrofit2.http.Query("deviceId") int deviceId, @retrofit2.http.Query("type") String type);

    @GET("api/stadistics")
    Call<ApiRetroFitResponse<Statistics>> getStatisticsPie(@retrofit2.http.Query("timeBegin") String timeBegin, @retrofit2.http.Query("timeEnd") String timeEnd, @retrofit2.http.Query("deviceId") int deviceId, @retrofit2.http.Query("type") String type);

    @POST("api/referclient")
    Call<ApiRetroFitResponse<String>> getURLShare(@Body HashMap<String, Object> body);

    /**
     * deviceId fills the {deviceId} path segment; auth_token travels as a query parameter.
     */
    @GET("api/devices/{deviceId}/safezone")
    Call<ApiRetroFitResponse<GeoFence>> getGeoFenceConfig(@Path("deviceId") int deviceId, @retrofit2.http.Query("auth_token") String auth_token);

    @POST("api/devices/{deviceId}/safezone")
    Call<ApiRetroFitResponse<String>> setGeoFenceConfig(@Path("deviceId") int deviceId, @retrofit2.http.Query("auth_token") String auth_token, @Body GeoFence geoFence);

    /**
     * These gas station paths lack the api/ prefix used elsewhere; path ids are URL-encoded into
     * the segment.
     */
    @GET("EstacionesTerrestres/")
    Call<ApiRetroFitResponse<List<GasStation>>> getAllGasStation();

    @GET("EstacionesTerrestres/FiltroCCAA/{IDCCAA}")
    Call<ApiRetroFitResponse<List<GasStation>>> getGasStationCCAA(@Path("IDCCAA") String idCCAA);

    @GET("EstacionesTerrestres/FiltroMunicipio/{IDMunicipio}")
    Call<ApiRetroFitResponse<List<GasStation>>> getGasStationMunicipio(@Path("IDMunicipio") String idMunicipio);

    /**
     * lat and lon are boxed Doubles, so a null value removes that parameter from the request.
     */
    @GET("api/station")
    Call<ApiRetroFitResponse<List<GasStationProduct>>> getGasStationByProductType(@retrofit2.http.Query("lat") Double lat, @retrofit2.http.Query("lon") Double lon, @retrofit2.http.Query("type") String type);

    @POST("api/rating")
    Call<ApiRetroFitResponse<String>> sendRating(@retrofit2.http.Query("auth_token") String auth_token, @Body HashMap<String, Object> params);

}
