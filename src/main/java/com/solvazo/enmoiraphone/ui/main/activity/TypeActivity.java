/*
 * Shows a list of WorkType entries received through the launching Intent and lets the user pick
 * one. initView reads the list, then initSelect wires the adapter and its touch and click
 * listeners. The chosen item's id is stored through SpHelper under SP_KEY_MENU_TYPE_SELECTED, and
 * the adapter reads that same key to decide which row gets the selected background. Picking a row,
 * tapping the outer layout and pressing back all go through closeShowViewEvent, which sets
 * RESULT_OK with a boolean telling the caller whether a type was picked.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.solvazo.common.base.BaseActivity;
import com.solvazo.common.commonwidget.StatusBarUtil;
import com.solvazo.common.util.SpHelper;
import com.solvazo.common.util.StringUtil;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.api.bean.WorkType;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class TypeActivity extends BaseActivity {

    @BindView(R.id.autoRl_top)
    AutoRelativeLayout autoRl_top;

    @BindView(R.id.autoRl_parent)
    AutoRelativeLayout autoRl_parent;

    @BindView(R.id.lv_type)
    ListView mTypeLv;

    /**
     * Filled in initView from the MAIN_MODEL_TO_TYPE_LIST extra before initSelect runs. The item
     * click listener looks positions up in this same list the adapter shows.
     */
    private List<WorkType> mWorkTypeList;
    private TypeActivity.MenuTypeArrayAdapter menuTypeAdapter = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_type;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarMode(this, true);
        // Visibility depends only on the API level: KitKat (19) and above show the top strip, and
        // older versions collapse it with GONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            autoRl_top.setVisibility(View.GONE);
        } else {
            autoRl_top.setVisibility(View.VISIBLE);
        }
        // An outside touch therefore cannot finish the activity without a result being set.
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        // Must be read before initSelect, which builds the adapter from this list.
        mWorkTypeList = intent.getParcelableArrayListExtra("MAIN_MODEL_TO_TYPE_LIST");

        initSelect();
        // TypeActivity itself is the click listener, and onClick maps a tap on this outer layout
        // to closing with isTypeChange false.
        autoRl_parent.setOnClickListener(this);

    }

    private void initSelect() {
        menuTypeAdapter = new TypeActivity.MenuTypeArrayAdapter(TypeActivity.this, R.layout.item_type,
                mWorkTypeList);
        mTypeLv.setAdapter(menuTypeAdapter);
        mTypeLv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // The refresh is posted 50 ms after the finger lifts. notifyDataSetChanged
                    // makes getView rebuild every row and reset backgrounds from the stored
                    // selection, which undoes the pressed background set on ACTION_DOWN.
                    case MotionEvent.ACTION_UP:
                        // refresh the item backgrounds shortly after the finger is lifted
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                menuTypeAdapter.notifyDataSetChanged();
                            }
                        }, 50);
                        break;

                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still happen.
                return false;
            }
        });
        mTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row gets the pressed background and its id is saved under the key getView
                // checks. The activity then closes with isTypeChange true, even when the tapped
                // row was already the selected one.
                view.setBackgroundResource(R.mipmap.home_bg_class_pressed);
                SpHelper.put(TypeActivity.this, "SP_KEY_MENU_TYPE_SELECTED", mWorkTypeList.get(position).id);
                closeShowViewEvent(true);
            }
        });
        menuTypeAdapter.setTouchListener(new TypeActivity.MenuTypeArrayAdapter.OnMyTouchListener() {
            @Override
            public boolean onMyTouch(View v, MotionEvent ev, WorkType item) {
                // Only ACTION_DOWN changes anything: the row shows the pressed background at once.
                // Returning false means the row does not consume the touch.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundResource(R.mipmap.home_bg_class_pressed);
                        break;

                }
                return false;
            }
        });

    }

    /**
     * Builds each row from the given layout and colours it from the stored selection. Each row's
     * touches are forwarded, with its WorkType, to the optional touchListener.
     */
    static class MenuTypeArrayAdapter extends ArrayAdapter<WorkType> {

        /**
         * Row layout inflated by getView, which builds rows itself instead of using ArrayAdapter's
         * default view.
         */
        private int layoutId = 0;
        private Activity activity;
        /**
         * Optional: while it is null, row touches are not consumed.
         */
        TypeActivity.MenuTypeArrayAdapter.OnMyTouchListener touchListener;


        public interface OnMyTouchListener {
            public boolean onMyTouch(View v, MotionEvent ev, WorkType item);
        }

        public MenuTypeArrayAdapter(Activity activity, int textViewResourceId, List<WorkType> objects) {
            super(activity, textViewResourceId, objects);
            layoutId = textViewResourceId;
            this.activity = activity;

        }

        public void setTouchListener(MenuTypeArrayAdapter.OnMyTouchListener listener) {
            this.touchListener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final WorkType item = getItem(position);
            LayoutInflater li = activity.getLayoutInflater();
            // convertView is ignored, so every call inflates a new row and sets its touch listener
            // and background from scratch.
            View view = li.inflate(layoutId, null);

            ((TextView) view.findViewById(R.id.tv_menu_type)).setText(item.name);

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent ev) {
                    if (touchListener != null) {
                        return touchListener.onMyTouch(v, ev, item);
                    }
                    return false;
                }
            });

            // the stored selection wins; without one the first item is shown as selected
            String selectedId = SpHelper.getString(getContext(), "SP_KEY_MENU_TYPE_SELECTED", "");
            // Example: with rows whose ids are a, b and c and a stored id of b, only row 1 gets
            // the selected image. With nothing stored, row 0 does. A stored id that matches no row
            // leaves every row white.
            if (!StringUtil.isEmpty(selectedId)) {
                if (item.id.equals(selectedId)) {
                    view.setBackgroundResource(R.mipmap.home_bg_class_selected);
                } else {
                    view.setBackgroundResource(R.color.white);
                }
            } else {
                if (position == 0) {
                    view.setBackgroundResource(R.mipmap.home_bg_class_selected);
                } else {
                    view.setBackgroundResource(R.color.white);
                }
            }

            return view;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the outer layout is handled here; it closes with isTypeChange false.
        switch (view.getId()) {
            case R.id.autoRl_parent:
                closeShowViewEvent(false);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭页面
     */
    private void closeShowViewEvent(boolean isTypeChange) {
        // Reuses the launching Intent, so the result carries its original extras, including the
        // type list, plus the RESULT_CODE_TYPE_LIST_VALUE flag.
        Intent intent = this.getIntent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("RESULT_CODE_TYPE_LIST_VALUE", isTypeChange);
        intent.putExtras(bundle);
        // RESULT_OK is set in every case, so the boolean rather than the result code tells the
        // caller whether a type was picked.
        this.setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back closes the same way as a tap on the outer layout, with a result reporting no
        // change. super is not called.
        closeShowViewEvent(false);
    }
}
