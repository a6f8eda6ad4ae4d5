/*
 * Feeds an ExpandableListView with letter headers as groups and country names as children, taken
 * from two parallel lists. groups.get(i) is a header and countries.get(i) holds its countries,
 * which is the shape that CountryDatabase's two queries return. Group and child rows reuse
 * recycled views and keep their label in a ViewHolder stored as the view's tag.
 */
package app.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.CountryBean;

import java.util.List;

public class CountryListAdapter  extends BaseExpandableListAdapter {


    public String letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ" ;


    /**
     * Header text for each group; if it is null, the list shows no groups.
     */
    public List<String> groups;

    /**
     * Needs an entry for every group index, because child counts and child views index it by group
     * position directly.
     */
    public List<List<CountryBean>> countries;

    public Context context;



    public CountryListAdapter(List<String> mGroups, List<List<CountryBean>> countries,
                               Context context) {
        super();
        this.groups = mGroups;
        this.countries = countries;
        this.context = context;
    }



    // 自己定义一个类，存放item  View显示控件
    public class ViewHolder {
        /**
         * Set once when a row view is inflated, then reused each time that view is bound again.
         */
        public TextView label;
    }

    /**
     * 获取一级标签下二级标签的数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return countries.get(groupPosition).size();
    }

    /**
     * 获取一级标签的总数
     */
    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * 获取一级标签内容
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is nothing to recycle, so the row is inflated, its label
        // is found once and the holder is stored as the tag. Otherwise the holder from that
        // earlier inflation is read back, which saves a findViewById on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.country_list_group_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.group_country_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(groups.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // The ids below are plain positions, which shift when the data changes, so they are
        // reported as unstable.
        return false;
    }

    /**
     * 取得对应二级标签的内容
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.country_list_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.country_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the country name is shown; the mobile prefix held in the same bean is not displayed
        // here.
        holder.label.setText(countries.get(groupPosition).get(childPosition).country);
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true makes child rows clickable, which the list requires before it reports
        // child clicks.
        return true;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


}
