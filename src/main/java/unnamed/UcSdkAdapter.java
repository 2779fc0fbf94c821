/*
 * Connects the game to UCGameSDK on Android. The constructor fixes the three id fields and starts
 * SDK initialisation with an SdkInitCallback. onMessage opens the login UI on the activity's UI
 * thread through LoginTask2, and reportSession writes the account string and session id into
 * GameConfig. onValue starts a payment whose custom info comes from GameConfig.buildStatString and
 * reports to an OrderCallback. initSdk, onValue and showLoginUi use activity without a null check.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UcSdkAdapter implements GameCallback {

    public final int appType;
    public final int cpId;
    public final int gameId;
    public final int serverId;
    byte firstCode;
    byte secondCode;
    private final int errorNone;
    private final int errorMinus10;
    private final int errorMinus11;
    private final int errorMinus100;
    private final int errorMinus200;
    private final int errorMinus300;
    private final int stateOne;
    private final int stateTwo;
    private final int stateFour;
    private final int stateFive;
    private final int stateSix;
    private final int stateSeven;
    public Activity activity;
    boolean debugMode;
    String extraInfo;
    String platform;
    public static boolean initialized = false;
    public final byte modeFlag;
    public final byte secondFlag;
    public final byte thirdFlag;
    public final byte fourthFlag;
    boolean loggedIn;

    /**
     * debugMode is set first because each id is chosen from it; with debugMode false, each id
     * takes the second value of its pair (cpId 66 and so on).
     */
    public UcSdkAdapter() {
        debugMode = false;
        activity = ActivityHolder.getActivity();
        appType = 2;
        cpId = debugMode ? 135 : 66;
        gameId = debugMode ? 64661 : 65325;
        serverId = debugMode ? 980 : 1022;
        extraInfo = debugMode ? "" : "";
        modeFlag = 0;
        secondFlag = 1;
        thirdFlag = 0;
        fourthFlag = 1;
        platform = "android";
        firstCode = 0;
        secondCode = 1;
        errorNone = 0;
        errorMinus10 = -10;
        errorMinus11 = -11;
        errorMinus100 = -100;
        errorMinus200 = -200;
        errorMinus300 = -300;
        stateOne = 1;
        stateTwo = 2;
        stateFour = 4;
        stateFive = 5;
        stateSix = 6;
        stateSeven = 7;
        // initSdk runs last because it reads activity and the ids set above.
        initSdk();
    }

    public void initSdk() {
        GameParamInfo gameparamInfo = new GameParamInfo();
        gameparamInfo.setCpId(cpId);
        gameparamInfo.setGameId(gameId);
        gameparamInfo.setServerId(serverId);
        try {
            // A UCCallbackListenerNullException is only printed, and the constructor still
            // completes.
            UCGameSDK.defaultSDK().initSDK(activity.getApplicationContext(), UCLogLevel.DEBUG, debugMode, gameparamInfo, new SdkInitCallback(this));
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * 激活Activity回调事件
     *
     * @param requestCode Activity.onActivityResult() 回调方法的requestCode参数
     * @param resultCode  Activity.onActivityResult() 回调方法的resultCode参数
     * @param intent      Activity.onActivityResult() 回调方法的intent参数
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
    }


    /**
     * The value argument is not read; each call opens an SDK payment with continuous payment
     * allowed and the stat string as custom info.
     */
    @Override
    public void onValue(Integer value) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setAllowContinuousPay(true);   //开启连续充值
        String custom = GameConfig.buildStatString();
        paymentInfo.setCustomInfo(custom);
        try {
            UCGameSDK.defaultSDK().pay(activity, paymentInfo, new OrderCallback(this));
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    public void showToast(String text) {
        if (activity != null)
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins the fields with '&', so uid "u1", 3, 7 and false give "u1&3&7&false". It then stores
     * the SDK's current sid and sets loggedIn.
     */
    public void reportSession(String uid, int first, int second, boolean debug) {
        GameConfig.setAccountId(uid + "&" + first + "&" + second + "&" + debug);
        GameConfig.setSessionId(getSid());
        GameConfig.enableSdk();
        loggedIn = true;
        System.out.println("" + getSid());
    }

    /**
     * Every event opens the login UI; event and data are not read.
     */
    @Override
    public void onMessage(String event, String data) {
        Log.v("ucLogin", "login1");
        showLoginUi();
        Log.v("ucLogin", "login2");
    }

    /**
     * Runs LoginTask2 on the activity's UI thread.
     */
    public void showLoginUi() {
        activity.runOnUiThread(new LoginTask2(this));
    }

    /**
     * Reads the current session id from the SDK singleton on every call.
     */
    public String getSid() {
        return UCGameSDK.defaultSDK().getSid();
    }
}
