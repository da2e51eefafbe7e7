/*
 * Holds the post adapter; DetailsAdapter attaches one to every post's label text.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;

class LabelClickListener implements View.OnClickListener {
    final DetailsAdapter adapter;
    LabelClickListener(DetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
    }
}
