package com.mimevo.fragments;

import androidx.fragment.app.Fragment;

/**
 * The fresh store's product list. Checkout pops the back stack to it by its class name.
 */
public class FreshFragment extends Fragment {
}
