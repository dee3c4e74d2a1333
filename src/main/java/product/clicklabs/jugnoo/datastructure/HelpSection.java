package product.clicklabs.jugnoo.datastructure;

/**
 * The help pages that screens open.
 */
public enum HelpSection {
	WALLET_PROMOTIONS
}
