package product.clicklabs.jugnoo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that can also report picking the item already selected, which a plain spinner
 * ignores (so choosing the same payment option again still acts).
 */
public class MySpinner extends AppCompatSpinner {

	private AdapterView.OnItemSelectedListener evenIfUnchangedListener;

	public MySpinner(Context context) {
		super(context);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** The listener gets every selection, including one of the item already selected. */
	public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
		evenIfUnchangedListener = listener;
		setOnItemSelectedListener(listener);
	}

	@Override
	public void setSelection(int position) {
		boolean unchanged = position == getSelectedItemPosition();
		super.setSelection(position);
		notifyUnchanged(unchanged, position);
	}

	@Override
	public void setSelection(int position, boolean animate) {
		boolean unchanged = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		notifyUnchanged(unchanged, position);
	}

	/** A plain spinner reports no selection that changes nothing: report it here. */
	private void notifyUnchanged(boolean unchanged, int position) {
		if (unchanged && evenIfUnchangedListener != null && position >= 0) {
			evenIfUnchangedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
