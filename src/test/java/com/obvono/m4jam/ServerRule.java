package com.obvono.m4jam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.obvono.m4jam.Util.M4jam;
import com.obvono.m4jam.api.M4JClient;
import com.obvono.m4jam.api.response.ApiTokenResponse;
import com.obvono.m4jam.api.response.JobberDefaultPreferenceResponse;
import com.obvono.m4jam.server.ServerStandIn;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts the server stand-in with one account for a test, points the app at it, and waits for
 * what the app hands the main looper.
 */
public class ServerRule extends ExternalResource {
    public static final String USER = "jobber";
    public static final String PASSWORD = "secret";

    public ServerStandIn server;

    @Override
    protected void before() throws IOException {
        server = new ServerStandIn(Map.of(USER, PASSWORD), Map.of("default",
                new JobberDefaultPreferenceResponse(true, "default", "08:00", "18:00", 50f)));
        System.setProperty("m4jam.server.url", server.url());
        M4JClient.service = null;
    }

    @Override
    protected void after() {
        server.stop();
    }

    public ServerStandIn.Account account() {
        return server.account(USER);
    }

    /** Logs the app in to the stand-in's account and keeps the token, as MainActivity does. */
    public void logIn(Context context) {
        Response<ApiTokenResponse> login = await(callback -> M4JClient.getApiToken(USER, PASSWORD, callback));
        M4jam.setAuthToken(context, login.body().getToken());
    }

    /** Runs the main looper, where the app's callbacks arrive, until done holds or 5 s pass. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the Snackbar that the activity shows and returns its text. */
    public static String shownMessage(Activity activity) {
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /** Makes a call of M4JClient and waits for the response it hands its callback. */
    public static <T> Response<T> await(Consumer<Callback<T>> call) {
        AtomicReference<Response<T>> response = new AtomicReference<>();
        call.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> result) {
                response.set(result);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitFor(() -> response.get() != null);
        return response.get();
    }
}
