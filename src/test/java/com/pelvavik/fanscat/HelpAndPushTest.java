/*
 * Follows two ways out of the home screen. A tap on one home entry opens the instructions page,
 * whose folding items must open one at a time. A push carrying jump type 8 is handed straight to
 * the push SDK's click handler, and the flowers page must be started in answer.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvavik.fanscat.activity.MainActivity;
import com.pelvavik.fanscat.activity.type.LittleRedFlowersActivity;
import com.pelvavik.fanscat.activity.type.UseInstructionActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

public class HelpAndPushTest extends AppTestBase {

    /**
     * Builds one character per item, O for open content and - for closed; "--O--------" means the
     * third of eleven items is open.
     */
    private static String openItems(ViewGroup items) {
        StringBuilder open = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++)
            open.append(items.getChildAt(i).findViewById(R.id.layout_folderable_content)
                    .getVisibility() == View.VISIBLE ? "O" : "-");
        return open.toString();
    }

    @Test
    public void helpItemsOpenOneAtATime() {
        MainActivity main = StartApp.launch(this);
        main.findViewById(R.id.activity_main_layout_lanmu1_data4).performClick();
        UseInstructionActivity help = Robolectric.buildActivity(UseInstructionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup items = help.findViewById(R.id.activity_use_instruction_layout_center);
        assertEquals("-----------", openItems(items));

        items.getChildAt(2).findViewById(R.id.layout_folderable_title).performClick();
        assertEquals("--O--------", openItems(items));
        // Opening item 5 must also close item 2, so exactly one O remains.
        items.getChildAt(5).findViewById(R.id.layout_folderable_title).performClick();
        assertEquals("-----O-----", openItems(items));

        TextView content = items.getChildAt(5).findViewById(R.id.item_instruction_content);
        Spanned text = (Spanned) content.getText();
        // The opened item's content is styled text that carries exactly two colour spans.
        assertEquals(2, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void pushClickOpensItsScreen() {
        logIn("13800002222");
        MainActivity main = StartApp.launch(this);
        UMessage message = new UMessage();
        message.extra = new HashMap<>();
        message.extra.put("type", "8");
        Application app = RuntimeEnvironment.getApplication();
        // Hands the message to the click handler directly, as a tapped notification would, with
        // the jump type in its extra map.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message);

        assertEquals(LittleRedFlowersActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
