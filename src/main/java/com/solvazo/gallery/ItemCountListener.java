/*
 * Receives the adapter's item count after its data set changes.
 */
package com.solvazo.gallery;

public interface ItemCountListener {
    void onItemCountChanged(int count);
}
