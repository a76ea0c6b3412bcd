package com.solvazo.net.config.udp;

import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Receives the replies of configured devices on a UDP port. Each reply is the text
 * "head,IP,MAC,DEV,VER", passed on split at the commas through the handler.
 */
public class UdpReceiver extends Thread {
    private final Handler handler;
    private final int port;
    private OnReceiveListener listener;
    private DatagramSocket socket;
    private boolean stopped;

    public UdpReceiver(Handler handler, int port) {
        this.handler = handler;
        this.port = port;
    }

    public void setOnReceiveListener(OnReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                if (stopped) {
                    return;
                }
                socket = new DatagramSocket(null);
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(port));
            }
            byte[] buffer = new byte[1024];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String[] fields = new String(packet.getData(), 0, packet.getLength(),
                        StandardCharsets.UTF_8).trim().split(",");
                // The listener reads fields 1 to 4.
                if (fields.length >= 5 && listener != null) {
                    handler.post(() -> listener.onReceive(fields));
                }
            }
        } catch (IOException e) {
            // stopReceive closed the socket
        } finally {
            stopReceive();
        }
    }

    /**
     * Closes the socket, which ends the thread.
     */
    public synchronized void stopReceive() {
        stopped = true;
        if (socket != null) {
            socket.close();
        }
    }

    public interface OnReceiveListener {
        void onReceive(String[] fields);
    }
}
