// Stand-in for SmartRefreshLayout 1.x (not served by any registry): what a header or footer may ask of its layout.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

/**
 * Only getRefreshLayout exists in this stub; the library's kernel also lets a header move the
 * content and set the state.
 */
public interface RefreshKernel {

    @NonNull
    RefreshLayout getRefreshLayout();
}
