/*
 * Keeps a saved image row's checkbox, image, clickable row layout and delete container, each found
 * by id in the view passed in; LoveImageAdapter passes the SliderView that wraps the row.
 */
package com.zenvevia.powerbank.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvevia.powerbank.R;

class LoveViewHolder {
    /**
     * 选择框
     */
    public ImageView checkbox;
    /**
     * 项目图像
     */
    public ImageView image;
    /**
     * 项目布局
     */
    public LinearLayout row;
    /**
     * 内容容器
     */
    public ViewGroup container;

    /**
     * 初始化控件
     */
    LoveViewHolder(View view) {
        checkbox = (ImageView) view.findViewById(R.id.item_loveimg_cbox);
        image = (ImageView) view.findViewById(R.id.item_loveimg_img);
        row = (LinearLayout) view.findViewById(R.id.rl_item);
        container = (ViewGroup) view.findViewById(R.id.holder);

    }
}
