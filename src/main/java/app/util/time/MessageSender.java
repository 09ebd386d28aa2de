package app.util.time;

import app.concurrent.ServiceContainer;
import app.network.handler.RequestSigner;
import app.download.ConversationRequest;
import app.download.Dispatcher;
import app.download.RequestCallback;
import app.support.core.SdkComponentProvider;

import com.helpshift.util.StringUtils;

public class MessageSender {

    /**
     * The same text is passed as both arguments of the request, and tag is never sent. If
     * StringUtils.isBlank(message) holds, nothing is sent and the callback is never called.
     */
    public static void sendText(SdkComponentProvider applicationContext, ServiceContainer sdk, String message, String tag, SendCallback callback) {
        if (StringUtils.isBlank(message)) {
            return;
        }
        ConversationRequest event = new ConversationRequest(message, message, null, false);
        dispatch(applicationContext, sdk, event, tag, callback);
    }

    public static void sendTextWithFlag(SdkComponentProvider ctx, ServiceContainer sdk, boolean isOriginRed, String flag, String text, String type, SendCallback callback) {
        if (StringUtils.isBlank(text)) {
            return;
        }
        // Same as sendText, but also passes type and isOriginRed to the request. flag is only
        // echoed back to the callback.
        ConversationRequest event = new ConversationRequest(text, text, null, false, type, isOriginRed);
        dispatch(ctx, sdk, event, flag, callback);
    }

    /**
     * callback may be null. Progress never reaches it because onProgress is empty. The tag is
     * handed back so one SendCallback can tell its sends apart.
     */
    private static void dispatch(SdkComponentProvider applicationContext, final ServiceContainer sdk, ConversationRequest event, final String tag, final SendCallback callback) {
        applicationContext.getEventDispatcher().request(event, Dispatcher.Scope.INTERNAL_ONLY, new RequestSigner(sdk, applicationContext, event.id),
                new RequestCallback() {
                    @Override
                    public void onSucceeded(String id, String text, String type) {
                        if (callback != null) {
                            callback.onSuccess(id, text, type, tag);
                        }
                    }

                    @Override
                    public void onFailed(String id, int status) {
                        if (callback != null) {
                            callback.onError(id, status, tag);
                        }
                    }

                    @Override
                    public void onProgress(String id, int progress) {
                    }
                });
    }

    /**
     * flag receives the tag or flag given to the send method.
     */
    public interface SendCallback {
        void onSuccess(String id, String text, String type, String flag);

        void onError(String id, int status, String flag);
    }
}
