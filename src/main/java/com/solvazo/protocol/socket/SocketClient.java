/*
 * Holds one shared TCP connection to a printer. Opening it connects a channel, switches it to
 * non-blocking mode, registers it for reads with a new selector and starts a SelectorReader on
 * that selector. write() tries to reconnect up to three times when disconnected, then writes every
 * byte. close() stops the reader, closes the channel and selector and clears the shared instance;
 * restart() then builds a new instance with the same host, port and listener.
 */
package com.solvazo.protocol.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class SocketClient {
    private static final String logTag = SocketClient.class.getName();

    private static SocketClient instance = null;
    private SocketChannel channel;
    private Selector selector;
    private String host;
    private int port;
    private SelectorReader.ReadListener listener;

    private SelectorReader reader;

    private SocketClient(String host, int port) throws Exception {
        this.host = host;
        this.port = port;

        openChannel();
    }

    public static SocketClient getInstance() {
        return instance;
    }

    /**
     * Only the first call's host and port are used; later calls return the existing instance until
     * close() clears it.
     */
    public synchronized static SocketClient connect(String host, int port) throws Exception {
        if (instance == null) {
            instance = new SocketClient(host, port);
        }

        return instance;
    }

    /**
     * SocketChannel.open(address) connects in blocking mode before the switch to non-blocking. The
     * reader gets the current listener, which is still null on the first open because setListener
     * can only be called after construction.
     */
    private boolean openChannel() throws Exception {
        try {
            channel = SocketChannel.open(new InetSocketAddress(host, port));
            channel.socket().setTcpNoDelay(false);
            channel.socket().setKeepAlive(true);
            // SO_TIMEOUT applies only to reads through the socket's stream, not to channel reads,
            // so it does not bound the selector-driven reads.
            channel.socket().setSoTimeout(15000);
            channel.configureBlocking(false);

            selector = Selector.open();
            channel.register(selector, SelectionKey.OP_READ);

            reader = new SelectorReader(selector, listener);
            reader.start();

            return true;
        } catch (Exception e) {
            if (selector != null) {
                try {
                    selector.close();
                } catch (Exception ex) {
                }
            }

            if (channel != null) {
                try {
                    channel.close();
                } catch (Exception ex) {
                }
            }

            throw e;
        }
    }

    /**
     * Closes the old selector and channel before opening new ones with a new reader.
     */
    private boolean reconnect() throws Exception {
        closeChannel();
        return openChannel();
    }

    private void closeChannel() {
        try {
            if (selector != null) selector.close();
        } catch (IOException e) {
        }

        try {
            if (channel != null) channel.close();
        } catch (IOException e) {
        }
    }

    public void setListener(SelectorReader.ReadListener listener) {
        this.listener = listener;
        reader.setListener(this.listener);
    }

    /**
     * Synchronized so that frames written from different threads do not interleave. A reconnect
     * that throws counts as one of the three attempts, and the attempts stop at the first success.
     */
    public synchronized void write(byte[] data) throws Exception {
        ByteBuffer dataBuf = ByteBuffer.wrap(data);

        if (!isConnected()) { //重连3次
            for (int i = 0; i < 3; i++) {
                try {
                    if (reconnect()) {
                        break;
                    }
                } catch (Exception e) { //本次重连失败，继续下一次
                }
            }
        }

        if (!isConnected()) {
            throw new Exception("与打印机连接失败");
        } else {
            while (dataBuf.hasRemaining()) { //非阻塞通道一次可能只写出一部分
                channel.write(dataBuf);
            }
        }
    }

    /**
     * stopped is set before the selector is closed so the reader's resulting exception is not
     * reported to onError.
     */
    public void close() {
        if (reader != null) {
            reader.setStopped(true);
        }

        closeChannel();
        instance = null;
    }

    public boolean isConnected() {
        return channel != null && channel.isConnected();
    }

    /**
     * Returns false if the new connection fails, in which case instance stays null. The listener
     * is reattached to the new reader.
     */
    public boolean restart() {
        boolean ok = false;

        close();

        try {
            instance = new SocketClient(host, port);
            instance.setListener(listener);
            ok = true;
        } catch (Exception e) {
        }

        return ok;
    }
}
