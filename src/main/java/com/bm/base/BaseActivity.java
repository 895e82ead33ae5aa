/*
 * Forwards the lifecycle to the overridable onCreateBM, onResumeBM and onDestroyBM hooks. It
 * receives data-object changes as refreshUI calls keyed by the object's tag, and shows a modal
 * loading dialog around work.
 */
package com.bm.base;

import com.bm.widget.ProDialoging;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 界面基类：onCreateBM/onResumeBM/onDestroyBM 钩子，数据对象变化时 refreshUI(tag)。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private ProDialoging loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateBM(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeBM();
    }

    @Override
    protected void onDestroy() {
        // The hook runs first. Then any loading dialog is dismissed so it does not outlive the
        // activity, and only after that does the framework teardown run.
        onDestroyBM();
        unlockUI();
        super.onDestroy();
    }

    protected void onCreateBM(Bundle savedInstanceState) {
    }

    protected void onResumeBM() {
    }

    protected void onDestroyBM() {
    }

    public abstract void refreshUI(int tag);

    public void dataObjectChanged(BaseObject dataObject) {
        // The tag lets a screen that listens to several data objects tell which one changed.
        refreshUI(dataObject.getTag());
    }

    @Override
    public void onClick(View v) {
    }

    /** 显示加载框，界面不再响应操作，直到 unlockUI。 */
    public void lockUI(String msg) {
        // The dialog is created on the first lock and reused afterwards.
        if (loading == null) {
            loading = new ProDialoging(this);
        }
        loading.show();
    }

    public void unlockUI() {
        if (loading != null) {
            loading.dismiss();
        }
    }
}
