// Stand-in for the UC game platform SDK (sign-in and payment are not rebuilt).
package cn.uc.gamesdk;

/**
 * Thrown when an SDK call is given no listener to answer.
 */
public class UCCallbackListenerNullException extends Exception {
    public UCCallbackListenerNullException(String message) {
        super(message);
    }
}
