package stub.printer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in of one Moira printer (the device): it speaks on TCP 8899 of its own address the
 * protocol that the app's com.solvazo.protocol.* classes send and parse. Printers starts the two
 * printers, answers the search broadcast for them and hands them out to be steered.
 *
 * <pre>
 * Every frame: AA BB, a 2-byte length (total size - 4), four zero bytes, the type at [8], the
 * payload, a 2-byte checksum (sum of bytes 2..n-3), high bytes first. The app's reader hands on
 * the bytes from [8] up to the checksum, so the reply byte r[i] below is frame byte 8+i.
 *
 * From the app ([8] [9] ...)        What this printer does (result codes: see 16 below)
 * 00 02     cmdPrintPause           printing: pause (8 for a while, then 0 with the paused bit);
 *                                   idle: print the last transferred file (DataActivity's print)
 * 00 03     cmdContinue             paused: continue (1)
 * 00 04     cmdMaterialIn           idle or paused: feed (4 until stopped)
 * 00 05     cmdMaterialOut          idle or paused: discharge (5 until stopped)
 * 00 06     cmdOnePrint             idle: one-key print of the last file (1 if there is none)
 * 00 07     cmdBreakOff             disconnect, sent four times: each acked; the phone lets go
 * 00 00 s   buildStopCommand(s)     a stop. s=0 (MODE_NONE): downloading -> idle, the partial
 *                                   file dropped (the Printer tab seeing state 2); s=1
 *                                   (MODE_ONE): stop the print (8 for a while, then idle); s=2
 *                                   (MODE_TWO): stop feeding (6) or discharging (7), then back
 * 00 01 n4  buildIntCommand(n)      n>0: the download count, n data frames follow (2);
 *                                   n=0 (MODE_NONE): end of the download: after a complete
 *                                   transfer it is the wait (the file kept to print, idle); on
 *                                   an incomplete one it is the cancel (the file dropped, idle)
 * 00 08 v   buildBalanceCommand(v)  idle: leveling to v tenths of a mm (3 for a while, then
 *                                   idle reporting v)
 * 03 q4 d   data frame              sequence q (1..n) with up to 4096 bytes, acked by 19
 * 01 / 02   cmdFrameShort1/2        no caller in the app: result 1
 *
 * To the app
 * 20 c                  on connect: c=0 free, c=1 busy (another phone holds this printer)
 * 16 f r                ack of a command: f=0 done; f=1 failed with r: 1 makes no sense now,
 *                       2 printer error, 3 door open, 4 filament out
 * 17 st e2 e3 pH pL p w v   status, pushed every second to the phone holding the printer:
 *                       st the state (0 idle, 1 printing, 2 downloading, 3 leveling, 4 feeding,
 *                       5 discharging, 6 stopping feeding, 7 stopping discharging, 8 stopping),
 *                       e2 e3 the error bits, pH pL the progress in hundredths of a percent,
 *                       p bit 0 paused (with st 0), w the warning (2 door open, 3 filament
 *                       out), v the leveling value in tenths while st is 0
 * 19 q4 s e             ack of a data frame: q echoed; s=0 kept, s=1 failed with e
 *                       (1 makes no sense now, 2 fail to write: the download ends, idle)
 * </pre>
 */
public class Printer {
    static final int PORT = 8899;
    /** A print takes this many status seconds from 0 to 100%. */
    private static final int PRINT_SECONDS = 20;
    /** How long stopping, pausing and stopping feeding or discharging last. */
    private static final long STOPPING_MS = 2000;
    private static final long LEVELING_MS = 3000;
    /** The connect status follows the accept after this pause. */
    private static final long GREETING_MS = 200;
    /** A data frame is acked after this pause, as a device writing its card would. */
    private static final long WRITE_MS = 20;

    final String ip;
    final String mac;
    final String name;
    final String type;

    private ServerSocket server;
    private Thread acceptor;
    private Timer ticker;
    private final List<Link> links = new ArrayList<>();
    private Link holder;
    private boolean present;

    private int state;
    private boolean paused;
    private int progress;
    private byte error2;
    private byte error3;
    private byte warning;
    private int level;
    private int newLevel;
    private int nextState = -1;
    private long nextAt;
    private int downloadCount;
    private byte[][] received;
    private byte[] file;

    Printer(String ip, String mac, String name, String type, int level) {
        this.ip = ip;
        this.mac = mac;
        this.name = name;
        this.type = type;
        this.level = level;
    }

    /** The reply to the search broadcast. */
    String reply() {
        return ip + "," + mac + "," + name + "," + type;
    }

    synchronized boolean isPresent() {
        return present;
    }

    void open() throws IOException {
        ticker = new Timer(name + " status", true);
        ticker.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, 1000, 1000);
        comeBack();
    }

    void close() {
        goAway();
        ticker.cancel();
    }

    /** Sets the error bytes of the status frame (see FrameUtil.getErrorDescription); 0, 0 clears. */
    public synchronized void setError(byte b2, byte b3) {
        error2 = b2;
        error3 = b3;
    }

    /** Sets the warning byte: 2 the door is open, 3 the filament is out; 0 clears. */
    public synchronized void setWarning(byte w) {
        warning = w;
    }

    /** The printer leaves the network: its connections close, new ones are refused, no search reply. */
    public synchronized void goAway() {
        present = false;
        try {
            if (server != null) {
                server.close();
                // The port is free only once the thread blocked in accept() has left it.
                acceptor.join(1000);
            }
        } catch (IOException | InterruptedException e) {
        }
        server = null;
        for (Link link : new ArrayList<>(links)) {
            link.close();
        }
        links.clear();
        holder = null;
    }

    /** The printer is back on the network. */
    public synchronized void comeBack() throws IOException {
        if (present) {
            return;
        }
        final ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(ip, PORT));
        server = s;
        present = true;
        acceptor = new Thread(() -> accept(s), name + " accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The state as the app decodes it: 0..8, 9 for a paused print at rest. */
    public synchronized int getState() {
        return state == 0 && paused ? 9 : state;
    }

    /** The leveling value in tenths of a mm. */
    public synchronized int getLevel() {
        return level;
    }

    /** The last file received completely, or null. */
    public synchronized byte[] getFile() {
        return file;
    }

    /** The last download count the app announced. */
    public synchronized int getDownloadCount() {
        return downloadCount;
    }

    private void accept(ServerSocket s) {
        while (true) {
            Socket socket;
            try {
                socket = s.accept();
                socket.setTcpNoDelay(true);
            } catch (IOException e) {
                return;
            }
            Link link = new Link(socket);
            synchronized (this) {
                if (!present) {
                    link.close();
                    return;
                }
                links.add(link);
            }
            link.start();
        }
    }

    /** Makes link the holder unless another phone holds the printer; true when busy. */
    private synchronized boolean take(Link link) {
        // A phone that reconnects closes its old socket just before: give it a moment.
        long end = System.currentTimeMillis() + 500;
        while (holder != null && System.currentTimeMillis() < end) {
            try {
                wait(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (holder != null || !links.contains(link)) {
            return true;
        }
        holder = link;
        return false;
    }

    private synchronized void drop(Link link) {
        links.remove(link);
        if (holder == link) {
            holder = null;
        }
        notifyAll();
    }

    private void tick() {
        Link to;
        byte[] status;
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (nextState >= 0 && now >= nextAt) {
                if (state == 3) {
                    level = newLevel;
                }
                state = nextState;
                nextState = -1;
                if (!paused) {
                    progress = 0;
                }
            } else if (state == 1) {
                progress = Math.min(10000, progress + 10000 / PRINT_SECONDS);
                if (progress == 10000) {
                    later(0, 0);
                }
            }
            to = holder;
            status = frame(17, state, error2, error3, progress >> 8, progress, paused ? 1 : 0,
                    warning, state == 0 ? level : 0);
        }
        if (to != null) {
            to.send(status);
        }
    }

    /** Enters the state then after ms. */
    private void later(int then, long ms) {
        nextState = then;
        nextAt = System.currentTimeMillis() + ms;
    }

    /** 2 on an error, 3 with the door open, 4 with the filament out, else 0. */
    private int blocked() {
        if (error2 != 0 || error3 != 0) {
            return 2;
        }
        return warning == 2 ? 3 : warning == 3 ? 4 : 0;
    }

    private void onFrame(Link link, byte[] f) {
        if (f[8] == 3) {
            try {
                Thread.sleep(WRITE_MS);
            } catch (InterruptedException e) {
            }
            link.send(dataAck(link, f));
            return;
        }
        int code;
        synchronized (this) {
            if (f[8] != 0 || f.length < 12) {
                code = 1;
            } else if (f[9] == 7) {
                if (holder == link) {
                    holder = null;
                    notifyAll();
                }
                code = 0;
            } else if (holder != link) {
                code = 1;
            } else {
                code = command(f);
            }
        }
        link.send(code == 0 ? frame(16, 0, 0) : frame(16, 1, code));
    }

    private synchronized byte[] dataAck(Link link, byte[] f) {
        int seq = toInt(f, 9);
        int error = 0;
        if (link != holder || state != 2 || seq < 1 || seq > received.length) {
            error = 1;
        } else if (error2 != 0 || error3 != 0) {
            error = 2;
            received = null;
            state = 0;
        } else {
            received[seq - 1] = Arrays.copyOfRange(f, 13, f.length - 2);
        }
        return frame(19, f[9], f[10], f[11], f[12], error == 0 ? 0 : 1, error);
    }

    /** Runs a command of the phone holding the printer; returns its result code. */
    private int command(byte[] f) {
        int cmd = f[9];
        switch (cmd) {
            case 0:
                return stop(f[10]);
            case 1:
                return download(toInt(f, 10));
            case 2:
                if (state == 1) {
                    state = 8;
                    paused = true;
                    later(0, STOPPING_MS);
                    return 0;
                }
                return print();
            case 3:
                if (state != 0 || !paused) {
                    return 1;
                }
                if (blocked() != 0) {
                    return blocked();
                }
                state = 1;
                paused = false;
                return 0;
            case 4:
            case 5:
                if (state != 0) {
                    return 1;
                }
                if (blocked() != 0) {
                    return blocked();
                }
                state = cmd;
                return 0;
            case 6:
                return print();
            case 8:
                if (state != 0 || paused) {
                    return 1;
                }
                if (blocked() != 0) {
                    return blocked();
                }
                state = 3;
                newLevel = f[10] & 0xff;
                later(0, LEVELING_MS);
                return 0;
            default:
                return 1;
        }
    }

    private int print() {
        if (state != 0 || paused) {
            return 1;
        }
        if (blocked() != 0) {
            return blocked();
        }
        if (file == null) {
            return 1;
        }
        state = 1;
        progress = 0;
        return 0;
    }

    private int stop(int mode) {
        if (mode == 0 && state == 2) {
            received = null;
            state = 0;
            return 0;
        }
        if (mode == 1 && (state == 1 || state == 0 && paused)) {
            state = 8;
            paused = false;
            later(0, STOPPING_MS);
            return 0;
        }
        if (mode == 2 && (state == 4 || state == 5)) {
            state += 2;
            later(0, STOPPING_MS);
            return 0;
        }
        return 1;
    }

    private int download(int count) {
        if (count > 0) {
            if (state != 0 || paused) {
                return 1;
            }
            if (error2 != 0 || error3 != 0) {
                return 2;
            }
            downloadCount = count;
            received = new byte[count][];
            state = 2;
            return 0;
        }
        if (state == 2) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] part : received) {
                if (part == null) {
                    out = null;
                    break;
                }
                out.write(part, 0, part.length);
            }
            if (out != null) {
                file = out.toByteArray();
            }
            received = null;
            state = 0;
            return 0;
        }
        return state == 0 ? 0 : 1;
    }

    private static int toInt(byte[] f, int at) {
        return (f[at] & 0xff) << 24 | (f[at + 1] & 0xff) << 16 | (f[at + 2] & 0xff) << 8
                | f[at + 3] & 0xff;
    }

    /** A reply frame of the given type and payload bytes, framed as the app checks it. */
    private static byte[] frame(int type, int... payload) {
        byte[] f = new byte[payload.length + 11];
        f[0] = (byte) 0xAA;
        f[1] = (byte) 0xBB;
        f[2] = (byte) ((f.length - 4) >> 8);
        f[3] = (byte) (f.length - 4);
        f[8] = (byte) type;
        for (int i = 0; i < payload.length; i++) {
            f[9 + i] = (byte) payload[i];
        }
        int sum = checksum(f);
        f[f.length - 2] = (byte) (sum >> 8);
        f[f.length - 1] = (byte) sum;
        return f;
    }

    private static int checksum(byte[] f) {
        int sum = 0;
        for (int i = 2; i < f.length - 2; i++) {
            sum += f[i] & 0xff;
        }
        return sum & 0xffff;
    }

    /** One phone's connection. */
    private class Link extends Thread {
        private final Socket socket;

        Link(Socket socket) {
            super(name + " link");
            setDaemon(true);
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                // The app installs its reply listener only after its socket is open: the
                // connect status comes a moment later, as from a device.
                Thread.sleep(GREETING_MS);
                send(frame(20, take(this) ? 1 : 0));
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] f = read(in);
                    if (f != null) {
                        onFrame(this, f);
                    }
                }
            } catch (IOException | InterruptedException e) {
            } finally {
                close();
                drop(this);
            }
        }

        /** The next frame, or null when the bytes are not one (skipped). */
        private byte[] read(DataInputStream in) throws IOException {
            if (in.readUnsignedByte() != 0xAA || in.readUnsignedByte() != 0xBB) {
                return null;
            }
            int length = in.readUnsignedShort();
            if (length < 7) {
                return null;
            }
            byte[] f = new byte[length + 4];
            f[0] = (byte) 0xAA;
            f[1] = (byte) 0xBB;
            f[2] = (byte) (length >> 8);
            f[3] = (byte) length;
            in.readFully(f, 4, length);
            int sum = (f[f.length - 2] & 0xff) << 8 | f[f.length - 1] & 0xff;
            return sum == checksum(f) ? f : null;
        }

        synchronized void send(byte[] f) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(f);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
