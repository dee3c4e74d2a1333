package product.clicklabs.jugnoo.home.dialogs;

/**
 * The drop-change dialog's events as the home screen receives them. Nothing in the app shows the
 * dialog itself; the home screen only implements its callback.
 */
public class EditDropDialog {

	public interface Callback {
		void onCancelled();

		void onRetry();
	}
}
