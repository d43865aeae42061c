/*
 * One-method callback, so a lambda or method reference can serve as one.
 */
package dev.app.core.task;

/**
 * A piece of work posted to the main thread.
 */
public interface UiTask {
    void run();
}
