// Stand-in for the barcode result type of the barcode scanning library
// (com.google.android.gms.g.a.a_2): only the raw value the app reads.
package com.google.android.gms.g.a;

public class a_2 {

    /** The barcode's raw value. */
    public String b;

    public a_2(String rawValue) {
        this.b = rawValue;
    }
}
