/*
 * Keeps a text box's remaining-character counter and send control in step with its text after each
 * edit. The watcher reads the box's fields directly, so they must be set before any text change
 * reaches it. The before-change and during-change callbacks do nothing.
 */
package com.priberio.ui.widget.textbox;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class TextBoxWatcher implements TextWatcher
    {
        final TextBox textBox;

        TextBoxWatcher(TextBox textBox)
        {
            this.textBox = textBox;
        }


        public final void afterTextChanged(Editable s)
        {
            // The counter is visible only while the text wraps past a single line.
            if (textBox.editText.getLineCount() > 1)
            {
                textBox.limitCounter.setVisibility(View.VISIBLE);
            }
            else
            {
                textBox.limitCounter.setVisibility(View.GONE);
            }
            // Shows the characters left: maxChars 140 with 25 typed shows 115.
            textBox.limitCounter.setText(String.valueOf(textBox.maxChars - s.length()));

            if (textBox.mode == TextBoxType.CONVERSATION || textBox.mode == TextBoxType.CREATE_NEW_PLACE)
            {
                // Only conversation and new-place boxes gate sending: any non-empty text enables
                // the button and hides the overlay.
                boolean enabled = (s.length() > 0);
                textBox.sendButton.setEnabled(enabled);

                if (!enabled)
                {
                    textBox.sendDisabledOverlay.setVisibility(View.VISIBLE);
                }
                else
                {
                    textBox.sendDisabledOverlay.setVisibility(View.GONE);
                }
            }
        }


        public final void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }


        public final void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }
