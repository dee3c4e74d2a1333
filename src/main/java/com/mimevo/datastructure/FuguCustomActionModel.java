package com.mimevo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The custom action of a support chat message: a deep link index and the id it refers to.
 */
public class FuguCustomActionModel {

	@Expose
	@SerializedName("deep_index")
	private Integer deepIndex;
	@Expose
	@SerializedName("reference_id")
	private int referenceId;

	public Integer getDeepIndex() {
		return deepIndex;
	}

	public int getReferenceId() {
		return referenceId;
	}
}
