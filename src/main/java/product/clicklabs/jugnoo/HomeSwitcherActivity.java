package product.clicklabs.jugnoo;

/**
 * The screen that picks a product to open; AppSwitcher starts it.
 */
public class HomeSwitcherActivity extends BaseAppCompatActivity {
}
