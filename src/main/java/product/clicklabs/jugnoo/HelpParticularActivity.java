/*
 * Shows one help page chosen by the static helpSection; only WALLET_PROMOTIONS fills in the title
 * and text.
 */
package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.HelpSection;

/**
 * One help page. The caller sets helpSection before starting the screen.
 */
public class HelpParticularActivity extends BaseAppCompatActivity {

	/**
	 * Static, so the caller must set it before starting the screen, and it keeps its value
	 * afterwards.
	 */
	public static HelpSection helpSection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_particular);
		// Any other section, or null, leaves the layout's own texts.
		if (helpSection == HelpSection.WALLET_PROMOTIONS) {
			((TextView) findViewById(R.id.textViewHelpTitle)).setText(R.string.wallet_promotions);
			((TextView) findViewById(R.id.textViewHelpText)).setText(R.string.wallet_promotions_help);
		}
	}
}
