package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A customisation chosen for an item: its id and the ids of the chosen options.
 */
public class CustomizeItemSelected {

	@Expose
	@SerializedName("customize_id")
	private Integer customizeId;
	@Expose
	@SerializedName("customize_options")
	private List<Integer> customizeOptions;

	public Integer getCustomizeId() {
		return customizeId;
	}

	public List<Integer> getCustomizeOptions() {
		return customizeOptions;
	}
}
