/*
 * Shows a notice image in a view sized from the width and height extras, downloading the bitmap
 * named by the image extra on a background thread. Tapping the image opens BrowserActivity on the
 * url extra. The can_close extra decides whether the close button is wired, whether back works and
 * whether the tap also closes this window.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ImageNotifyActivity extends Activity {

	private String title;
	private ImageButton closeButton;
	private ImageView imageView;
	private String imageUrl;
	private String linkUrl;
	private String imageWidth;
	private String imageHeight;
	private String canCloseFlag;
	private boolean closable;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_notify_image"));
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		imageUrl = bundle.getString("image");
		linkUrl = bundle.getString("url");
		imageWidth = bundle.getString("width");
		imageHeight = bundle.getString("height");
		canCloseFlag = bundle.getString("can_close");
		closeButton = findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_ib_close"));
		imageView = findViewById(SOCommonUtil.getRes4Id(this, "xp_notify_iv_content"));
		// width and height must be integer text; a missing or non-numeric value makes parseInt
		// throw and onCreate fails. The values are converted to pixels with SODensityUtil.dip2px.
		int width = SODensityUtil.dip2px(this, Integer.parseInt(imageWidth));
		int height = SODensityUtil.dip2px(this, Integer.parseInt(imageHeight));
		// The existing params are changed in place, and FIT_XY stretches the bitmap to exactly
		// that box.
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = width;
		params.height = height;
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// True when can_close is absent, empty or "1". Otherwise neither back, the close button
		// nor an image tap finishes this activity.
		closable = TextUtils.isEmpty(canCloseFlag)
				|| "1".equals(canCloseFlag);
		if (closable) {
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// The network fetch runs on a plain thread. The bitmap is set on the UI thread, and a null
		// from a failed download leaves the view empty.
		Runnable downLoadImageTask = new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = downloadBitmap(imageUrl);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		};
		new Thread(downLoadImageTask).start();
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImageNotifyActivity.this, BrowserActivity.class);
				intent.putExtra("url", linkUrl);
				intent.putExtra("title", title);
				intent.putExtra("showtitle", false);
				// CLEAR_TOP removes any activities above an existing BrowserActivity in its task
				// before it is shown.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				if (closable)
					finish();
			}
		});
	}

	/**
	 * A blocking fetch and decode that must run off the UI thread. Any URL containing http is
	 * opened with HttpURLConnection and a 6000 ms connect timeout. Any exception, including a null
	 * or malformed URL, is printed and yields null, as does a stream that is not an image.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			if (url.contains("http")) {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setConnectTimeout(6000);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} else {
				if (url.contains("https")) {
					HttpsURLConnection conn = (HttpsURLConnection) myFileUrl
							.openConnection();
					conn.setConnectTimeout(6000);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	public void onBackPressed() {
		if (closable)
			super.onBackPressed();
	}

}
