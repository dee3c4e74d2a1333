package product.clicklabs.jugnoo.datastructure;

import java.util.ArrayList;

import product.clicklabs.jugnoo.home.models.MenuInfo;

/**
 * The logged-in user.
 */
public class UserData {

	public String accessToken;
	private ArrayList<MenuInfo> menuInfoList = new ArrayList<>();
	private ArrayList<SearchResult> savedPlaces = new ArrayList<>();

	public ArrayList<MenuInfo> getMenuInfoList() {
		return menuInfoList;
	}

	public ArrayList<SearchResult> getSavedPlaces() {
		return savedPlaces;
	}
}
