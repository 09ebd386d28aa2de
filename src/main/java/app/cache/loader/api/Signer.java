/*
 * Returns a signed form of request parameters, or throws GeneralSecurityException.
 */
package app.cache.loader.api;

import java.security.GeneralSecurityException;
import java.util.Map;

public interface Signer {
  Map<String, String> sign(Map<String, String> rawParams) throws GeneralSecurityException;
}
