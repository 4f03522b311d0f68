/*
 * Declares the Retrofit calls the SDK makes, each taking its full target through @Url so the
 * caller chooses the endpoint on every call. Calls typed ResponseBody hand back the raw body. The
 * others are converted into the model types NetworkInfo, TokenResponse and NetworkTypeResponse.
 */
package com.quaratra.wifisdk;

import com.quaratra.wifisdk.model.NetworkInfo;
import com.quaratra.wifisdk.model.NetworkTypeResponse;
import com.quaratra.wifisdk.model.TokenResponse;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CustomApiInterface {
    /**
     * Only this call fixes a JSON content type by annotation. acknowledgeAppUsage also posts a
     * body but carries no such header.
     */
    @Headers(value = "Content-Type: application/json")
    @POST
    Call<ResponseBody> httpsUnlock(@Body NetworkInfo body, @Url String url);

    @GET
    Call<TokenResponse> verifyTokenAvailability(@Url String url);

    @GET
    Call<ResponseBody> connectivityCheck(@Url String url);

    @GET
    Call<ResponseBody> androidConnectivityCheck(@Url String url);

    @GET
    Call<NetworkInfo> getNetworkInfo(@Url String url);

    @GET
    Call<ResponseBody> logout(@Url String url);

    @POST
    Call<ResponseBody> acknowledgeAppUsage(@Body Map<String, Object> body, @Url String url);

    @GET
    Call<NetworkTypeResponse> checkIfOnSupportedNetwork(@Url String url);
}
