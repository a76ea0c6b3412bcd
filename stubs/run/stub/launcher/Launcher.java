/*
 * Stand-in for the Android system's part in running the app under Robolectric: it grants the
 * permissions a user would grant, reports a Wi-Fi connection (address 127.0.0.1), binds the services
 * the app binds, starts the stand-in servers and printers of stubs/, launches the manifest's
 * launcher activity and the activities the app starts (handing results back), lets the main looper
 * run while real time passes, and prints what the screen shows. The job tests start the app with it.
 */
package stub.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import com.solvazo.protocol.socket.SocketClient;

import stub.printer.Printers;
import stub.printer.Provisioning;
import stub.server.ApiServer;

public final class Launcher {
    /** The activities on screen, the top one first, each with the intent that started it. */
    private final LinkedList<ActivityController<? extends Activity>> stack = new LinkedList<>();
    private final LinkedList<Intent> intents = new LinkedList<>();
    private int toastsShown;
    /** The HTTP client's log goes where a device's log goes, not to the screen (kept: loggers are weak). */
    private static final java.util.logging.Logger HTTP_LOG = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient");

    /** Starts the stand-ins and the app as a user's tap on its icon would, and lets it settle. */
    public static Launcher start() throws Exception {
        HTTP_LOG.setLevel(java.util.logging.Level.WARNING);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        setWifi("MoiraLab");
        ApiServer.start();
        Printers.start();
        Provisioning.start();
        bindServices(app);
        Launcher launcher = new Launcher();
        launcher.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        launcher.settle();
        return launcher;
    }

