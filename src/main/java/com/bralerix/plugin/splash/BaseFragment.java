/*
 * The base of the app's fragments. It inflates the layout from getLayoutId into contentView, keeps
 * the attaching activity in hostActivity, and calls initView from onViewCreated. Fragments run
 * onAttach, then onCreateView, then onViewCreated, so both fields are set by the time initView
 * runs. Subclasses reach views with findView and the activity with context, removeTask and
 * finishActivity.
 */
package com.bralerix.plugin.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.activity.BaseActivity;

/**
 * Base of the app's fragments: inflates getLayoutId() and hands the view to initView.
 */
public abstract class BaseFragment extends Fragment {

    protected View contentView;
    /**
     * Set in onAttach and never cleared, so it still points at the activity after the fragment is
     * detached.
     */
    protected Activity hostActivity;

    protected abstract int getLayoutId();

    /** Called from onViewCreated, once contentView and hostActivity are set. */
    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    protected View findView(int id) {
        // Works only after onCreateView; before that contentView is null.
        return contentView.findViewById(id);
    }

    protected Context context() {
        return hostActivity;
    }

    /** Removes a task posted through the host BaseActivity. */
    protected void removeTask(Runnable task) {
        // Does nothing when the host is null or is not a BaseActivity.
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).removeTask(task);
        }
    }

    protected void finishActivity() {
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }
}
