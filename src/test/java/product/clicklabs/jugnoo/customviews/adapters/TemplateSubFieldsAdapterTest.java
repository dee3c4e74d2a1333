package product.clicklabs.jugnoo.customviews.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mimevo.fragments.OrderTemplateFragment;
import com.mimevo.home.FreshActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.retrofit.model.OrderTemplate;

@RunWith(RobolectricTestRunner.class)
public class TemplateSubFieldsAdapterTest {

	@Test
	public void typedAnswersGoIntoThePickedTemplateWithinTheFieldsLimit() {
		FreshActivity activity = Robolectric.buildActivity(FreshActivity.class).setup().get();
		OrderTemplateFragment page = new OrderTemplateFragment();
		Gson gson = new Gson();
		page.templates.add(gson.fromJson("{\"name\":\"Parcel\",\"fields_list\":[]}", OrderTemplate.class));
		page.templates.add(gson.fromJson("{\"name\":\"Documents\",\"fields_list\":[{\"sub_fields\":["
				+ "{\"label\":\"Colour of the door\",\"hint\":\"e.g. blue\",\"limit\":5,\"value\":\"\"}]}]}", OrderTemplate.class));
		activity.getSupportFragmentManager().beginTransaction()
				.add(R.id.fragLayout, page, OrderTemplateFragment.class.getName()).commitNow();
		page.spSelectTemplate.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		RecyclerView fields = new RecyclerView(activity);
		fields.setLayoutManager(new LinearLayoutManager(activity));
		fields.setAdapter(new TemplateSubFieldsAdapter(page.templates.get(1).getFieldsList().get(0).getSubFields(), activity, 1, 0));
		activity.setContentView(fields);
		fields.measure(0, 0);
		fields.layout(0, 0, 1080, 1920);
		EditText answer = fields.getChildAt(0).findViewById(R.id.etSubfield);
		assertEquals("e.g. blue", answer.getHint().toString());
		answer.setText("Blue door");

		assertEquals("Blue ", page.templates.get(1).getFieldsList().get(0).getSubFields().get(0).getValue());
	}
}
