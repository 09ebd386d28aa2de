package app.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.auth.storage.ConfigStorage;
import app.concurrent.ServiceContainer;
import app.sdk.core.error.ErrorCode;
import app.support.bridge.AuthErrorType;
import app.support.bridge.SupportListener;
import app.support.core.SdkComponents;

/**
 * An auth error from the network chain, through AuthEventHub to its listeners and the host's
 * SupportListener: only the two auth-token codes of an active user count, and the host hears of a
 * user and token once.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthEventHubTest {

    @Test
    public void authTokenErrorsOfTheActiveUserReachListenersAndTheHostOnce() {
        ServiceContainer container = new ServiceContainer(
                new SdkComponents(RuntimeEnvironment.getApplication(), "key", "domain", "app"));
        final List<Object> hostCalls = new ArrayList<>();
        container.addEventHandler((SupportListener) Proxy.newProxyInstance(SupportListener.class.getClassLoader(),
                new Class<?>[] {SupportListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRequestFailed")) {
                        hostCalls.add(args[1]);
                    }
                    return null;
                }));
        final List<String> expired = new ArrayList<>();
        AuthEventHub hub = container.getAuthEventHub();
        hub.addListener(() -> expired.add("expired"));

        ConfigStorage active = new ConfigStorage(1L, "token", "id", "name", "mail", null, null, null, null, null, null, true, false);
        ConfigStorage inactive = new ConfigStorage(2L, "token", "id", "name", "mail", null, null, null, null, null, null, false, false);
        hub.handleError(active, ErrorCode.INVALID_AUTH_TOKEN);
        hub.handleError(active, ErrorCode.INVALID_AUTH_TOKEN);
        hub.handleError(active, ErrorCode.GENERIC);
        hub.handleError(inactive, ErrorCode.AUTH_TOKEN_NOT_PROVIDED);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, expired.size());
        List<Object> expected = new ArrayList<>();
        expected.add(AuthErrorType.INVALID_AUTH_TOKEN);
        assertEquals(expected, hostCalls);
    }
}
