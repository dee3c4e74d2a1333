package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sub field of an order template: a label, an input (text or number, with a length or value
 * limit and a hint) and a checked state for choices.
 */
public class SubFieldsList {

	@Expose
	@SerializedName("label")
	private String label;
	@Expose
	@SerializedName("hint")
	private String hint;
	@Expose
	@SerializedName("input_type")
	private int inputType;
	@Expose
	@SerializedName("limit")
	private int limit;
	@Expose
	@SerializedName("value")
	private String value = "";
	@Expose
	@SerializedName("is_checked")
	private boolean checked;

	public String getLabel() {
		return label;
	}

	public String getHint() {
		return hint;
	}

	/**
	 * An Inputtype ordinal.
	 */
	public int getInputType() {
		return inputType;
	}

	/**
	 * The most characters a text takes, or the highest value a number takes.
	 */
	public int getLimit() {
		return limit;
	}

	public String getValue() {
		return value == null ? "" : value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
