/*
 * Base screen that wires an activity to its presenter and model. onCreate registers the activity
 * with AppManager, then sets and binds the layout. It then builds the presenter and model by
 * reflection and gives the presenter this context and the screen's ResultCallback. Last it calls
 * initPresenter, initView and the presenter's onStart, in that order. onDestroy undoes the
 * registration, the binding, the bus subscriptions and any network receiver. The class also keeps
 * one loading dialog, and runs permission requests that report through PermissionListener.
 */
package com.solvazo.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.solvazo.common.baseapp.AppManager;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.common.commonwidget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A screen: sets its layout, binds its views, and makes its presenter (T) and model (E) from its
 * type arguments when it has them. The presenter shares the screen's event bus owner.
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Only results carrying this request code reach permissionListener; any other code goes to the
     * superclass alone.
     */
    private static final int REQUEST_CODE_RUN_PERMISSION = 2000;

    protected T mPresenter;
    protected E mModel;
    protected Context mContext;
    /**
     * One instance per screen, handed to the presenter, so clear() in onDestroy ends the
     * subscriptions of both together.
     */
    protected ResultCallback mRxManager = new ResultCallback();

    private Unbinder unbinder;
    private LoadingDialog progressDialog;
    private PermissionListener permissionListener;
    private BroadcastReceiver netChangeReceiver;

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        mContext = this;
        setContentView(getLayoutId());
        // Binding must follow setContentView, because the views it looks up exist only once the
        // layout is inflated.
        unbinder = ButterKnife.bind(this);
        // Index 0 is T and index 1 is E of the concrete class's generic superclass. Both are null
        // when the subclass extends BaseActivity raw. A type argument with no usable no-argument
        // constructor throws a RuntimeException.
        mPresenter = TypeArguments.newInstance(this, 0);
        mModel = TypeArguments.newInstance(this, 1);
        // Context and bus are set here, so they are already in place when initPresenter runs.
        if (mPresenter != null) {
            mPresenter.mContext = this;
            mPresenter.mRxManager = mRxManager;
        }
        initPresenter();
        initView();
        // onStart comes last, after initView has set up the views the presenter may use.
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public void startProgressDialog(String msg, boolean cancelable) {
        // Dismissing any earlier dialog first keeps at most one in progressDialog; otherwise the
        // old one would stay on screen with no reference left to dismiss it.
        stopProgressDialog();
        progressDialog = new LoadingDialog(this, msg, cancelable);
        progressDialog.show();
    }

    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Asks for the permissions not yet granted; the listener hears at once when all are granted,
     * otherwise once the user has answered.
     */
    public void requestRunPermission(String[] permissions, PermissionListener listener) {
        // Only one listener is kept. A second request made before the first is answered replaces
        // it, and answers to both then go to the new listener.
        permissionListener = listener;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, no system dialog appears and onGranted runs before this method
        // returns.
        if (missing.isEmpty()) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_RUN_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_RUN_PERMISSION && permissionListener != null) {
            List<String> denied = new ArrayList<>();
            // grantResults runs parallel to permissions. For example, a camera and a microphone
            // permission answered granted and denied pass only the microphone one to onDenied.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                permissionListener.onGranted();
            } else {
                permissionListener.onDenied(denied);
            }
        }
    }

    /**
     * Posts the active network's type (ConnectivityManager.TYPE_*) on event at each connectivity
     * change, -1 when there is no connection, until this screen is destroyed.
     */
    public void initNetChangeBroadcastReceiver(String event) {
        netChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // On Wi-Fi the value posted is ConnectivityManager.TYPE_WIFI; with no active
                // network, or one not yet connected, it is -1.
                mRxManager.onResult(event, info != null && info.isConnected() ? info.getType() : -1);
            }
        };
        registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Makes the status bar translucent.
     */
    public void SetTranslanteBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because unregisterReceiver throws for a receiver that was never registered,
        // which is the case when initNetChangeBroadcastReceiver was not called.
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
        unbinder.unbind();
        // Also ends the presenter's subscriptions, since the presenter holds this same instance.
        mRxManager.clear();
        AppManager.getInstance().removeActivity(this);
    }

    public interface PermissionListener {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }
}
