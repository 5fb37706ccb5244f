// Stand-in for the barcode scanner library's builder (MaterialBarcodeScannerBuilder). Every
// setter returns the builder; build() builds the scanner. The stand-in camera
// (StandInCamera) has no settings, so the activity and the camera options are accepted and
// ignored; only the scanning text and the listener are kept.
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

public class MaterialBarcodeScannerBuilder {

    String text;
    MaterialBarcodeScanner.OnResultListener listener;

    /** The activity the scan runs over. */
    public MaterialBarcodeScannerBuilder withActivity(Activity activity) {
        return this;
    }

    /** Camera option: nothing to set on the stand-in camera. */
    public MaterialBarcodeScannerBuilder b() {
        return this;
    }

    /** Camera option: nothing to set on the stand-in camera. */
    public MaterialBarcodeScannerBuilder a(boolean enabled) {
        return this;
    }

    /** Camera option: nothing to set on the stand-in camera. */
    public MaterialBarcodeScannerBuilder b(boolean enabled) {
        return this;
    }

    /** Camera option: nothing to set on the stand-in camera. */
    public MaterialBarcodeScannerBuilder a() {
        return this;
    }

    /** Text shown while scanning. */
    public MaterialBarcodeScannerBuilder withText(String text) {
        this.text = text;
        return this;
    }

    /** Listener that receives the scanned barcode. */
    public MaterialBarcodeScannerBuilder withResultListener(
            MaterialBarcodeScanner.OnResultListener listener) {
        this.listener = listener;
        return this;
    }

    public MaterialBarcodeScanner build() {
        return new MaterialBarcodeScanner(this);
    }
}
