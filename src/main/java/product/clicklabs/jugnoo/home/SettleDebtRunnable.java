/*
 * Runs HomeActivity.onRideRated with the callback's homeActivity and endMode when
 * SettleDebtCallback's delayed post fires.
 */
package product.clicklabs.jugnoo.home;

class SettleDebtRunnable implements Runnable {
    final SettleDebtCallback callback;

    SettleDebtRunnable(SettleDebtCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        HomeActivity.onRideRated(callback.homeActivity, callback.endMode);
    }
}
