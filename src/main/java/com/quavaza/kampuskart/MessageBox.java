package com.quavaza.kampuskart;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MessageBox extends Dialog {
    OnMessageBoxButtonListener mListener;
    private TextView header, message;
    private Button leftButton = null, rightButton = null, centerButton = null;

    public MessageBox(Context context, int theme) {
        super(context, theme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.message_box_v2);
        setCanceledOnTouchOutside(true);

        header = (TextView) findViewById(R.id.messageBoxHeader);
        message = (TextView) findViewById(R.id.message);
    }

    /**
     * It prepares three different dialog.
     * <p>
     * If only button1Label is set, only one button is displayed
     * If only button2Label is set, again only one button is shown
     * If both button1Label and button2Label is set, two buttons are displayed
     *
     * @param button1Label  label of the first button
     * @param button2Label  label of the second button
     * @param eventListener listener notified when a button is clicked
     */
    public void setMessageBoxButtonListener(String button1Label,
                                            String button2Label,
                                            OnMessageBoxButtonListener eventListener) {
        // The listener is replaced only when at least one label is given; with both null the
        // previous listener stays.
        if (button1Label != null || button2Label != null) {
            mListener = eventListener;
        }

        // Two labels fill left and right buttons; a single label always goes to the centre button.
        if (button1Label != null && button2Label != null) {
            setLeftButtonText(button1Label);
            setRightButtonText(button2Label);
        } else if (button1Label != null) {
            setCenterButtonText(button1Label);
        } else if (button2Label != null) {
            setCenterButtonText(button2Label);
        }
    }

    /**
     * Sets the text of the center button.
     *
     * @param text
     */
    public void setCenterButtonText(String text) {
        // Each call adds a fresh click listener; calling again for a button replaces it rather
        // than stacking.
        centerButton = (Button) findViewById(R.id.centerButton);
        centerButton.setVisibility(View.VISIBLE);
        centerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissMessageBox();
                // mListener is read at click time, so it must be set before the click or this
                // throws.
                mListener.onClick(0);
            }
        });
        centerButton.setText(text);
    }

    /**
     * Sets the text of the left button.
     *
     * @param text
     */
    public void setLeftButtonText(String text) {
        leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissMessageBox();
                // The left button reports 0, the same value as the centre button, so listeners
                // cannot tell the two apart.
                mListener.onClick(0);
            }
        });
        leftButton.setText(text);
    }

    /**
     * Sets the text of the right button.
     *
     * @param text
     */
    public void setRightButtonText(String text) {
        rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissMessageBox();
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing.
                mListener.onClick(1); // 1 for right button
            }
        });
        rightButton.setText(text);
    }

    public void dismissMessageBox() {
        this.dismiss();
    }

    public void setHeaderText(String headerText) {
        header.setText(headerText);
    }

    public void setMessageText(String messageText) {
        message.setText(messageText);
    }

    public void prepareErrorMessage(String messageText) {
        // Gives a single centre button whose listener dismisses again, which repeats the dismiss
        // done by the button itself.
        setMessageBoxButtonListener("Tamam", null,
                new OnMessageBoxButtonListener() {

                    @Override
                    public void onClick(Integer buttonNo) {
                        dismissMessageBox();
                    }
                });
        header.setText("Hata!");
        message.setText(messageText);
    }

    /**
     * Sets text only; no button is shown, so the user closes it by touching outside.
     */
    public void prepareErrorMessageWithoutButton(String messageText) {
        header.setText("Hata!");
        message.setText(messageText);
    }

    public interface OnMessageBoxButtonListener {
        /**
         * Determines which button is clicked. left button(buttonNo=0) or right
         * button(buttonNo=1)
         *
         * @param buttonNo
         */
        void onClick(Integer buttonNo);
    }
}
