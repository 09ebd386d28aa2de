/*
 * Sends HttpRequest objects over HttpURLConnection and turns the outcome into an ApiResponse or an
 * ApiException. execute routes MultipartRequest instances to a streamed form-and-file upload, and
 * every other request to a path that writes an optional string body for POST and PUT. Both paths
 * open the connection, apply headers, method and timeout, and on Jelly Bean through KitKat wrap
 * the socket factory of HTTPS connections opened when ApiConfig.baseUrl equals a decoded string. A
 * 2xx code reads the input stream and any other code reads the error stream; I/O failures are
 * mapped to ErrorCode values carrying the request URL, and finally blocks release streams and
 * disconnect.
 */
package app.support.core;

import android.os.Build;

import app.cache.loader.TlsSocketFactory;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.NetworkClient;
import app.sdk.core.platform.http.Header;
import app.sdk.core.platform.http.HttpMethod;
import app.sdk.core.platform.http.HttpRequest;
import app.sdk.core.platform.http.MultipartRequest;
import app.sdk.core.platform.http.PostRequest;
import app.sdk.core.platform.http.PutBodyRequest;
import app.network.handler.ApiConfig;
import app.bridge.StringDecoder;
import com.helpshift.util.StreamUtils;
import com.helpshift.util.StringUtils;
import com.helpshift.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

public class HttpRequestExecutor implements NetworkClient {

    /**
     * Releases sockets held by the wrapping factory once a request ends. It acts only in the same
     * Android version window as installTlsSocketFactory and only when the connection's factory is
     * a TlsSocketFactory, so connections that never got the wrapper are left to disconnect on
     * their own.
     */
    private void closeTlsSockets(HttpsURLConnection connection) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (connection == null) {
            return;
        }

