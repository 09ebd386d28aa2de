/*
 * Gathers string payloads describing the app package, the active network type, the current user
 * and a given thread. Entries are added in a fixed order inside one try block, so an exception
 * stops collection and returns the entries added so far. User fields come from the credentials in
 * SessionHolder and are skipped when absent.
 */
package com.helpshift.util;

import android.content.Context;

import payload.Payload;
import payload.Payloads;
import app.session.Credentials;
import app.session.SessionHolder;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticsCollector {

    private static String logTag;

    static {
        qkryt.w.a(DiagnosticsCollector.class, 137);
    }

    public static List<Payload> collectDiagnostics(Context context, Thread thread) {
        List<Payload> payloadList = new ArrayList<>();
        try {
            payloadList.add(Payloads.createStringPayload(qkryt.w.a(6414), context.getPackageName()));
            payloadList.add(Payloads.createStringPayload(qkryt.w.a(6415), NetworkUtils.getActiveNetworkTypeName(context)));

            Credentials credentials = SessionHolder.getCredentials();
            String defaultValue = qkryt.w.a(6416);
            String userId;
            // Without credentials, the user id falls back to a fixed default; a null id from the
            // credentials is left out of the list.
            if (credentials == null) {
                userId = defaultValue;
            } else {
                userId = credentials.getUserId();
            }
            if (userId != null) {
                payloadList.add(Payloads.createStringPayload(qkryt.w.a(6417), userId));
            }

            String userName = defaultValue;
            if (credentials != null) {
                userName = credentials.getUserName();
            }
            // The user name is added only when it is non-empty, so a null or empty name from the
            // credentials is skipped.
            if (!EmptyChecks.isEmpty(userName)) {
                payloadList.add(Payloads.createStringPayload(qkryt.w.a(6418), userName));
            }

            String threadInfo = qkryt.w.a(6419);
            // A null thread reports a fixed placeholder instead of thread.toString().
            if (thread != null) {
                threadInfo = thread.toString();
            }
            payloadList.add(Payloads.createStringPayload(qkryt.w.a(6420), threadInfo));
        } catch (Exception e) {
            Logger.e(logTag, qkryt.w.a(6421), e);
        }
        return payloadList;
    }
}
