// Stand-in for the BlurLockView library (not served): a title, a digit pad and the typed digits, checked against the correct password; no blur.
package com.nightonke.blurlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BlurLockView extends FrameLayout {

    /** Password input listener: a correct or incorrect full-length entry, and each input. */
    public interface OnPasswordInputListener {
        void incorrect(String typed);

        void input(String typedSoFar);

        void correct(String typed);
    }

    /** Left button listener. */
    public interface OnLeftButtonClickListener {
        void onClick();
    }

    private TextView titleView;
    private TextView typedView;
    private Button leftButton;
    private Button rightButton;
    private final Button[] digitButtons = new Button[10];

    private View blurredView; // kept only: this stand-in draws no blur
    private Password type = Password.NUMBER;
    private int passwordLength = 4;
    private String correctPassword = "";
    private String typed = "";
    private OnPasswordInputListener inputListener;
    private OnLeftButtonClickListener leftListener;

    public BlurLockView(Context context) {
        super(context);
        build(context);
    }

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        column.addView(titleView);

        typedView = new TextView(context);
        typedView.setGravity(Gravity.CENTER);
        column.addView(typedView);

        for (int d = 1; d <= 9; d++) {
            digitButtons[d] = digitButton(context, d);
        }
        digitButtons[0] = digitButton(context, 0);

        leftButton = new Button(context);
        leftButton.setOnClickListener(v -> {
            if (leftListener != null) {
                leftListener.onClick();
            }
        });
        rightButton = new Button(context);
        rightButton.setOnClickListener(v -> {
            if (!typed.isEmpty()) {
                typed = typed.substring(0, typed.length() - 1);
                showTyped();
            }
        });

        column.addView(row(context, digitButtons[1], digitButtons[2], digitButtons[3]));
        column.addView(row(context, digitButtons[4], digitButtons[5], digitButtons[6]));
        column.addView(row(context, digitButtons[7], digitButtons[8], digitButtons[9]));
        column.addView(row(context, leftButton, digitButtons[0], rightButton));

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private Button digitButton(Context context, int digit) {
        Button b = new Button(context);
        b.setText(String.valueOf(digit));
        b.setOnClickListener(v -> onDigit(digit));
        return b;
    }

    private static LinearLayout row(Context context, View... cells) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (View cell : cells) {
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    private void onDigit(int digit) {
        typed = typed + digit;
        showTyped();
        if (inputListener != null) {
            inputListener.input(typed);
        }
        if (typed.length() >= passwordLength) {
            String entry = typed;
            typed = "";
            showTyped();
            if (inputListener != null) {
                if (entry.equals(correctPassword)) {
                    inputListener.correct(entry);
                } else {
                    inputListener.incorrect(entry);
                }
            }
        }
    }

    private void showTyped() {
        StringBuilder dots = new StringBuilder();
        for (int k = 0; k < typed.length(); k++) {
            dots.append('\u25CF');
        }
        typedView.setText(dots);
    }

    /**
     * Only keeps the view, unlike the library, which draws a blurred copy of it behind the pad.
     */
    public void setBlurredView(View view) {
        blurredView = view;
    }

    public void setPasswordLength(int length) {
        passwordLength = length;
        typed = "";
        showTyped();
    }

    /** Sets the password to match; the entry length becomes its length. */
    public void setCorrectPassword(String password) {
        correctPassword = password == null ? "" : password;
        setPasswordLength(correctPassword.length());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setLeftButton(String text) {
        leftButton.setText(text);
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }

    public void setTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
        typedView.setTypeface(typeface);
        leftButton.setTypeface(typeface);
        rightButton.setTypeface(typeface);
        for (Button b : digitButtons) {
            b.setTypeface(typeface);
        }
    }

    /** Sets the password type; smoothly is ignored. */
    public void setType(Password passwordType, boolean smoothly) {
        // The type is only stored: the pad stays digits, where the library's TEXT type shows a
        // letter keyboard.
        type = passwordType;
    }

    /** Shows the view: visible, fading in over duration; direction and ease are not drawn. */
    public void show(int duration, Directions.ShowType showType, Eases.EaseType easeType) {
        setVisibility(VISIBLE);
        setAlpha(0f);
        animate().alpha(1f).setDuration(Math.max(0, duration)).start();
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        inputListener = listener;
    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener listener) {
        leftListener = listener;
    }
}
