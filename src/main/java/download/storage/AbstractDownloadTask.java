/*
 * Downloads one resource on a background thread and hands the body to a subclass, which decides
 * where it is stored. run() builds the URL, opens an HTTP or HTTPS connection, and puts the byte
 * count from getExistingLength() in a request header. It then resets on status 416, reports 304 as
 * a non-success, or streams the body into writeContent(), gunzipping first when isGzipEnabled()
 * allows it. Each caught exception ends in notifyResult(false, ...) and a log entry carrying
 * request.key. The base class never reports success; writeContent() must do that.
 */
package download.storage;

import android.os.Build;
import android.os.Process;

import com.helpshift.util.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.cache.loader.TlsSocketFactory;
import app.cache.loader.api.CacheRequest;
import app.cache.loader.api.CompletionListener;
import app.cache.loader.api.ProgressListener;
import app.cache.loader.api.Signer;
import payload.Payloads;

import static app.bridge.StringDecoder.decode;

public abstract class AbstractDownloadTask implements Runnable {

  public CacheRequest request;
  private ProgressListener progressListener;
  private CompletionListener resultListener;

  private Signer signer;

  public AbstractDownloadTask(
      CacheRequest request,
      Signer signer,
      ProgressListener progressListener,
      CompletionListener resultListener
  ) {
    this.request = request;
    this.signer = signer;
    this.progressListener = progressListener;
    this.resultListener = resultListener;
  }

  /**
   * For localOnly requests the key's query is parsed and two entries are added, one holding the
   * original path. The signer gets the whole map, and the entries are then joined into a new
   * query. Other requests use the key unchanged.
   */
  private URL buildUrl() throws
      MalformedURLException,
      URISyntaxException,
      GeneralSecurityException {
    URI uri;
    if (request.localOnly) {
      URI original = new URI(request.key);
      String path = original.getPath();
      // The parameters are held in a HashMap, so their order in the rebuilt query is unspecified,
      // and a repeated name keeps only its last value.
      Map<String, String> params = parseQuery(original.getQuery());

      params.put(decode(1771), decode(1772));
      params.put(qkryt.w.a(12795), path);

      // This runs before the query is assembled, so whatever the signer leaves in the map is what
      // gets sent.
      signer.sign(params);

      List<String> sets = new ArrayList<>();
      for (Map.Entry<String, String> item : params.entrySet()) {
        sets.add(item.getKey() + decode(1774) + item.getValue());
      }
      String query = join(decode(1775), sets);
      uri = new URI(original.getScheme(), original.getAuthority(), original.getPath(), query, null);
    } else {
      uri = new URI(request.key);
    }
    return new URL(uri.toASCIIString());
  }

