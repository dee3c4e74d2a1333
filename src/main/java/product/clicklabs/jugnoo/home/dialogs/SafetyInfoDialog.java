package product.clicklabs.jugnoo.home.dialogs;

/**
 * The safety-information dialog's events as the home screen receives them. Nothing in the app
 * shows the dialog itself; the home screen only implements its callback.
 */
public class SafetyInfoDialog {

	public interface Callback {
		void onClosed();
	}
}
