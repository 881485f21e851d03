package com.brimevia.services.newapiretrofit;

import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.Identification;
import com.brimevia.services.newapiretrofit.models.Status;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The box server's REST API.
 */
public interface IWBCService {

    @GET
    Call<ResponseBody> reachSync(@Url String url);

    @GET
    Single<Response<ResponseBody>> reach(@Url String url);

    /**
     * Registers the device with the box server.
     */
    @POST("api/handshake")
    Single<Response<Object>> handshake(@Body Identification identification);

    /**
     * The configuration of a registered device; 404 for an unknown one.
     */
    @GET("api/bootstrap")
    Single<Response<BootstrapData>> bootstrap(@Query("serial") String serial);

    @POST("api/status")
    Single<Response<Object>> sendStatus(@Body Status status);
}
