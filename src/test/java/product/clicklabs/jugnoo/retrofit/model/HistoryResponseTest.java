/*
 * Checks how a parsed history entry derives its product, amount, status colour and feedback flag
 * from server JSON. Each case parses a small JSON object with Gson into HistoryResponse.Datum and
 * calls one getter.
 */
package product.clicklabs.jugnoo.retrofit.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dropyn.mobile.app.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryResponseTest {

	/**
	 * Gson leaves any field absent from the JSON at its default, which the empty-object case below
	 * relies on.
	 */
	private static HistoryResponse.Datum datum(String json) {
		return new Gson().fromJson(json, HistoryResponse.Datum.class);
	}

	@Test
	public void productAndAmountComeFromTheCustomFieldsElseFromTheJobDescription() {
		// With no custom fields, the product is the text before the colon ("Plumbing: fix the
		// kitchen tap" gives "Plumbing") and the amount is empty.
		HistoryResponse.Datum plain = datum("{\"job_description\":\"Plumbing: fix the kitchen tap\"}");
		assertEquals("Plumbing", plain.getProductAndAmount().first);
		assertEquals("", plain.getProductAndAmount().second);

		// Custom fields win: PRODUCT_NAME's data gives the product. Of the two job_amount entries,
		// the empty first one is passed over and "250" is expected.
		HistoryResponse.Datum withFields = datum("{\"job_description\":\"Plumbing: tap\",\"fields\":{\"custom_fields\":["
				+ "{\"label\":\"PRODUCT_NAME\",\"data\":\"Tap repair\"},{\"label\":\"job_amount\",\"value\":\"\"},"
				+ "{\"label\":\"job_amount\",\"value\":\"250\"}]}}");
		Pair<String, String> productAndAmount = withFields.getProductAndAmount();
		assertEquals("Tap repair", productAndAmount.first);
		assertEquals("250", productAndAmount.second);
	}

	@Test
	public void failedAndCancelledJobsShowRedOthersGreen() {
		// Statuses 6 and 9 must map to red, while 2 maps to green.
		assertEquals(R.color.red_status, datum("{\"job_status\":6}").getStatusColor());
		assertEquals(R.color.red_status, datum("{\"job_status\":9}").getStatusColor());
		assertEquals(R.color.green_status, datum("{\"job_status\":2}").getStatusColor());
	}

	@Test
	public void onlyAFlagOfOneAsksForFeedback() {
		// Only a pending_feedback of exactly 1 counts; 2 and a missing flag both read as false.
		assertTrue(datum("{\"pending_feedback\":1}").isPendingFeedback());
		assertFalse(datum("{\"pending_feedback\":2}").isPendingFeedback());
		assertFalse(datum("{}").isPendingFeedback());
	}
}
