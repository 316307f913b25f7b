package com.obvono.m4jam.api;

import android.content.Context;
import android.os.Build;
import android.support.annotation.VisibleForTesting;

import com.obvono.m4jam.BuildConfig;
import com.obvono.m4jam.Util.M4jam;
import com.obvono.m4jam.api.request.ApiTokenRequest;
import com.obvono.m4jam.api.request.InviteFriendsRequest;
import com.obvono.m4jam.api.request.JobberLocationRequest;
import com.obvono.m4jam.api.response.ApiTokenResponse;
import com.obvono.m4jam.api.response.GcmRegisterResponse;
import com.obvono.m4jam.api.response.InviteFriendResponse;
import com.obvono.m4jam.api.response.JobberDefaultPreferenceResponse;
import com.obvono.m4jam.api.response.JobberLocationResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * A Client between the application and the m4jam service
 */
public class M4JClient {

    @VisibleForTesting
    public static M4JService service;

    private static M4JService createService() {
        // Build OKHTTP client; request bodies and auth headers are only logged in debug builds
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(BuildConfig.DEBUG
                        ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE));
        OkHttpClient okHttpClient = httpClientBuilder.build();

        // Construct the Retrofit adapter
        Retrofit.Builder restAdapter = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create())
                .baseUrl(System.getProperty("m4jam.server.url", M4JService.BASE_URL));

        return restAdapter.build().create(M4JService.class);
    }

    private static M4JService getService() {
        if (service == null) {
            service = createService();
        }
        return service;
    }

    /**
     * Gets the contacts from the server.
     */
    public static void getContacts(Context context, Callback<List<String>> callback) {
        Call<List<String>> contactCall = getService().getContacts(M4jam.getAuthTokenAsHeader(context));
        contactCall.enqueue(callback);
    }

    /**
     * Invite a friend
     * @param context Context
     * @param request The request body
     * @param callback Callback function
     */
    public static void inviteFriend(Context context, InviteFriendsRequest request, Callback<InviteFriendResponse> callback){
        Call<InviteFriendResponse> inviteFriendCall = getService().inviteFriend(M4jam.getAuthTokenAsHeader(context),request);
        inviteFriendCall.enqueue(callback);
    }

    /**
     * Gets the apiToken from the server.
     *
     * @param username Api username.
     * @param password Api password.
     */
    public static void getApiToken(String username, String password, Callback<ApiTokenResponse> callback) {
        Call<ApiTokenResponse> apiTokenCall = getService()
                .getApiToken(new ApiTokenRequest(username.replace("\"",""), password.replace("\"","")));
        apiTokenCall.enqueue(callback);
    }

    /**
     * Register the device token (registration id) with the server.
     * @param context application context
     * @param name device name
     * @param registrationId registration id (aka device token)
     * @param deviceId device id
     * @param active true if the device should receive notifications
     * @param callback callback
     */
    public static void registerGcm(Context context, String name, String registrationId,
                                   String deviceId, boolean active, Callback<GcmRegisterResponse> callback) {
        Call<GcmRegisterResponse> registerGcm = getService().registerGcm(
                M4jam.getAuthTokenAsHeader(context), name, registrationId, deviceId, active);
        registerGcm.enqueue(callback);
    }

    /**
     * Send the jobbers location
     * @param context application context
     * @param location location request body
     * @param callback callback
     */
    public static void sendJobberLocation(Context context, JobberLocationRequest location,
                                   Callback<JobberLocationResponse> callback) {
        Call<JobberLocationResponse> sendLocation = getService().sendLocation(
                M4jam.getAuthTokenAsHeader(context), location);
        sendLocation.enqueue(callback);
    }

    /**
     * Gets the jobber's default preferences of the given type.
     */
    public static void getDefaultPreferences(Context context, String type, Callback<JobberDefaultPreferenceResponse> callback) {
            Call<JobberDefaultPreferenceResponse> defaultPreferences = getService().getDefaultPreferences(
                    M4jam.getAuthTokenAsHeader(context), type);
        defaultPreferences.enqueue(callback);
    }

    public static void updatePushMessageStatus(Context context, String messageId, int status, Callback<String> callback) {
        Call<String> pushMessageStatus = getService().updatePushMessageStatus(
                M4jam.getAuthTokenAsHeader(context), messageId, status);
        pushMessageStatus.enqueue(callback);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

}
