/*
 * Checks, with hand-built byte arrays and no socket, how ResponseParser sorts a reply by its first
 * byte and how the status message helpers turn bytes into result and error codes.
 */
package com.solvazo.protocol.printer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResponseParserTest {
    @Test
    public void sortsReplyFramesByTheirTypeByte() {
        assertTrue(new ResponseParser(null).isInvalid());
        assertTrue(new ResponseParser(new byte[]{(byte) 0xff}).isInvalid());
        // Type 5 with one payload byte is expected to read as invalid as well, not only a null
        // array or the single byte 0xff.
        assertTrue(new ResponseParser(new byte[]{5, 0}).isInvalid());

        // The lone byte 0x7f is expected to count as finished while not being invalid, so the two
        // checks are asserted separately.
        ResponseParser finished = new ResponseParser(new byte[]{0x7f});
        assertTrue(finished.isFinished());
        assertFalse(finished.isInvalid());

        assertEquals(1, new ResponseParser(new byte[]{20, 1}).getStatus());
        assertNotNull(new ResponseParser(new byte[]{16, 1, 3}).getFrame16());
        assertNotNull(new ResponseParser(new byte[]{17, 0, 0, 0, 0, 0, 0, 0, 0}).getFrame17());
        assertNotNull(new ResponseParser(new byte[]{19, 0, 0, 0, 1, 0}).getFrame19());
    }

    @Test
    public void resultCodesComeOnlyFromCommandReplies() {
        // Only first byte 1 with code 3 gives the code back; first byte 2, or code 9, gives 0, and
        // error byte 7 maps to -1.
        assertEquals(3, FrameUtil.StatusMessages.OperationResult.getResultCode((byte) 1, (byte) 3));
        assertEquals(0, FrameUtil.StatusMessages.OperationResult.getResultCode((byte) 2, (byte) 3));
        assertEquals(0, FrameUtil.StatusMessages.OperationResult.getResultCode((byte) 1, (byte) 9));
        assertEquals(-1, FrameUtil.StatusMessages.ErrorMessages.toErrorCode((byte) 7));
    }
}
