/*
 * Shows a vertical list of widget preview rows and opens a bottom sheet for the widget the user
 * taps. onCreateView inflates the layout and runs initViews before initData, because initData uses
 * the RecyclerView that initViews looks up. initData observes LiveData from MainWidgetVM, which
 * MainWidgetRepo fills. Each list it delivers gets a new MultiItemRvAdapter and a header. The
 * adapter binds each WidgetVO to one of three row layouts by its item type, and the child click
 * listener maps the tapped image back to that row's widget code. The last bottom sheet shown is
 * kept so onStop can dismiss it.
 */
package com.dorvalia.desktopwidgets.page.mainpage.fragment.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.base.BaseFragment;
import com.dorvalia.desktopwidgets.page.mainpage.fragment.widgets.bottomsheet.WidgetBottomSheet;
import com.dorvalia.desktopwidgets.widget.remoteviews.RemoteViewsEnum;
import com.dorvalia.desktopwidgets.widget.remoteviews.time.RvTimeBlackFlip;

import java.util.List;

public class MainWidgetFragment extends BaseFragment {

    private static final String TAG = "MainWidgetFragment";

    private RecyclerView mRecyclerView;
    private MultiItemRvAdapter mRvAdapter;
    private ImageView mIvIcon;

    private static final int REQUEST_ALBUM_OK = 1242;

    public static MainWidgetFragment newInstance() {
        return new MainWidgetFragment();
    }

    private MainWidgetVM mViewModel;

    private WidgetBottomSheet mWidgetBottomSheet;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRoot is the inherited root view, set here before the init steps use it and returned to
        // the framework.
        mRoot = inflater.inflate(R.layout.fragment_main_widget, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mRecyclerView = root.findViewById(R.id.rv_fmw);
        mIvIcon = root.findViewById(R.id.iv_fmw_icon);
        mIvIcon.setOnClickListener(v -> {
        });
    }

    private void test() {
        AppWidgetManager appWidgetManager = getActivity().getSystemService(AppWidgetManager.class);
        ComponentName myProvider = new ComponentName(getContext(), RvTimeBlackFlip.class);


        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            // Callback broadcast sent once the widget has been pinned
            Intent pinnedWidgetCallbackIntent = new Intent();

            PendingIntent successCallback = PendingIntent.getBroadcast(getContext(), 0,
                    pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            appWidgetManager.requestPinAppWidget(myProvider, null, successCallback);
        } else {
            Log.d(TAG, "test: isRequestPinAppWidgetSupported FALSE");
        }
    }

