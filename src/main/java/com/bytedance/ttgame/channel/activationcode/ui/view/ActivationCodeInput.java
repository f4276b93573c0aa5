/*
 * Shows an activation code as five separate boxes driven by one edit field. Every edit to the
 * field rewrites the box texts and moves the highlighted box to the next empty slot. On each edit,
 * a registered Listener is told whether at least MAX characters are present (onComplete, which
 * also hides the soft keyboard) or not (invalidContent). clearContent empties the field, which
 * runs the same watcher and so resets the boxes too.
 */
package com.bytedance.ttgame.channel.activationcode.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.ttgame.account.R;

public class ActivationCodeInput extends RelativeLayout {
    /**
     * Number of boxes, and the text length at which the code counts as complete.
     */
    private static final int MAX = 5;

    private TextView[] textViews;
    private PasteEditText editText;

    private Listener inputCompleteListener;

    /**
     * Full text of the edit field, refreshed at the start of every afterTextChanged call.
     */
    private String inputContent;

    public ActivationCodeInput(Context context) {
        this(context, null);
    }

    public ActivationCodeInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivationCodeInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.view_activation_code_account, this);
        // These five lookups must stay in step with MAX, since both loops below index up to MAX.
        textViews = new TextView[MAX];
        textViews[0] = findViewById(R.id.tv_0);
        textViews[1] = findViewById(R.id.tv_1);
        textViews[2] = findViewById(R.id.tv_2);
        textViews[3] = findViewById(R.id.tv_3);
        textViews[4] = findViewById(R.id.tv_4);
        // Box 0 starts highlighted, matching what the watcher produces for empty text.
        textViews[0].setBackgroundResource(R.drawable.shape_verify_code_text_select_bg);

        editText = findViewById(R.id.edit_text_view);
        setEditTextListener();
    }

    private void setEditTextListener() {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole field is read rather than the edited span, so the boxes always mirror
                // the full content after any insert, delete or paste.
                inputContent = editText.getText().toString();

                if (inputCompleteListener != null) {
                    // Because the test is >= rather than ==, onComplete fires again on every later
                    // edit while the text is five or more characters long; typing a sixth
                    // character, for example, reports all six.
                    if (inputContent.length() >= MAX) {
                        inputCompleteListener.onComplete(inputContent);

                        if (getContext() != null && editText != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    } else{

                        // This fires for every shorter state, including the empty text left by
                        // clearContent.
                        inputCompleteListener.invalidContent();
                    }
                }

                // Characters past the fifth are never shown; with "AB", boxes 0 and 1 get A and B,
                // and boxes 2 to 4 are blanked.
                for (int i = 0; i < MAX; i++) {
                    if (i < inputContent.length()) {
                        textViews[i].setText(String.valueOf(inputContent.charAt(i)));
                    } else {
                        textViews[i].setText("");
                    }
                }
                // The box whose index equals the text length, which is the next one to fill, is
                // highlighted: length 2 highlights box 2. At length 5 or more no index matches, so
                // no box is highlighted.
                for (int i = 0; i < MAX; i++) {
                    if (i == inputContent.length()) {
                        textViews[i].setBackgroundResource(R.drawable.shape_verify_code_text_select_bg);
                    } else {
                        textViews[i].setBackgroundResource(R.drawable.shape_verify_code_text_bg);
                    }
                }
            }
        });
    }

    public void setOnCompleteListener(Listener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * This goes through the text watcher, so the boxes are blanked, box 0 is highlighted and
     * invalidContent is sent.
     */
    public void clearContent() {
        editText.setText("");
    }

    public interface Listener {
        void onComplete(String content);

        void invalidContent();
    }

}
