/*
 * Static helpers for LinkedIn sign-in. getErrorMessage turns an LiError into localized text, and a
 * static field holds the latest SSO info. requestAuthCode runs the OAuth authorization-code step
 * without a browser. It fires a GET at the authorization URL, and a network interceptor watches
 * every request the client sends, including redirects, for one carrying "code=". When the returned
 * state matches the one sent, that code goes to the listener on the main thread. A failed call, or
 * a response reached with no code seen, reports (null, null) instead.
 */
package com.obsalia.iap;

import android.content.Context;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.linkedin.android.liauthlib.common.LiError;
import com.linkedin.android.liauthlib.common.LiSSOInfo;
import com.obsalia.AppIDs;
import com.obsalia.infra.api.ObsaliaAPI;
import com.obsalia.infra.component.AppComponent;
import com.obsalia.infra.linkedin.LIHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.video2brain.R;

import java.io.IOException;
import java.net.CookieManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public final class LIUtils {
    /**
     * Held statically for the whole process. Each setSsoInfo call replaces it, and null clears it.
     */
    private static LiSSOInfo ssoInfo;

    private LIUtils() {
    }

    @NonNull
    public static String getPasswordResetUrl() {
        return "https://www.linkedin.com/uas/request-password-reset";
    }

    /**
     * A null error gives the generic unknown-error text. Each listed code maps to its own string,
     * and other codes fall through to the default branch.
     */
    @NonNull
    public static String getErrorMessage(@NonNull Context c, @Nullable LiError lie) {
        String error;

        if (lie == null) {
            error = c.getString(R.string.error_unknown);
        } else {
            switch (lie.errorCode) {
                case EMAIL_EMPTY:
                    error = c.getString(R.string.li_error_email_empty);
                    break;
                case PASSWORD_EMPTY:
                    error = c.getString(R.string.li_error_password_empty);
                    break;
                // Email-or-phone empty shares the email-empty message.
                case EMAIL_OR_PHONE_EMPTY:
                    error = c.getString(R.string.li_error_email_empty);
                    break;
                case FIRST_NAME_EMPTY:
                    error = c.getString(R.string.li_error_first_name_empty);
                    break;
                case LAST_NAME_EMPTY:
                    error = c.getString(R.string.li_error_last_name_empty);
                    break;
                case EMAIL_INVALID:
                    error = c.getString(R.string.li_error_email_invalid);
                    break;
                case FIRST_NAME_TOO_LONG:
                    error = c.getString(R.string.li_error_first_name_too_long);
                    break;
                case LAST_NAME_TOO_LONG:
                    error = c.getString(R.string.li_error_last_name_too_long);
                    break;
                case PASSWORD_TOO_SHORT:
                    error = c.getString(R.string.li_error_password_too_short);
                    break;

                case BAD_PASSWORD:
                    error = c.getString(R.string.li_error_bad_password);
                    break;
                case BAD_EMAIL:
                    error = c.getString(R.string.li_error_bad_email);
                    break;
                case BAD_LAST_NAME:
                    error = c.getString(R.string.li_error_bad_lastname);
                    break;
                case BAD_USERNAME:
                    error = c.getString(R.string.li_error_bad_username);
                    break;
                case FAILED_CHALLENGE:
                    error = c.getString(R.string.li_error_failed_challenge);
                    break;
                case LOGIN_RESTRICTED:
                    error = c.getString(R.string.li_error_restricted);
                    break;
                case NETWORK_UNAVAILABLE:
                    error = c.getString(R.string.li_error_network_unavailable);
                    break;
                case USERNAME_EMPTY:
                    error = c.getString(R.string.li_error_username_empty);
                    break;
                case USERNAME_INVALID:
                    error = c.getString(R.string.li_error_username_invalid);
                    break;
                // A LinkedIn UNKNOWN_ERROR gets its own string, which is not the error_unknown
                // text used for a null error.
                case UNKNOWN_ERROR:
                    error = c.getString(R.string.li_error_unknown_error);
                    break;
                default:
                    // Fallback order: lie.errorMessage if not null, then the enum constant name of
                    // lie.errorCode, then the generic unknown-error text.
                    error = lie.errorMessage != null ? lie.errorMessage : lie.errorCode.name() != null ? lie.errorCode.name() : c.getString(R.string.error_unknown);
                    break;
            }
        }
        return error;
    }

    public static void setSsoInfo(@Nullable LiSSOInfo ssoInfo) {
        LIUtils.ssoInfo = ssoInfo;
    }

    /**
     * code is null on network failure, when no code was seen, or when the states differ. state is
     * the value that was sent, or null when the request failed or no code arrived.
     */
    public interface OnOAuthCodeReceivedListener {
        void onCodeReceived(@Nullable String code, @Nullable String state);
    }

    public static void requestAuthCode(@NonNull AppComponent component,  @NonNull final OnOAuthCodeReceivedListener listener) {
        OkHttpClient client = component.httpClientProvider().getClient();
        LIHelper.configureClient(client, component.cookieStore(), new CookieManager());
        // US locale with month and day written without leading zeros. This string only feeds the
        // state hash.
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy", Locale.US);
        Timber.d("Date format: %s", sdf.format(new Date()));

        String date = sdf.format(new Date());
        // Built from the day, the client id and a random UUID, so no two calls send the same state
        // and no one can guess it.
        final String state = ObsaliaAPI.hash(date + AppIDs.getLinkedInClientId() + UUID.randomUUID());

        // Uri.Builder percent-encodes each query value as it appends it.
        Uri.Builder builder = Uri.parse("https://www.linkedin.com/uas/oauth2/authorization").buildUpon();
        builder.appendQueryParameter("response_type", "code");
        builder.appendQueryParameter("client_id", AppIDs.getLinkedInClientId());
        builder.appendQueryParameter("redirect_uri", "https://www.learning-portal.example/portal/linkedin/skipaccesstoken");
        builder.appendQueryParameter("state", state);
        builder.appendQueryParameter("scope", "obsalia_legal");
        builder.appendQueryParameter("bypass_dialog", "true");

        final String authorizationUrl = builder.build().toString();

        Request request = new Request.Builder()
                .url(authorizationUrl)
                .method("GET", null)
                .build();

        // Written by the interceptor on OkHttp's network thread and read in onResponse, so an
        // AtomicBoolean keeps the flag visible across threads.
        final AtomicBoolean codeSeen = new AtomicBoolean();
        // A network interceptor runs for each hop, redirects included, so the hop to redirect_uri
        // that carries the code passes through here. It is added to the client on every call.
        client.networkInterceptors().add(new Interceptor() {
            @Override
            public final Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // the query string carries the authorization code, so only the part before it is logged
                String url = request.httpUrl().toString();
                int queryStart = url.indexOf('?');
                Timber.d("URL: %s", queryStart >= 0 ? url.substring(0, queryStart) : url);
                // This is a plain substring test, so any URL with "code=" anywhere in it counts as
                // the code hop.
                if (request.httpUrl().toString().contains("code=")) {
                    codeSeen.set(true);
                    UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(request.httpUrl().toString());
                    String linkedin_state = sanitizer.getValue("state");
                    String linkedin_code = sanitizer.getValue("code");
                    // the code is only accepted when the returned state matches the one sent
                    final String obsalia_code = state.equals(linkedin_state) ? linkedin_code : null;
                    // The listener always runs on the main thread, never on the network thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCodeReceived(obsalia_code, state);
                        }
                    });
                }
                // The request goes on in every case, so the redirect chain keeps being followed
                // after the code is read.
                return chain.proceed(request);
            }
        });
        // The call is asynchronous, so requestAuthCode returns before any listener call.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public final void onFailure(Request r, IOException e) {
                // A failure always reports (null, null), and it does not check codeSeen.
                Timber.e(e, "Oauth onFailure");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCodeReceived(null, null);
                    }
                });
            }

            // Posts (null, null) only when the interceptor saw no code, so a listener that got one
            // is not called again. The body is not read, only closed.
            @Override
            public final void onResponse(Response r) throws IOException {
                r.body().close();
                if (codeSeen.get()) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCodeReceived(null, null);
                    }
                });
            }
        });
    }

    /**
     * A mutable holder for one URL string.
     */
    public static class EnvironmentURL {
        public String url;

        public EnvironmentURL(String url) {
            this.url = url;
        }
    }
}
