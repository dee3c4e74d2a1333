package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import product.clicklabs.jugnoo.home.models.MenuInfo;

/**
 * The logged-in user.
 */
public class UserData {

	@Expose
	@SerializedName("access_token")
	public String accessToken;
	@Expose
	@SerializedName("user_name")
	public String userName;
	@Expose
	@SerializedName("user_identifier")
	public String userIdentifier;
	@Expose
	@SerializedName("jugnoo_balance")
	private double walletBalance;
	/**
	 * The saved addresses other than home and work.
	 */
	private ArrayList<MenuInfo> menuInfoList = new ArrayList<>();
	private final ArrayList<SearchResult> savedPlaces = new ArrayList<>();

	public double getWalletBalance() {
		return walletBalance;
	}

	public void setWalletBalance(double walletBalance) {
		this.walletBalance = walletBalance;
	}

	public ArrayList<SearchResult> getSavedPlaces() {
		return savedPlaces;
	}

	public ArrayList<MenuInfo> getMenuInfoList() {
		return menuInfoList;
	}
}
