/*
 * Row-click listener that keeps its owning dialog but does nothing; the ListView's single-choice
 * mode itself tracks the checked row that save reads.
 */
package com.pelvaro.Flashlight;

import android.view.View;
import android.widget.AdapterView;

class PictureSizeItemListener implements AdapterView.OnItemClickListener {
    final PictureSizeDialog owner;

    PictureSizeItemListener(PictureSizeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
    }
}
