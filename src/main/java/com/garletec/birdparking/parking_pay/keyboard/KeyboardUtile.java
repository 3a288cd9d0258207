/*
 * Drives a custom on-screen keyboard that fills an EditText with a two-character plate prefix: a
 * province key first, then a letter. The constructor loads both key layouts, finds the nearest
 * KeyboardView around the field and attaches the listener. showChinese must be called to clear the
 * field and show the keyboard. Each key press goes through the listener, which appends the pressed
 * key's label, picks the layout from the current length and hides the view once two characters are
 * present.
 */
package com.garletec.birdparking.parking_pay.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.garletec.birdparking.R;

/**
 * 车牌前两位的键盘：先选省份简称，再选字母；输满两位后收起
 */
public class KeyboardUtile {

    private Activity activity;
    private EditText editText;
    private KeyboardView keyboardView;
    private Keyboard province;
    private Keyboard letter;

    public KeyboardUtile(Activity activity, Context context, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        province = new Keyboard(context, R.xml.province);
        letter = new Keyboard(context, R.xml.letter);
        // Must run after editText is assigned, because the search walks up from the field's
        // parents.
        keyboardView = findKeyboardView();
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);
    }

    /** 从输入框向上找最近的 keyboard_view（停车套餐界面有两个页面各有一个） */
    private KeyboardView findKeyboardView() {
        ViewParent parent = editText.getParent();
        // Each ancestor's whole subtree is searched, nearest ancestor first. On a screen with two
        // pages, the keyboard inside the field's own page is found before one under a higher
        // ancestor.
        while (parent instanceof View) {
            View found = ((View) parent).findViewById(R.id.keyboard_view);
            if (found != null) {
                return (KeyboardView) found;
            }
            parent = parent.getParent();
        }
        // Reached only when no View ancestor of the field contains a keyboard_view, for example
        // when the field is not attached yet.
        return (KeyboardView) activity.findViewById(R.id.keyboard_view);
    }

    public void showChinese() {
        editText.setText("");
        keyboardView.setKeyboard(province);
        keyboardView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a key code back to its printed label by scanning the given layout, so the characters
     * come from the XML layouts rather than from code.
     */
    private String label(int code, Keyboard keyboard) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] == code) {
                return key.label.toString();
            }
        }
        // An unknown code yields an empty string, so the append adds nothing.
        return "";
    }

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (editable.length() > 0) {
                    editable.delete(editable.length() - 1, editable.length());
                }
            } else if (editable.length() < 2) {
                editable.append(label(primaryCode, keyboardView.getKeyboard()));
            }
            // 没有省份时用省份键盘，有了省份用字母键盘
            keyboardView.setKeyboard(editable.length() == 0 ? province : letter);
            // Hides once the prefix is complete; only showChinese makes the view visible again.
            if (editable.length() == 2) {
                keyboardView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
}
