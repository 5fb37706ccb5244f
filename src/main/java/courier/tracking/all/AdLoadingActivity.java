/*
 * Displays the ad-loading layout, then finishes itself once the 1200 millisecond delay posted to a
 * Handler has passed; back presses are ignored meanwhile, so the back key cannot close it early.
 */
package courier.tracking.all;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class AdLoadingActivity extends AppCompatActivity {


    int delay = 1200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adloading);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // close this activity once the delay has passed
                finish();
            }
        }, delay);

    }

    @Override
    public void onBackPressed() {
        return;
    }

}
