package product.clicklabs.jugnoo;

/**
 * The screen of the user's past rides.
 */
public class RideTransactionsActivity extends BaseAppCompatActivity {
}
