/*
 * Three-tab bottom bar inflated from a layout, where each tab is a clickable row holding an icon
 * and a label. The selected tab shows its selected icon and a black label, and the other two get
 * the unselected icon and color. A tap goes through a debounced handler that first repaints the
 * selection and then reports the position 0, 1 or 2 to the optional ItemClickListener. The bar
 * starts with the first tab selected, and the listener is not told about that initial state.
 */
package com.dorvalia.desktopwidgets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.dorvalia.desktopwidgets.R;

/**
 * 底部控制栏;
 */
public class BottomView extends RelativeLayout {

    private static final String TAG = "BottomView";

    /**
     * The fields follow the layout ids 0, 2 and 3, but they map to positions 0, 1 and 2 in select
     * and in the listener callback.
     */
    private RelativeLayout mRlItem0, mRlItem2, mRlItem3;
    private ImageView mIvItem0, mIvItem2, mIvItem3;
    private TextView mTvItem0, mTvItem2, mTvItem3;

    private ItemClickListener mListener;

    public BottomView(Context context) {
        super(context);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflating with this view as root puts the layout's views directly under this RelativeLayout,
     * so the lookups below find them. initClicks and select must run after the lookups, since both
     * use these fields.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bottom, this);

        mRlItem0 = findViewById(R.id.rl_vb_index0);
        mRlItem2 = findViewById(R.id.rl_vb_index2);
        mRlItem3 = findViewById(R.id.rl_vb_index3);

        mIvItem0 = findViewById(R.id.iv_vb_index0);
        mIvItem2 = findViewById(R.id.iv_vb_index2);
        mIvItem3 = findViewById(R.id.iv_vb_index3);

        mTvItem0 = findViewById(R.id.tv_vb_index0);
        mTvItem2 = findViewById(R.id.tv_vb_index2);
        mTvItem3 = findViewById(R.id.tv_vb_index3);

        initClicks();

        select(0);
    }

    private void initClicks() {
        // Repeated taps on the row within the library's debounce window are dropped, so a fast
        // double tap reports once. The selection is repainted before the listener runs.
        ClickUtils.applySingleDebouncing(mRlItem0, v -> {
            select(0);
            if (mListener != null) {
                mListener.onClickItem(0);
            }
        });

        ClickUtils.applySingleDebouncing(mRlItem2, v -> {
            select(1);
            if (mListener != null) {
                mListener.onClickItem(1);
            }
        });

        ClickUtils.applySingleDebouncing(mRlItem3, v -> {
            select(2);
            if (mListener != null) {
                mListener.onClickItem(2);
            }
        });
    }

    /**
     * May be set or replaced at any time; null silences callbacks because each click handler
     * checks it.
     */
    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Position 1 selects the middle tab and 2 the last. Any other value, such as 0, 5 or -1, falls
     * to the default branch and selects the first tab.
     */
    private void select(int index) {
        switch (index) {
            case 1:
                mIvItem0.setImageResource(R.mipmap.ic_mb_widget);
                mIvItem2.setImageResource(R.mipmap.ic_mb_wallpaper_selected);
                mIvItem3.setImageResource(R.mipmap.ic_mb_more);

                mTvItem0.setTextColor(ColorUtils.getColor(R.color.bottom_view_text_unselected));
                mTvItem2.setTextColor(ColorUtils.getColor(R.color.black));
                mTvItem3.setTextColor(ColorUtils.getColor(R.color.bottom_view_text_unselected));
                break;
            case 2:
                mIvItem0.setImageResource(R.mipmap.ic_mb_widget);
                mIvItem2.setImageResource(R.mipmap.ic_mb_wallpaper);
                mIvItem3.setImageResource(R.mipmap.ic_mb_more_selected);

                mTvItem0.setTextColor(ColorUtils.getColor(R.color.bottom_view_text_unselected));
                mTvItem2.setTextColor(ColorUtils.getColor(R.color.bottom_view_text_unselected));
                mTvItem3.setTextColor(ColorUtils.getColor(R.color.black));
                break;
            default:
                mIvItem0.setImageResource(R.mipmap.ic_mb_widget_selected);
                mIvItem2.setImageResource(R.mipmap.ic_mb_wallpaper);
                mIvItem3.setImageResource(R.mipmap.ic_mb_more);

                mTvItem0.setTextColor(ColorUtils.getColor(R.color.black));
                mTvItem2.setTextColor(ColorUtils.getColor(R.color.bottom_view_text_unselected));
                mTvItem3.setTextColor(ColorUtils.getColor(R.color.bottom_view_text_unselected));
                break;
        }
    }

    public interface ItemClickListener {
        void onClickItem(int position);
    }

}
