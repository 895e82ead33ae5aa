/*
 * Base fragment that receives finished data objects through refreshUI and has an empty click
 * handler for subclasses to override.
 */
package com.bm.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类：数据对象加载完成后调用 refreshUI(dataObject)。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public abstract void refreshUI(BaseObject dataObject);

    @Override
    public void onClick(View v) {
    }
}
