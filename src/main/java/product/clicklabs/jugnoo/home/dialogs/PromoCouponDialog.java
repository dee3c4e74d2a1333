package product.clicklabs.jugnoo.home.dialogs;

import product.clicklabs.jugnoo.datastructure.PromoCoupon;

/**
 * The coupon list's events as the screen holding the coupons receives them (the checkout
 * implements it, PromoCouponsRecyclerAdapter calls it). Nothing in the app shows the dialog
 * itself.
 */
public class PromoCouponDialog {

	public interface Callback {
		PromoCoupon getSelectedCoupon();

		/**
		 * Applies the coupon at a position of the screen's coupon list; -1 clears the choice.
		 * Returns whether the coupon was applied.
		 */
		boolean applyCoupon(int position);

		void onCouponApplied();

		/**
		 * A code the user typed, to be checked with the server.
		 */
		void onInstructionsChanged(String instructions);
	}
}
