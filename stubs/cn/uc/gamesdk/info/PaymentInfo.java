// Stand-in for the UC game platform SDK (sign-in and payment are not rebuilt).
package cn.uc.gamesdk.info;

/**
 * What a pay() call asks for.
 */
public class PaymentInfo {
    private boolean allowContinuousPay;
    private String customInfo;

    public void setAllowContinuousPay(boolean allowContinuousPay) {
        this.allowContinuousPay = allowContinuousPay;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getCustomInfo() {
        return customInfo;
    }
}
