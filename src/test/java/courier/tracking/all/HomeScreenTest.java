package courier.tracking.all;

import static courier.tracking.all.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import courier.tracking.all.adapters.ProductAdapter;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.backend();
    }

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.courierRecyclerView);
    }

    @Test
    public void startShowsTheServersCouriersWithAnAdSlotAfterTheEighthAndCachesThem() {
        MainActivity activity = start();
        waitFor(() -> grid(activity).getAdapter() != null && DialogHelper.progressDialog == null);
        RecyclerView.Adapter<?> adapter = grid(activity).getAdapter();
        assertEquals(11, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(8));
        grid(activity).measure(0, 0);
        grid(activity).layout(0, 0, 720, 4000);
        assertTrue(TestSupport.findByText(grid(activity), "Blue Parcel Express") != null);
        assertTrue(new File(activity.getFilesDir(), "CourierCompanyList.json").isFile());
    }
}