    @Override
    protected void initData() {
        // Calling the factory directly builds a new MainWidgetVM each time initData runs. It is
        // not kept in a ViewModelStore, so the list is loaded again when the view is recreated.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(MainWidgetVM.class);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Every emitted list builds a new adapter, with its click ids, listener and header. The
        // observer is bound to the fragment's view lifecycle.
        mViewModel.getWidgetList().observe(
                getViewLifecycleOwner(),
                list -> {
                    mRvAdapter = new MultiItemRvAdapter(list);
                    // Only views whose ids are registered here pass taps to the child click
                    // listener. Each id must exist in an item layout and match a branch below, or
                    // the tap falls through to the NONE code.
                    mRvAdapter.addChildClickViewIds(R.id.iv_iwlt0_0, R.id.iviwlt0_1,
                            R.id.iv_iwlt1_0, R.id.iv_iwlt1_1,
                            R.id.iv_iwlt2_0, R.id.iv_iwlt2_1, R.id.iv_iwlt2_2);
                    mRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            WidgetVO vo = (WidgetVO) adapter.getData().get(position);
                            // Starts as the NONE code, so a view id that matches no branch opens
                            // nothing. Slot _0 of every layout reads mIndex0Code, _1 reads
                            // mIndex1Code, and only the three-slot layout has _2, which reads
                            // mIndex2Code. For example, tapping iv_iwlt2_2 in a TYPE1_1_1 row
                            // picks that row's mIndex2Code.
                            int code = RemoteViewsEnum.NONE.getCode();
                            if (view.getId() == R.id.iv_iwlt0_0) {
                                code = vo.mIndex0Code;
                            } else if (view.getId() == R.id.iviwlt0_1) {
                                code = vo.mIndex1Code;
                            } else if (view.getId() == R.id.iv_iwlt1_0) {
                                code = vo.mIndex0Code;
                            } else if (view.getId() == R.id.iv_iwlt1_1) {
                                code = vo.mIndex1Code;
                            } else if (view.getId() == R.id.iv_iwlt2_0) {
                                code = vo.mIndex0Code;
                            } else if (view.getId() == R.id.iv_iwlt2_1) {
                                code = vo.mIndex1Code;
                            } else if (view.getId() == R.id.iv_iwlt2_2) {
                                code = vo.mIndex2Code;
                            }

                            Log.d(TAG, "onItemChildClick: " + code);
                            // A NONE code marks an empty slot, so the tap is ignored and no sheet
                            // opens.
                            if (code == RemoteViewsEnum.NONE.getCode()) {

                            } else {
                                // Kept in a field so onStop can dismiss it. The result is
                                // null-checked before the sheet is shown on the activity's
                                // fragment manager under the tag "bottomsheet".
                                mWidgetBottomSheet = WidgetBottomSheet.newInstance(code);
                                if (mWidgetBottomSheet != null) {
                                    mWidgetBottomSheet.show(getActivity().getSupportFragmentManager(), "bottomsheet");
                                }
                            }
                        }
                    });
                    mRecyclerView.setAdapter(mRvAdapter);
                    addHeader();
                }
        );
    }

    /**
     * The header count check keeps a single header on an adapter even if this is called more than
     * once for it.
     */
    private void addHeader() {
        if (mRvAdapter.getHeaderLayoutCount() == 0) {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_music_list, null);
            mRvAdapter.addHeaderView(headerView);
        }
    }

    @Override
    protected void initClicks() {
    }

    @Override
    public void initImmersionBar() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // dismissAllowingStateLoss still commits the dismissal after the host's state has been
        // saved, where a plain dismiss would throw. The null check covers the case where no sheet
        // was ever opened.
        if (mWidgetBottomSheet != null) {
            mWidgetBottomSheet.dismissAllowingStateLoss();
        }
    }

    /**
     * Registers one row layout per WidgetVO item type and loads each slot's thumbnail with Glide.
     */
    public static class MultiItemRvAdapter extends BaseMultiItemQuickAdapter<WidgetVO, BaseViewHolder> {

        public MultiItemRvAdapter(List<WidgetVO> list) {
            super(list);
            addItemType(WidgetVO.TYPE_1_2, R.layout.item_rv_widget_list_type0);
            addItemType(WidgetVO.TYPE_2_1, R.layout.item_rv_widget_list_type1);
            addItemType(WidgetVO.TYPE1_1_1, R.layout.item_rv_widget_list_type2);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, WidgetVO vo) {
            ImageView ivIndex0, ivIndex1, ivIndex2;
            RemoteViewsEnum rEnum0, rEnum1, rEnum2;

            // The view type comes from WidgetVO.getItemType, that is from mItemType.
            int type = holder.getItemViewType();
            switch (type) {
                // Placing default before TYPE_1_2 means any unregistered type value is bound with
                // the two-slot type0 view ids.
                default:
                case WidgetVO.TYPE_1_2:
                    ivIndex0 = holder.getView(R.id.iv_iwlt0_0);
                    ivIndex1 = holder.getView(R.id.iviwlt0_1);
                    rEnum0 = RemoteViewsEnum.getByCode(vo.mIndex0Code);
                    rEnum1 = RemoteViewsEnum.getByCode(vo.mIndex1Code);
                    Glide.with(Utils.getApp()).load(rEnum0.getThumb()).into(ivIndex0);
                    Glide.with(Utils.getApp()).load(rEnum1.getThumb()).into(ivIndex1);
                    break;
                case WidgetVO.TYPE_2_1:
                    ivIndex0 = holder.getView(R.id.iv_iwlt1_0);
                    ivIndex1 = holder.getView(R.id.iv_iwlt1_1);
                    rEnum0 = RemoteViewsEnum.getByCode(vo.mIndex0Code);
                    rEnum1 = RemoteViewsEnum.getByCode(vo.mIndex1Code);
                    Glide.with(Utils.getApp()).load(rEnum0.getThumb()).into(ivIndex0);
                    Glide.with(Utils.getApp()).load(rEnum1.getThumb()).into(ivIndex1);
                    break;
                case WidgetVO.TYPE1_1_1:
                    ivIndex0 = holder.getView(R.id.iv_iwlt2_0);
                    ivIndex1 = holder.getView(R.id.iv_iwlt2_1);
                    ivIndex2 = holder.getView(R.id.iv_iwlt2_2);
                    rEnum0 = RemoteViewsEnum.getByCode(vo.mIndex0Code);
                    rEnum1 = RemoteViewsEnum.getByCode(vo.mIndex1Code);
                    rEnum2 = RemoteViewsEnum.getByCode(vo.mIndex2Code);
                    Log.d(TAG, "convert: "+rEnum0.getDesc()+" "+rEnum1.getDesc()+" "+rEnum2.getDesc());
                    // Rows are recycled, so each slot sets its visibility both ways rather than
                    // keeping the previous row's state. INVISIBLE hides a NONE slot but keeps its
                    // space in the layout.
                    if(rEnum0 == RemoteViewsEnum.NONE) {
                        ivIndex0.setVisibility(View.INVISIBLE);
                    } else {
                        ivIndex0.setVisibility(View.VISIBLE);
                    }
                    if(rEnum1 == RemoteViewsEnum.NONE) {
                        ivIndex1.setVisibility(View.INVISIBLE);
                    } else {
                        ivIndex1.setVisibility(View.VISIBLE);
                    }
                    if(rEnum2 == RemoteViewsEnum.NONE) {
                        ivIndex2.setVisibility(View.INVISIBLE);
                    } else {
                        ivIndex2.setVisibility(View.VISIBLE);
                    }
                    // Unlike the two-slot branches, which use the application context, this branch
                    // loads through the adapter's context.
                    Glide.with(getContext()).load(rEnum0.getThumb()).into(ivIndex0);
                    Glide.with(getContext()).load(rEnum1.getThumb()).into(ivIndex1);
                    Glide.with(getContext()).load(rEnum2.getThumb()).into(ivIndex2);
                    break;
            }
        }
    }

    /**
     * One list row. mItemType selects the layout, and mIndex0Code to mIndex2Code hold the widget
     * codes for image slots _0 to _2. Two-slot types leave mIndex2Code at its default of 0.
     */
    public static class WidgetVO implements MultiItemEntity {

        /**
         * These values must stay distinct. The adapter constructor maps 0, 1 and 2 to the type0,
         * type1 and type2 item layouts.
         */
        public static final int TYPE_1_2 = 0;
        public static final int TYPE_2_1 = 1;
        public static final int TYPE1_1_1 = 2;
        public int mItemType;
        public int mIndex0Code;
        public int mIndex1Code;
        public int mIndex2Code;

        @Override
        public int getItemType() {
            return mItemType;
        }
    }

}
