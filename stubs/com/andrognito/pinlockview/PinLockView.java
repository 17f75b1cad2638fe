// Stand-in for com.andrognito.pinlockview (not served by any registry), written for this app:
// a keypad of Buttons (1-9, 0 and DEL) that collects a PIN of a set length, updates the
// attached IndicatorDots and tells the PinLockListener.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

/**
 * This stub is a LinearLayout of plain Buttons, while the library's PinLockView is a RecyclerView,
 * so RecyclerView methods and keypad styling do not exist here.
 */
public class PinLockView extends LinearLayout {

    private static final String DELETE_TEXT = "DEL";

    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private IndicatorDots indicatorDots;
    private PinLockListener listener;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        // The attrs reach only the LinearLayout superclass. The library reads its own XML
        // attributes from them, such as the PIN length, but this stub keeps the default of 4 until
        // setPinLength is called.
        super(context, attrs);
        setOrientation(VERTICAL);
        addRow("1", "2", "3");
        addRow("4", "5", "6");
        addRow("7", "8", "9");
        addRow(null, "0", DELETE_TEXT);
    }

    private void addRow(String... keys) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        for (String key : keys) {
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            if (key == null) {
                row.addView(new Space(getContext()), params);
                continue;
            }
            Button button = new Button(getContext());
            button.setText(key);
            if (DELETE_TEXT.equals(key)) {
                button.setOnClickListener(v -> deleteDigit());
            } else {
                button.setOnClickListener(v -> addDigit(key));
            }
            row.addView(button, params);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addDigit(String digit) {
        if (pin.length() >= pinLength) {
            return;
        }
        pin.append(digit);
        String current = pin.toString();
        updateDots();
        if (listener != null) {
            listener.onPinChange(current.length(), current);
            if (current.length() == pinLength) {
                listener.onComplete(current);
            }
        }
    }

    private void deleteDigit() {
        if (pin.length() == 0) {
            return;
        }
        pin.deleteCharAt(pin.length() - 1);
        String current = pin.toString();
        updateDots();
        if (listener != null) {
            listener.onPinChange(current.length(), current);
            if (current.isEmpty()) {
                listener.onEmpty();
            }
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDots(pin.length());
        }
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        this.indicatorDots = dots;
        if (dots != null) {
            dots.setPinLength(pinLength);
            dots.updateDots(pin.length());
        }
    }

    public void setPinLength(int pinLength) {
        this.pinLength = Math.max(1, pinLength);
        if (pin.length() > this.pinLength) {
            pin.setLength(this.pinLength);
        }
        if (indicatorDots != null) {
            indicatorDots.setPinLength(this.pinLength);
            indicatorDots.updateDots(pin.length());
        }
    }

    public int getPinLength() {
        return pinLength;
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void resetPinLockView() {
        pin.setLength(0);
        updateDots();
    }
}
