// Stand-in for the barcode scanner library's scanner (MaterialBarcodeScanner). There is no
// camera: startScan() takes the code currently in front of the stand-in camera
// (StandInCamera.showCode) and delivers it to the listener, posted on the main looper as a real
// scan finishes later. With nothing in front of the camera it delivers nothing.
package com.edwardvanraak.materialbarcodescanner;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.vision.barcode.Barcode;

public class MaterialBarcodeScanner {

    private static final String TAG = "BarcodeScanner";

    private final String text;
    private final OnResultListener listener;

    MaterialBarcodeScanner(MaterialBarcodeScannerBuilder builder) {
        this.text = builder.text;
        this.listener = builder.listener;
    }

    public void startScan() {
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
                listener.onResult(new Barcode(code));
            }
        });
    }

    /** Receives the barcode a scan found. */
    public interface OnResultListener {
        void onResult(Barcode barcode);
    }
}
