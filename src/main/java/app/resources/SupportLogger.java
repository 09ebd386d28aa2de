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
public class SupportLogger implements com.helpshift.support.k.d {

    /**
     * Each callback builds one message by string concatenation, so a null argument is printed as
     * the text "null" instead of throwing. Both the message prefix and the tag are decoded again
     * on every call.
     */
    @Override
    public void a(String issueId) {
        String msg = StringDecoder.decode(2613) + issueId;
        Log.d(StringDecoder.decode(2614), msg);
    }

    @Override
    public void b() {
        // Logs fixed text only; no argument is passed in.
        Log.d(StringDecoder.decode(2615), StringDecoder.decode(2616));
    }

    @Override
    public void c(Uri imageUri) {
        String msg = StringDecoder.decode(2617) + imageUri;
        Log.d(StringDecoder.decode(2618), msg);
    }

    @Override
    public void d(SupportEvent event, String screenTagTrim) {
        String msg = StringDecoder.decode(2619) + event + StringDecoder.decode(2620) + screenTagTrim;
        Log.d(StringDecoder.decode(2621), msg);
    }

    @Override
    public void e(int previouslySelectedNavId, String highlightId) {
        String msg = StringDecoder.decode(2622) + previouslySelectedNavId + StringDecoder.decode(2623) + highlightId;
        Log.d(StringDecoder.decode(2624), msg);
    }

    @Override
    public void f() {
        Log.d(StringDecoder.decode(2625), StringDecoder.decode(2626));
    }

    @Override
    public void g(SupportAction action, AuthErrorType errorType) {
        // Concatenation calls toString on action and errorType, or prints "null" when either is
        // null.
        String msg = StringDecoder.decode(2627) + action + StringDecoder.decode(2628) + errorType;
        Log.d(StringDecoder.decode(2629), msg);
    }

    @Override
    public void h(File screenshot) {
        String msg = StringDecoder.decode(2630) + screenshot;
        Log.d(StringDecoder.decode(2631), msg);
    }

    @Override
    public void i(String flowType) {
        String msg = StringDecoder.decode(2632) + flowType;
        Log.d(StringDecoder.decode(2633), msg);
    }

    @Override
    public void j(int attempts) {
        String msg = StringDecoder.decode(2634) + attempts;
        Log.d(StringDecoder.decode(2635), msg);
    }
}
