/*
 * Adapts a tree of TreeNode rows to an Android list, showing only nodes whose ancestors are
 * expanded. The constructor keeps the given top-level nodes as the first visible rows, flattens
 * every node depth first into allNodes, and numbers each distinct layout id as a view type.
 * toggleNode flips a parent's expansion and rebuilds the visible rows from allNodes; removeNode
 * prunes a subtree and any parents it leaves empty. Subclasses fill each row in onBindView and
 * react to expansion in onNodeToggled.
 */
package com.qihoo.security.opti.trashclear.ui.module;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo.security.opti.util.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TrashListAdapter<T> extends BaseAdapter {
    /**
     * The rows currently shown, in the same depth-first order as allNodes; positions passed to
     * getNode and getView index into it.
     */
    protected final List<TreeNode<T>> visibleNodes;
    private OnCollapseListener collapseListener;
    /**
     * Every node in depth-first preorder, a parent always before its children, which keeps the
     * visible rows in tree order when they are rebuilt.
     */
    private final List<TreeNode<T>> allNodes;
    private final Map<Integer, Integer> viewTypeMap;
    private int defaultLayoutRes;
    private int firstPosition = -1;
    private int lastPosition = -1;
    private final SparseIntArray itemTypes;
    private OnExpandListener expandListener;
    private OnNodeClickListener<T> nodeClickListener = null;
    private OnItemClickListener<T> viewClickListener = null;
    protected Context context;

    @Override
    public Object getItem(int i) {
        return getNode(i);
    }

    public TrashListAdapter(Context context, List<TreeNode<T>> iNodeList) {
        itemTypes = new SparseIntArray();
        allNodes = new ArrayList<TreeNode<T>>();
        visibleNodes = new ArrayList<TreeNode<T>>();
        viewTypeMap = new HashMap<Integer, Integer>();
        this.context = context;
        if (iNodeList == null) {
            iNodeList = new ArrayList<TreeNode<T>>();
        }
        if (iNodeList.size() > 0) {
            // The first node's layout is the fallback for rows whose node reports a null layout
            // id.
            defaultLayoutRes = iNodeList.get(0).getLayoutId();
        } else {
            defaultLayoutRes = 0;
        }
        for (TreeNode<T> node : iNodeList) {
            visibleNodes.add(node);
            flattenNodes(node);
        }
        rebuildViewTypes();
    }

    private void flattenNodes(TreeNode<T> node) {
        allNodes.add(node);
        if (!node.hasChildren()) {
            return;
        }
        for (int i = 0; i < node.getChildren().size(); i++) {
            flattenNodes(node.getChildren().get(i));
        }
    }

    public void removeNode(TreeNode<T> iNode) {
        if (iNode == null) {
            return;
        }
        removeSubtree(iNode);
        detachNode(iNode);
        notifyDataSetChanged();
    }

    private void removeSubtree(TreeNode<T> iNode) {
        for (TreeNode<T> child : iNode.getChildren()) {
            removeSubtree(child);
        }
        iNode.clearChildren();
        visibleNodes.remove(iNode);
        allNodes.remove(iNode);
    }

    private void detachNode(TreeNode<T> iNode) {
        TreeNode<T> parent = iNode.getParent();
        if (parent != null) {
            parent.getChildren().remove(iNode);
            visibleNodes.remove(iNode);
            allNodes.remove(iNode);
            if (!parent.hasChildren()) {
                // A parent left with no children is removed too, repeating upward, so removing the
                // only child of a root also removes the root.
                detachNode(parent);
            }
        } else {
            iNode.clearChildren();
            visibleNodes.remove(iNode);
            allNodes.remove(iNode);
        }
    }

    private void refreshVisibleNodes() {
        visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            TreeNode<T> node = allNodes.get(i);
            // A node is shown if it is a root or isParentExpanded reports true; scanning allNodes
            // keeps each shown child after its parent.
            if (!node.hasParent() || node.isParentExpanded()) {
                visibleNodes.add(node);
            }
        }
    }

    public void toggleNode(TreeNode<T> iNode) {
        if (iNode == null) {
            return;
        }
        // Leaf nodes are ignored. Listeners are called after notifyDataSetChanged, and at most one
        // of them fires, depending on the new expanded state.
        if (iNode.hasChildren()) {
            iNode.setExpanded(!iNode.isExpanded());
            refreshVisibleNodes();
            onNodeToggled(iNode);
            notifyDataSetChanged();
            if (expandListener != null && iNode.isExpanded()) {
                expandListener.onExpand();
            }
            if (collapseListener != null && !iNode.isExpanded()) {
                collapseListener.onCollapse();
            }
        }
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    public TreeNode<T> getNode(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public final int getItemViewType(int position) {
        return resolveViewType(visibleNodes.get(position));
    }

    protected int resolveViewType(TreeNode<T> node) {
        if (node != null) {
            // Layouts not seen when view types were built map to type 0.
            Integer value = viewTypeMap.get(node.getLayoutId());
            if (value != null) {
                return value;
            }
        }
        return 0;
    }

    public int getViewTypeCount() {
        int size = viewTypeMap.size();
        // Reports at least 1, as an empty adapter still needs a view type.
        return size > 0 ? size : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent, defaultLayoutRes);
    }

    private View createItemView(int position, View convertView, ViewGroup parent, int layoutRes) {
        final TreeNode<T> node = visibleNodes.get(position);
        View view = convertView;
        Integer nodeLayout = node.getLayoutId();
        // A recycled view is reused as is, without checking its layout, relying on the list
        // passing back only views of the same view type.
        if (view == null) {
            int layoutId = nodeLayout != null ? nodeLayout : layoutRes;
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // A new listener is set on every bind, capturing viewClickListener as it is at that
        // moment; a later setViewClickListener applies only to rows bound after it.
        view.setOnClickListener(new ItemClickListener(node, viewClickListener));
        onBindView(view, node);
        return view;
    }

    /**
     * Unlike the row listener, this one reads nodeClickListener when clicked, so it follows later
     * calls to setNodeClickListener.
     */
    protected void bindClickListener(View view, final TreeNode<T> node) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nodeClickListener != null){
                    nodeClickListener.onNodeClick(node);
                }
            }
        });
    }

    public void setNodeClickListener(OnNodeClickListener<T> nodeClickListener) {
        this.nodeClickListener = nodeClickListener;
    }

    public void setViewClickListener(OnItemClickListener<T> viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    private void rebuildViewTypes() {
        viewTypeMap.clear();
        for (TreeNode<T> node : visibleNodes) {
            assignViewTypes(node, viewTypeMap);
        }
    }

    private void assignViewTypes(TreeNode<T> node, Map<Integer, Integer> map) {
        if (node == null || map == null) {
            return;
        }
        if (map.get(node.getLayoutId()) == null) {
            // Ids are handed out in first-seen order, so the first distinct layout is type 0, the
            // next 1, and so on.
            int newId = map.size();
            map.put(node.getLayoutId(), newId);
        }

        List<TreeNode<T>> children = node.getChildren();
        if (children != null) {
            for (TreeNode<T> c : children) {
                assignViewTypes(c, map);
            }
        }
    }

    protected abstract void onBindView(View view, TreeNode<T> node);
    protected abstract void onNodeToggled(TreeNode<T> node);

    public static interface OnNodeClickListener<T>{
        void onNodeClick(TreeNode<T> node);
    }

    public static interface OnItemClickListener<T> {
        void onItemClick(View view, TreeNode<T> node);
    }

    private final class ItemClickListener implements View.OnClickListener {
        private final TreeNode<T> node;
        private final OnItemClickListener<T> listener;

        public ItemClickListener(TreeNode<T> node, OnItemClickListener<T> listener) {
            this.node = node;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null && node != null) {
                listener.onItemClick(v, node);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static interface OnExpandListener {
        void onExpand();
    }

    public static interface OnCollapseListener {
        void onCollapse();
    }
}
