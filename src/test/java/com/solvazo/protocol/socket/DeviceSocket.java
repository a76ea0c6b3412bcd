package com.solvazo.protocol.socket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;

/** The device end of one TCP connection on loopback, writing reply frames as a printer frames them. */
public class DeviceSocket implements AutoCloseable {
    public final ServerSocket server;
    private Socket peer;

    public DeviceSocket() throws IOException {
        // Room for the connections the app opens again when it restarts its socket.
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
    }

    public int port() {
        return server.getLocalPort();
    }

    public void accept() throws IOException {
        peer = server.accept();
    }

    public void send(byte[] bytes) throws IOException {
        OutputStream out = peer.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    /** The next n bytes the app sent; waits up to 10 s for them. */
    public byte[] read(int n) throws IOException {
        peer.setSoTimeout(10000);
        return peer.getInputStream().readNBytes(n);
    }

    /** AA BB, length (size - 4), four zero bytes, the type, the payload, the checksum of bytes 2..n-3. */
    public static byte[] reply(int type, int... payload) {
        byte[] frame = new byte[11 + payload.length];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) 0xBB;
        frame[2] = (byte) ((frame.length - 4) >> 8);
        frame[3] = (byte) (frame.length - 4);
        frame[8] = (byte) type;
        for (int i = 0; i < payload.length; i++) {
            frame[9 + i] = (byte) payload[i];
        }
        int sum = 0;
        for (int i = 2; i < frame.length - 2; i++) {
            sum += frame[i] & 0xff;
        }
        frame[frame.length - 2] = (byte) (sum >> 8);
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /** A listener that queues each frame handed on and ignores a loss or an error. */
    public static SelectorReader.ReadListener queueing(BlockingQueue<byte[]> received) {
        return new SelectorReader.ReadListener() {
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onData(byte[] data) {
                received.add(data);
            }
        };
    }

    @Override
    public void close() throws IOException {
        if (peer != null) {
            peer.close();
        }
        server.close();
    }
}
