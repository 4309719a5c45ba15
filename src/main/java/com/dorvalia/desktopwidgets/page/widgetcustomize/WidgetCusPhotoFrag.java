/*
 * A fragment for customising the photo desktop widget: the user picks an image from the gallery,
 * crops it to a square with uCrop and chooses one of seven frame images from a horizontal list,
 * with both previewed live. The chosen photo Uri and frame id live in mPhotoUri and mBorderRes,
 * and the Save button writes them to the "dc_app_widget_photo" disk cache, which initData reads
 * back on the next open. The Add button asks the launcher to pin the widget, possibly after a
 * video-ad dialog. Pinning runs through pinAppWidget, which needs Android O; every caller checks
 * SDK_INT first.
 */
package com.dorvalia.desktopwidgets.page.widgetcustomize;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseFragment;
import com.dorvalia.desktopwidgets.page.webview.WebViewActivity;
import com.dorvalia.desktopwidgets.util.FilePathUtils;
import com.dorvalia.desktopwidgets.util.ad.AppWidgetVideoADManager;
import com.dorvalia.desktopwidgets.util.shortpermissions.ShortcutPermissionUtils;
import com.dorvalia.desktopwidgets.widget.dialog.ADDialog;
import com.dorvalia.desktopwidgets.widget.dialog.ShortCutPmsDialog;
import com.dorvalia.desktopwidgets.widget.dialog.VideoADDialog;
import com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum;
import com.yalantis.ucrop.UCrop;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description: 自定义控件的片段.
 */
public class WidgetCusPhotoFrag extends BaseFragment {

    private static final String TAG = "WidgetCustomizePhotoFra";

    /**
     * Request code for the gallery picker, told apart in onActivityResult from UCrop.REQUEST_CROP,
     * which the cropper's result comes back with.
     */
    private static final int REQUEST_ALBUM_OK = 1242;

    public final static String KEY_WIDGET_CODE = "key_widget_code";

    private View mRoot;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvPhoto;
    private RecyclerView mRecyclerView;
    private Button mBtnAdd;
    private Button mBtnSave;

    private ImageView mIvSamplePhoto;
    private ImageView mIvSampleBorder;

    /**
     * Uri of the last cropped image or the one restored from cache; null until either happens, and
     * it is only written to the cache on Save.
     */
    private Uri mPhotoUri;
    /**
     * Resource id of the chosen frame; 0 means none has been chosen or restored yet, which Save
     * and the list's onNext both test for.
     */
    private int mBorderRes;

