/*
 * Holds the player's money balance in one public long field.
 */
package unnamed;

/**
 * The player's money as the shop pages read it.
 */
public class Wallet {

	public long balance;
}
