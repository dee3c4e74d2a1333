package product.clicklabs.jugnoo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field with a fixed prefix (a currency symbol, say) drawn before the text. The prefix
 * is not part of the text the field returns.
 */
public class PrefixedEditText extends AppCompatEditText {

	private String prefix = "";
	private int prefixTextColor;
	private final Paint prefixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PrefixedEditText(Context context) {
		super(context);
		prefixTextColor = getCurrentTextColor();
	}

	public PrefixedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		prefixTextColor = getCurrentTextColor();
	}

	public PrefixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		prefixTextColor = getCurrentTextColor();
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix == null ? "" : prefix;
		requestLayout();
		invalidate();
	}

	public void setPrefixTextColor(int color) {
		prefixTextColor = color;
		invalidate();
	}

	/** The text starts after the prefix. */
	@Override
	public int getCompoundPaddingLeft() {
		return super.getCompoundPaddingLeft() + (int) Math.ceil(prefixWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!prefix.isEmpty()) {
			prefixPaint.set(getPaint());
			prefixPaint.setColor(prefixTextColor);
			canvas.drawText(prefix, super.getCompoundPaddingLeft() + getScrollX(), getLineBounds(0, null), prefixPaint);
		}
	}

	private float prefixWidth() {
		// called from the super constructor, before the fields are set
		if (prefix == null || prefix.isEmpty()) {
			return 0f;
		}
		return getPaint().measureText(prefix);
	}
}
