package com.obvono.m4jam.api;

import com.obvono.m4jam.BuildConfig;
import com.obvono.m4jam.api.request.ApiTokenRequest;
import com.obvono.m4jam.api.request.InviteFriendsRequest;
import com.obvono.m4jam.api.request.JobberLocationRequest;
import com.obvono.m4jam.api.response.ApiTokenResponse;
import com.obvono.m4jam.api.response.GcmRegisterResponse;
import com.obvono.m4jam.api.response.InviteFriendResponse;
import com.obvono.m4jam.api.response.JobberDefaultPreferenceResponse;
import com.obvono.m4jam.api.response.JobberLocationResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * M4jam Service interface
 *
 */
public interface M4JService {

    String BASE_URL = BuildConfig.SERVER_URL;

    /**
     * GET the list of user contacts from the server.
     */
    @GET("/api/system-contacts/")
    Call<List<String>> getContacts(@Header("Authorization") String authHeader);

    /**
     * POST for invitation to a user.
     *
     * @param authHeader The auth header with auth token.
     * @param request    The invitation request body.
     */
    @POST("/api/invite-friend/")
    Call<InviteFriendResponse> inviteFriend(@Header("Authorization") String authHeader,
                                            @Body InviteFriendsRequest request);

    /**
     * POST for apiToken request.
     *
     * @param request The apiToken request parameters.
     */
    @POST("/api-token/")
    Call<ApiTokenResponse> getApiToken(@Body ApiTokenRequest request);

    /**
     * POST to remote service to register an Android device - jobber
     * @param authHeader auth token
     * @param name the name of the device.
     * @param gcmRegId the devices registration id from GCM/FCM.
     * @param deviceId the id of the device.
     * @param isActive true if the device should receive notifications.
     */
    @FormUrlEncoded
    @POST("/api/devices-register/")
    Call<GcmRegisterResponse> registerGcm(@Header("Authorization") String authHeader,
                                                 @Field("name") String name,
                                                 @Field("registration_id") String gcmRegId,
                                                 @Field("device_id") String deviceId,
                                                 @Field("active") boolean isActive);

    /**
     * Send jobber location to server
     * @param authHeader auth token
     * @param location jobber location
     */
    @POST("/api/jobber-locations/")
    Call<JobberLocationResponse> sendLocation(@Header("Authorization")String authHeader,
                                                @Body JobberLocationRequest location);

    @GET("/api/jobber-preference/{type}/")
    Call<JobberDefaultPreferenceResponse> getDefaultPreferences(@Header("Authorization") String authHeader,
                                                                @Path("type") String type);

    @PUT("/api/messages/{message_id}/")
    Call<String> updatePushMessageStatus(@Header("Authorization") String authHeader,
                                              @Path("message_id") String messageId,
                                              @Query("message_status") int status);
}
