/*
 * Builds a cancelable dialog on each show call, titles it by product type, and prefills an editor
 * with the notes given to the constructor. Only Save reaches the callback; Cancel or back closes
 * without reporting anything.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.ProductType;

/**
 * A note for the driver (or, for other products, delivery instructions), opened with the note
 * kept so far. Saving hands the trimmed text, possibly empty, to the callback and closes.
 */
public class NotesDialog {

	private final Activity activity;
	/**
	 * Fixed at construction, so calling show again on this instance starts from this same text,
	 * not from what was last saved.
	 */
	private final String notes;
	private final Callback callback;
	private Dialog dialog;

	public NotesDialog(Activity activity, String notes, Callback callback) {
		this.activity = activity;
		this.notes = notes;
		this.callback = callback;
	}

	public Dialog show(ProductType productType) {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_notes);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);

		((TextView) dialog.findViewById(R.id.tvTitle)).setText(productType == ProductType.AUTO
				? R.string.note_for_driver : R.string.delivery_instructions);
		final EditText etNotes = (EditText) dialog.findViewById(R.id.etNotes);
		etNotes.setText(notes == null ? "" : notes);
		// Puts the cursor after the kept text, so typing continues the note instead of starting
		// before it.
		etNotes.setSelection(etNotes.getText().length());
		dialog.findViewById(R.id.btnSave).setOnClickListener(v -> {
			dialog.dismiss();
			// The callback runs after the dismiss. Trimming turns whitespace-only input into an
			// empty string; for example, "  ok " arrives as "ok".
			callback.onNotesSaved(etNotes.getText().toString().trim());
		});
		dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		return dialog;
	}

	public interface Callback {
		void onNotesSaved(String notes);
	}
}
