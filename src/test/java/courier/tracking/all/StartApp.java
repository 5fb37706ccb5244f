/*
 * Starts MainActivity under Robolectric and waits on the main looper until loading has finished.
 * It then lays the window out at a fixed 720x1280 pixels and prints the text of every visible
 * non-empty TextView, depth first. Only when the graphics mode is NATIVE does it also draw that
 * layout into a bitmap and write it as a PNG.
 */
package courier.tracking.all;

import static courier.tracking.all.TestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command, not a test: Android (here Robolectric) starts MyApplication and
 * MainActivity against the backend stand-in, which must already run on the api_base_url port.
 * Prints what the screen shows and, with -Drobolectric.graphicsMode=NATIVE, saves it as
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.courierRecyclerView);
        // Each waitFor idles the main looper and fails with an AssertionError after 10 s. This
        // first wait ends once the grid has an adapter or the dialog is cleared. The next wait
        // still needs DialogHelper.progressDialog to be null, even if the adapter arrived first.
        waitFor(() -> grid.getAdapter() != null || DialogHelper.progressDialog == null);
        waitFor(() -> DialogHelper.progressDialog == null);
        View root = activity.getWindow().getDecorView();
        // 720x1280 pixels is the 360x640 dp screen from the @Config qualifiers at xhdpi's density
        // of 2. EXACTLY forces that size on the decor view.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("== " + activity.getTitle() + " ==");
        print(root);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/main-screen.png");
        }
    }

    /**
     * A view that is INVISIBLE or GONE returns at once, so its whole subtree is skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
