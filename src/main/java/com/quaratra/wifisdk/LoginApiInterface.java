/*
 * Retrofit calls that post a map body to paths relative to the client's base URL and parse each
 * reply as LoginResponse.
 */
package com.quaratra.wifisdk;

import com.quaratra.wifisdk.model.LoginResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginApiInterface {
    @POST(value = "mobile-authenticator/login")
    Call<LoginResponse> login(@Body Map<String, Object> body);

    @POST(value = "mobile-authenticator/qrlogin")
    Call<LoginResponse> additionalDeviceLogin(@Body Map<String, Object> body);
}
