/*
 * Extends the recommended-rooms grid with a category title and up to three third-category labels
 * plus an arrow, all registered as child clicks. bindSecondCate sets the title to cate2Name,
 * refreshes the grid through updateRooms, and fills the labels from the front of cate3List.
 */
package app.roomlist.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeCateThree;
import com.evmeto.rush.roomlist.model.home.HomeSecondCateData;

import java.util.List;

public class SecondCateHolder extends BigDataRecHolder {

    public SecondCateHolder(View itemView, RecyclerView.RecycledViewPool pool) {
        super(itemView, pool);
        addOnClickListener(R.id.left_cate_tv);
        addOnClickListener(R.id.center_cate_tv);
        addOnClickListener(R.id.right_cate_tv);
        addOnClickListener(R.id.right_arraw_iv);
    }

    public void bindSecondCate(HomeSecondCateData secondCateData) {

        TextView title = (TextView) getView(R.id.title_tv);
        if (!TextUtils.equals(title.getText(), secondCateData.cate2Name)) {
            title.setText(secondCateData.cate2Name);
        }

        updateRooms(secondCateData.rec);

        //third cate
        List<HomeCateThree> cateThreeList = secondCateData.cate3List;

        TextView left = (TextView) getView(R.id.left_cate_tv);
        TextView center = (TextView) getView(R.id.center_cate_tv);
        TextView right = (TextView) getView(R.id.right_cate_tv);

        // Each branch sets the visibility of every label it covers, because the holder is reused.
        // A null or empty list hides all three. One entry shows only the left label, two show left
        // and center, and three or more show the first three. A list of two, for example, hides
        // the right label and leaves its old text in place.
        if (cateThreeList != null && !cateThreeList.isEmpty()) {
            int cateCount = cateThreeList.size();
            left.setText(cateThreeList.get(0).cate3Name);
            left.setVisibility(View.VISIBLE);
            if (cateCount > 2) {
                center.setText(cateThreeList.get(1).cate3Name);
                center.setVisibility(View.VISIBLE);
                right.setText(cateThreeList.get(2).cate3Name);
                right.setVisibility(View.VISIBLE);
            } else if (cateCount > 1) {
                center.setText(cateThreeList.get(1).cate3Name);
                center.setVisibility(View.VISIBLE);
                right.setVisibility(View.GONE);
            } else {
                right.setVisibility(View.GONE);
                center.setVisibility(View.GONE);
            }
        } else {
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        }
    }
}
