package product.clicklabs.jugnoo.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Tells when the soft keyboard opens or closes, from the height the keyboard takes off the root
 * view. Add it as the root's global layout listener. With setResizeTextView(true) the given text
 * view is hidden while the keyboard is open, giving the input more room.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	/** A covered height above this many dp is the keyboard, not a bar. */
	private static final float KEYBOARD_MIN_DP = 120f;

	private final View rootView;
	private final TextView textView;
	private final KeyBoardStateHandler handler;
	private boolean resizeTextView = true;
	private boolean keyboardOpen;

	public interface KeyBoardStateHandler {
		void keyboardOpened();

		void keyBoardClosed();
	}

	public KeyboardLayoutListener(View rootView, TextView textView, KeyBoardStateHandler handler) {
		this.rootView = rootView;
		this.textView = textView;
		this.handler = handler;
	}

	public void setResizeTextView(boolean resizeTextView) {
		this.resizeTextView = resizeTextView;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		rootView.getWindowVisibleDisplayFrame(visible);
		int screenHeight = rootView.getRootView().getHeight();
		float covered = screenHeight - visible.bottom;
		boolean open = covered > KEYBOARD_MIN_DP * rootView.getResources().getDisplayMetrics().density;
		if (open == keyboardOpen) {
			return;
		}
		keyboardOpen = open;
		if (resizeTextView && textView != null) {
			textView.setVisibility(open ? View.GONE : View.VISIBLE);
		}
		if (open) {
			handler.keyboardOpened();
		} else {
			handler.keyBoardClosed();
		}
	}
}
