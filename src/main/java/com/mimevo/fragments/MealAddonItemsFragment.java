package com.mimevo.fragments;

import androidx.fragment.app.Fragment;

/**
 * The meal add-ons screen that can stand before checkout. Checkout pops the back stack to it by
 * its class name.
 */
public class MealAddonItemsFragment extends Fragment {
}
