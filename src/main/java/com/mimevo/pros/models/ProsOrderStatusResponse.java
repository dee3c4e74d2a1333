package com.mimevo.pros.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The custom fields of a pros (home services) order.
 */
public class ProsOrderStatusResponse {

	public static class Fields {

		@Expose
		@SerializedName("custom_fields")
		private List<CustomField> customFields;

		public List<CustomField> getCustomFields() {
			return customFields;
		}
	}

	/**
	 * A labelled field of an order: its text data and its value.
	 */
	public static class CustomField {

		@Expose
		@SerializedName("label")
		private String label;
		@Expose
		@SerializedName("data")
		private String data;
		@Expose
		@SerializedName("value")
		private String value;

		public String getLabel() {
			return label;
		}

		public String getData() {
			return data;
		}

		public String getValue() {
			return value;
		}
	}
}
