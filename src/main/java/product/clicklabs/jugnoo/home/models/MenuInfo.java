package product.clicklabs.jugnoo.home.models;

/**
 * One entry of the user's menu.
 */
public class MenuInfo {

	private String tag;

	public MenuInfo(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
