/*
 * Binds each AppBO row to the item_rv_app_list layout by showing its name and loading its icon
 * with Glide. The row's background and check mark show whether the item is selected.
 */
package com.dorvalia.desktopwidgets.page.applist.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvalia.desktopwidgets.R;
import com.dorvalia.desktopwidgets.orm.bo.AppBO;

/**
 * 应用列表 适配器
 */
public class AppListRvAdapter extends BaseQuickAdapter<AppBO, BaseViewHolder> {

    public AppListRvAdapter() {
        this(R.layout.item_rv_app_list);
    }

    public AppListRvAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppBO item) {
        ImageView iv = helper.getView(R.id.iv_ial_icon);
        TextView tvName = helper.getView(R.id.tv_ial_name);
        ImageView ivSelect = helper.getView(R.id.iv_ial_select);
        RelativeLayout rlContainer = helper.getView(R.id.rl_ial_container);
        tvName.setText(item.getName());
        Glide.with(getContext()).load(item.getIcon()).into(iv);

        if (item.isSelected()) {
            rlContainer.setBackgroundColor(ColorUtils.getColor(R.color.transparent_black_60));
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            rlContainer.setBackgroundColor(ColorUtils.getColor(R.color.white));
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when selection toggles.
            ivSelect.setVisibility(View.INVISIBLE);
        }
    }
}
