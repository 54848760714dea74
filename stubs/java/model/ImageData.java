// Stand-in for the YX printer SDK's named image, which can't be had: the constructor the app calls.
package model;

import android.graphics.Bitmap;

public class ImageData {
    public final String name;
    public final Bitmap bitmap;

    public ImageData(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }
}
