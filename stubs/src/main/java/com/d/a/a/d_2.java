// Working replacement for the two-button dialog library's icon visibility enum (com.d.a.a.d_2).
package com.d.a.a;

public enum d_2 {
    Visible,
    Gone
}
