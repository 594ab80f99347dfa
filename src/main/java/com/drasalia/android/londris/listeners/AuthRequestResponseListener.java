package com.drasalia.android.londris.listeners;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.drasalia.android.londris.LoginActivity;
import com.drasalia.android.londris.MainApplication;
import com.drasalia.android.londris.parsers.ResponseParser;
import com.drasalia.android.londris.util.SessionPreferences;
import com.drasalia.android.londris.util.ToastHelper;
import com.drasalia.android.londris.webservice.WebService;

/**
 * A listener for calls that carry the access token. A refused token (401) is refreshed once and
 * the call restarted through onRestartRequest(); a failed refresh signs the user out. Other errors
 * are shown to the user.
 */
public abstract class AuthRequestResponseListener implements ResponseListener<String> {

    private static final int HTTP_UNAUTHORIZED = 401;

    private final MainApplication application;

    public AuthRequestResponseListener(MainApplication application) {
        this.application = application;
    }

    @Override
    public void onResponse(String response) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (isRefusedToken(error)) {
            refreshToken();
        } else {
            ToastHelper.INSTANCE.show(application, ResponseParser.INSTANCE.parseErrorMessage(error));
        }
    }

    public abstract void onRestartRequest();

    /** Whether the error is a refused token, which onErrorResponse refreshes before the restart. */
    protected static boolean isRefusedToken(VolleyError error) {
        return error != null && error.networkResponse != null
                && error.networkResponse.statusCode == HTTP_UNAUTHORIZED;
    }

    private void refreshToken() {
        final SessionPreferences session = application.getSessionPreferences();
        new WebService(application, session).refreshToken(new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                session.setAccessToken(ResponseParser.INSTANCE.parseToken(response, "access_token"));
                session.setRefreshToken(ResponseParser.INSTANCE.parseToken(response, "refresh_token"));
                onRestartRequest();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                session.clear();
                Intent intent = new Intent(application, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                application.startActivity(intent);
            }
        });
    }
}
