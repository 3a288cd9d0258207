/*
 * Flattens a list of group-and-children trees into the rows a RecyclerView shows, keeping one
 * expanded flag per group. buildRows walks the groups in order, adding a row for each group and,
 * when its flag is set, a row per child, then redraws everything. Tapping a group row flips its
 * flag and rebuilds. Subclasses provide holders and binding for each level and read items through
 * getGroupItem and getSubItem.
 */
package com.garletec.birdparking.park.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级列表：点击一级行展开或收起它的二级行
 */
public abstract class SecondaryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view type depends only on whether a row's child index is negative.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUB = 1;

    /** 一级行和它的二级行 */
    public static class DataTree<K, V> {

        private K groupItem;
        private List<V> subItems;

        public DataTree(K groupItem, List<V> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }

        public K getGroupItem() {
            return groupItem;
        }

        public List<V> getSubItems() {
            return subItems;
        }
    }

    /**
     * The raw DataTree type allows any key and value types, so items come back as Object.
     */
    private List<? extends DataTree> trees = new ArrayList<>();
    /**
     * Matches trees by index, so both must change together, as setDataTrees does.
     */
    private List<Boolean> expanded = new ArrayList<>();
    /** 显示中的每一行：{一级行号, 二级行号}，一级行的二级行号为 -1 */
    private List<int[]> rows = new ArrayList<>();

    public void setDataTrees(List<? extends DataTree> trees) {
        this.trees = trees;
        expanded.clear();
        // Every group starts collapsed.
        for (int i = 0; i < trees.size(); i++) {
            expanded.add(false);
        }
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        for (int group = 0; group < trees.size(); group++) {
            // For two groups where group 0 is expanded with 2 children, rows are {0,-1}, {0,0},
            // {0,1}, {1,-1}.
            rows.add(new int[]{group, -1});
            if (expanded.get(group)) {
                for (int sub = 0; sub < trees.get(group).getSubItems().size(); sub++) {
                    rows.add(new int[]{group, sub});
                }
            }
        }
        // A full notify redraws every row, with no per-row insert or remove animation.
        notifyDataSetChanged();
    }

    protected Object getGroupItem(int group) {
        return trees.get(group).getGroupItem();
    }

    protected Object getSubItem(int group, int sub) {
        return trees.get(group).getSubItems().get(sub);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Group rows carry -1 as their child index, so any negative value means group.
        return rows.get(position)[1] < 0 ? TYPE_GROUP : TYPE_SUB;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? groupItemViewHolder(parent) : subItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int[] row = rows.get(position);
        if (row[1] < 0) {
            onGroupItemBindViewHolder(holder, row[0]);
            // The listener holds the row array rather than the position, so it still toggles the
            // right group; a new listener is set on every bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping then rebuilding replaces every row array, so positions from before
                    // the tap no longer apply.
                    expanded.set(row[0], !expanded.get(row[0]));
                    buildRows();
                }
            });
        } else {
            // Sub rows get no click listener from this class.
            onSubItemBindViewHolder(holder, row[0], row[1]);
        }
    }

    /**
     * Called once for each new holder; the view type from getItemViewType decides which of the two
     * runs.
     */
    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex);

    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex);
}
