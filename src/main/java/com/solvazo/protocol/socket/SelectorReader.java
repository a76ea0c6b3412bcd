/*
 * Reads framed printer responses on its own thread from the channels registered with a selector.
 * Each frame, or a one-byte status code, goes to a ReadListener. A frame has a 4-byte header,
 * either 0xAA 0xBB plus a 2-byte length, or 0xCC 0xDD 0xEE for a special command. After the header
 * comes a body whose last two bytes are a checksum. The loop ends when stopped is set, when Wi-Fi
 * is not connected (after onDisconnected), or when the peer closes the channel. Exceptions go to
 * onError unless stopped is already set.
 */
package com.solvazo.protocol.socket;

import com.solvazo.common.util.ByteUtils;
import com.solvazo.protocol.wifi.NetworkStatus;
import com.solvazo.protocol.printer2.FrameUtil;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.Set;

public class SelectorReader extends Thread {
    private static final String logTag = SelectorReader.class.getName();

    private Selector selector;
    private ReadListener listener;
    private volatile boolean stopped;

    public SelectorReader(Selector selector, ReadListener listener) {
        if (selector == null) {
            throw new InvalidParameterException("选择器不能为空");
        }

        this.selector = selector;
        this.listener = listener;
        stopped = false;
    }

    /**
     * Returns -1 for an unknown header and 0 for the special header. For a normal header it
     * returns the length that ByteUtils.bytesToShort decodes from bytes 2 and 3.
     */
    private int readPacketLength(byte[] buf) {
        int len;
        if (buf[0] == (byte) 0xaa && buf[1] == (byte) 0xbb) { //正常指令,头
            len = ByteUtils.bytesToShort(new byte[]{buf[2], buf[3]}, 2);
        } else if (buf[0] == (byte) 0xcc && buf[1] == (byte) 0xdd && buf[2] == (byte) 0xee) { //特殊指令
            len = 0;
        } else {
            len = -1; //头不正确的错误
        }
        return len;
    }

    private void readLoop() {
        while (!stopped) {
            if (!NetworkStatus.getInstance().isWifiConnected()) {
                if (listener != null && !stopped) {
                    listener.onDisconnected();
                }
                break;
            }

            try {
                // Blocks until a channel is readable. When SocketClient.close sets stopped and
                // then closes the selector, this throws; the catch below then skips onError and
                // the loop ends.
                selector.select();
                Set<SelectionKey> selectionKeys = selector.selectedKeys();
                Iterator<SelectionKey> iter = selectionKeys.iterator();

                byte[] buf;
                while (iter.hasNext()) {
                    SelectionKey key = iter.next();
                    // Removing the key from the selected set keeps the next select() from
                    // returning it again.
                    iter.remove();

                    if ((key.readyOps() & SelectionKey.OP_READ) == SelectionKey.OP_READ) {
                        if (key.isReadable()) {
                            SocketChannel sc = (SocketChannel) key.channel();
                            ByteBuffer header = ByteBuffer.allocate(4);
                            try {
                                // In non-blocking mode fewer than 4 bytes may arrive. A read of 0
                                // to 3 bytes falls through both branches, so those bytes are
                                // discarded and nothing is delivered.
                                int readn = sc.read(header);
                                if (readn == 4) {
                                    byte[] headBuf = header.array();
                                    // -1 maps to error code 0xff, 0 maps to special code 0x7f, and
                                    // a length below 4 maps to error 0xff; any other length reads
                                    // the body.
                                    int dataLenDef = readPacketLength(headBuf);
                                    if (dataLenDef == -1) {
                                        buf = new byte[]{(byte) 0xff}; //错误代码
                                    } else if (dataLenDef == 0) {
                                        buf = new byte[]{0x7f}; //特殊指令
                                    } else if (dataLenDef < 4) {
                                        buf = new byte[]{(byte) 0xff}; //长度不正确的错误
                                    } else {
                                        ((Buffer) header).clear();
                                        ByteBuffer data = ByteBuffer.allocate(dataLenDef);
                                        // A single non-blocking read. If fewer than dataLenDef
                                        // bytes are available yet, the frame is reported as error
                                        // 0xff.
                                        int dataLen = sc.read(data);
                                        if (dataLen == dataLenDef) {
                                            // The full frame is header plus body, 4 + dataLenDef
                                            // bytes, so verifyChecksum sees the header too.
                                            buf = new byte[4 + dataLen];
                                            System.arraycopy(headBuf, 0, buf, 0, headBuf.length);
                                            System.arraycopy(data.array(), 0, buf, headBuf.length, dataLen);
                                            boolean checkOk = verifyChecksum(buf);
                                            if (!checkOk) {
                                                buf = new byte[]{(byte) 0xff}; //校验不正确;
                                            }
                                        } else {
                                            buf = new byte[]{(byte) 0xff}; //内容没有读满的错误
                                        }
                                    }

                                    if (listener != null) {
                                        byte[] content;
                                        // Example: dataLenDef 10 gives a 14-byte buf. Bytes 8 to
                                        // 11 (10 - 6 = 4 bytes) are copied, dropping the first 8
                                        // bytes and the 2 checksum bytes. One-byte status codes
                                        // are passed on unchanged.
                                        if (buf.length > 1) { //去除包头，包尾
                                            content = new byte[dataLenDef-6];
                                            System.arraycopy(buf, 4+headBuf.length, content, 0, dataLenDef-6);
                                        } else {
                                            content = buf;
                                        }

                                        listener.onData(content);
                                    }
                                } else if (readn == -1) { //对方已关闭连接，不再可读：结束读取，断开由各调用方的计时器发现
                                    stopped = true;
                                    break;
                                }
                            } catch (IOException ioe) {
                                if (listener != null && !stopped) {
                                    listener.onError(ioe);
                                }
                            }
                            // Keeps the channel registered for read readiness for the next
                            // select().
                            key.interestOps(SelectionKey.OP_READ);
                        }
                    }
                }
            } catch (Exception e) {
                if (listener != null && !stopped) {
                    listener.onError(e);
                }
            }
        }
    }

    /**
     * Sums the unsigned bytes from index 2 up to the last two and compares the sum with the last
     * two bytes read big-endian. Example: aa bb 00 04 01 02 00 07 gives 0+4+1+2 = 7, which equals
     * 0x0007, so the check passes.
     */
    private boolean verifyChecksum(byte[] data) { //打印机数据校验
        boolean result = false;

        int sum = 0;
        for (int i = 2; i < data.length-2; i++) {
            sum += FrameUtil.toUnsigned(data[i]);
        }

        int checksum = 0;
        checksum += FrameUtil.toUnsigned(data[data.length-2]) * 256;
        checksum += FrameUtil.toUnsigned(data[data.length-1]);
        if (sum == checksum) {
            result = true;
        }

        return result;
    }

    public void setListener(ReadListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only when select() next returns or throws, because the loop checks the flag
     * between selects.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {
        readLoop();
    }

    public static interface ReadListener {
        public void onDisconnected();
        public void onError(Exception exception);
        public void onData(byte[] data);
    }
}
