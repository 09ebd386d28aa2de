/*
 * Wraps another SSLSocketFactory so each socket it creates passes through applyProtocols. That
 * method widens the enabled protocols with preferred ones the socket supports, then strips blocked
 * ones. Each returned socket is also recorded in openedSockets, so closeSockets can close them
 * together and forget them. Cipher suite queries go straight to the delegate.
 */
package app.cache.loader;

import com.helpshift.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.bridge.StringDecoder;

public class TlsSocketFactory extends SSLSocketFactory {
  private SSLSocketFactory delegate;
  private List<String> preferredProtocols;
  private List<String> blockedProtocols;
  /**
   * Gains an entry on every createSocket call, null sockets included, until closeSockets clears
   * it.
   */
  private List<Socket> openedSockets;

  public TlsSocketFactory(
      SSLSocketFactory delegate,
      List<String> preferredProtocols,
      List<String> blockedProtocols) {
    this.delegate = delegate;
    this.preferredProtocols = preferredProtocols;
    this.blockedProtocols = blockedProtocols;
    openedSockets = new ArrayList<>();
  }

  /**
   * The first close that throws is logged as a warning and ends the loop; finally clears the list
   * whether or not every close ran.
   */
  public void closeSockets() {
    try {
      for (Socket socket : openedSockets) {
        if (socket != null)
          socket.close();
      }
    } catch (Exception ex) {
      String msgTag = StringDecoder.decode(3100);
      String msg = StringDecoder.decode(3101)
          + ex;
      Logger.warn(
          msgTag,
          msg
      );
    } finally {
      openedSockets.clear();
    }
  }

  public Socket applyProtocols(Socket socket) {
    // Recorded before the null and type checks, so null and non-SSL sockets are tracked as well.
    openedSockets.add(socket);

    if (socket == null)
      return socket;
    if (!(socket instanceof SSLSocket))
      return socket;

    SSLSocket sslSocket = (SSLSocket) socket;
    String[] enabledProtocolsArray = sslSocket.getEnabledProtocols();
    // A null enabled list leaves the socket's protocols untouched.
    if (enabledProtocolsArray == null)
      return sslSocket;

    List<String> enabledProtocolsList =
        new ArrayList<>(Arrays.asList(enabledProtocolsArray));

    String[] supportedProtocolsArray = sslSocket.getSupportedProtocols();
    List<String> supportedProtocolsList = new ArrayList<>();
    // With no supported list nothing can be added, but blocked protocols are still removed.
    if (supportedProtocolsArray != null)
      supportedProtocolsList = Arrays.asList(supportedProtocolsArray);

    // 1. Add possible protocols to enabled protocols.
    List<String> newProtocols = new ArrayList<>();
    // Example: enabled [TLSv1, TLSv1.1], supported also lists TLSv1.2, preferred [TLSv1.2,
    // TLSv1.3], blocked [TLSv1] gives [TLSv1.1, TLSv1.2]; TLSv1.3 is skipped as unsupported.
    if (preferredProtocols != null && preferredProtocols.size() > 0) {
      for (String protocol : preferredProtocols) {
        if (!enabledProtocolsList.contains(protocol) &&
            supportedProtocolsList.contains(protocol))
          newProtocols.add(protocol);

      }
    }
    // Adding before removing means a protocol that is both preferred and blocked ends up disabled.
    enabledProtocolsList.addAll(newProtocols);

    // 2. Remove blocked protocols from enabled protocols.
    if (blockedProtocols != null && blockedProtocols.size() > 0)
      enabledProtocolsList.removeAll(blockedProtocols);

    String[] updatedEnabledProtocolsArray =
        enabledProtocolsList.toArray(new String[0]);

    // 3. Update list of enabled protocols.
    sslSocket.setEnabledProtocols(updatedEnabledProtocolsArray);

    return sslSocket;
  }

  @Override
  public Socket createSocket() throws IOException {
    Socket socket = this.delegate.createSocket();
    return applyProtocols(socket);
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    Socket socket = this.delegate.createSocket(host, port);
    return applyProtocols(socket);
  }

  @Override
  public Socket createSocket(
      String host, int port, InetAddress localHost, int localPort) throws IOException {
    Socket socket = this.delegate.createSocket(host, port, localHost, localPort);
    return applyProtocols(socket);
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    Socket socket = this.delegate.createSocket(host, port);
    return applyProtocols(socket);
  }

  @Override
  public Socket createSocket(
      InetAddress address,
      int port, InetAddress localAddress, int localPort) throws IOException {
    Socket socket = this.delegate.createSocket(address, port, localAddress, localPort);
    return applyProtocols(socket);
  }

  @Override
  public Socket createSocket(
      Socket socket,
      String host, int port, boolean autoClose) throws IOException {
    // Layers TLS over an already connected socket; autoClose is passed through unchanged.
    socket = this.delegate.createSocket(socket, host, port, autoClose);
    return applyProtocols(socket);
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return this.delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return this.delegate.getSupportedCipherSuites();
  }
}