        SSLSocketFactory sslSocketFactory = connection.getSSLSocketFactory();
        if (sslSocketFactory instanceof TlsSocketFactory) {
            ((TlsSocketFactory) sslSocketFactory).closeSockets();
        }
    }

    /**
     * On Jelly Bean through KitKat, replaces the connection's socket factory with a
     * TlsSocketFactory that wraps the original and is given one protocol-version entry and one
     * cipher-suite entry, each a decoded string. It must run before the connection sends anything,
     * because the factory is used only when the socket is created; both callers invoke it right
     * after opening the connection.
     */
    private void installTlsSocketFactory(HttpsURLConnection connection) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            return;
        }

        List<String> tlsCipherSuites = new ArrayList<>();
        List<String> tlsVersions = new ArrayList<>();
        tlsVersions.add(StringDecoder.decode(1125));
        tlsCipherSuites.add(StringDecoder.decode(1126));
        SSLSocketFactory original = connection.getSSLSocketFactory();
        connection.setSSLSocketFactory(new TlsSocketFactory(original,
                tlsVersions,
                tlsCipherSuites));

    }

    /**
     * True for either of two decoded names; performMultipartRequest skips form fields with these
     * keys instead of writing them as text parts.
     */
    private boolean isSkippedField(String fieldName) {
        return StringDecoder.decode(1127).equals(fieldName) ||
                StringDecoder.decode(1128).equals(fieldName);
    }

    /**
     * Handles every non-multipart request: it opens the connection, copies headers, sets the
     * method and one timeout for both connecting and reading, writes the body for POST or PUT,
     * then reads the status and body. Any 2xx returns the input-stream body, and other codes
     * return the error-stream body without throwing, so callers must check the code themselves.
     */
    private ApiResponse performRequest(HttpRequest httpRequest) {
        String disconnectErrorMessage = StringDecoder.decode(1129);
        String logTag = StringDecoder.decode(1130);
        String errorMessage = StringDecoder.decode(1131);
        HttpURLConnection connection = null;
        OutputStream wr = null;
        InputStream inputStream = null;

        try {
            // Only this branch casts to HttpsURLConnection and installs the TLS wrapper; the other
            // branch keeps whatever connection type the URL scheme gives.
            if (!StringDecoder.decode(1132).equals(ApiConfig.baseUrl)) {
                connection = (HttpURLConnection) new URL(httpRequest.url).openConnection();
            } else {
                connection = (HttpsURLConnection) new URL(httpRequest.url).openConnection();
                installTlsSocketFactory((HttpsURLConnection) connection);
            }
            Iterator<Header> headersIt = httpRequest.headers.iterator();
            while (headersIt.hasNext()) {
                Header httpHeader = headersIt.next();
                connection.setRequestProperty(httpHeader.name, httpHeader.value);
            }
            connection.setRequestMethod(httpRequest.method.name());
            // HttpURLConnection takes these values in milliseconds, and 0 means no timeout.
            connection.setConnectTimeout(httpRequest.timeout);
            connection.setReadTimeout(httpRequest.timeout);
            // A PUT must be a PutBodyRequest and a POST a PostRequest, or the cast throws
            // ClassCastException.
            if (httpRequest.method == HttpMethod.POST || httpRequest.method == HttpMethod.PUT) {
                String body;
                if (httpRequest.method == HttpMethod.PUT) {
                    body = ((PutBodyRequest) httpRequest).body;
                } else {
                    body = ((PostRequest) httpRequest).body;
                }

                // setDoOutput must come before getOutputStream, and the body has to be fully
                // written before getResponseCode, which completes the request.
                connection.setDoOutput(true);
                wr = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, StringDecoder.decode(1133)));
                writer.write(body);
                writer.flush();
                writer.close();
                wr.flush();

            }

            // Fetching the code completes the exchange; the headers and streams read below all
            // come from this response.
            int responseCode = connection.getResponseCode();

            List<Header> headers = new ArrayList<>();
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            Iterator<String> headerIterator = headerFields.keySet().iterator();
            while (headerIterator.hasNext()) {
                String headerName = headerIterator.next();
                // Only the first value of each header is kept; names for which StringUtils.isBlank holds are left
                // out.
                if (!StringUtils.isBlank(headerName)) {
                    headers.add(new Header(headerName, headerFields.get(headerName).get(0)));
                }
            }

            // Example: 204 takes this path, while 304 or 404 falls through to the error stream.
            if (responseCode >= 200 && responseCode < 300) {
                InputStream responseStream = new BufferedInputStream(connection.getInputStream());
                // When the first value of the response header named by one decoded string matches
                // another decoded string, ignoring case, the body is read through GZIPInputStream;
                // otherwise the raw bytes are read.
                List<String> contentEncodings = headerFields.get(StringDecoder.decode(1134));
                if (contentEncodings != null && contentEncodings.size() > 0 && contentEncodings.get(0).equalsIgnoreCase(StringDecoder.decode(1135))) {
                    responseStream = new GZIPInputStream(responseStream);
                }
                String responseBody = readStream(responseStream);
                responseStream.close();
                return new ApiResponse(responseCode, responseBody, headers);
            }

            inputStream = null;
            Logger.debug(logTag, StringDecoder.decode(1136) + httpRequest.url + StringDecoder.decode(1137) + responseCode + StringDecoder.decode(1138) + Thread.currentThread().getName());
            // getErrorStream can return null, for instance when the server sent no body;
            // readStream then yields a null body in the ApiResponse.
            inputStream = connection.getErrorStream();
            String responseBody = readStream(inputStream);
            return new ApiResponse(responseCode, responseBody, headers);
        } catch (UnknownHostException e) {
            ErrorCode code = ErrorCode.UNKNOWN_HOST;
            code.url = httpRequest.url;
            throw ApiException.wrapWithMessage(e, code, errorMessage);
        } catch (SocketException | SecurityException e) {
            ErrorCode code = ErrorCode.NO_CONNECTION;
            code.url = httpRequest.url;
            throw ApiException.wrapWithMessage(e, code, errorMessage);
        } catch (SSLPeerUnverifiedException e) {
            ErrorCode code = ErrorCode.SSL_PEER_UNVERIFIED;
            code.url = httpRequest.url;
            throw ApiException.wrapWithMessage(e, code, errorMessage);
        } catch (SSLHandshakeException e) {
            ErrorCode code = ErrorCode.SSL_HANDSHAKE;
            code.url = httpRequest.url;
            throw ApiException.wrapWithMessage(e, code, errorMessage);
        } catch (IOException e) {
            ErrorCode code = ErrorCode.GENERIC;
            code.url = httpRequest.url;
            throw ApiException.wrapWithMessage(e, code, errorMessage);
        } finally {
            // Runs on success and on failure alike. Errors while closing TLS sockets or
            // disconnecting are only logged, so they never replace the returned response or the
            // ApiException already being thrown.
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(wr);

            try {
                if (connection instanceof HttpsURLConnection) {
                    closeTlsSockets((HttpsURLConnection) connection);
                }
                if (connection != null) connection.disconnect();
            } catch (Exception e) {
                Logger.warn(logTag, disconnectErrorMessage, e);
            }
        }

    }

    /**
     * Reads text line by line in the platform default charset and joins the lines without their
     * terminators, so a body "a\nb" comes back as "ab". Returns null for a null stream, and
     * closing the reader also closes the given stream.
     */
    private String readStream(InputStream is) throws IOException {
        if (is == null) return null;
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        isr.close();
        return sb.toString();
    }


    /**
     * Uploads form fields and one file as a multipart body using a single boundary. Each field
     * that isSkippedField does not reject becomes a part made of a name line, a second header
     * line, a length line, a blank line and the value, followed by the boundary. The body ends
     * with the boundary plus trailing hyphens, and since response headers are not collected, the
     * returned ApiResponse carries null for them.
     */
    private ApiResponse performMultipartRequest(MultipartRequest httpRequest) {

        String disconnectErrorMessage = StringDecoder.decode(1139);
        String logTag = StringDecoder.decode(1140);
        String errorMessage = StringDecoder.decode(1141);
        HttpURLConnection conn = null;
        DataOutputStream stream = null;
        FileInputStream fis = null;
        InputStream inputStream = null;
        InputStream multiPartInputStream = null;

        try {
            final String twoHyphens = StringDecoder.decode(1142);
            final String boundary = StringDecoder.decode(1143);
            final String lineEnd = StringDecoder.decode(1144);
            final String lengthPrefix = StringDecoder.decode(1146);
            String partNamePrefix = StringDecoder.decode(1147);


            URL url = new URL(httpRequest.url);
            if (!StringDecoder.decode(1145).equals(ApiConfig.baseUrl)) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpsURLConnection) url.openConnection();
                installTlsSocketFactory((HttpsURLConnection) conn);
            }

            Iterator<Header> headersIt = httpRequest.headers.iterator();
            while (headersIt.hasNext()) {
                Header httpHeader = headersIt.next();
                conn.setRequestProperty(httpHeader.name, httpHeader.value);
            }

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(httpRequest.method.name());
            conn.setConnectTimeout(httpRequest.timeout);
            conn.setReadTimeout(httpRequest.timeout);

            // Opening the output stream commits the method and headers set above, so all of them
            // must be applied first.
            stream = new DataOutputStream(conn.getOutputStream());
            stream.writeBytes(twoHyphens + boundary + lineEnd);
            final Map<String, String> formFields = httpRequest.formFields;
            for (Map.Entry<String, String> entry : formFields.entrySet()) {
                String key = entry.getKey();
                if (isSkippedField(key)) continue;
                String value = entry.getValue();
                stream.writeBytes(partNamePrefix + key + StringDecoder.decode(1148) + lineEnd);
                stream.writeBytes(StringDecoder.decode(1149) + lineEnd);
                // writeBytes writes only the low eight bits of each char, and the length line uses
                // value.length(), which is the char count of the string.
                stream.writeBytes(lengthPrefix + value.length() + lineEnd);
                stream.writeBytes(lineEnd);
                stream.writeBytes(value + lineEnd);
                stream.writeBytes(twoHyphens + boundary + lineEnd);
            }

            // Both the file path and the optional display name come from formFields under decoded
            // keys. A missing path makes new File throw NullPointerException, which the catch-all
            // handler reports as GENERIC.
            File fileToUpload = new File(formFields.get(StringDecoder.decode(1150)));
            String fileName = formFields.get(StringDecoder.decode(1151));

            final String audioType = StringDecoder.decode(1152);
            String key = null;
            // The part name depends on whether the field under another decoded key equals
            // audioType: an equal value selects one decoded key, and anything else, including a
            // missing entry, selects the other.
            if (!audioType.equals(formFields.get(StringDecoder.decode(1153)))) {
                key = StringDecoder.decode(1155);
            } else {
                key = StringDecoder.decode(1154);
            }


            if (fileName == null) {
                fileName = fileToUpload.getName();
            }
            // The last boundary written above already opens the file part.
            fis = new FileInputStream(fileToUpload);
            stream.writeBytes(partNamePrefix + key + StringDecoder.decode(1156) + fileName + StringDecoder.decode(1157) + lineEnd);
            String contentType = StringDecoder.decode(1158) + httpRequest.contentType;
            stream.writeBytes(contentType + lineEnd);
            // The length line uses the file's size on disk, taken before any bytes are streamed.
            stream.writeBytes(lengthPrefix + fileToUpload.length() + lineEnd);
            stream.writeBytes(lineEnd);

            // Copies the file in chunks of at most 8192 bytes, sized by available(). Example: for
            // a 20000-byte file whose available() reports the remaining bytes, the reads are 8192,
            // 8192 and 3616; available() then returns 0, the next read asks for 0 bytes and
            // returns 0, and the loop ends. An empty file skips the loop, so only its part headers
            // are sent.
            int bytesAvailable = fis.available();
            int maxBufferSize = 8192;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            int bytesRead = fis.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                stream.write(buffer, 0, bufferSize);
                bytesAvailable = fis.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fis.read(buffer, 0, bufferSize);
            }

            stream.writeBytes(lineEnd);
            // The boundary followed by trailing hyphens marks the end of the whole multipart body.
            stream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            stream.flush();

            final int responseCode = conn.getResponseCode();
            // Uses the same 2xx rule as performRequest but with no decompression step.
            if (responseCode >= 200 && responseCode < 300) {
                multiPartInputStream = conn.getInputStream();

                String responseBody = null;
                if (multiPartInputStream != null) {
                    responseBody = readStream(multiPartInputStream);
                }
                return new ApiResponse(responseCode, responseBody, null);
            }

            inputStream = conn.getErrorStream();
            String responseBody = readStream(inputStream);
            return new ApiResponse(responseCode, responseBody, null);
        } catch (UnknownHostException e) {
            ErrorCode code = ErrorCode.UNKNOWN_HOST;
            code.url = httpRequest.url;
            throw ApiException.wrapWithMessage(e, code, errorMessage);
        } catch (SocketException | SecurityException e) {
            ErrorCode code = ErrorCode.NO_CONNECTION;
            code.url = httpRequest.url;
            throw ApiException.wrapWithMessage(e, code, errorMessage);
        } catch (SSLHandshakeException e) {
            ErrorCode code = ErrorCode.SSL_HANDSHAKE;
            code.url = httpRequest.url;
            throw ApiException.wrapWithMessage(e, code, errorMessage);
        } catch (SSLPeerUnverifiedException e) {
            ErrorCode code = ErrorCode.SSL_PEER_UNVERIFIED;
            code.url = httpRequest.url;
            throw ApiException.wrapWithMessage(e, code, errorMessage);
        } catch (Exception e) {
            ErrorCode code = ErrorCode.GENERIC;
            code.url = httpRequest.url;
            throw ApiException.wrapWithMessage(e, code, errorMessage);
        } finally {
            // Closes every stream that may have been opened, then disconnects; a disconnect
            // failure is only logged.
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(stream);
            StreamUtils.closeQuietly(multiPartInputStream);
            StreamUtils.closeQuietly(inputStream);

            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    Logger.warn(logTag, disconnectErrorMessage, e);
                }
            }
        }
    }

    /**
     * This is the only public entry point. The instanceof check sends MultipartRequest instances
     * to the upload path, so a multipart request never reaches the POST/PUT body logic.
     */
    @Override
    public ApiResponse execute(HttpRequest httpRequest) {
        if (httpRequest instanceof MultipartRequest) {
            return performMultipartRequest((MultipartRequest) httpRequest);
        } else {
            return performRequest(httpRequest);
        }
    }
}
