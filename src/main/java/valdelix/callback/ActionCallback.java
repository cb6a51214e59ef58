/*
 * Callback with a single no-argument, no-result method, perform.
 */
package valdelix.callback;

public interface ActionCallback {
    void perform();
}
