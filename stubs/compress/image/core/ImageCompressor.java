// A small image compressor in the shape of AdvancedLuban (not served by the registry; see README,
// stubs/): it decodes each file, scales it down and re-encodes it as a JPEG in the app's cache, off
// the main thread, and reports on the main thread.
package compress.image.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class ImageCompressor {
    /** Gear 1 keeps the size; the other gears (3, and 4 that the app uses) cap the longer side. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "image-compressor");
        t.setDaemon(true);
        return t;
    });

    private final File outDir;
    private final List<File> files;
    private int gear = 3;

    private ImageCompressor(Context context, List<File> files) {
        this.outDir = new File(context.getCacheDir(), "compress");
        this.files = files;
    }

    public static ImageCompressor compress(Context context, File file) {
        return new ImageCompressor(context, Collections.singletonList(file));
    }

    public static ImageCompressor compress(Context context, List<File> files) {
        return new ImageCompressor(context, new ArrayList<>(files));
    }

    public ImageCompressor setGear(int gear) {
        this.gear = gear;
        return this;
    }

    public void launch(CompressListener listener) {
        listener.onStart();
        run(out -> listener.onSuccess(out.get(0)), listener::onError);
    }

    public void launch(MultiResultCallback listener) {
        listener.onStart();
        run(listener::onSuccess, listener::onError);
    }

    private void run(Consumer<List<File>> done, Consumer<Throwable> failed) {
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            try {
                List<File> out = new ArrayList<>();
                for (File file : files) out.add(compressOne(file));
                main.post(() -> done.accept(out));
            } catch (Exception e) {
                main.post(() -> failed.accept(e));
            }
        });
    }

    private File compressOne(File file) throws IOException {
        byte[] bytes = file == null ? new byte[0] : Files.readAllBytes(file.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) throw new IOException("not an image: " + file);
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (gear != 1 && longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        if (!outDir.isDirectory() && !outDir.mkdirs()) throw new IOException("cannot create " + outDir);
        File out = File.createTempFile("compressed_", ".jpg", outDir);
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) throw new IOException("cannot encode " + file);
        }
        return out;
    }
}
