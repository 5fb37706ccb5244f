// Stand-in for the barcode result type of the barcode scanning library (Barcode): only the raw
// value the app reads.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
