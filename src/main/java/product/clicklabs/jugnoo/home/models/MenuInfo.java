package product.clicklabs.jugnoo.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A menu entry the server enables; entries are equal when their tags are (see MenuInfoTags).
 */
public class MenuInfo {

	@Expose
	@SerializedName("tag")
	private String tag;

	public MenuInfo(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MenuInfo && tag != null && tag.equalsIgnoreCase(((MenuInfo) o).tag);
	}

	@Override
	public int hashCode() {
		return tag == null ? 0 : tag.toLowerCase().hashCode();
	}
}
