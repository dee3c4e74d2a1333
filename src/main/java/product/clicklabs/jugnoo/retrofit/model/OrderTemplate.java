package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An order template: a named form made of fields, which the user fills in for an order.
 */
public class OrderTemplate {

	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("fields_list")
	private ArrayList<FieldsList> fieldsList = new ArrayList<>();

	public String getName() {
		return name;
	}

	public ArrayList<FieldsList> getFieldsList() {
		return fieldsList;
	}

	@Override
	public String toString() {
		return name;
	}
}
