/*
 * Stores the running Application in a static field during onCreate, so any code can reach the
 * shared Volley queue and image loader through getInstance. It also holds the logged-in
 * cardholder's auth key statically. The queue and loader are both created on first use, and the
 * loader sends its requests through that same queue.
 */
package volley;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application object. It holds the one Volley request queue and image loader that every
 * screen shares, and the authentication token of the logged-in cardholder.
 */
public class AppController extends Application {

    private static AppController mInstance;
    /**
     * Static, so it lasts as long as the process; the tests reset it to null to start as a new
     * process would.
     */
    private static String authKey;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static void setAuthKey(String key) {
        authKey = key;
    }

    public static String getAuthKey() {
        return authKey;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // The default LruCache sizeOf counts entries, so this keeps at most 32 bitmaps
            // whatever their byte size, evicting the least recently used.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