    private RvAdapter mRvAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before initData, because initData uses the RecyclerView and preview
        // ImageViews that initViews looks up.
        mRoot = inflater.inflate(R.layout.fragment_widget_customize_photo, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mIvBack = root.findViewById(R.id.iv_header_back);
        mTvTitle = root.findViewById(R.id.tv_header_title);
        mIvPhoto = root.findViewById(R.id.iv_fwcp_photo);
        mRecyclerView = root.findViewById(R.id.rv_fwcp);
        mBtnAdd = root.findViewById(R.id.btn_fwc_add);
        mBtnSave = root.findViewById(R.id.btn_fwc_save);
        mIvSamplePhoto = root.findViewById(R.id.iv_rp_photo);
        mIvSampleBorder = root.findViewById(R.id.iv_rp_border);

        mTvTitle.setText("自定义组件");
        // Click handlers are bound here rather than in initData, so they exist as soon as the
        // views are found.
        initClicks();
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRvAdapter = new RvAdapter();
        mRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A click changes the preview and mBorderRes, and moves the highlight to the
                // clicked border.
                BorderVO vo = (BorderVO) adapter.getData().get(position);
                // Exactly one item ends up selected, because the clicked item is matched by
                // reference rather than by resource id.
                for (Object item : adapter.getData()) {
                    ((BorderVO) item).selected = item == vo;
                }
                // A full refresh is needed because both the old and the new highlighted rows
                // change.
                adapter.notifyDataSetChanged();
                Glide.with(Utils.getApp())
                        .load(vo.borderResId)
                        .into(mIvSampleBorder);
                mBorderRes = vo.borderResId;
            }
        });
        mRecyclerView.setAdapter(mRvAdapter);

        // The list is built on the io thread but delivered on the main thread, so onNext runs only
        // after this method returns. By then the cached frame read further down has already set
        // mBorderRes, so the highlight check in onNext sees it.
        initBorderData().subscribe(new Observer<List<BorderVO>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<BorderVO> borderVOList) {
                // A border restored from the cache below is the highlighted one.
                if (mBorderRes != 0) {
                    for (BorderVO vo : borderVOList) {
                        vo.selected = vo.borderResId == mBorderRes;
                    }
                }
                mRvAdapter.setNewInstance(borderVOList);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the adapter is given an empty list, so the frame strip shows nothing
                // rather than stale data.
                mRvAdapter.setNewInstance(Collections.emptyList());
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });

        // Reads what the Save button stored; the id was saved with String.valueOf, so parseInt
        // turns it back into the same int.
        String photoBorderRes = CacheDiskUtils.getInstance("dc_app_widget_photo")
                .getString("key_dc_aw_photo_border_res");
        if (!TextUtils.isEmpty(photoBorderRes)) {
            int res = Integer.parseInt(photoBorderRes);
            // keep the saved border so a later save does not reset it
            mBorderRes = res;
            Glide.with(Utils.getApp())
                    .load(res)
                    .into(mIvSampleBorder);
        }
        // The Uri was stored as a Parcelable by the Save button and is read back with Uri.CREATOR.
        Uri uri = CacheDiskUtils.getInstance("dc_app_widget_photo")
                .getParcelable("key_dc_aw_photo_uri", Uri.CREATOR);
        if (uri != null) {
            // keep the saved photo so a later save does not drop it
            mPhotoUri = uri;
            // The same image fills both the large picker view and the widget preview.
            Glide.with(Utils.getApp())
                    .load(uri)
                    .into(mIvPhoto);
            Glide.with(Utils.getApp())
                    .load(uri)
                    .into(mIvSamplePhoto);
        }
    }

    @Override
    protected void initClicks() {
        // Every handler here uses single debouncing, so a quick double tap does not open two
        // pickers or send two pin requests.
        ClickUtils.applySingleDebouncing(mIvBack, view -> {
            getActivity().finish();
        });
        ClickUtils.applySingleDebouncing(mIvPhoto, view -> {
            // Both storage permissions must be granted before the gallery opens; if they are not,
            // the picker is opened only from the grant callback.
            if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                Log.d(TAG, "onGranted: ");
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(intent, REQUEST_ALBUM_OK);
                            }

                            @Override
                            public void onDenied() {
                                Log.d(TAG, "onDenied: ");
                            }
                        })
                        .request();
                // Return so the picker is not opened before the user answers the permission
                // prompt; on this path the analytics event below is not sent.
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent, REQUEST_ALBUM_OK);

            // Only reached when the permissions were already granted.
            umFunc("XuanZeZhaoPian", "XuanZeZhaoPian");

        });
        ClickUtils.applySingleDebouncing(mBtnAdd, view -> {
            // The ad manager decides whether a video ad must come first; if so, recording and
            // pinning are left to the video dialog's listener.
            if (AppWidgetVideoADManager.INSTANCE.needShowVideoAd()) {
                showVideoADDialog(RemoteViewsEnum.PHOTO.getClz());
            } else {
                // Records the add before pinning, as the video dialog's listener also does.
                AppWidgetVideoADManager.INSTANCE.record();
                // Below Android O no pin request is made, yet the analytics event below is still
                // sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    pinAppWidget(RemoteViewsEnum.PHOTO.getClz());
                }
            }
            umFunc("TianJiaZuJian", "TianJiaZuJian");
        });
        ClickUtils.applySingleDebouncing(mBtnSave, view -> {
            // The Uri is written even when it is null, i.e. when no photo was picked or restored
            // in this session.
            CacheDiskUtils.getInstance("dc_app_widget_photo")
                    .put("key_dc_aw_photo_uri", mPhotoUri);
            // With no frame chosen, the first frame is used, matching the default selection in
            // initBorderData.
            if (mBorderRes == 0) {
                mBorderRes = R.mipmap.bg_photo_border0;
            }
            CacheDiskUtils.getInstance("dc_app_widget_photo")
                    .put("key_dc_aw_photo_border_res", String.valueOf(mBorderRes));
            ToastUtils.showShort("保存成功!");
            // After saving, the user is offered to add the widget to the home screen or open a
            // tutorial page.
            showADDialog(RemoteViewsEnum.PHOTO.getClz());
            umFunc("BaoCunZuJianXinXi", "BaoCunZuJianXinXi");
        });
    }

    /**
     * Must only be called on Android O or later because of requestPinAppWidget; every caller here
     * checks this first.
     */
    private void pinAppWidget(Class<? extends AppWidgetProvider> clz) {
        AppWidgetManager appWidgetManager = getActivity().getSystemService(AppWidgetManager.class);
        ComponentName myProvider = new ComponentName(getContext(), clz);
        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            // A result of 0 from checkBackstagePop makes this show the permission dialog instead
            // of sending a pin request.
            if (ShortcutPermissionUtils.checkBackstagePop(getContext()) == 0) {
                showPermissionDialog();
            } else {
                Intent pinnedWidgetCallbackIntent = new Intent();

                // The callback intent is empty, with request code 0 and FLAG_UPDATE_CURRENT, so
                // every pin request reuses the same PendingIntent.
                PendingIntent successCallback = PendingIntent.getBroadcast(getContext(), 0,
                        pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                appWidgetManager.requestPinAppWidget(myProvider, null, successCallback);

                // The success dialog appears straight after the request is sent, without waiting
                // for the launcher's callback.
                showADDialogAdd();
            }
        } else {
            Log.d(TAG, "test: isRequestPinAppWidgetSupported FALSE");
            // Launchers without pin support get a toast telling the user to add the widget by
            // hand.
            ToastUtils.showLong("系统暂不支持小组件自动添加, 请前往桌面手动添加");
        }
    }

    private void showPermissionDialog() {
        ShortCutPmsDialog.newInstance(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the device's permission settings so the user can grant the permission
                // checkBackstagePop tested for.
                ShortcutPermissionUtils.openDevicesPermissionBoard(getContext());
            }
        }).show(getActivity().getSupportFragmentManager(), "scdialog");
    }

    /**
     * Emits one list of seven frames with only the first preselected. Emission runs on the io
     * thread and delivery on the main thread, so the adapter is always updated on the UI thread.
     */
    private Observable<List<BorderVO>> initBorderData() {
        return Observable.create(new ObservableOnSubscribe<List<BorderVO>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<BorderVO>> emitter) throws Throwable {
                List<BorderVO> borderList = new ArrayList<>();
                Collections.addAll(borderList,
                        new BorderVO(R.mipmap.bg_photo_border0, true),
                        new BorderVO(R.mipmap.bg_photo_border1, false),
                        new BorderVO(R.mipmap.bg_photo_border2, false),
                        new BorderVO(R.mipmap.bg_photo_border3, false),
                        new BorderVO(R.mipmap.bg_photo_border4, false),
                        new BorderVO(R.mipmap.bg_photo_border5, false),
                        new BorderVO(R.mipmap.bg_photo_border6, false)
                );
                emitter.onNext(borderList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ALBUM_OK) {
            // The picked image's content Uri becomes the crop source.
            Uri uri = data.getData();

            // The output folder is created first so uCrop has a place to write the file.
            FilePathUtils.createDirectory(FilePathUtils.IMAGE_PATH);

            // Each crop goes to a new file named by the current time in milliseconds, for example
            // 1700000000000.jpg. The 1:1 ratio keeps the image square, and start with this
            // fragment sends the result back here with UCrop.REQUEST_CROP.
            UCrop.of(uri,
                            Uri.fromFile(new File(FilePathUtils.IMAGE_PATH, System.currentTimeMillis() + ".jpg")))
                    .withAspectRatio(1, 1)
                    .start(getActivity(), this);

        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Updates only the field and previews; the cache is not touched until Save is pressed.
            mPhotoUri = UCrop.getOutput(data);
            Glide.with(Utils.getApp())
                    .load(mPhotoUri)
                    .into(mIvPhoto);
            Glide.with(Utils.getApp())
                    .load(mPhotoUri)
                    .into(mIvSamplePhoto);
            Log.d(TAG, "onActivityResult: ucropresult: " + mPhotoUri);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable throwable = UCrop.getError(data);
            Log.d(TAG, "onActivityResult: " + throwable.getLocalizedMessage());
        }
    }

    /**
     * Shows each frame with an overlay ImageView that marks the selected one.
     */
    public static class RvAdapter extends BaseQuickAdapter<BorderVO, BaseViewHolder> {

        public RvAdapter() {
            this(R.layout.item_rv_photo_border);
        }

        public RvAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, BorderVO item) {
            ImageView ivBorder = holder.getView(R.id.iv_ipb_border);
            ImageView ivSelected = holder.getView(R.id.iv_ipb_selected);
            // Both branches load an image into the overlay so that a recycled row never keeps a
            // highlight from an earlier item.
            if (item.selected) {
                Glide.with(Utils.getApp())
                        .load(R.drawable.bg_border_selected)
                        .into(ivSelected);
            } else {
                Glide.with(Utils.getApp())
                        .load(R.drawable.bg_empty)
                        .into(ivSelected);
            }
            Glide.with(Utils.getApp())
                    .load(item.borderResId)
                    .into(ivBorder);
        }
    }

    /**
     * Row model for the frame list. The selected flag is changed in place by the click handler and
     * onNext, and convert reads it.
     */
    private static class BorderVO {
        int borderResId;
        boolean selected;

        public BorderVO(int borderResId, boolean selected) {
            this.borderResId = borderResId;
            this.selected = selected;
        }
    }


    /**
     * The first button pins the widget on Android O or later; the second opens a help page in the
     * in-app WebView.
     */
    private void showADDialog(Class<? extends AppWidgetProvider> clz) {
        ADDialog dialog = ADDialog.newInstance("恭喜保存成功", "", "添加到桌面", "观看教程",
                view -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        pinAppWidget(clz);
                    }
                }, view -> {
                    WebViewActivity.actionStart(getActivity(), "https://help.example/desktopwidgets/2387150", "如何设置小组件");
                });
        // The null check covers newInstance returning no dialog; in that case nothing is shown.
        if (dialog != null) {
            dialog.show(getActivity().getSupportFragmentManager(), "addialog");
        }
    }

    /**
     * Shown after a pin request is sent. The first button has no action of its own, and the second
     * takes the user to the home screen to see the widget.
     */
    private void showADDialogAdd() {
        ADDialog dialog = ADDialog.newInstance("恭喜应用成功", "", "确定", "查看桌面",
                view -> {

                }, view -> {
                    pressHome();
                });
        if (dialog != null) {
            dialog.show(getActivity().getSupportFragmentManager(), "addialog");
        }
    }

    private void showVideoADDialog(Class<? extends AppWidgetProvider> clz) {
        VideoADDialog videoADDialog = VideoADDialog.newInstance("提示", "观看视频可添加更多的桌面小组件");
        // The listener records the add and then pins the widget, taking the place of the non-ad
        // path in the Add button handler.
        videoADDialog.setListener(dialog -> {
            AppWidgetVideoADManager.INSTANCE.record();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pinAppWidget(clz);
            }
        });
        videoADDialog.show(getActivity().getSupportFragmentManager(), "videoaddialog");
    }

    private void pressHome() {
        // ACTION_MAIN with CATEGORY_HOME starts the default launcher; FLAG_ACTIVITY_NEW_TASK puts
        // it in its own task rather than on top of this one.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(launcherIntent);
    }


}
