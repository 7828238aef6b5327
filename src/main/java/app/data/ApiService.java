/*
 * Declares the profile server's endpoints for Retrofit. Each call posts its request object as a
 * JSON body to a path under /users and returns a Single that emits the parsed response type. The
 * Singles are cold: nothing is sent until one is subscribed, and each subscription sends a new
 * request.
 */
package app.data;

import com.zenvaro.myprofile.network.request.DeleteProfileRequest;
import com.zenvaro.myprofile.network.request.EmailVerificationRequest;
import com.zenvaro.myprofile.network.request.ForgotPasswordRequest;
import com.zenvaro.myprofile.network.request.GroupOperationRequest;
import com.zenvaro.myprofile.network.request.SignInRequest;
import com.zenvaro.myprofile.network.request.SignUpRequest;
import com.zenvaro.myprofile.network.response.MyProfileResponse;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The profile server's calls that MyProfileService makes.
 */
public interface ApiService {
    /**
     * The paths begin with a slash, so Retrofit resolves them against the host of the base URL and
     * drops any path that the base URL carries.
     */
    @Headers(value = {"Content-Type:application/json; charset=UTF-8"}) @POST(value = "/users/signin.json") Single<MyProfileResponse.LoginResponse> signIn(@Body SignInRequest request);

    @Headers(value = {"Content-Type:application/json; charset=UTF-8"}) @POST(value = "/users/signup.json") Single<MyProfileResponse.SignUpResponse> signUp(@Body SignUpRequest request);

    @Headers(value = {"Content-Type:application/json; charset=UTF-8"}) @POST(value = "/users/verify.json") Single<MyProfileResponse.EmailVerifyResponse> verifyEmail(@Body EmailVerificationRequest request);

    @Headers(value = {"Content-Type:application/json; charset=UTF-8"}) @POST(value = "/users/forgotpassword.json") Single<MyProfileResponse.ForgotPasswordResponse> forgotPassword(@Body ForgotPasswordRequest request);

    @Headers(value = {"Content-Type:application/json; charset=UTF-8"}) @POST(value = "/users/groups.json") Single<MyProfileResponse.GroupOperationResponse> groupOperation(@Body GroupOperationRequest request);

    @Headers(value = {"Content-Type:application/json; charset=UTF-8"}) @POST(value = "/users/delete.json") Single<MyProfileResponse.DeleteResponse> deleteProfile(@Body DeleteProfileRequest request);
}
