package com.zenvaro.category;

import io.reactivex.Single;

import com.zenvaro.category.model.CategoryResponse;
import com.zenvaro.category.model.request.CategoryRequest;
import com.zenvaro.myprofile.network.request.SignInRequest;
import com.zenvaro.myprofile.network.response.MyProfileResponse;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit endpoints that send JSON bodies and return Single-wrapped responses.
 */
public interface CategoryRemote {
    /**
     * Posts a SignInRequest to the sign-in path and returns a login
     * response.
     */
    @Headers(value = {"Content-Type:application/json; charset=UTF-8"}) @POST(value = "/users/signin.json") Single<MyProfileResponse.LoginResponse> signIn(@Body SignInRequest request);

    @Headers(value = {"Content-Type:application/json; charset=UTF-8"}) @POST(value = "/Expense/group_settings.json") Single<CategoryResponse> category(@Body CategoryRequest request);


}
