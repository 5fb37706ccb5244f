// Working replacement for the two-button dialog library's icon visibility enum (Icon).
package com.shashank.sony.fancydialoglib;

public enum Icon {
    Visible,
    Gone
}
