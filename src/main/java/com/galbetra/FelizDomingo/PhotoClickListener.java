/*
 * Its one method receives the index of the tapped photo in the grid.
 */
package com.galbetra.FelizDomingo;

/**
 * Receives taps on a photo of a gallery grid.
 */
public interface PhotoClickListener {

    void openPhotoDetail(int index);
}
