// Stand-in for the barcode scanner library's scanner (com.edwardvanraak.materialbarcodescanner.e).
// There is no camera: a() takes the code currently in front of the stand-in camera
// (StandInCamera.showCode) and delivers it to the listener, posted on the main looper as a real
// scan finishes later. With nothing in front of the camera it delivers nothing.
package com.edwardvanraak.materialbarcodescanner;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class e {

    private static final String TAG = "BarcodeScanner";

    private final String text;
    private final a_2 listener;

    e(f builder) {
        this.text = builder.text;
        this.listener = builder.listener;
    }

    /** Starts a scan. */
    public void a() {
        Log.d(TAG, text != null ? text : "scanning");
        final String code = StandInCamera.takeCode();
        if (code == null) {
            Log.d(TAG, "no barcode in front of the camera");
            return;
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new com.google.android.gms.g.a.a_2(code));
            }
        });
    }

    /** Receives the barcode a scan found. */
    public interface a_2 {
        void a(com.google.android.gms.g.a.a_2 barcode);
    }
}
