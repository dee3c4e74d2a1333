package com.mimevo.fragments;

/**
 * The first page of the store client, the page checkout pops the back stack to by its class
 * name: as the restaurants' page, the user's recent deliveries from the store, a tapped one
 * ordered again.
 */
public class FreshFragment extends MenusFragment {
}
