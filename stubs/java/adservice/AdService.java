// Stand-in for the ad network's SDK, which can't be had here: every request is answered with "no fill", so no ad
// is ever loaded, shown, paused or destroyed, and the screens run without ads.
package adservice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdService {

    public interface Listener {
        void onLoaded();

        void onFailed(String reason);
    }

    private AdService() {
    }

    public static void initialize(Context context, String appId) {
    }

    /** Answers on the main thread, as a network answer would come. */
    public static void load(Context context, String unitId, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed("no fill");
            }
        });
    }

    /** Nothing to pause, resume or destroy: no ad ever loads. */
    public static void pause(String unitId) {
    }

    public static void resume(String unitId) {
    }

    public static void destroy(String unitId) {
    }

    /** False: there is never a loaded ad to show. */
    public static boolean show(Activity activity, String unitId) {
        return false;
    }
}
