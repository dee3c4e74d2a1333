package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The fields every server answer carries; the other responses extend it.
 */
public class FeedCommonResponse {

	@Expose
	@SerializedName("flag")
	private int flag;
	@Expose
	@SerializedName("message")
	private String message;

	public int getFlag() {
		return flag;
	}

	public String getMessage() {
		return message;
	}
}
