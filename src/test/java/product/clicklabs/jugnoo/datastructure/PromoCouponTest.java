/*
 * Builds coupons from JSON with Gson and checks the rules on them: vehicle and service fit,
 * matching by kind and id, listing per service with hidden offers, and picking the best coupon.
 * The listing and best-coupon tests put offers into the static meals and ride data in Data, which
 * clearState empties after each test.
 */
package product.clicklabs.jugnoo.datastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;

/**
 * The coupon rules the ride and checkout screens apply: which ride a coupon fits, which coupons
 * are listed and which one is picked as the best.
 */
public class PromoCouponTest {

	private static final Gson GSON = new Gson();

	private static CouponInfo coupon(String json) {
		return GSON.fromJson(json, CouponInfo.class);
	}

	@After
	public void clearState() {
		// Data's ride and meals data are static, so leaving them set would leak offers into other
		// tests.
		Data.autoData = null;
		Data.setMealsData(null);
	}

	@Test
	public void appliesOnlyToListedVehicleAndServiceTypes() {
		// With no allowed vehicles or service types, any pair fits, such as vehicle 5 on service
		// 9.
		CouponInfo any = coupon("{\"account_id\":1}");
		CouponInfo autoOnRentals = coupon("{\"account_id\":2,\"allowed_vehicles\":[1],\"allowed_service_types\":[2]}");

		assertTrue(any.isApplicable(5, 9));
		// The first argument is the vehicle and the second the service: (1, 2) fits, (3, 2) fails
		// on the vehicle and (1, 1) fails on the service.
		assertTrue(autoOnRentals.isApplicable(1, 2));
		assertFalse(autoOnRentals.isApplicable(3, 2));
		assertFalse(autoOnRentals.isApplicable(1, 1));
	}

	@Test
	public void matchesTheSameKindOfOfferWithTheSameId() {
		CouponInfo coupon = coupon("{\"account_id\":7}");
		PromotionInfo promotion = GSON.fromJson("{\"promo_id\":7}", PromotionInfo.class);

		// A match needs the same class and the same id: a coupon with id 7 matches; a promotion
		// with id 7, a coupon with id 8 or null does not.
		assertTrue(coupon.matchPromoCoupon(new CouponInfo(7, "")));
		assertFalse(coupon.matchPromoCoupon(promotion));
		assertFalse(coupon.matchPromoCoupon(new CouponInfo(8, "")));
		assertFalse(coupon.matchPromoCoupon(null));
	}

	@Test
	public void listsAServiceOffersLeavingHiddenOnesOutUnlessAsked() {
		Data.setMealsData(new ServiceData());
		ArrayList<PromoCoupon> stored = Data.getMealsData().getPromoCoupons();
		stored.add(coupon("{\"account_id\":1}"));
		stored.add(coupon("{\"account_id\":2,\"is_hidden\":1}"));
		UserData userData = new UserData();

		// With the last flag false, the hidden coupon with id 2 is left out, leaving only coupon
		// 1.
		ArrayList<PromoCoupon> listed = userData.getCoupons(ProductType.MEALS, null, false);
		assertEquals(1, listed.size());
		assertEquals(1, listed.get(0).getId());
		assertEquals(2, userData.getCoupons(ProductType.MEALS, null, true).size());
		// Grocery has no offers stored, so its list is empty even with hidden ones asked for.
		assertEquals(0, userData.getCoupons(ProductType.GROCERY, null, true).size());

		// Removing from the list handed out leaves the stored offers as they are.
		listed.clear();
		assertEquals(2, stored.size());
	}

	@Test
	public void bestCouponIsTheValidApplicableOneWorthMost() {
		Data.autoData = new AutoData();
		CouponInfo small = coupon("{\"account_id\":1,\"is_valid\":1,\"amount\":20}");
		CouponInfo large = coupon("{\"account_id\":2,\"is_valid\":1,\"amount\":50}");
		CouponInfo invalid = coupon("{\"account_id\":3,\"is_valid\":0,\"amount\":90}");
		CouponInfo otherVehicle = coupon("{\"account_id\":4,\"is_valid\":1,\"amount\":80,\"allowed_vehicles\":[2]}");
		Data.autoData.getPromoCoupons().add(small);
		Data.autoData.getPromoCoupons().add(invalid);
		Data.autoData.getPromoCoupons().add(large);
		Data.autoData.getPromoCoupons().add(otherVehicle);

		UserData userData = new UserData();
		// For vehicle 1, the invalid 90 is skipped and the 80 fits only vehicle 2, so the 50 beats
		// the 20.
		assertSame(large, userData.getBestCoupon(1, 1, null));
		// For vehicle 2 the 80 coupon fits and is worth the most.
		assertSame(otherVehicle, userData.getBestCoupon(2, 1, null));

		Data.autoData.getPromoCoupons().clear();
		// With no coupons stored there is no best one and null comes back.
		assertNull(userData.getBestCoupon(1, 1, null));
	}
}
