package com.sylato.calvanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: the switch colour screen opens from the switch's detail screen and passes the colour typed on to its use screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorColorActivityTest {

    @Test
    public void colourScreenOpensWithWhiteAndPassesTheTypedColourOn() {
        TestHome.home();
        TestHome.startEyedot();
        Edit_DeviceDetail_Activity e = DeviceManagementActivityTest.edit(DeviceManagementActivityTest.list(), TestHome.SWITCH, new Intent[1]);
        e.findViewById(R.id.device_action_deng).performClick();
        Intent open = shadowOf(e).getNextStartedActivity();
        assertEquals(EditorColorActivity.class.getName(), open.getComponent().getClassName());

        EditorColorActivity a = Robolectric.buildActivity(EditorColorActivity.class, open).setup().get();
        EditText r = (EditText) a.findViewById(R.id.editor_color_r);
        assertEquals("255", r.getText().toString());
        r.setText("10");
        ((EditText) a.findViewById(R.id.editor_color_g)).setText("20");
        ((EditText) a.findViewById(R.id.editor_color_b)).setText("30");
        a.findViewById(R.id.title_save).performClick();
        Intent use = shadowOf(a).getNextStartedActivity();
        assertEquals(ColorUseActivity.class.getName(), use.getComponent().getClassName());
        assertEquals(10, use.getIntExtra("r", -1));
        assertEquals(20, use.getIntExtra("g", -1));
        assertEquals(30, use.getIntExtra("b", -1));
        assertEquals(1, use.getIntExtra("isOpen", -1));
    }
}
