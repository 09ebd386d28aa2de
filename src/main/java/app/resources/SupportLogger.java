/*
 * Receives each callback of the support delegate interface and writes it to the Android debug log,
 * keeping no state between calls, so the calls may arrive in any order. Each handler builds its
 * message by Java string concatenation of decoded text and its arguments, then logs it under a tag
 * decoded separately.
 */
package app.resources;

import android.net.Uri;
import android.util.Log;

import java.io.File;

import app.issue.model.SupportAction;
import app.support.bridge.AuthErrorType;
import app.support.messaging.data.event.SupportEvent;
import app.bridge.StringDecoder;

/*
 * Logs every delegate callback at debug level.
 */
public class SupportLogger implements com.helpshift.support.k.SupportDelegate {

    @Override
    public void onIssueIdReceived(String issueId) {
        // Concatenation turns a null issueId into the text null rather than throwing.
        String msg = StringDecoder.decode(2613) + issueId;
        Log.d(StringDecoder.decode(2614), msg);
    }

    @Override
    public void onStart() {
        Log.d(StringDecoder.decode(2615), StringDecoder.decode(2616));
    }

    @Override
    public void onImageReceived(Uri imageUri) {
        String msg = StringDecoder.decode(2617) + imageUri;
        Log.d(StringDecoder.decode(2618), msg);
    }

    @Override
    public void onMessageSent(SupportEvent event, String data) {
        // Both arguments are rendered through their toString, with decoded text placed before and
        // between them; a null event or data prints as null.
        String msg = StringDecoder.decode(2619) + event + StringDecoder.decode(2620) + data;
        Log.d(StringDecoder.decode(2621), msg);
    }

    @Override
    public void onError(int code, String reason) {
        // The int code is appended in decimal, so a negative code keeps its minus sign.
        String msg = StringDecoder.decode(2622) + code + StringDecoder.decode(2623) + reason;
        Log.d(StringDecoder.decode(2624), msg);
    }

    @Override
    public void onStop() {
        Log.d(StringDecoder.decode(2625), StringDecoder.decode(2626));
    }

    @Override
    public void onRequestFailed(SupportAction action, AuthErrorType errorType) {
        String msg = StringDecoder.decode(2627) + action + StringDecoder.decode(2628) + errorType;
        Log.d(StringDecoder.decode(2629), msg);
    }

    @Override
    public void onFileReceived(File screenshot) {
        // The File is rendered through its toString, which gives the path it was built with.
        String msg = StringDecoder.decode(2630) + screenshot;
        Log.d(StringDecoder.decode(2631), msg);
    }

    @Override
    public void onFlowTypeReceived(String flowType) {
        String msg = StringDecoder.decode(2632) + flowType;
        Log.d(StringDecoder.decode(2633), msg);
    }

    @Override
    public void onCountChanged(int count) {
        String msg = StringDecoder.decode(2634) + count;
        Log.d(StringDecoder.decode(2635), msg);
    }
}
