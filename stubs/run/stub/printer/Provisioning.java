package stub.printer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the printers' Wi-Fi provisioning (one-key configuration), both printers on this
 * machine's network 127.0.0.x, whose broadcast address is 127.0.0.255:
 * <ul>
 * <li>DF2 (127.0.0.2) waits for the SmartConfig datagrams "SMARTCONFIG\n&lt;ssid&gt;\n&lt;password&gt;"
 * on 127.0.0.255:49000 and answers each one by announcing itself to the sender on UDP 49001 with
 * "MOIRA,&lt;ip&gt;,&lt;mac&gt;,&lt;name&gt;,&lt;version&gt;".</li>
 * <li>DF3 (127.0.0.3) waits for the Esptouch datagrams "ESPTOUCH\n&lt;ssid&gt;\n&lt;password&gt;" on
 * 127.0.0.255:49002 and answers each one to the sender's address and port with
 * "MOIRA,&lt;ip&gt;,&lt;mac&gt;,&lt;name&gt;".</li>
 * </ul>
 * Every answer comes from a socket bound to the printer's own address.
 */
public final class Provisioning {
    static final String BROADCAST = "127.0.0.255";
    static final int SMARTCONFIG_PORT = 49000;
    static final int ANNOUNCE_PORT = 49001;
    static final int ESPTOUCH_PORT = 49002;
    private static final String DF2 = "MOIRA,127.0.0.2,AC:CF:23:00:00:02,Moira-DF2,1.0";
    private static final String DF3 = "MOIRA,127.0.0.3,AC:CF:23:00:00:03,Moira-DF3";
    private static DatagramSocket df2Socket;
    private static DatagramSocket df3Socket;
    private static volatile boolean answering = true;

    private Provisioning() {
    }

    /**
     * Starts both printers' provisioning responders; does nothing when they run.
     */
    public static synchronized void start() throws IOException {
        if (df2Socket != null) {
            return;
        }
        df2Socket = bind(SMARTCONFIG_PORT);
        df3Socket = bind(ESPTOUCH_PORT);
        respond(df2Socket, "SMARTCONFIG", "127.0.0.2", DF2, ANNOUNCE_PORT);
        respond(df3Socket, "ESPTOUCH", "127.0.0.3", DF3, 0);
    }

    /**
     * Stops both responders; does nothing when they do not run.
     */
    public static synchronized void stop() {
        if (df2Socket != null) {
            df2Socket.close();
            df3Socket.close();
            df2Socket = null;
            df3Socket = null;
        }
    }

    /**
     * Whether the printers answer (true at first). False makes a configuration find none.
     */
    public static void setAnswering(boolean answer) {
        answering = answer;
    }

    private static DatagramSocket bind(int port) throws SocketException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(BROADCAST, port));
        return socket;
    }

    /**
     * Answers each datagram that starts with the head with the reply, sent from the printer's
     * address to the sender's address at the given port (0: the sender's port).
     */
    private static void respond(DatagramSocket socket, String head, String ip, String reply, int port) {
        Thread thread = new Thread(() -> {
            byte[] answer = reply.getBytes(StandardCharsets.UTF_8);
            byte[] buffer = new byte[1024];
            try (DatagramSocket out = new DatagramSocket(new InetSocketAddress(ip, 0))) {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    String[] lines = new String(packet.getData(), 0, packet.getLength(),
                            StandardCharsets.UTF_8).split("\n", 3);
                    // head, SSID, password: the printer has its credentials and joins
                    if (answering && lines.length == 3 && lines[0].equals(head)) {
                        out.send(new DatagramPacket(answer, answer.length, packet.getAddress(),
                                port == 0 ? packet.getPort() : port));
                    }
                }
            } catch (IOException e) {
                // stop() closed the socket
            }
        }, "Provisioning-" + head);
        thread.setDaemon(true);
        thread.start();
    }
}
