/*
 * Loads a Typeface for a font query, keyed by a cache string. Static setup creates the J1_2 cache,
 * a one-thread executor, and a lock guarding a map of pending requests that FontResultDispatcher
 * drains. loadFont checks the cache first, then fetches fonts through FontProviderHelper. It
 * reduces the provider status and the per-font codes to one code, and builds and stores a Typeface
 * only when that code is 0.
 */
package fontloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.google.android.gms.internal.ads.J1_2;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import collection.SimpleMap;
import result.StatusResult;
import shared.FontQuery;
import typeface.TypefaceFactory;

public abstract class FontLoader {
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final SimpleMap pendingRequests;
    public static final J1_2 typefaceCache;

    static {
        J1_2 cache = new J1_2(16);
        typefaceCache = cache;
        WorkerThreadFactory threadFactory = new WorkerThreadFactory();
        // With core size 0, maximum 1 and an unbounded deque, the queue never fills, so tasks run
        // one at a time on at most one worker, which ends after 10000 ms idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, (long) 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
        lock = new Object();
        pendingRequests = new SimpleMap();
    }

    public static FontResult loadFont(String cacheKey, Context context, FontQuery options0, int variationSettingsIndex) {
        J1_2 cache = typefaceCache;
        // A typeface already stored under the key is returned without querying the provider.
        Typeface typeface = (Typeface) cache.b(cacheKey);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        StatusResult matchResult;
        try {
            matchResult = FontProviderHelper.fetchFonts(context, options0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package yields code -1.
            return new FontResult(-1);
        }
        FontInfo[] fonts = (FontInfo[]) matchResult.value;
        int status = matchResult.status;
        int code;
        if (status == 0) {
            // No fonts at all yields 1, otherwise the first non-zero font code decides
            code = 1;
            if (fonts != null && fonts.length != 0) {
                code = 0;
                // Example: codes {0, 3, 5} stop at 3 and return it, {0, -7} gives -3, and all
                // zeros keep 0 so a typeface is built.
                for (FontInfo font : fonts) {
                    int fontCode = font.resultCode;
                    if (fontCode != 0) {
                        code = fontCode < 0 ? -3 : fontCode;
                        break;
                    }
                }
            }
        } else if (status == 1) {
            // Provider status 1 maps to -2; any other non-zero status maps to -3.
            code = -2;
        } else {
            code = -3;
        }
        if (code != 0) {
            return new FontResult(code);
        }
        // variationSettingsIndex is passed through unchanged; a null typeface gives -3 and nothing
        // is stored.
        Typeface found_typeface = TypefaceFactory.impl.createFromFonts(context, fonts, variationSettingsIndex);
        if (found_typeface != null) {
            cache.c(cacheKey, found_typeface);
            return new FontResult(found_typeface);
        }
        return new FontResult(-3);
    }
}
