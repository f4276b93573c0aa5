/*
 * Checks that ActivationCodeInput spreads typed text over its five cells and moves the selected
 * background to the next empty cell. It also checks that the complete listener fires once the
 * fifth character is typed, and that clearContent resets the cells and the highlight.
 */
package com.bytedance.ttgame.channel.activationcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.channel.activationcode.ui.view.ActivationCodeInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivationCodeInputTest {

    @Test
    public void typedTextFillsCellsAndHighlightsNextOne() {
        ActivationCodeInput input = new ActivationCodeInput(RuntimeEnvironment.getApplication());
        List<String> completed = new ArrayList<>();
        input.setOnCompleteListener(new ActivationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                completed.add(content);
            }

            @Override
            public void invalidContent() {
            }
        });
        EditText edit = input.findViewById(R.id.edit_text_view);
        // Five cells, so a five-character text is a complete code.
        int[] cells = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4};

        edit.setText("ab");
        assertEquals("a", ((TextView) input.findViewById(cells[0])).getText().toString());
        assertEquals("b", ((TextView) input.findViewById(cells[1])).getText().toString());
        assertEquals("", ((TextView) input.findViewById(cells[2])).getText().toString());
        // After two characters, the third cell (index 2) carries the selected background and the
        // filled second cell carries the plain one.
        assertEquals(R.drawable.shape_verify_code_text_select_bg, background(input, cells[2]));
        assertEquals(R.drawable.shape_verify_code_text_bg, background(input, cells[1]));

        // Filling all five cells calls onComplete exactly once, with the whole text.
        edit.setText("abcde");
        assertEquals(1, completed.size());
        assertEquals("abcde", completed.get(0));

        // Clearing empties the cells and puts the highlight back on the first one.
        input.clearContent();
        assertEquals("", ((TextView) input.findViewById(cells[0])).getText().toString());
        assertEquals(R.drawable.shape_verify_code_text_select_bg, background(input, cells[0]));
    }

    private static int background(ActivationCodeInput input, int id) {
        TextView cell = input.findViewById(id);
        assertNotNull(cell.getBackground());
        // Robolectric records which drawable resource built the background, so cells are compared
        // by resource id rather than by drawable object.
        return Shadows.shadowOf(cell.getBackground()).getCreatedFromResId();
    }
}
