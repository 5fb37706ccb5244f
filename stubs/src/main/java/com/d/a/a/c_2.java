// Working replacement for the two-button dialog library's button listener (com.d.a.a.c_2).
// Called when its button is tapped, before the dialog is dismissed.
package com.d.a.a;

public interface c_2 {
    void a();
}
