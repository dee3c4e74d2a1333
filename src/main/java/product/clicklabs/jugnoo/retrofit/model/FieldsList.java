package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A field of an order template, made of sub fields.
 */
public class FieldsList {

	@Expose
	@SerializedName("sub_fields")
	private ArrayList<SubFieldsList> subFields = new ArrayList<>();

	public ArrayList<SubFieldsList> getSubFields() {
		return subFields;
	}
}
