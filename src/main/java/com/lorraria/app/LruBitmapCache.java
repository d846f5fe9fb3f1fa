/*
 * Caches Volley's bitmaps by URL in an LruCache measured in kilobytes, dropping the least recently
 * used entries once their total passes an eighth of the VM's heap limit.
 */
package com.lorraria.app;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageCache {

    // An eighth of the heap the VM allows, in kilobytes.
    public LruBitmapCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Kilobytes, to match the limit: a 100 by 100 bitmap at 4 bytes a pixel counts as 400 ×
        // 100 / 1024 = 39, rounded down.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
