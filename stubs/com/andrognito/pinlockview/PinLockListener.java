// Stand-in for com.andrognito.pinlockview (not served by any registry), written for this app:
// told when the entered PIN changes, becomes empty or is complete.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
