/*
 * Lists peer wake-up groups under section titles, with a checkbox per group, and keeps
 * checkedGroups and the caller's selectedApps list in step. ChildViewHolder rows show a section
 * title. GroupViewHolder rows show one PeerWakeupGroup with its app count, description, up to five
 * icons and a checkbox. If any title equals peer_wake_up_stopping, every group in the first
 * section starts checked and its apps are selected. Each checkbox tap updates checkedGroups,
 * rebuilds selectedApps from all checked groups, notifies the OnGroupCheckListener and reports a
 * stat.
 */
package com.qihoo.batterysaverplus.peerwakeup;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.autorun.AutorunStatus;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup.PeerWakeupGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PeerWakeupAdapter extends BaseGroupRecyclerAdapter<PeerWakeupAdapter.ChildViewHolder, PeerWakeupAdapter.GroupViewHolder> {

    /**
     * Either flag, or a DEFAULT autorun user status, makes bindGroup use mipmap ci as the checkbox
     * drawable.
     */
    private final boolean showDefaultIcon;
    private final boolean isDefaultStatus;
    private OnGroupCheckListener groupCheckListener;
    /**
     * This is the list passed in, changed in place: it grows in the constructor and is cleared and
     * refilled on each tap, so the caller's reference always shows the current selection.
     */
    private List<String> selectedApps;
    /**
     * Membership uses PeerWakeupGroup's equals, through contains in bindGroup and remove on
     * uncheck.
     */
    private List<PeerWakeupGroup> checkedGroups = new ArrayList<PeerWakeupGroup>();

    public PeerWakeupAdapter(List<String> titles, List<List<PeerWakeupGroup>> groups, List<String> selectedApps, boolean showDefaultIcon, boolean isDefaultStatus) {
        super(titles, groups);
        this.showDefaultIcon = showDefaultIcon;
        this.isDefaultStatus = isDefaultStatus;
        this.selectedApps = selectedApps;
        // Apps already in selectedApps are kept, and new ones are appended only if not yet
        // present.
        if (groups.size() >= 1) {
            if (titles.contains(BatteryPlusApplication.getContext().getString(R.string.peer_wake_up_stopping))) {
                Iterator<PeerWakeupGroup> iterator = groups.get(0).iterator();
                while (iterator.hasNext()) {
                    PeerWakeupGroup group = iterator.next();
                    Collection<String> apps = group.apps;
                    for (String app : apps) {
                        if (!this.selectedApps.contains(app)) {
                            this.selectedApps.add(app);
                        }
                    }
                }
                checkedGroups.addAll(groups.get(0));
            }
        }

    }

    /**
     * Counts checked groups, not apps.
     */
    public int getCheckedCount() {
        return checkedGroups.size();
    }

    /**
     * Counts group entries whose isWhite is false across all sections; a group listed in two
     * sections counts twice.
     */
    public int getUnwhiteGroupCount() {
        int count = 0;
        for (List<PeerWakeupGroup> group : groups) {
            for (PeerWakeupGroup peerWakeupGroup : group) {
                if (!peerWakeupGroup.isWhite) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts distinct apps over the non-white groups; for example, groups {a,b} and {b,c} give 3.
     */
    public int getUnwhiteAppCount() {
        List<String> dis = new ArrayList<String>();
        for (List<PeerWakeupGroup> group : groups) {
            for (PeerWakeupGroup peerWakeupGroup : group) {
                if (!peerWakeupGroup.isWhite) {
                    Collection<String> apps = peerWakeupGroup.apps;
                    for (String s : apps) {
                        if (!dis.contains(s)) {
                            dis.add(s);
                        }
                    }
                }
            }
        }
        int size = dis.size();
        dis.clear();
        return size;
    }

    /**
     * Returns the live list, so changes by the caller alter which boxes bind as checked.
     */
    public List<PeerWakeupGroup> getCheckedGroups() {
        return checkedGroups;
    }

    @Override
    protected ChildViewHolder createChildViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.cv, parent, false);
        ChildViewHolder holder = new ChildViewHolder(v);
        return holder;
    }

    @Override
    protected GroupViewHolder createGroupViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.ct, parent, false);
        GroupViewHolder holder = new GroupViewHolder(v);
        return holder;
    }

    @Override
    protected void bindChild(final ChildViewHolder holder, final int childViewType,
                             final int groupPosition) {
        // Rows bound here hold section titles; a click forwards the title with the position
        // appended.
        final String title = (String) getGroup(groupPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onGroupClick(holder.itemView, title + "\ngroupPosition: "
                            + groupPosition, groupPosition);
                }
            }
        });

        holder.titleView.setText(title);
    }

    @Override
    protected void bindGroup(final GroupViewHolder holder, final int groupViewType,
                             final int groupPosition, final int childPosition) {
        // Rows bound here hold one PeerWakeupGroup, found by section and index within it.
        final PeerWakeupGroup group = (PeerWakeupGroup) getChild(groupPosition, childPosition);
        // Only the fm area forwards onChildClick; the checkbox has its own listener below.
        View clickArea = holder.itemView.findViewById(R.id.fm);

        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onChildClick(holder.itemView, group, groupPosition, childPosition);
                }
            }
        });

        holder.titleView.setText(BatteryPlusApplication.getContext().getString(R.string.nl, group.apps.size(),
                group.desc));

        // Takes the first five apps in iteration order at most. A new icon adapter and horizontal
        // layout manager are set on every bind.
        final int defaultCount = 5;
        List<String> list = new ArrayList<String>();
        for (String s : group.apps) {
            if (list.size() >= defaultCount) {
                break;
            }
            list.add(s);
        }
        IconListAdapter iconAdapter = new IconListAdapter(list);
        holder.appListView.setAdapter(iconAdapter);
        holder.appListView
                .setLayoutManager(new LinearLayoutManager(BatteryPlusApplication.getContext(),
                        LinearLayoutManager.HORIZONTAL, false));

        // The checked state is applied again on every bind because holders are reused across
        // groups.
        if (checkedGroups.contains(group)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        AutorunStatus.UserStatus status = AutorunHelper.getUserStatus(BatteryPlusApplication.getContext());
        if (showDefaultIcon || isDefaultStatus || AutorunStatus.UserStatus.DEFAULT == status) {
            holder.checkBox.setButtonDrawable(R.mipmap.ci);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.checkBox.setClickable(false);
                // CheckBox has already toggled when onClick runs, so isChecked is the new state:
                // checked adds the group and unchecked removes it.
                if (holder.checkBox.isChecked()) {
                    checkedGroups.add(group);
                } else {
                    checkedGroups.remove(group);
                }
                // Rebuilt from scratch so that apps shared with a still-checked group stay
                // selected. For example, unchecking {a,b} while {b,c} stays checked leaves [b,c].
                selectedApps.clear();
                for (PeerWakeupGroup e : checkedGroups) {
                    Collection<String> apps = e.apps;
                    for (String app : apps) {
                        if (!selectedApps.contains(app)) {
                            selectedApps.add(app);
                        }
                    }
                }

                holder.checkBox.setClickable(true);
                if (groupCheckListener != null) {
                    groupCheckListener.onGroupChecked(holder.checkBox, group);
                }
                // The stat value is "0" when the box ends checked and "1" when unchecked. The id
                // is 11041 for the stopping section and 11042 otherwise.
                String plugged;
                if (holder.checkBox.isChecked()) {
                    plugged = "0";
                } else {
                    plugged = "1";
                }
                if (titles.get(groupPosition).equals(
                        BatteryPlusApplication.getContext().getString(R.string.peer_wake_up_stopping))) {
                    StatsReporter.reportStat(11041, plugged, group.action);
                } else {
                    StatsReporter.reportStat(11042, plugged, group.action);
                }

            }
        });

    }

    public void setOnGroupCheckListener(OnGroupCheckListener listener) {
        groupCheckListener = listener;
    }

    /**
     * Called after both lists reflect the tap, with the box and its group.
     */
    public static interface OnGroupCheckListener {
        void onGroupChecked(CheckBox view, PeerWakeupGroup group);
    }

    /**
     * The root of layout cv must be the LocaleTextView itself.
     */
    public static class ChildViewHolder extends BaseGroupRecyclerAdapter.BaseChildViewHolder {
        final LocaleTextView titleView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            titleView = (LocaleTextView) itemView;
        }
    }

    /**
     * Looks up the title, icon strip and checkbox once in layout ct, so binding skips these
     * lookups.
     */
    public static class GroupViewHolder extends BaseGroupRecyclerAdapter.BaseGroupViewHolder {
        final LocaleTextView titleView;
        final RecyclerView appListView;
        final CheckBox checkBox;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = (LocaleTextView) itemView.findViewById(R.id.n_);
            appListView = (RecyclerView) itemView.findViewById(R.id.n9);
            checkBox = (CheckBox) itemView.findViewById(R.id.gf);
        }
    }
}
