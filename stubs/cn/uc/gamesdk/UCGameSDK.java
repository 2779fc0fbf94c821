// Stand-in for the UC game platform SDK (sign-in, payment and the floating button are not rebuilt).
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.UUID;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

/**
 * The platform entry point. Every answer is given at once, on the calling thread: code 0 ok, -10
 * before initSDK has succeeded, -1 for missing params and for an unpaid order.
 */
public class UCGameSDK {
    private static final int OK = 0;
    private static final int FAILED = -1;
    private static final int NOT_INITIALISED = -10;

    /** Test hook: pay() answers paid (code 0 with an OrderInfo) only while a test sets this. */
    public static boolean answerPaid = false;

    /** What the last pay() call asked for. */
    public PaymentInfo lastPayment;

    /** Tag of the floating button in the activity's view tree. */
    public static final String FLOAT_BUTTON_TAG = "ucFloatButton";

    private static final UCGameSDK sdk = new UCGameSDK();

    private boolean initialised;
    private String sid;

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo params,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        checkListener(listener);
        // Any non-null params succeeds here and its ids are never read, while the SDK's
        // initialisation checks them with the platform.
        initialised = params != null;
        listener.callback(initialised ? OK : FAILED, initialised ? "init ok" : "no game params");
    }

    /** Signs in at once, as a signed-in platform would, with a new session id. */
    public void login(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        if (!initialised) {
            listener.callback(NOT_INITIALISED, "not initialised");
            return;
        }
        sid = UUID.randomUUID().toString();
        listener.callback(OK, "login ok");
    }

    /** Answers unpaid (-1, no order) unless a test has set answerPaid. */
    public void pay(Activity activity, PaymentInfo payment, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        lastPayment = payment;
        if (!initialised) {
            listener.callback(NOT_INITIALISED, null);
        } else if (answerPaid) {
            listener.callback(OK, new OrderInfo());
        } else {
            listener.callback(FAILED, null);
        }
    }

    /** The session id of the last login, or null before one. */
    public String getSid() {
        return sid;
    }

    /** The floating button's listener: a tap on the button answers it with code 0. */
    private volatile UCCallbackListener<String> floatListener;

    /** Sets the listener that a tap on the floating button answers. */
    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        floatListener = listener;
    }

    /** Adds a small button at (x, y) px over the activity's content, once; from any thread. */
    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        // The visible flag is never read, so false still adds the button, where the SDK's hides
        // it.
        if (activity == null)
            return;
        activity.runOnUiThread(() -> {
            if (activity.getWindow().getDecorView().findViewWithTag(FLOAT_BUTTON_TAG) != null)
                return;
            Button button = new Button(activity);
            button.setText("UC");
            button.setTag(FLOAT_BUTTON_TAG);
            button.setOnClickListener(v -> {
                if (floatListener != null)
                    floatListener.callback(OK, "float button");
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) x;
            params.topMargin = (int) y;
            activity.addContentView(button, params);
        });
    }

    /** Removes the floating button, if the activity shows one. */
    public void destoryFloatButton(Activity activity) {
        View decor = activity == null ? null : activity.getWindow().peekDecorView();
        View button = decor == null ? null : decor.findViewWithTag(FLOAT_BUTTON_TAG);
        if (button != null)
            ((ViewGroup) button.getParent()).removeView(button);
    }

    private static void checkListener(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
        if (listener == null)
            throw new UCCallbackListenerNullException("listener is null");
    }
}
