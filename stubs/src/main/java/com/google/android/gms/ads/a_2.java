// Stand-in for the Mobile Ads SDK's AdListener: every callback is a no-op to override. The
// stand-ins call e() when an interstitial loads, a() when it opens, c() when it closes and
// a(int) when a load fails; f() and b() are never called.
package com.google.android.gms.ads;

public class a_2 {

    public void e() {
    }

    public void f() {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void a(int errorCode) {
    }
}
