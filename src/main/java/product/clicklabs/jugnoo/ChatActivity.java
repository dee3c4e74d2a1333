package product.clicklabs.jugnoo;

/**
 * The chat with the driver of a ride, opened with the ride's engagement_id and session_id.
 */
public class ChatActivity extends BaseAppCompatActivity {
}
