/*
 * Reports a click on a pager page together with its adapter position.
 */
package com.solvazo.gallery;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, final int position);
}
