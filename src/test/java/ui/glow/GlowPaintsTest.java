/*
 * Checks that update keeps a colour's RGB for the ambient paint and sets its alpha to 0x44 (68),
 * so 0xFF123456 becomes 0x44123456.
 */
package ui.glow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlowPaintsTest {

    @Test
    public void updateGivesAmbientPaintTheColorWithAlpha68() {
        GlowPaints paints = new GlowPaints();
        paints.update(0xFF123456);
        assertEquals(0x44123456, paints.ambientPaint.getColor());
    }
}
