/*
 * Lets the user create a home-screen shortcut that opens an installed app under a new icon and a
 * new label. The icon comes from a URL passed in the launching intent. The target app is picked
 * through AppListActivity, and its result fills the app preview, the editable name and mAppBO. The
 * confirm button checks the shortcut permission state through ShortcutPermissionUtils. It then
 * either shows the permission dialog or calls addShortcut, which captures the displayed icon and
 * hands it to ShortCutUtil. The replace-icon "agreed" flag in SPManager decides whether an
 * undetermined permission state still shows the dialog.
 */
package com.dorvalia.desktopwidgets.page.replaceicon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseActivity;
import com.dorvalia.desktopwidgets.constants.GlobalConstants;
import com.dorvalia.desktopwidgets.orm.bo.AppBO;
import com.dorvalia.desktopwidgets.page.applist.AppListActivity;
import com.dorvalia.desktopwidgets.page.webview.WebViewActivity;
import com.dorvalia.desktopwidgets.sp.SPManager;
import com.dorvalia.desktopwidgets.util.shortcut.ShortCutUtil;
import com.dorvalia.desktopwidgets.util.shortpermissions.ShortcutPermissionUtils;
import com.dorvalia.desktopwidgets.widget.dialog.ShortCutPmsDialog;
import com.dorvalia.desktopwidgets.widget.dialog.ShortcutNoticeDialog;

public class ReplaceIconActivity extends BaseActivity {

    private static final String TAG = "ReplaceIconActivity";

    /**
     * Extra key under which actionStart stores the icon URL and initData reads it back.
     */
    private static final String KEY_URL = "key_url";
    /**
     * Keys used to read the chosen app and its icon bytes from the app-list result intent.
     */
    private static final String KEY_APP_BO = "key_app_bo";
    private static final String KEY_APP_ICON = "key_app_icon";
    /**
     * Passed to AppListActivity and checked in onActivityResult, so only that result updates the
     * selection.
     */
    private static final int REQUEST_CODE = 3;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvConfirm;
    private TextView mTvHelp;
    private ImageView mIvApp;
    private ImageView mIvNewIcon;
    private EditText mEtName;
    private LinearLayout mLlClear;

    private String mUrl;
    /**
     * Null until an app is picked. Confirm shows a toast and stops while it is null.
     */
    private AppBO mAppBO;

    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, ReplaceIconActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_replace_icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound first, because both the click setup and initData dereference them.
        initViews();
        initClicks();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void initViews() {
        mIvBack = findViewById(R.id.iv_header_back);
        mTvTitle = findViewById(R.id.tv_header_title);
        mIvApp = findViewById(R.id.ivApp);
        mIvNewIcon = findViewById(R.id.ivLogo);
        mTvConfirm = findViewById(R.id.tvBtn);
        mEtName = findViewById(R.id.edApp);
        mLlClear = findViewById(R.id.llClear);
        mTvHelp = findViewById(R.id.tvHelp);
    }

    @Override
    protected void initData() {
        mUrl = getIntent().getStringExtra(KEY_URL);

        // The URL image shown here is what addShortcut later captures as the shortcut bitmap.
        Glide.with(Utils.getApp()).load(mUrl).into(mIvNewIcon);

        initHelpText();

        mTvConfirm.setSelected(true);
    }

    private void initHelpText() {
        String text = "如何“隐藏”原应用";
        SpannableString spannableString = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline runs from index 0 to the full length, covering the whole help text.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvHelp.setText(spannableString);
    }

    @Override
    protected void initClicks() {
        // Enlarges the back button's touch area by 20dp.
        ClickUtils.expandClickArea(mIvBack, SizeUtils.dp2px(20));

        ClickUtils.applySingleDebouncing(mTvHelp, view -> {
            WebViewActivity.actionStart(this, GlobalConstants.SETTING_HIDE, "如何隐藏原应用");
        });

        ClickUtils.applySingleDebouncing(mIvApp, view -> {
            AppListActivity.actionStartForResult(this, REQUEST_CODE);
        });

        ClickUtils.applySingleDebouncing(mTvConfirm, view -> {
            if (null == mAppBO) {
                ToastUtils.showShort("请选择应用");
                return;
            }
            // A result of 0 shows the permission dialog and 1 adds the shortcut at once. Any other
            // value is treated as undetermined and handled by the agreed flag below.
            int isBackstagePopPms = ShortcutPermissionUtils.checkBackstagePop(this);
            Log.d(TAG, "initClicks: " + isBackstagePopPms);
            if (isBackstagePopPms == 0) {
                ShortCutPmsDialog.newInstance(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShortcutPermissionUtils.openDevicesPermissionBoard(ReplaceIconActivity.this);
                    }
                }).show(getSupportFragmentManager(), "scpmsdl");
            } else if (isBackstagePopPms == 1) {
                addShortcut();
            } else {
                // For an undetermined state, the dialog appears only until the user taps through
                // it once. That tap stores the flag, and later confirms go straight to
                // addShortcut.
                if (!SPManager.INSTANCE.getReplaceIconAgreed()) {
                    ShortCutPmsDialog.newInstance(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShortcutPermissionUtils.openDevicesPermissionBoard(ReplaceIconActivity.this);
                            SPManager.INSTANCE.setReplaceIconAgreed(true);
                        }
                    }).show(getSupportFragmentManager(), "scpmsdl");
                } else {
                    addShortcut();
                }
            }
        });
        ClickUtils.applySingleDebouncing(mIvBack, view -> finish());
    }

    private void addShortcut() {
        // The bitmap is taken from whatever the ImageView currently renders, so the Glide load
        // must have finished for the new image to appear on the shortcut.
        mIvNewIcon.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mIvNewIcon.getDrawingCache());
        mIvNewIcon.setDrawingCacheEnabled(false);
        // The label comes from the edit field, which starts as the picked app's name but may have
        // been edited. The package of mAppBO is the launch target.
        ShortCutUtil.addShortcut(this, mEtName.getText().toString(), bitmap, mAppBO.getPkg(), new ShortCutUtil.IShortCut() {
            @Override
            public void addShortcutResult(boolean isSuccess) {
                Log.d(TAG, "addShortcutResult: " + isSuccess);
                if (isSuccess) {
                    ShortcutNoticeDialog.newInstance().show(getSupportFragmentManager(), "notice");
                    umFunc("HuanTuBiaoChengGong", "HuanTuBiaoChengGong");
                } else {
                    // A failed add is treated as a permission problem. The dialog is shown again
                    // and the agreed flag is set when the user taps it.
                    ShortCutPmsDialog.newInstance(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShortcutPermissionUtils.openDevicesPermissionBoard(ReplaceIconActivity.this);
                            SPManager.INSTANCE.setReplaceIconAgreed(true);
                        }
                    }).show(getSupportFragmentManager(), "scpmsdl");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves the previous selection, preview and name
        // unchanged.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            AppBO appBO = data.getParcelableExtra(KEY_APP_BO);
            final byte[] appIcon = data.getByteArrayExtra(KEY_APP_ICON);
            Log.d(TAG, "onActivityResult: " + appBO);
            Glide.with(Utils.getApp()).load(appIcon).into(mIvApp);
            // Prefills the shortcut name with the picked app's name before storing the selection.
            mEtName.setText(appBO.getName());
            mAppBO = appBO;
        }
    }

}
