package product.clicklabs.jugnoo.customviews.adapters;

import static com.mimevo.fragments.FreshCheckoutMergedFragmentTest.openTile;
import static com.mimevo.fragments.FreshCheckoutMergedFragmentTest.settle;
import static product.clicklabs.jugnoo.home.HomeSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.fragments.OrderTemplateFragment;
import com.mimevo.home.FreshActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.SignIn;
import product.clicklabs.jugnoo.config.Config;

@RunWith(RobolectricTestRunner.class)
public class TemplateSubFieldsAdapterTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	@Test
	public void typedAnswersGoIntoThePickedTemplateWithinTheFieldsLimit() throws Exception {
		FreshActivity activity = openTile(2);
		OrderTemplateFragment page = activity.getOrderTemplateFragment();
		waitUntil(() -> page.templates.size() == 2);
		assertTrue(page.spSelectTemplate.isShown());
		// Position 1 picks the second template; settle lets its fields be rendered before they are
		// read.
		page.spSelectTemplate.setSelection(1);
		settle();

		// The second child of the fields container is the receiver field's list of sub-fields.
		RecyclerView receiver = (RecyclerView) ((LinearLayout) page.getView().findViewById(R.id.llFields)).getChildAt(1);
		EditText answer = receiver.getChildAt(0).findViewById(R.id.etSubfield);
		assertTrue(answer.isShown());
		assertEquals("Full name", answer.getHint().toString());
		answer.setText("Ravi Kumar, Sector 9 Block C");

		// The typed 28 characters are stored as the first 20, "Ravi Kumar, Sector 9", in the
		// picked template's second field.
		assertEquals("Ravi Kumar, Sector 9", page.templates.get(1).getFieldsList().get(1).getSubFields().get(0).getValue());
		// The first template's sub-field keeps its empty value, so the typing is tied to the
		// selected template only.
		assertEquals("", page.templates.get(0).getFieldsList().get(0).getSubFields().get(0).getValue());
	}

	/** The user leaves the page before the templates' call fails: the failure is let go. */
	@Test
	public void aFailureAfterThePageIsLeftIsLetGo() throws Exception {
		Intent intent = SignIn.throughTile(2);
		// Port 0 lets the system pick a free port; the socket accepts connections into its backlog
		// but never reads or replies, so the templates call hangs.
		try (ServerSocket silent = new ServerSocket(0)) {
			// a server that takes the call and does not answer until it is gone
			System.setProperty(Config.SERVER_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			ActivityController<FreshActivity> controller = Robolectric.buildActivity(FreshActivity.class, intent).setup();
			assertTrue(controller.get().getOrderTemplateFragment().isAdded());
			controller.get().onBackPressed();
			// The activity is paused, stopped and destroyed while the call still hangs; closing
			// the socket at the end of the try block makes it fail only afterwards.
			controller.pause().stop().destroy();
		}
		// The pause gives the network thread time to see the closed connection and post its
		// failure to the main thread.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle(); // the failure's answer runs here
	}
}
