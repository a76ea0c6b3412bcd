package com.integrity_project.smartconfiglib;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SmartConfig library's sender, with {@code transmitSettings()} to start and
 * {@code stopTransmitting()} to stop, written from its one caller.
 * <p>
 * While it runs it broadcasts "SMARTCONFIG\n&lt;ssid&gt;\n&lt;password&gt;" (UTF-8) every 500 ms to
 * UDP port 49000 of the Wi-Fi network, for the devices that wait for their credentials. The
 * network's broadcast address is the gateway address with its last byte 255; where the gateway is
 * unknown ("0.0.0.0" or null, as under Robolectric unless DHCP info is set) it is 127.0.0.255, the
 * local network of this machine's stand-in printers. The other constructor arguments are accepted
 * and not used.
 */
public class SmartConfig {
    private static final int PORT = 49000;
    private static final int INTERVAL = 500;
    private final SmartConfigListener listener;
    private final byte[] data;
    private final InetAddress broadcast;
    private Thread sender;
    private DatagramSocket socket;

    public SmartConfig(SmartConfigListener listener, byte[] extra, String password, byte[] cipherKey,
             String gatewayIp, String ssid, byte mode, String token) throws Exception {
        this.listener = listener;
        data = ("SMARTCONFIG\n" + ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
        String host = gatewayIp == null || gatewayIp.startsWith("0.") ? "127.0.0.255"
                : gatewayIp.substring(0, gatewayIp.lastIndexOf('.')) + ".255";
        broadcast = InetAddress.getByName(host);
    }

    /**
     * Starts sending on a thread of its own.
     */
    public synchronized void transmitSettings() throws Exception {
        socket = new DatagramSocket();
        socket.setBroadcast(true);
        final DatagramSocket out = socket;
        sender = new Thread(() -> {
            Exception error = null;
            try {
                DatagramPacket packet = new DatagramPacket(data, data.length, broadcast, PORT);
                while (!Thread.currentThread().isInterrupted()) {
                    out.send(packet);
                    Thread.sleep(INTERVAL);
                }
            } catch (InterruptedException e) {
                // stopped by stopTransmitting()
            } catch (IOException e) {
                // stopTransmitting() closed the socket, or the network is gone
                if (!out.isClosed()) {
                    error = e;
                }
            }
            out.close();
            listener.onSmartConfigEvent(SmartConfigListener.Event.STOPPED, error);
        }, "SmartConfig");
        sender.start();
        listener.onSmartConfigEvent(SmartConfigListener.Event.STARTED, null);
    }

    /**
     * Stops sending and waits for the sending thread to end.
     */
    public synchronized void stopTransmitting() throws Exception {
        if (sender != null) {
            sender.interrupt();
            socket.close();
            sender.join();
            sender = null;
        }
    }
}
