/*
 * Splits a fragment's start into steps a subclass fills in. createContentView returns the root
 * view from onCreateView. Once the framework reports the view created, initView gets that root and
 * then initData runs, so data loading can rely on views already being found. The fragment is also
 * its own click listener, with a no-op default.
 */
package com.hnyy.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: createContentView makes the view, then initView and initData run on it.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including when the view is rebuilt after the fragment
        // returns from the back stack, so initView and initData run again then.
        initView(view, savedInstanceState);
        initData();
    }

    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void initView(View rootView, @Nullable Bundle savedInstanceState);

    public abstract void initData();

    @Override
    public void onClick(View v) {
    }
}
