// Host app stand-in: its base fragment, mapping the host's one-letter fragment API onto the support Fragment.
package com.branelor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		a(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) { a(view, savedInstanceState); }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { a(menu, inflater); }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { return a(item); }

	@Override
	public void onResume() { super.onResume(); I(); }

	@Override
	public void onPause() { super.onPause(); J(); }

	public void a(Bundle savedInstanceState) {}
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
	public void a(View view, Bundle savedInstanceState) {}
	public void a(Menu menu, MenuInflater inflater) {}
	public boolean a(MenuItem item) { return false; }
	public void I() {}
	public void J() {}

	public FragmentActivity r() { return getActivity(); }
	public Bundle l() { return getArguments(); }
	public View H() { return getView(); }
	public Context p() { return getContext(); }
	public void a(Intent intent) { startActivity(intent); }

	public void setTitle(int resId) {
		if (getActivity() != null) {
			getActivity().setTitle(resId);
		}
	}
}
