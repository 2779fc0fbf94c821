// Stand-in for the UC game platform SDK (sign-in and payment are not rebuilt).
package cn.uc.gamesdk.info;

/**
 * The order a paid pay() answer carries.
 */
public class OrderInfo {
}
