/*
 * A Runnable with an empty run method; running it has no effect.
 */
package com.helpshift.support;

/** @hide unused */
public final class NoOpRunnable implements Runnable {
  @Override
  public void run() {}
}
