package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A payment gateway setting sent with the login data.
 */
public class PaymentGatewayModeConfig {

	@Expose
	@SerializedName("config_value")
	private String configValue;

	public String getConfigValue() {
		return configValue;
	}
}
