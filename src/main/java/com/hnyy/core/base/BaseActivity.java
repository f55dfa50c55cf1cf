/*
 * Gives screens a fixed start-up order and a shared way to post a request and close on success.
 * onCreate sets the layout from getLayoutId before initView and initData run, so both may look up
 * views. The activity is also its own click listener, with an empty default. postAndFinish sends
 * through HttpClient, and its reply is handled on the main thread.
 */
package com.hnyy.core.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import http.HttpCallback;
import http.HttpClient;
import response.BaseResponse;
import util.LogUtils;
import util.ToastUtil;

/**
 * Base screen: sets the layout, then initView, then initData.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView(savedInstanceState);
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract void initData();

    public Context getContext() {
        return this;
    }

    /** The title bar's back arrow (android:onClick="back"). */
    public void back(View v) {
        finish();
    }

    /** Posts the request, toasts the server's answer and closes this screen when it succeeded. */
    public void postAndFinish(String path, Object request) {
        HttpClient.post(path, request, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // Every 200 reply is parsed as BaseResponse. ret_code 1 closes the screen; any
                // other code only shows msg_desc and leaves the screen open.
                BaseResponse response = new Gson().fromJson(data, BaseResponse.class);
                ToastUtil.show(response.getMsg_desc());
                if (response.getRet_code() == 1) {
                    finish();
                }
            }

            @Override
            public void onFail(String err) {
                // Transport failures and non-200 replies are only logged. The user sees nothing
                // and the screen stays open.
                LogUtils.log("err = " + err);
            }
        });
    }

    /**
     * Empty, so subclasses override it only when they register the activity as a listener.
     */
    @Override
    public void onClick(View v) {
    }
}
