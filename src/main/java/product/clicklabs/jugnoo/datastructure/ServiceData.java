package product.clicklabs.jugnoo.datastructure;

import java.util.ArrayList;

/**
 * What is kept of one delivery service (fresh, meals, grocery, menus, delivery customer): the
 * offers its last checkout listed.
 */
public class ServiceData {

	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();

	public ArrayList<PromoCoupon> getPromoCoupons() {
		return promoCoupons;
	}

	public void setPromoCoupons(ArrayList<PromoCoupon> promoCoupons) {
		this.promoCoupons = promoCoupons;
	}
}
