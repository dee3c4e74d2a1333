/*
 * Lists the titles of the user's AUTO coupons in a plain list, with a no-offers message when there
 * are none.
 */
package product.clicklabs.jugnoo.promotion;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;

/**
 * The ride offers the user has, by title.
 */
public class PromotionActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		ArrayList<String> titles = new ArrayList<>();
		// Without logged-in user data the list stays empty, so the screen shows the no-offers
		// text.
		if (Data.userData != null) {
			for (PromoCoupon promoCoupon : Data.userData.getCoupons(ProductType.AUTO, this, false)) {
				titles.add(promoCoupon.getTitle());
			}
		}
		ListView offersList = (ListView) findViewById(R.id.listViewOffers);
		offersList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
		// With zero titles the no-offers text shows; with, say, 3 titles it is hidden.
		findViewById(R.id.textViewNoOffers).setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
