package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A field of an order template, made of sub fields, all shown as one kind of row (view type 0
 * label, 1 text entry, 2 radio option, 3 checkbox option).
 */
public class FieldsList {

	@Expose
	@SerializedName("view_type")
	private int viewType;

	@Expose
	@SerializedName("sub_fields")
	private ArrayList<SubFieldsList> subFields = new ArrayList<>();

	public ArrayList<SubFieldsList> getSubFields() {
		return subFields;
	}

	public int getViewType() {
		return viewType;
	}
}
