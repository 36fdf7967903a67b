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
	 * Restores the manager from the bundle e() stored under the same key; with no saved state it
	 * starts empty.
	 */
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		Bundle localActivityManagerState = savedInstanceState != null ? savedInstanceState
				.getBundle("localActivityManagerState") : null;
		// true selects single mode, which keeps at most one embedded activity resumed.
		localActivityManager = new LocalActivityManager(h(), true);
		localActivityManager.dispatchCreate(localActivityManagerState);
	}

	@Override
	public void d() {
		super.d();
		localActivityManager.dispatchStop();
	}

	@Override
	public void e(Bundle outState) {
		super.e(outState);
		outState.putBundle("localActivityManagerState", localActivityManager
				.saveInstanceState());
	}

	@Override
	public void p() {
		super.p();
		localActivityManager.dispatchResume();
	}

	@Override
	public void q() {
		super.q();
		// Passes h().isFinishing(), so embedded activities are finished only when h() is
		// finishing.
		localActivityManager.dispatchPause(h().isFinishing());
	}

	@Override
	public void r() {
		super.r();
		localActivityManager.dispatchDestroy(h().isFinishing());
	}

}
