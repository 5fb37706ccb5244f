package courier.tracking.all;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.CourierBackend;

import courier.tracking.all.config.AppConfig;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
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
        AppConfig.admobBannerId = "";
        AppConfig.admobInterstitialId = "";
        AppConfig.admobNativeId = "";
        AppConfig.fbNativeId = "";
        AppConfig.fbBannerId = "";
        AppConfig.fbNativeBannerId = "";
        AppConfig.fbInterstitialId = "";
        AppConfig.nativeAdNetwork1 = AppConfig.nativeAdNetwork2 = AppConfig.nativeAdNetwork3 = 0;
        AppConfig.bannerAdNetwork1 = AppConfig.bannerAdNetwork2 = AppConfig.bannerAdNetwork3 = 0;
        AppConfig.interstitialAdNetwork1 = AppConfig.interstitialAdNetwork2 = 0;
        AppConfig.interstitialAdNetwork3 = 0;
        AppConfig.adId = "";
        com.facebook.ads.AudienceNetworkAds.fills = false;
        com.google.android.gms.ads.MobileAds.fills = false;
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
     * Lays out list so that its rows exist.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        return list;
    }

    /**
     * The newest started intent for what (a class name or an action), passing over newer ones
     * such as the ad screens that an interstitial turn opens.
     */
    static Intent started(String what) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + what);
    }

    /**
     * Builds screen from its newest started intent, as Android would start it.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen.getName())).setup().get();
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
