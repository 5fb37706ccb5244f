package courier.tracking.all;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.CourierBackend;

import courier.tracking.all.config.AppConfig;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the backend stand-in on the app's configured port, a reset of the app's
 * static state (it outlives a test in Robolectric's sandbox), and waiting on the main looper.
 */
public class TestSupport {
    static CourierBackend backend;

    static int port() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        return Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1"));
    }

    /**
     * Starts the backend stand-in once, and again after a test stopped it.
     */
    static CourierBackend backend() throws IOException {
        if (backend == null) {
            try {
                backend = CourierBackend.start(port());
            } catch (BindException e) {
                throw new IllegalStateException("port " + port() + " is taken", e);
            }
        }
        return backend;
    }

    static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    static void resetApp() {
        DialogHelper.progressDialog = null;
        MyApplication.adsEnabled = true;
        AppConfig.adCounter = 0;
        AppConfig.adIntervalMillis = 60000;
        AppConfig.loadCount = 0;
        AppConfig.showCount = 0;
        AppConfig.clickCount = 0;
        AppConfig.admobInterstitialId = "";
        AppConfig.admobBannerId = "";
        AppConfig.admobNativeId = "";
        AppConfig.fbInterstitialId = "";
        AppConfig.fbBannerId = "";
        AppConfig.fbRewardId = "";
        AppConfig.fbNativeId = "";
        AppConfig.interstitialFrequency = AppConfig.bannerType = AppConfig.nativeType = 0;
        AppConfig.rewardType = AppConfig.splashType = AppConfig.exitType = 0;
        AppConfig.videoType = AppConfig.popupType = AppConfig.moreAppType = 0;
        AppConfig.adId = "";
        com.facebook.ads.AudienceNetworkAds.fills = false;
        com.google.android.gms.ads.i.fills = false;
    }

    /**
     * Runs the main looper until condition holds (network answers arrive there), for at most 10 s.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The first view under root showing exactly text, or null.
     */
    static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
