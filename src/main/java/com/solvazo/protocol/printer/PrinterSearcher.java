/*
 * Finds printers on the local subnet over UDP. A search thread broadcasts "MOIRA <own ip>" to port
 * 48899 from a socket bound to that same port, then receives replies; each comma-separated
 * "ip,mac,name,type" reply is added to the shared printers list, with duplicates skipped by MAC.
 * run() starts a 10 s retry timer and a 5 s scan timer. When the scan timer fires,
 * ScanDoneCallback sets state to 0 and reports the list. When the retry timer fires,
 * SearchRestartCallback runs SearchTask, which restarts the retry timer and searches again.
 * stopSearch() sets stopped, closes the socket and cancels both timers.
 */
package com.solvazo.protocol.printer;

import android.content.Context;
import android.os.AsyncTask;

import com.solvazo.common.util.CountdownTimer;
import com.solvazo.common.util.NetworkUtils;
import com.solvazo.common.util.StringUtil;
import com.solvazo.common.baserx.ResultCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class PrinterSearcher extends Thread {
    private static final String logTag = PrinterSearcher.class.getName();

    private Context context;
    private ResultCallback callback;
    private CountdownTimer scanTimer;
    private CountdownTimer retryTimer;
    private DatagramSocket socket;
    /**
     * Set to true by closeSocket; once true, the bind loop, the receive loop and SearchTask all
     * stop starting new work.
     */
    private volatile boolean stopped;
    String loadingKey;
    String resultKey;

    /**
     * Cleared at every broadcast and filled by handleReply; ScanDoneCallback hands this same list
     * object to the callback, so a later round's clear() empties what was reported.
     */
    List<SolvazoPrinterInfo> printers;
    /**
     * Both the bind loop and the receive loop run only while this is 1. It is reset to 0 by the
     * scan timer, by a send or receive failure, or by closeSocket.
     */
    volatile int state = 0; //0-初始，1-扫描中
    AsyncTask<Void, Void, Void> searchTask;

    public PrinterSearcher(Context context, ResultCallback callback, String loadingKey, String resultKey) {
        this.context = context;
        this.callback = callback;
        this.loadingKey = loadingKey;
        this.resultKey = resultKey;

        printers = new ArrayList<>();
        // Values are in milliseconds, so the scan window is 5 s and the retry interval is 10 s.
        scanTimer = new CountdownTimer(1000*5);
        retryTimer = new CountdownTimer(1000*10);

        scanTimer.setCallback(ScanDoneCallback.create(this, callback));
        retryTimer.setCallback(SearchRestartCallback.create(this));
    }

    private void handleReply(byte[] content) {
        String str = new String(content);
        String[] array = str.split(",");
        // The socket is bound to the port it broadcasts to, so it also receives its own "MOIRA"
        // request; that echo is skipped here.
        if (!str.startsWith("MOIRA") && array.length >= 4) {
            boolean createNew = true;
            if (StringUtil.isBlank(array[0]) || StringUtil.isBlank(array[1]) || StringUtil.isBlank(array[2]) || StringUtil.isBlank(array[3])) {
                createNew = false;
            }

            if (createNew) {
                for (int i = 0; i < printers.size(); i++) {
                    if (printers.get(i).mac.equals(array[1])) {
                        createNew = false;
                        break;
                    }
                }

                if (createNew) {
                    SolvazoPrinterInfo printer = new SolvazoPrinterInfo();
                    printer.ip = array[0];
                    printer.mac = array[1];
                    printer.name = array[2];
                    printer.setTypeName(array[3]);
                    printer.printerConnectState = SolvazoPrinterInfo.PRINTER_STATE_DEFAULT; //默认无连接
                    printers.add(printer);
                }
            }
        } else {
            return;
        }
    }

    /**
     * Returns true at once if a socket is already open. Otherwise it makes one bind attempt,
     * because the loop ends either on success or at the break. On failure the socket is left null
     * and the method returns false, so startSearch skips this round.
     */
    private boolean openSocket() {
        boolean ok = true;
        if (socket == null) {
            ok = false;

            while (!ok && !stopped && state == 1) {
                try {
                    // The socket is created unbound so that broadcast and address reuse can be set
                    // before bind(); reuse only takes effect if set before binding.
                    socket = new DatagramSocket(null);
                    socket.setBroadcast(true);
                    socket.setReuseAddress(true);
                    socket.bind(new InetSocketAddress(48899));

                    ok = true;
                } catch (SocketException e) { //端口被占用等：关闭这个套接字，由重试计时器下一轮再绑定
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                    break;
                }
            }
        }

        return ok;
    }

    /**
     * state must be 1 before openSocket, since its loop requires it. The scan timer starts before
     * binding, so the loading flag is still cleared and a result is still reported even when
     * binding fails.
     */
    private void startSearch() {
        callback.onResult(loadingKey, true);
        state = 1;
        scanTimer.start();

        boolean ok = openSocket();
        if (ok) {
            searchRound();
        }
    }

    private void searchRound() {
        broadcast();
        receiveReplies();
    }

    private void broadcast() {
        printers.clear();

        String ip = NetworkUtils.getIpAddress(context);
        String broadAddress = ip.substring(0, ip.lastIndexOf(".") + 1) + "255";

        try {
            InetAddress address = InetAddress.getByName(broadAddress);
            String msg = "MOIRA " + ip;
            byte[] array = msg.getBytes();
            DatagramPacket packet = new DatagramPacket(array, array.length, address, 48899);
            socket.send(packet);
        } catch (IOException e) {
            state = 0;
        }
    }

    /**
     * receive() blocks, so state is only checked between packets. After the scan timer fires, the
     * loop ends on the next arriving packet, or when closeSocket closes the socket and receive
     * throws.
     */
    private void receiveReplies() {
        if (state == 0) {
            return;
        }

        // Datagrams longer than 1024 bytes are truncated to fit this buffer.
        byte[] buf = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        while (!stopped && state == 1) {
            try {
                socket.receive(packet);
            } catch (IOException e) {
                state = 0;
            }
            // Only getLength() bytes belong to the packet just received; the rest of buf is not
            // part of it.
            byte[] content = new byte[packet.getLength()];
            System.arraycopy(buf, 0, content, 0, content.length);
            handleReply(content);
        }
    }

    private void closeSocket() {
        // Flags are set before closing so that the loops woken by the close see that they must
        // exit.
        stopped = true;
        state = 0;

        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * Cancels a SearchTask only while it is running. Both timers are dropped, so nothing schedules
     * another round, and a blocked search thread is interrupted.
     */
    public void stopSearch() {
        closeSocket();

        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }

        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }

        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }

        if (this.isAlive()) {
            this.interrupt();
        }
    }

    /**
     * First search round on this thread; later rounds run in SearchTask.
     */
    @Override
    public void run() {
        stopped = false;
        retryTimer.start();
        startSearch();
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    /**
     * Runs one more search round. It skips the round if the task was cancelled or the searcher has
     * stopped.
     */
    class SearchTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled() && !PrinterSearcher.this.stopped) {
                retryTimer.start();
                startSearch();
            }

            return null;
        }
    }
}
