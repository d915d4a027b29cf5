package com.medutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.pc.utilsplus.CloudUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/** Loads images from the network into views. */
public class ImageUtils {

	/**
	 * Fetches the image at url and shows it in the view once it has come; the view keeps what it
	 * shows when the image can't be had. option is the caller's display option (5 for avatars).
	 */
	public static void loadImage(Context context, String url, int option, final ImageView view) {
		if (url == null || url.isEmpty()) {
			return;
		}
		CloudUtils.getClient(context).get(context, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				Bitmap bitmap = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			}
		});
	}
}