  /**
   * Only on API 16 to 19 is the connection's current factory wrapped in a TlsSocketFactory limited
   * to one protocol and one cipher entry. Other versions keep the default factory.
   */
  private void useTlsSocketFactory(HttpsURLConnection connection) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
        Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
      List<String> protocols = new ArrayList<>();
      protocols.add(decode(1776));
      List<String> ciphers = new ArrayList<>();
      ciphers.add(decode(1777));
      SSLSocketFactory factory = connection.getSSLSocketFactory();
      connection.setSSLSocketFactory(new TlsSocketFactory(factory, protocols, ciphers));
    }
  }

  /**
   * The query is split into pieces, and each piece is split again; a piece that doesn't give
   * exactly two parts is dropped. A null query gives an empty map.
   */
  private Map<String, String> parseQuery(String query) {
    String[] params = query == null ? new String[0] : query.split(decode(1778));
    Map<String, String> map = new HashMap<String, String>();
    for (String param : params) {
      String[] comp = param.split(decode(1779));
      if (comp.length == 2) {
        map.put(comp[0], comp[1]);
      }
    }
    return map;
  }

  /**
   * Returns null for null tokens and an empty string for an empty iterable. Tokens x, y, z give x,
   * delimiter, y, delimiter, z, with no trailing delimiter.
   */
  private String join(CharSequence delimiter, Iterable tokens) {
    if (tokens == null) {
      return null;
    }

    final StringBuilder stringBuilder = new StringBuilder();
    boolean firstTime = true;

    for (Object token : tokens) {
      if (firstTime) {
        firstTime = false;
      } else {
        stringBuilder.append(delimiter);
      }

      stringBuilder.append(token);
    }

    return stringBuilder.toString();
  }


  /**
   * Called on a 416 reply before the failure is reported, so the subclass can discard what it has
   * kept.
   */
  public abstract void reset();

  public void closeQuietly(Closeable closeable) throws IOException {
    if (closeable != null) {
      closeable.close();
    }
  }

  public abstract long getExistingLength();

  public abstract boolean isGzipEnabled();

  public void notifyResult(boolean success, Object result, int httpCode, String eTag) {
    if (resultListener != null) {
      resultListener.onComplete(success, request.key, result, httpCode, eTag);
    }
  }

  public void notifyProgress(int progress) {
    if (progressListener != null) {
      progressListener.onProgress(request.key, progress);
    }
  }

  /**
   * length is the connection's Content-Length, which is -1 when the server sends none.
   */
  public abstract void writeContent(
      InputStream stream,
      int length,
      int httpCode,
      String eTag
  ) throws IOException;

  @Override
  public void run() {

    String closeErrorMessage = decode(1780);
    String label = decode(1781);
    String startMessage = decode(1782) + request.key;
    String tag = decode(1783);

    Logger.debug(tag, startMessage);

    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    String eTag = decode(1784);
    int httpStatusCode = 0;
    try {

      // A task cancelled before it starts fails here without opening a connection; the handler
      // below restores the interrupt flag.
      if (Thread.interrupted()) {
        throw new InterruptedException();
      }

      URL url = buildUrl();

      HttpURLConnection urlConnection;
      if (decode(1785).equals(url.getProtocol())) {
        urlConnection = (HttpsURLConnection) url.openConnection();
        useTlsSocketFactory((HttpsURLConnection) urlConnection);
      } else {
        urlConnection = (HttpURLConnection) url.openConnection();
      }

      if (request.targetPath != null && !request.targetPath.isEmpty()) {
        urlConnection.setRequestProperty(decode(1786), request.targetPath);
      }
      urlConnection.setInstanceFollowRedirects(true);
      InputStream inputStream = null;
      try {


        long existingFileLength = getExistingLength();
        urlConnection.setRequestProperty(decode(1787), decode(1788) + existingFileLength + decode(1789));
        httpStatusCode = urlConnection.getResponseCode();

        // requested range not satisfiable: discard the partial download
        if (httpStatusCode == 416) {
          // The IOException is caught just below and reported, so the next attempt starts with
          // nothing stored.
          reset();
          throw new IOException(decode(1793));
        } else if (httpStatusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
          // A 304 is reported with success false and a null result, and nothing is written. The
          // finally block still disconnects.
          notifyResult(false, null, httpStatusCode, eTag);
          return;
        }

        inputStream = urlConnection.getInputStream();

        if (isGzipEnabled()) {
          // The body is gunzipped only if the subclass opts in and the first value of the named
          // header matches, ignoring case.
          List<String> enc = urlConnection.getHeaderFields().get(decode(1790));
          if (enc != null && enc.size() > 0) {
            if (enc.get(0).equalsIgnoreCase(decode(1791))) {
              inputStream = new GZIPInputStream(inputStream);
            }
          }
        }

        int contentLength = urlConnection.getContentLength();
        eTag = urlConnection.getHeaderField(decode(1792));

        writeContent(inputStream, contentLength, httpStatusCode, eTag);

        // clears the interrupted flag
        Thread.interrupted();
      } catch (IOException e) {
        notifyResult(false, e, httpStatusCode, eTag);
        Logger.warn(tag, decode(1794), e,
            Payloads.createStringPayload(label, request.key)
        );
      } finally {
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (IOException e) {
            notifyResult(false, e, httpStatusCode, eTag);
            Logger.warn(tag, closeErrorMessage, e,
                Payloads.createStringPayload(label, request.key)
            );
          }
        }
        urlConnection.disconnect();
      }
    } catch (InterruptedException e) {
      notifyResult(false, e, httpStatusCode, eTag);
      Logger.warn(tag, decode(1799), e,
          Payloads.createStringPayload(label, request.key)
      );
      // Restores the interrupt status so the thread's owner still sees the cancellation.
      Thread.currentThread().interrupt();
    } catch (MalformedURLException e) {
      notifyResult(false, e, httpStatusCode, eTag);
      Logger.warn(tag, decode(1798), e,
          Payloads.createStringPayload(label, request.key)
      );
    } catch (IOException e) {
      notifyResult(false, e, httpStatusCode, eTag);
      Logger.warn(tag, decode(1797), e,
          Payloads.createStringPayload(label, request.key)
      );
    } catch (GeneralSecurityException e) {
      notifyResult(false, e, httpStatusCode, eTag);
      Logger.warn(tag, decode(1796), e,
          Payloads.createStringPayload(label, request.key)
      );
    } catch (Exception e) {
      notifyResult(false, e, httpStatusCode, eTag);
      Logger.warn(tag, decode(1795), e,
          Payloads.createStringPayload(label, request.key)
      );
    }
  }
}
