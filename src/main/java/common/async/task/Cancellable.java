/*
 * Declares the single cancel operation for tasks a screen may stop.
 */
package common.async.task;

/** A task that a completion screen can cancel when it is destroyed. */
public interface Cancellable {
  void cancel();
}
