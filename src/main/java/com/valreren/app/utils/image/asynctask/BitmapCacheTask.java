/*
 * Loads an image from a URL into an ImageView and keeps a copy on disk, so a later load can skip
 * the network. The file name is the MD5 of the URL plus its extension, stored in a folder per
 * event id or in a shared "global" folder. The constructor shows a copy already on disk
 * synchronously and sets the cached flag. When the task runs, doInBackground reads the file or
 * downloads, saves and returns the bitmap, and onPostExecute puts it on the view if the view still
 * exists.
 */
package com.valreren.app.utils.image.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapCacheTask extends AsyncTask<Void, Void, Bitmap> {

	private final String		src;
	private final String		appEventId;
	private final WeakReference<ImageView>	imageViewReference;
	private final WeakReference<Context>	context;
	private Boolean				cached	= false;

	public BitmapCacheTask(Context context, ImageView imageView, String src, String appEventId) {

		// Use a WeakReference to ensure the ImageView can be garbage collected
		this.imageViewReference = new WeakReference<ImageView>(imageView);

		// The context is also held weakly, so context.get() in doInBackground can return null once
		// the context has been collected.
		this.context = new WeakReference<Context>(context);

		this.src = src;
		this.appEventId = appEventId;

		if (hasPhoto(src, appEventId)) {

			Options options = new Options();
			options.inPreferredConfig = Config.ARGB_8888;
			imageView.setImageBitmap(getBitmap(src, appEventId, options));
			cached = true;

		}

	}

	private File getFile(String filename, String appEventId) {
		return new File(getDir(appEventId), filename);
	}

	private String getHash(String src) {

		if (src != null) {

			String[] arraySrcAux = src.substring(src.lastIndexOf('/') + 1, src.length()).split("\\.");
			String typeImage = arraySrcAux[arraySrcAux.length - 1];
			return Tools.md5(src) + "." + typeImage;

		} else {

			return null;

		}
	}

	private void savePhoto(String src, String appEventId, Bitmap image) {

		String hash = getHash(src);
		if (hash == null) {
			// Fallo al guardar la foto
			Tools.logMessage("no se ha podido guardar la foto");
			return;
		}
		File f = getFile(hash, appEventId);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// Uses JPEG unless the MIME type derived from the URL is exactly image/png, and always
		// compresses at quality 100.
		String type = Tools.getMimeType(src);
		CompressFormat compress = CompressFormat.JPEG;

		if (type != null && type.equals("image/png")) {
			compress = CompressFormat.PNG;
		}

		image.compress(compress, 100, fos);

		if (fos != null) {
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Bitmap getBitmap(String src, String appEventId, Options options) {

		try {

			// Appending "" turns the File into its path string. Running out of memory while
			// decoding returns null instead of crashing.
			return BitmapFactory.decodeFile(getFile(getHash(src), appEventId) + "", options);

		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public File getDir(String appEventId) {
		String path = ValrerenContext.getInstance().getImagesDir();
		// The event id or "global" is appended directly onto the images directory string, and any
		// missing folders are created on each call.
		if (appEventId == null) {
			path += "global";
		} else {
			path += appEventId;
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public boolean hasPhoto(String src, String appEventId) {

		String hash = getHash(src);
		if (hash == null) {
			return false;
		}
		File file = new File(getDir(appEventId), hash);
		return file.exists();

	}

	public Boolean isCached() {
		return cached;
	}

	// Decode image in background.
	@Override
	protected Bitmap doInBackground(Void... params) {

		if (src == null) {
			Tools.logMessage("no hay src");
			return null;
		}

		if (hasPhoto(src, appEventId)) {

			Options options = new Options();
			options.inPreferredConfig = Config.ARGB_8888;
			return getBitmap(src, appEventId, options);

		} else {
			if (Tools.existConnection(context.get())) {
				// si tenemos conexion descargamos la imagen
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
					Bitmap image;
					// The nested finally blocks close the stream and disconnect even when
					// connecting or decoding throws.
					try {
						conn.setDoInput(true);
						conn.connect();
						InputStream in = conn.getInputStream();
						try {
							image = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}

					// If the stream cannot be decoded, image is null and compress inside savePhoto
					// throws NullPointerException. The catch below logs it, so the task returns
					// null.
					savePhoto(src, appEventId, image);
					Tools.logMessage("Descargamos y guardamos la imagen");
					return image;

				} catch (IOException e) {
					Tools.logErrorMessage(e.getMessage());
				} catch (NullPointerException e) {
					Tools.logErrorMessage("error save image");
				}
			}

		}
		return null;

	}

	// Once complete, see if ImageView is still around and set bitmap.
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			// The view may have been collected while the task ran, in which case the bitmap is
			// dropped.
			final ImageView imageView = imageViewReference.get();
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
