package product.clicklabs.jugnoo.fragments;

import androidx.fragment.app.Fragment;

/**
 * The account screen's part where the user verifies the profile. Its simple name is the extra
 * that asks the account screen to open it.
 */
public class ProfileVerificationFragment extends Fragment {
}
