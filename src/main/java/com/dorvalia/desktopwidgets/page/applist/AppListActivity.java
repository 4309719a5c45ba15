/*
 * Lists every launcher activity of the other installed apps and lets the user mark one of them.
 * Marking a row clears the flag on the row marked before, so only one AppBO is flagged at a time.
 * Confirming sends the marked app back to the caller as an OK result, with the icon turned into
 * bytes, because AppBO leaves its icon out of the parcel. Pressing back, or confirming with
 * nothing marked, returns no data.
 */
package com.dorvalia.desktopwidgets.page.applist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseActivity;
import com.dorvalia.desktopwidgets.orm.bo.AppBO;
import com.dorvalia.desktopwidgets.page.applist.adapter.AppListRvAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that the launcher can start; the one chosen and confirmed goes back to the
 * caller as an AppBO under "key_app_bo", with its icon as PNG bytes under "key_app_icon".
 */
public class AppListActivity extends BaseActivity {

    /**
     * Private, so a caller reading the result has to use the same literal strings.
     */
    private static final String KEY_APP_BO = "key_app_bo";
    private static final String KEY_APP_ICON = "key_app_icon";

    private RecyclerView mRecyclerView;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvConfirm;
    private AppListRvAdapter mAdapter;
    /**
     * The item marked last, or null before the first tap; the confirm button checks it.
     */
    private AppBO mSelected;

    public static void actionStartForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AppListActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class has already set the layout, so the views can be found; initData must run
        // before initClicks, because initClicks attaches its listener to the mAdapter that
        // initData creates.
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initClicks();
    }

    @Override
    protected void initViews() {
        mRecyclerView = findViewById(R.id.rv_aal);
        mIvBack = findViewById(R.id.iv_header_back);
        mTvTitle = findViewById(R.id.tv_header_title);
        mTvConfirm = findViewById(R.id.tv_aal_confirm);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("选择应用");
        mAdapter = new AppListRvAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // The app list is filled only here, once per creation, and is not refreshed while the page
        // stays open.
        mAdapter.setNewInstance(queryLaunchableApps());
    }

    @Override
    protected void initClicks() {
        ClickUtils.applySingleDebouncing(mIvBack, v -> finish());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clears the flag of the previous pick before setting the new one; without this step,
            // several rows could show as selected.
            if (mSelected != null) {
                mSelected.setSelected(false);
            }
            mSelected = mAdapter.getItem(position);
            mSelected.setSelected(true);
            // Rebinds every row, so both the row that was cleared and the row that was just marked
            // are redrawn.
            mAdapter.notifyDataSetChanged();
        });
        ClickUtils.applySingleDebouncing(mTvConfirm, v -> {
            if (mSelected == null) {
                ToastUtils.showShort("请选择应用");
                return;
            }
            Intent data = new Intent();
            data.putExtra(KEY_APP_BO, mSelected);
            // The icon still comes from this in-memory object, which kept the Drawable that the
            // parcel leaves out.
            data.putExtra(KEY_APP_ICON, ImageUtils.drawable2Bytes(mSelected.getIcon()));
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private List<AppBO> queryLaunchableApps() {
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppBO> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            // Leaves out this app's own launcher entry, so the user cannot pick the widget app
            // itself.
            if (getPackageName().equals(info.activityInfo.packageName)) {
                continue;
            }
            // Adds one entry for each launcher activity, so an app with two launcher activities
            // appears twice under the same package.
            apps.add(new AppBO(String.valueOf(info.loadLabel(pm)), info.activityInfo.packageName, info.loadIcon(pm)));
        }
        return apps;
    }
}
