/*
 * Tests that MySpinner reports a pick of the item already selected, which a plain spinner does
 * not. One test sets up a spinner with two options in a bare activity and selects the same
 * position twice.
 */
package product.clicklabs.jugnoo.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment spinner of the ride screen must act when the rider picks the option already
 * selected, which a plain spinner never reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MySpinnerTest {

	@Test
	public void pickingTheSelectedItemAgainIsReported() {
		// A bare AppCompatActivity only hosts the spinner; no app screen is involved.
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		MySpinner spinner = new MySpinner(activity);
		spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[]{"Cash", "Card"}));
		activity.setContentView(spinner);
		final List<Integer> picked = new ArrayList<>();
		spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				picked.add(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Selection reports come through the main looper, so any made while the spinner is first
		// shown are drained here and then cleared.
		ShadowLooper.idleMainLooper();
		picked.clear();

		// The looper is idled after each selection so each report arrives before the next. The
		// second selection of 1 changes nothing, yet must still be reported, giving [1, 1].
		spinner.setSelection(1);
		ShadowLooper.idleMainLooper();
		spinner.setSelection(1);
		ShadowLooper.idleMainLooper();

		assertEquals("[1, 1]", picked.toString());
	}
}
