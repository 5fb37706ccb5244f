// Working replacement for the two-button dialog library's button listener
// (FancyAlertDialogListener). Called when its button is tapped, before the dialog is dismissed.
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
