/*
 * Edit field that empties itself before handling the context-menu paste action, so a pasted code
 * replaces the current text instead of being inserted into it. The base class then performs the
 * paste, and every other menu action goes straight to the base class.
 */
package com.bytedance.ttgame.channel.activationcode.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PasteEditText extends AppCompatEditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste:
                setText("");
                break;
        }
        return super.onTextContextMenuItem(id);
    }
}
