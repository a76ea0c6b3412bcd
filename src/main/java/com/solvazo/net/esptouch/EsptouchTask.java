package com.solvazo.net.esptouch;

import android.content.Context;

import com.solvazo.common.util.NetworkUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the Wi-Fi SSID and password to the devices waiting for them, and collects their answers
 * until the timeout or {@link #cancel()}.
 * <p>
 * It broadcasts "ESPTOUCH\n&lt;ssid&gt;\n&lt;password&gt;" (UTF-8) each second to port 49002 of
 * the Wi-Fi network (the address with its last byte 255). A device answers the sender with
 * "MOIRA,IP,MAC,DEV".
 */
public class EsptouchTask extends Thread {
    private static final int DEVICE_PORT = 49002;
    private static final int INTERVAL = 1000;
    private final String ssid;
    private final String pwd;
    private final String broadcast;
    private final long timeout;
    private EsptouchListener listener;
    private DatagramSocket socket;
    private boolean cancelled;

    public EsptouchTask(Context context, String ssid, String pwd, long timeout) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.timeout = timeout;
        String ip = NetworkUtils.getIpAddress(context);
        broadcast = ip.substring(0, ip.lastIndexOf('.')) + ".255";
    }

    public void setEsptouchListener(EsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                if (cancelled) {
                    return;
                }
                socket = new DatagramSocket();
                socket.setBroadcast(true);
                socket.setSoTimeout(INTERVAL);
            }
            byte[] data = ("ESPTOUCH\n" + ssid + "\n" + pwd).getBytes(StandardCharsets.UTF_8);
            DatagramPacket request = new DatagramPacket(data, data.length,
                    InetAddress.getByName(broadcast), DEVICE_PORT);
            List<String> macs = new ArrayList<>();
            byte[] buffer = new byte[1024];
            long end = System.currentTimeMillis() + timeout;
            while (System.currentTimeMillis() < end) {
                socket.send(request);
                try {
                    // Answers to this send, until a quiet interval
                    while (true) {
                        DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                        socket.receive(reply);
                        String[] fields = new String(reply.getData(), 0, reply.getLength(),
                                StandardCharsets.UTF_8).trim().split(",");
                        if (fields.length >= 4 && !macs.contains(fields[2])) {
                            macs.add(fields[2]);
                            if (listener != null) {
                                listener.onEsptouchResultAdded(new EsptouchResult(fields[2], fields[3]));
                            }
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // send again
                }
            }
        } catch (IOException e) {
            // cancel closed the socket
        } finally {
            cancel();
        }
    }

    /**
     * Stops sending and collecting, which ends the thread.
     */
    public synchronized void cancel() {
        cancelled = true;
        if (socket != null) {
            socket.close();
        }
    }
}
