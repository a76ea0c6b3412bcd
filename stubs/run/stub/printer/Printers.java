package stub.printer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the Moira printers on the LAN: two printers on this machine, DF2 at 127.0.0.2 and
 * DF3 at 127.0.0.3 (TCP 8899 each, see Printer), and the answer to the app's search broadcast
 * ("MOIRA &lt;ip&gt;" to 127.0.0.255:48899 from 127.0.0.1:48899): one line
 * "ip,mac,name,type" per printer present, sent back to the sender.
 */
public final class Printers {
    private static final Map<String, Printer> printers = new LinkedHashMap<>();
    private static DatagramSocket search;

    private Printers() {
    }

    /** Starts both printers and the search answer; does nothing when they already run. */
    public static synchronized void start() {
        if (search != null) {
            return;
        }
        try {
            add(new Printer("127.0.0.2", "AC:CF:23:00:00:02", "Moira-DF2", "DF2", 20));
            add(new Printer("127.0.0.3", "AC:CF:23:00:00:03", "Moira-DF3", "DF3", 25));
            final DatagramSocket s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress("127.0.0.255", 48899));
            search = s;
            Thread t = new Thread(() -> answer(s), "printer search");
            t.setDaemon(true);
            t.start();
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (search != null) {
            search.close();
            search = null;
        }
        for (Printer printer : printers.values()) {
            printer.close();
        }
        printers.clear();
    }

    /** The printer at ip (127.0.0.2 or 127.0.0.3), or null when not started. */
    public static synchronized Printer get(String ip) {
        return printers.get(ip);
    }

    private static void add(Printer printer) throws IOException {
        printers.put(printer.ip, printer);
        printer.open();
    }

    private static synchronized List<Printer> all() {
        return new ArrayList<>(printers.values());
    }

    private static void answer(DatagramSocket s) {
        byte[] buf = new byte[1024];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
                if (!new String(buf, 0, packet.getLength()).startsWith("MOIRA")) {
                    continue;
                }
                for (Printer printer : all()) {
                    if (printer.isPresent()) {
                        byte[] reply = printer.reply().getBytes();
                        s.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    }
                }
            } catch (IOException e) {
                if (s.isClosed()) {
                    return;
                }
            }
        }
    }
}
