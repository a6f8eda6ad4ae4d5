/*
 * Reuses its parent's recommended-room grid for a second-level category row titled with the
 * category name. It adds up to three third-level category labels and an arrow, and registers all
 * of them for click handling by the adapter.
 */
package com.evmeto.rush.roomlist.adapter.vh.home;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeCateThree;
import com.evmeto.rush.roomlist.model.home.HomeSecondCateData;

import java.util.List;

public class HomeSecondCateVh extends HomeBigDataRecVh {

    public HomeSecondCateVh(View itemView, RecyclerView.RecycledViewPool recycledViewPool) {
        super(itemView, recycledViewPool);
        addOnClickListener(R.id.left_cate_tv);
        addOnClickListener(R.id.center_cate_tv);
        addOnClickListener(R.id.right_cate_tv);
        addOnClickListener(R.id.right_arraw_iv);
    }

    public void bind(HomeSecondCateData data) {
        TextView textView = getView(R.id.title_tv);
        if (!TextUtils.equals(textView.getText(), data.cate2Name)) {
            textView.setText(data.cate2Name);
        }

        // 二级分类数据
        updateRooms(data.rec);

        //设置3级分类
        List<HomeCateThree> cateThree = data.cate3List;

        TextView leftView = getView(R.id.left_cate_tv);
        TextView centerView = getView(R.id.center_cate_tv);
        TextView rightView = getView(R.id.right_cate_tv);
        // Every branch sets the visibility of all three labels, so a recycled row shows no
        // leftover labels from an earlier category.
        if (cateThree == null || cateThree.isEmpty()) {
            leftView.setVisibility(View.GONE);
            centerView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        } else {
            // Labels fill from left to right according to list size. Size 2 shows left and center
            // and hides right; size 1 shows only left; entries past the third are not shown.
            int size = cateThree.size();
            leftView.setText(cateThree.get(0).cate3Name);
            leftView.setVisibility(View.VISIBLE);
            if (size > 2) {
                centerView.setText(cateThree.get(1).cate3Name);
                centerView.setVisibility(View.VISIBLE);
                rightView.setText(cateThree.get(2).cate3Name);
                rightView.setVisibility(View.VISIBLE);
            } else if (size > 1) {
                centerView.setText(cateThree.get(1).cate3Name);
                centerView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
            } else {
                rightView.setVisibility(View.GONE);
                centerView.setVisibility(View.GONE);
            }
        }
    }
}
