/*
 * Shows the no-driver layout as a dialog without a title bar.
 */
package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import dropyn.mobile.app.R;

/**
 * No driver could be found for the request; OK closes it.
 */
public class NoDriverDialog extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is built, which is why it runs here; theme
		// 0 keeps the default dialog theme.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_no_driver, container, false);
		view.findViewById(R.id.btnOk).setOnClickListener(v -> dismiss());
		return view;
	}
}
