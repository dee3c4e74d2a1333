package product.clicklabs.jugnoo.tutorials.newtutorials.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The tutorial the server sets up with its banner text ("customer_tutorial_banner_text"). The
 * extra named by this class's simple name followed by "position" tells the moment it is shown
 * for; "FIRST_LOGIN" greets a new user. Skipping it keeps the home screen's tutorial card hidden.
 */
public class TutorialActivites extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		if ("FIRST_LOGIN".equals(getIntent().getStringExtra(TutorialActivites.class.getSimpleName().concat("position")))) {
			((TextView) findViewById(R.id.textViewTutorialTitle)).setText(R.string.welcome);
		}
		((TextView) findViewById(R.id.textViewTutorialText)).setText(
				Prefs.with(this).getString("customer_tutorial_banner_text", ""));
		findViewById(R.id.buttonSkip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.with(TutorialActivites.this).saveBoolean("tutorial_skipped", true);
				finish();
			}
		});
	}
}
