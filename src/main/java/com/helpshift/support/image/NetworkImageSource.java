/*
 * Fetches a remote image through the platform's request dispatcher, which signs the request for
 * this URL and returns a local file. That file is then decoded, sampled to the requested width.
 * Every outcome reaches the ImageLoadTask callback from inside the dispatcher's callback, so load
 * itself returns nothing. The URL is also the memory cache key.
 */
package com.helpshift.support.image;

import android.graphics.Bitmap;

import app.concurrent.ServiceContainer;
import app.network.handler.RequestSigner;
import app.support.core.SdkComponentProvider;
import app.download.ConversationRequest;
import app.download.Dispatcher;
import app.download.RequestCallback;

import com.helpshift.util.BitmapUtils;
import com.helpshift.util.Logger;
import com.helpshift.util.ResultCallback;

import app.bridge.StringDecoder;

public class NetworkImageSource implements ImageSource {
    private String path;
    /**
     * Holds the platform's event Dispatcher, which carries out the download.
     */
    private Dispatcher diskCache;
    private ServiceContainer serviceContainer;
    private SdkComponentProvider platform;

    public NetworkImageSource(String path, Dispatcher diskCache,
            ServiceContainer serviceContainer, SdkComponentProvider platform) {
        this.path = path;
        this.diskCache = diskCache;
        this.serviceContainer = serviceContainer;
        this.platform = platform;
    }

    @Override
    public void load(final int width, boolean isViewHardwareAccelerated, final ResultCallback<Bitmap, String> callback) {
        // The URL serves as both of the first two arguments.
        ConversationRequest request = new ConversationRequest(path, path,
                null, true);

        // Each request is passed the EXTERNAL_ONLY scope and a RequestSigner built from the
        // services, the platform and the URL.
        diskCache.request(request, Dispatcher.Scope.EXTERNAL_ONLY,
                new RequestSigner(serviceContainer, platform, this.path), new RequestCallback() {
                    @Override
                    public void onFailed(String id, int error) {
                        callback.onFailure(StringDecoder.decode(6996) + id);
                    }

                    @Override
                    public void onSucceeded(String key, String data, String type) {
                        String msg = StringDecoder.decode(6997) + key + StringDecoder.decode(6998) + data;
                        Logger.debug(StringDecoder.decode(6999), msg);
                        // The local file path returned by the channel is decoded, not the URL. A file
                        // that does not decode is a failure, as in FileImageSource.
                        Bitmap bitmap = BitmapUtils.decodeSampledFile(data, width);
                        if (bitmap != null) {
                            callback.onSuccess(bitmap);
                        } else {
                            callback.onFailure(StringDecoder.decode(6996) + key);
                        }
                    }

                    @Override
                    public void onProgress(String id, int progress) {
                    }
                });
    }

    @Override
    public String getKey() {
        return this.path;
    }
}
