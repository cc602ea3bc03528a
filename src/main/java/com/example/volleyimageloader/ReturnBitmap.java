/*
 * Callback type whose one method hands a Bitmap to the implementer.
 */
package com.example.volleyimageloader;

import android.graphics.Bitmap;

public interface ReturnBitmap {

	void takeBitmap(Bitmap bitmap);

}
