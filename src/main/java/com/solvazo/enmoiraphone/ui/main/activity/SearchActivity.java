/*
 * Search screen that opens with the keyword from the MAIN_MODEL_TO_SEARCH extra, focuses the field
 * and brings up the keyboard half a second later. A clear icon shows only while the field has
 * text. Send or Enter with text returns that text as RESULT_CODE_SEARCH_VALUE with RESULT_OK,
 * which MainActivity reads under REQUEST_CODE_SEARCH. The cancel text finishes with no result. The
 * screen is added to AppManager on create and removed on destroy.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvazo.common.baseapp.AppManager;
import com.solvazo.common.util.StringUtil;
import com.solvazo.common.util.ToastUtil;
import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener
{
    @BindView(R.id.autoRl_search)
    AutoRelativeLayout autoRl_search;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.iv_clear)
    ImageView iv_clear;
    @BindView(R.id.tv_clear_search)
    TextView tv_clear_search;

    private Timer mTimer;
    private Unbinder mUnbinder;
    /**
     * After each edit, shows the clear icon only while the field is non-empty, and resets it to
     * its default image in case it was left pressed.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (StringUtil.isEmpty(et_search.getText().toString()))
            {
                iv_clear.setVisibility(View.GONE);
            }
            else
            {
                iv_clear.setVisibility(View.VISIBLE);
                iv_clear.setImageResource(R.mipmap.home_btn_delete_default);
            }
        }
    };

    /**
     * Registers with AppManager before the layout is set; onDestroy removes it again.
     */
    private void doBeforeSetcontentView()
    {
        AppManager.getInstance().addActivity(this);
    }

    public int getLayoutId()
    {
        return R.layout.activity_search;
    }

    public void initView()
    {
        iv_clear.setOnClickListener(this);

        tv_clear_search.setOnClickListener(this);
        iv_clear.setOnTouchListener((v, event) -> onClearTouch(this, v, event));

        et_search.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChange(this, v, hasFocus));

        et_search.addTextChangedListener(textWatcher);

        et_search.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(this, v, actionId, event));
        // 加载模块信息界面数据
        String keyword = getIntent().getStringExtra("MAIN_MODEL_TO_SEARCH");
        et_search.setText(keyword);
        // Puts the cursor after the preset keyword.
        et_search.setSelection(keyword.length());
        et_search.requestFocus();
        mTimer = new Timer();
        // Runs once, on the Timer's own thread, 500 ms later. onDestroy cancels the timer if the
        // screen closes first.
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, 0);
            }
        }, 500);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        doBeforeSetcontentView();
        this.setContentView(getLayoutId());
        // Binding must follow setContentView so the ids exist, and initView must follow binding
        // because it uses the bound fields.
        mUnbinder = ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_clear:
                et_search.setText("");
                break;
            case R.id.tv_clear_search:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Pressing shows the pressed image; releasing empties the field, and the text watcher then
     * hides the icon. Returning false leaves the event unconsumed, so the click listener also
     * runs.
     */
    static boolean onClearTouch(SearchActivity activity, View v, MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                activity.iv_clear.setImageResource(R.mipmap.home_btn_delete_pressed);
                break;
            case MotionEvent.ACTION_UP:
                activity.et_search.setText("");
                break;
        }
        return false;
    }

    /**
     * 关闭展示页，把数据添加到主界面
     */
    private void closeShowViewEvent()
    {
        // The starting intent is reused, so its MAIN_MODEL_TO_SEARCH extra goes back too,
        // alongside the new value.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("RESULT_CODE_SEARCH_VALUE", et_search.getText().toString());
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Gaining focus highlights the box and icon and sets the clear icon by whether there is text.
     * Losing focus restores the default images and leaves the clear icon as it was.
     */
    static void onSearchFocusChange(SearchActivity activity, View v, boolean hasFocus) {
        if (hasFocus)
        {
            activity.autoRl_search.setBackgroundResource(R.mipmap.home_bg_search_selected);
            activity.iv_search.setImageResource(R.mipmap.home_icon_search_pressed);
            if (StringUtil.isEmpty(activity.et_search.getText().toString()))
            {
                activity.iv_clear.setVisibility(View.GONE);
            }
            else
            {
                activity.iv_clear.setVisibility(View.VISIBLE);
                activity.iv_clear.setImageResource(R.mipmap.home_btn_delete_default);
            }
        }
        else
        {
            activity.autoRl_search.setBackgroundResource(R.mipmap.home_bg_search_default);
            activity.iv_search.setImageResource(R.mipmap.home_icon_search_default);
        }
    }

    /**
     * Editor actions can arrive with a null event, so the null check guards the Enter key test.
     * Empty text only shows a hint toast and keeps the screen open; in both cases true is returned
     * so the action counts as handled. Any other action returns false.
     */
    static boolean onSearchEditorAction(SearchActivity activity, TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
        {
            if (StringUtil.isEmpty(activity.et_search.getText().toString()))
            {
                ToastUtil.show(activity.getString(R.string.enter_model_author));
            }
            else
            {
                activity.closeShowViewEvent();
            }
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels the pending keyboard task, clears the bound views and removes the AppManager
        // entry added in doBeforeSetcontentView.
        mTimer.cancel();
        mUnbinder.unbind();
        AppManager.getInstance().removeActivity(this);
    }
}
