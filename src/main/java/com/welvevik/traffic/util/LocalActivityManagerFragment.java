package com.welvevik.traffic.util;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A {@link Fragment} based on the Android Compatibility Package that drives a
 * {@link android.app.LocalActivityManager} through the fragment lifecycle.
 */
public class LocalActivityManagerFragment extends Fragment {

	private LocalActivityManager localActivityManager;

	protected LocalActivityManager getLocalActivityManager() {
		return localActivityManager;
	}

	/**
	 * Restores the manager from the bundle onSaveInstanceState() stored under the same key; with no saved state it
	 * starts empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle localActivityManagerState = savedInstanceState != null ? savedInstanceState
				.getBundle("localActivityManagerState") : null;
		// true selects single mode, which keeps at most one embedded activity resumed.
		localActivityManager = new LocalActivityManager(getActivity(), true);
		localActivityManager.dispatchCreate(localActivityManagerState);
	}

	@Override
	public void onStop() {
		super.onStop();
		localActivityManager.dispatchStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("localActivityManagerState", localActivityManager
				.saveInstanceState());
	}

	@Override
	public void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passes getActivity().isFinishing(), so embedded activities are finished only when
		// getActivity() is finishing.
		localActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(getActivity().isFinishing());
	}

}
