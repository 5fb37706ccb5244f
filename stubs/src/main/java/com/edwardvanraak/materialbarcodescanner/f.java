// Stand-in for the barcode scanner library's builder (com.edwardvanraak.materialbarcodescanner.f).
// Every setter returns the builder; c() builds the scanner (e). The stand-in camera
// (StandInCamera) has no settings, so the activity and the camera options are accepted and
// ignored; only the scanning text and the listener are kept.
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

public class f {

    String text;
    e.a_2 listener;

    /** The activity the scan runs over. */
    public f a(Activity activity) {
        return this;
    }

    /** Camera option: nothing to set on the stand-in camera. */
    public f b() {
        return this;
    }

    /** Camera option: nothing to set on the stand-in camera. */
    public f a(boolean enabled) {
        return this;
    }

    /** Camera option: nothing to set on the stand-in camera. */
    public f b(boolean enabled) {
        return this;
    }

    /** Camera option: nothing to set on the stand-in camera. */
    public f a() {
        return this;
    }

    /** Text shown while scanning. */
    public f a(String text) {
        this.text = text;
        return this;
    }

    /** Listener that receives the scanned barcode. */
    public f a(e.a_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the scanner. */
    public e c() {
        return new e(this);
    }
}
