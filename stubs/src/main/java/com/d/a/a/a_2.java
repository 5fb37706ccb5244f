// Working replacement for the two-button dialog library's animation enum (com.d.a.a.a_2).
// Each value names the window animation style the dialog is shown with.
package com.d.a.a;

public enum a_2 {
    POP(android.R.style.Animation_Dialog);

    final int windowAnimation;

    a_2(int windowAnimation) {
        this.windowAnimation = windowAnimation;
    }
}
