/*
 * Compresses one image file off the main thread: the Builder collects the source, size threshold,
 * target directory and listener, then launch() runs compress() on a new thread and posts onStart,
 * onSuccess or onError to the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Luban image compressor (top.zibin.luban, not served by any registry), with only
 * the members the app calls. launch() works on a background thread: a picture larger than
 * ignoreBy KB is decoded (sampled down to at most 1280 px on its long side) and written again as a
 * JPEG into the target directory; a smaller file is copied there as it is. The listener is called
 * on the main thread.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    /**
     * The context is ignored in this stub, unlike Luban, which uses it to find its default cache
     * directory.
     */
    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private File mFile;
        private int mIgnoreKb = 100;
        private String mTargetDir;
        private OnCompressListener mListener;

        public Builder load(String path) {
            mFile = new File(path);
            return this;
        }

        public Builder load(File file) {
            mFile = file;
            return this;
        }

        public Builder ignoreBy(int kb) {
            mIgnoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(mListener::onStart);
            new Thread(() -> {
                try {
                    final File out = compress();
                    main.post(() -> mListener.onSuccess(out));
                } catch (final IOException | RuntimeException e) {
                    main.post(() -> mListener.onError(e));
                }
            }, "luban").start();
        }

        private File compress() throws IOException {
            if (!mFile.isFile()) {
                throw new FileNotFoundException(mFile.getPath());
            }
            // With no target directory set, this stub writes to the Java temp directory.
            File out = File.createTempFile("luban_", ".jpg", mTargetDir == null ? null : new File(mTargetDir));
            if (mFile.length() <= mIgnoreKb * 1024L) {
                try (InputStream in = new FileInputStream(mFile); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
                return out;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                out.delete();
                throw new IOException("not a picture: " + mFile);
            }
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            }
            bitmap.recycle();
            return out;
        }

        private Bitmap decode(BitmapFactory.Options options) throws IOException {
            try (InputStream in = new FileInputStream(mFile)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
    }
}