    /** Reports a Wi-Fi connection with this SSID at 127.0.0.1, or none for null. */
    public static void setWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            try {
                shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            shadowOf(info).setSSID(ssid);
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.ipAddress = 0x0100007f;
            dhcp.gateway = 0x0100007f;
            shadowOf(wifi).setDhcpInfo(dhcp);
        }
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(connectivity).setActiveNetworkInfo(ssid == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Robolectric binds no service by itself: each service of the manifest that has a binder is registered. */
    private static void bindServices(Application app) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES).services) {
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            IBinder binder = Robolectric.buildService(type).create().get().onBind(new Intent(app, type));
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
            }
        }
    }

    /** Ends the app, as a user backing out of every screen and the system ending its process would, and stops the printers. */
    public void stop() {
        closeScreens();
        // The app's process ends with it, and so does its connection to a printer.
        if (SocketClient.getInstance() != null) {
            SocketClient.getInstance().close();
        }
        Printers.stop();
        Provisioning.stop();
    }

    private void closeScreens() {
        while (!stack.isEmpty()) {
            intents.removeFirst();
            stack.removeFirst().pause().stop().destroy();
        }
    }

    public Activity current() {
        return stack.getFirst().get();
    }

    private void launch(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            stack.getFirst().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (!stack.isEmpty()) {
            stack.getFirst().stop();
        }
        stack.addFirst(controller);
        intents.addFirst(intent);
    }

    /** Plays the system's part after the app has run: starts what it asked for, closes what finished. */
    private void transitions() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                launch(next);
            } else {
                System.out.println("(the system is asked to open " + next + ")");
            }
        }
        while (stack.size() > 1 && current().isFinishing()) {
            ActivityController<? extends Activity> finished = stack.removeFirst();
            Intent request = intents.removeFirst();
            Activity done = finished.get();
            finished.pause();
            shadowOf(current()).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            stack.getFirst().restart().resume();
            finished.stop().destroy();
        }
    }

    /** Runs the main looper while real time passes, as a device would. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            transitions();
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the screen stays the same for a second, at most 20 s. */
    public void settle() {
        List<String> last = null;
        for (int quiet = 0, rounds = 0; quiet < 5 && rounds < 100; rounds++) {
            idle(200);
            List<String> now = screen();
            quiet = now.equals(last) ? quiet + 1 : 0;
            last = now;
        }
    }

    /** Idles until some visible text contains the given text; false after the timeout. */
    public boolean waitFor(String text, long seconds) {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            if (find(text) != null) {
                return true;
            }
            idle(100);
        }
        return false;
    }

    /** The dialogs that show, the last shown last; a destroyed screen's dialogs went with it, as on a phone. */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown.remove(dialog);
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The dialog that takes touches, typing and the back key while one shows, or null. */
    private Dialog topDialog() {
        List<Dialog> shown = dialogs();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** What takes touches and typing: the top dialog while one shows, else the screen. */
    private View top() {
        Dialog dialog = topDialog();
        return (dialog == null ? current().getWindow() : dialog.getWindow()).getDecorView();
    }

    /** The visible texts: the top activity's, then each showing dialog's; image buttons as [word]. */
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        collect(current().getWindow().getDecorView(), lines);
        for (Dialog dialog : dialogs()) {
            lines.add("--- dialog ---");
            collect(dialog.getWindow().getDecorView(), lines);
        }
        return lines;
    }

    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            lines.add("{" + name + (edit.length() > 0 ? edit.getText() : "(" + edit.getHint() + ")") + "}");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            lines.add(checked + ((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            lines.add("(" + ((TextView) view).getHint() + ")");
        } else if (view.getContentDescription() != null) {
            lines.add("[" + view.getContentDescription() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }

    /** Prints the screen and the toasts shown since the last print. */
    public void print() {
        System.out.println("=== " + current().getClass().getSimpleName() + " ===");
        for (String line : screen()) {
            System.out.println(line);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("(toast) " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
        }
    }

    /** A visible view showing this text or word, in the top dialog first; exact match before a part. */
    public View find(String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            roots.add(0, dialog.getWindow().getDecorView());
        }
        roots.add(current().getWindow().getDecorView());
        return find(roots, text);
    }

    private static View find(List<View> roots, String text) {
        for (boolean exact : new boolean[]{true, false}) {
            for (View root : roots) {
                View found = find(root, text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        String shown = view instanceof TextView ? ((TextView) view).getText().toString()
                : view.getContentDescription() == null ? null : view.getContentDescription().toString();
        if (view instanceof TextView && shown.isEmpty() && ((TextView) view).getHint() != null) {
            shown = ((TextView) view).getHint().toString();
        }
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows this text on the top dialog or screen: its own or its nearest clickable parent's click, a list item, or a link in it. */
    public void tap(String text) {
        View target = find(Collections.singletonList(top()), text);
        if (target == null) {
            throw new IllegalStateException("nothing on screen shows \"" + text + "\"");
        }
        if (target instanceof TextView && ((TextView) target).getText() instanceof Spanned && !target.hasOnClickListeners()) {
            Spanned spanned = (Spanned) ((TextView) target).getText();
            ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
            if (links.length > 0) {
                links[0].onClick(target);
                idle(300);
                return;
            }
        }
        for (View view = target; view != null; ) {
            ViewParent parent = view.getParent();
            if (view.hasOnClickListeners() || view instanceof CompoundButton) {
                view.performClick();
                break;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            view = parent instanceof View ? (View) parent : null;
        }
        idle(300);
    }

    /** The input field with this id name on the top dialog or screen. */
    private EditText field(String name) {
        Activity activity = current();
        View view = top().findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        if (view == null) {
            throw new IllegalStateException("nothing on screen shows \"" + name + "\"");
        }
        return (EditText) view;
    }

    /** Types into the field with this id name. */
    public void type(String name, String value) {
        EditText edit = field(name);
        edit.requestFocus();
        edit.setText(value);
        idle(300);
    }

    /** Presses the keyboard's action key (search, send, done...) in the field with this id name. */
    public void enter(String name) {
        EditText edit = field(name);
        edit.onEditorAction(edit.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        idle(300);
    }

    public void back() {
        Dialog dialog = topDialog();
        if (dialog == null) {
            current().onBackPressed();
        } else {
            dialog.onBackPressed();
        }
        idle(300);
    }

    /**
     * Runs one step of a user's session: "tap <text>", "type <field>=<text>", "enter <field>",
     * "back", "wait <seconds>", "keys <field>=<text>", "wifi <ssid>" ("wifi" alone: no Wi-Fi), "pull"
     * (the list down), "scroll" (the list to its end), "restart" (the app), "rotate" (the phone),
     * "server off", "server on".
     */
    public void run(String step) {
        String[] parts = step.trim().split(" ", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "tap":
                tap(arg);
                break;
            case "type":
                type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                break;
            case "enter":
                enter(arg);
                break;
            case "back":
                back();
                break;
            case "wait":
                idle((long) (Double.parseDouble(arg) * 1000));
                return;
            case "keys":
                keys(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                break;
            case "wifi":
                setWifi(arg.isEmpty() ? null : arg);
                break;
            case "pull":
                pull();
                break;
            case "scroll":
                scrollToEnd();
                break;
            case "restart":
                restart();
                break;
            case "rotate":
                rotate();
                break;
            case "server":
                if (arg.equals("off")) {
                    ApiServer.stop();
                } else {
                    ApiServer.start();
                }
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
    }

    /** Types into the field with this id name one key at a time at the cursor, as a keyboard does. */
    public void keys(String name, String text) {
        EditText edit = field(name);
        edit.requestFocus();
        for (char key : text.toCharArray()) {
            edit.getText().replace(edit.getSelectionStart(), edit.getSelectionEnd(), String.valueOf(key));
        }
        idle(300);
    }

    /** The first visible list (RecyclerView) on the top dialog or screen. */
    private static RecyclerView list(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = list(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private RecyclerView list() {
        RecyclerView list = list(top());
        if (list == null) {
            throw new IllegalStateException("nothing on screen shows a list");
        }
        return list;
    }

    /** A finger dragging the view from its middle by this many dp down (up if negative), then lifted. */
    private void drag(View view, float dp) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        float distance = dp * view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + distance * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + distance, 0));
        idle(300);
    }

    /** Drags the list on screen down to its top, then pulls it 100 dp further, as to refresh it. */
    public void pull() {
        RecyclerView list = list();
        for (int i = 0; i < 30 && list.canScrollVertically(-1); i++) {
            drag(list, 200);
        }
        drag(list, 100);
    }

    /** Drags the list on screen up until it shows its end. */
    public void scrollToEnd() {
        RecyclerView list = list();
        for (int i = 0; i < 30 && list.canScrollVertically(1); i++) {
            drag(list, -200);
        }
    }

    /** Turns the phone: the system makes the top screen again from the state it saved. */
    public void rotate() {
        stack.getFirst().recreate();
        settle();
    }

    /** Closes every screen and opens the app again from its icon; the stand-ins keep running. */
    public void restart() {
        closeScreens();
        Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }
}
