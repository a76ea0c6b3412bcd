package com.solvazo.enmoiraphone.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.enmoiraphone.entity.ToDownloadGcodePa;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: a push payload becomes the "todownloadgcode" event. */
@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {
    private final ResultCallback bus = new ResultCallback();
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void listen() {
        // Registered before each test and cleared after it, so each test sees only its own posts.
        bus.on("todownloadgcode", posted::add);
    }

    @After
    public void close() {
        bus.clear();
    }

    @Test
    public void aSliceResultBecomesTheDownloadEventWithItsFilamentInMetres() {
        ToDownloadGcodePa pa = (ToDownloadGcodePa) receive("1011_10_1.gcode,1011,1h 2min,4960mm,10,1");
        assertEquals("1011_10_1.gcode", pa.filename);
        assertEquals("1011", pa.fileId);
        assertEquals("1h 2min", pa.printTime);
        // 4960 mm is divided by 1000, giving "4.96m".
        assertEquals("4.96m", pa.consumableLength);
        assertEquals("10", pa.fillDensity);
        assertEquals("1", pa.printerType);
        assertTrue(pa.isOK);
        // A seventh field is ignored, and a length of 1500 with no unit still gives "1.50m", two
        // decimals.
        pa = (ToDownloadGcodePa) receive("a.gcode,7,5min,1500,20,2,more");
        assertEquals("1.50m", pa.consumableLength);
        assertEquals("2", pa.printerType);
        assertTrue(pa.isOK);
    }

    @Test
    public void aLengthThatIsNoNumberOrEmptyIsZeroAndNotToBeDownloaded() {
        ToDownloadGcodePa pa = (ToDownloadGcodePa) receive("a.gcode,7,5min,long,20,2");
        // A non-numeric length gives "0m" with no decimals, unlike the "4.96m" form.
        assertEquals("0m", pa.consumableLength);
        assertFalse(pa.isOK);
        pa = (ToDownloadGcodePa) receive("a.gcode,7,5min,,20,2");
        assertEquals("0m", pa.consumableLength);
        assertFalse(pa.isOK);
        // An empty file id also makes isOK false, even with a valid length of 10mm.
        assertFalse(((ToDownloadGcodePa) receive("a.gcode,,5min,10mm,20,2")).isOK);
    }

    @Test
    public void aPayloadOfFewerThanSixFieldsOrNonePostsNull() {
        assertNull(receive("a.gcode,7,5min,10mm,20"));
        // A trailing empty sixth field counts as missing, just like having only five fields.
        assertNull(receive("a.gcode,7,5min,10mm,20,"));
        assertNull(receive(null));
    }

    /** What the event carries after the push SDK hands the service this payload. */
    private Object receive(String payload) {
        posted.clear();
        new PushIntentService().onReceiveMessageData(RuntimeEnvironment.getApplication(), new GTTransmitMessage(
                "moira-push", "1", "1", payload == null ? null : payload.getBytes(StandardCharsets.UTF_8),
                "com.solvazo.enmoiraphone", "cid"));
        // Runs whatever the service queued on the main looper; by then the event must have been
        // posted exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.size());
        return posted.get(0);
    }
}
