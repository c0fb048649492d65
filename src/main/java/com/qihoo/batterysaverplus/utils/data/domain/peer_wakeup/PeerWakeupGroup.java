/*
 * Holds one peer wakeup group: an action, its description, a whitelist flag and a sorted set of
 * package names that never contains null. Group equality and hashing use the action alone, so
 * lists merge and remove groups by action. AppsDittoProxy compares by the app set instead, so a
 * HashSet of proxies collapses groups that hold identical apps.
 */
package com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup;

import java.util.TreeSet;

/**
 * 联动控制项，包含每一个联动组
 */

public class PeerWakeupGroup {

    public final String action;

    public final String desc;

    public boolean isWhite = false;

    /**
     * A TreeSet keeps names sorted and unique, so toString output and set comparison do not depend
     * on insertion order.
     */
    public final TreeSet<String> apps = new TreeSet<>();

    public void addApp(String pkn) {
        if (pkn == null) {
            return;
        }
        apps.add(pkn);
    }

    public PeerWakeupGroup(String action, String desc) {
        this.action = action;
        this.desc = desc;
    }

    public AppsDittoProxy getDitto() {
        return new AppsDittoProxy();
    }


    /**
     * 以apps为比较依据的代理，用于对联动组去重
     */
    public final class AppsDittoProxy {

        public PeerWakeupGroup getPeerWakeupGroup() {
            return PeerWakeupGroup.this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AppsDittoProxy that = (AppsDittoProxy) o;

            return PeerWakeupGroup.this.apps.equals(that.getPeerWakeupGroup().apps);
        }

        @Override
        public int hashCode() {
            int hash = 0;
            for (String s : PeerWakeupGroup.this.apps) {
                hash += s.hashCode();
            }
            return hash;
        }
    }

    @Override
    public String toString() {
        return "PeerWakeupGroup{" +
                "action='" + action + '\'' +
                ", desc='" + desc + '\'' +
                ", apps=" + apps +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PeerWakeupGroup that = (PeerWakeupGroup) o;

        return action.equals(that.action);
    }

    @Override
    public int hashCode() {
        return action.hashCode();
    }
}
