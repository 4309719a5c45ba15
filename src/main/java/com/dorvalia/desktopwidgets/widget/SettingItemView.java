package com.dorvalia.desktopwidgets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dorvalia.desktopwidgets.R;

/**
 * A row of the more page: a title, and on the right either an arrow or a switch.
 */
public class SettingItemView extends RelativeLayout {

    private TextView mTvTitle;
    private Switch mSwitch;
    private ImageView mIvArrow;
    private View mDivider;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this);
        mTvTitle = findViewById(R.id.tv_vsi_title);
        mSwitch = findViewById(R.id.sw_vsi);
        mIvArrow = findViewById(R.id.iv_vsi_arrow);
        mDivider = findViewById(R.id.v_vsi_divider);
    }

    /**
     * Whether the row carries a switch; a row without one shows the arrow of a link.
     */
    public void setSwitchStatus(boolean show) {
        mSwitch.setVisibility(show ? VISIBLE : GONE);
        mIvArrow.setVisibility(show ? GONE : VISIBLE);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void showBottomDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE);
    }
}
