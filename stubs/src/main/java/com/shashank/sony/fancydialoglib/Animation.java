// Working replacement for the two-button dialog library's animation enum (Animation).
// Each value names the window animation style the dialog is shown with.
package com.shashank.sony.fancydialoglib;

public enum Animation {
    POP(android.R.style.Animation_Dialog);

    final int windowAnimation;

    Animation(int windowAnimation) {
        this.windowAnimation = windowAnimation;
    }
}
