// Stand-in for the device camera used by the barcode scanner stand-in (MaterialBarcodeScanner in
// this package). There is no camera here: a test or a try puts a code "in front of the camera"
// with showCode(code); the next scan (startScan()) takes it away and delivers it. showCode(null)
// clears it.
package com.edwardvanraak.materialbarcodescanner;

public final class StandInCamera {

    private static String codeInView;

    private StandInCamera() {
    }

    /** Puts a barcode with this raw value in front of the camera (null: nothing in front). */
    public static synchronized void showCode(String code) {
        codeInView = code;
    }

    /** Takes the code currently in front of the camera away and returns it (null if none). */
    static synchronized String takeCode() {
        String code = codeInView;
        codeInView = null;
        return code;
    }
}
