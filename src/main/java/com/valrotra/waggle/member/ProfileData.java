/*
 * Mutable holder for a URL string, a boolean flag and a Bitmap.
 */
package com.valrotra.waggle.member;

import android.graphics.Bitmap;

public class ProfileData {

	public String url;
	public boolean img;
	public Bitmap bit;

}
