/*
 * Static helpers that place fragments into an activity's content_frame container, or into a given
 * container id, through the platform FragmentManager. Each variant may set arguments first. It
 * then builds one transaction that adds or replaces, shows the fragment, optionally records it on
 * the back stack, and commits with commitAllowingStateLoss. Transactions are skipped when the
 * activity is finishing, but arguments are set before that check. popFragment reverses the last
 * back-stack entry, and getCurrentFragment reads what sits in content_frame.
 */
package com.pridalio.android.paycoid.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.pridalio.android.paycoid.ResourceIds;

public class FragmentHelper {

	/**
	 * Adds without tag or arguments and without a back-stack entry, so popFragment cannot undo
	 * this add.
	 */
	public static void initFragment(Activity act, Fragment fragment) {
		initFragmentWithTag(act, fragment, null);
	}

	public static void initFragment(Activity act, Fragment fragment, Bundle bundle) {
		// Arguments are set before the transaction so the fragment can read them when it is
		// created.
		fragment.setArguments(bundle);
		initFragmentWithTag(act, fragment, null);
	}

	/**
	 * Behaves the same as initFragment(activity, fragment, bundle, tag); the tag lets
	 * findFragmentByTag locate the fragment later.
	 */
	public static void initFragmentTag(Activity act, Fragment fragment, Bundle bundle, String tag) {
		fragment.setArguments(bundle);
		initFragmentWithTag(act, fragment, tag);
	}

	/**
	 * 이 메서드는 Fragment의 Back Stack을 처리하도록 한다.
	 * 이 메서드를 사용한 경우에는 이전 프래그먼트로 백키 등을 이용해 이동할 수 있다.
	 * Change fragment
	 * @param activity
	 * @param fragment
	 * @param bundle
	 */
	public static void initFragmentByBackStack(Activity activity, Fragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		initFragmentWithTagByBackStack(activity, fragment, null);
	}

	public static void initFragment(Activity activity, Fragment fragment, Bundle bundle, String tag) {
		fragment.setArguments(bundle);
		initFragmentWithTag(activity, fragment, tag);
	}

	public static void initFragmentWithTag(Activity activity, Fragment fragment, String tag) {
		if (!activity.isFinishing()) {
			FragmentManager fragmentManager = activity.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// findViewById returns null if the current layout has no content_frame, and getId()
			// then throws NullPointerException. The id read back is the content_frame resource id
			// itself.
			final int mainFrame = activity.findViewById(ResourceIds.Id.content_frame).getId();
			// add keeps any fragments already in the container and places the new one on top; the
			// replace variants remove them instead.
			fragmentTransaction.add(mainFrame, fragment, tag);
			fragmentTransaction.show(fragment);
			// commitAllowingStateLoss lets the commit proceed after the activity's state was
			// saved, where commit would throw; the change may then be lost if the activity is
			// restored.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 이 메서드는 Activity를 통해 Fragment의 Back Stack을 사용한다.
	 * 이전 프래그먼트로 이동하기 위해서는 {@link Activity#getFragmentManager()}의 {@link FragmentManager#popBackStack()} 메서드를
	 * 사용해야 한다.
	 * @param activity
	 * @param fragment
	 * @param tag
	 * @see #popFragment(Activity)
	 */
	public static void initFragmentWithTagByBackStack(Activity activity, Fragment fragment, String tag) {
		if (!activity.isFinishing()) {
			FragmentManager fragmentManager = activity.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			final int mainFrame = activity.findViewById(ResourceIds.Id.content_frame).getId();
			fragmentTransaction.add(mainFrame, fragment, tag);
			fragmentTransaction.show(fragment);
			// The entry is recorded with a null name, so popFragment or the Back key reverses this
			// add.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * The caller supplies the container id directly, so content_frame is not needed; no tag is set
	 * and there is no back-stack entry.
	 */
	public static void initFragment(Activity act, Fragment fragment, int mainFrame) {
		if (!act.isFinishing()) {
			FragmentManager fragmentManager = act.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(mainFrame, fragment);
			fragmentTransaction.show(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public static void initFragmentReplace(Activity act, Fragment fragment) {
		if (!act.isFinishing()) {
			FragmentManager fragmentManager = act.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			final int mainFrame = act.findViewById(ResourceIds.Id.content_frame).getId();
			// replace removes every fragment currently added to that container before adding this
			// one.
			fragmentTransaction.replace(mainFrame, fragment);
			fragmentTransaction.show(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public static void initFragmentReplace(Activity act, Fragment fragment, Bundle bundle) {
		// Arguments are set even when the activity is finishing and no transaction follows.
		fragment.setArguments(bundle);

		if (!act.isFinishing()) {
			FragmentManager fragmentManager = act.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			final int mainFrame = act.findViewById(ResourceIds.Id.content_frame).getId();
			fragmentTransaction.replace(mainFrame, fragment);
			fragmentTransaction.show(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public static void initFragmentReplaceTag(Activity act, Fragment fragment, Bundle bundle, String tag) {
		fragment.setArguments(bundle);
		if (!act.isFinishing()) {
			FragmentManager fragmentManager = act.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			final int mainFrame = act.findViewById(ResourceIds.Id.content_frame).getId();
			fragmentTransaction.replace(mainFrame, fragment, tag);
			fragmentTransaction.show(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public static void initFragmentReplace(Activity act, Fragment fragment, int mainFrame) {
		if (!act.isFinishing()) {
			FragmentManager fragmentManager = act.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(mainFrame, fragment);
			fragmentTransaction.show(fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Example: isAddToBackStack=true behaves like initFragmentWithTagByBackStack with a null tag,
	 * while false behaves like initFragment(act, fragment).
	 */
	public static void initFragment(Activity act, Fragment fragment, boolean isAddToBackStack) {
		if (!act.isFinishing()) {
			FragmentManager fragmentManager = act.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			final int mainFrame = act.findViewById(ResourceIds.Id.content_frame).getId();
			fragmentTransaction.add(mainFrame, fragment, null);
			fragmentTransaction.show(fragment);

			if (isAddToBackStack) {
				fragmentTransaction.addToBackStack(null);
			}
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 현재 프래그먼트 정보
	 * @param activity 현재 프래그먼트를 가지고 있는 액티비티
	 * @return 현재 프래그먼트가 없다면 null을 반환, 존재하면 프래그먼트 객체를 반환
	 */
	public static Fragment getCurrentFragment(Activity activity) {
		FragmentManager fragmentManager = activity.getFragmentManager();
		// The lookup is by container id, so it finds fragments placed by any helper that uses
		// content_frame, but not ones put in a caller-supplied mainFrame.
		return fragmentManager.findFragmentById(ResourceIds.Id.content_frame);
	}

	public static void popFragment(Activity activity) {
		FragmentManager fragmentManager = activity.getFragmentManager();
		// popBackStack is asynchronous and does nothing when the back stack is empty, for example
		// after only plain add or replace calls.
		fragmentManager.popBackStack();
	}
}
