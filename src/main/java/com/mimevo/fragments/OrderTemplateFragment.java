package com.mimevo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.retrofit.model.OrderTemplate;

/**
 * The order template page of the delivery host: the user picks one of the templates in
 * spSelectTemplate, and the sub field rows (TemplateSubFieldsAdapter) write the answers into the
 * picked template's fields.
 */
public class OrderTemplateFragment extends Fragment {

	public final ArrayList<OrderTemplate> templates = new ArrayList<>();
	public Spinner spSelectTemplate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_template, container, false);
		spSelectTemplate = (Spinner) rootView.findViewById(R.id.spSelectTemplate);
		spSelectTemplate.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_item, templates));
		return rootView;
	}
}
