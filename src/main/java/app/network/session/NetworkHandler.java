/*
 * Declares no methods, so any class can implement it.
 */
package app.network.session;

public interface NetworkHandler {
}
