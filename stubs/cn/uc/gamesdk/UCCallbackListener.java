// Stand-in for the UC game platform SDK (sign-in and payment are not rebuilt).
package cn.uc.gamesdk;

/**
 * Receives an SDK answer: a code (0 ok, -10 not initialised, -600 login UI closed) and its data.
 */
public interface UCCallbackListener<T> {
    void callback(int code, T data);
}
