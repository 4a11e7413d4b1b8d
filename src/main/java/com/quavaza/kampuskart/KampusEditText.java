package com.quavaza.kampuskart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the keys that reach it before the keyboard handles them, so that the
 * login screen learns of the back key that closes the keyboard.
 */
public class KampusEditText extends EditText {

    /**
     * Null until set; keys then pass straight on to the keyboard.
     */
    private KeyImeChange keyImeChangeListener;

    public KampusEditText(Context context) {
        super(context);
    }

    public KampusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    /**
     * The back key that hides the keyboard arrives here before the keyboard takes it. The listener
     * is told first, and the event still goes on to super, so the keyboard closes as usual.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }
}
