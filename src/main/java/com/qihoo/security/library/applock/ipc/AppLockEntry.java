/*
 * Holds one app's lock-related state as public mutable fields, with equality and hashing keyed
 * only on packageName, so entries that differ in label, flags or password still count as one entry
 * in a HashSet or as one HashMap key.
 */
package com.qihoo.security.library.applock.ipc;

public class AppLockEntry {
    public int sortIndex;
    public CharSequence label;
    public String packageName;
    public boolean locked;
    public boolean hidden;
    public String password;
    public boolean checked;
    public boolean enabled;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only packageName feeds the hash, which keeps it consistent with equals; a null name
        // gives 31 * 1 + 0 = 31.
        result = prime * result
                + ((packageName == null) ? 0 : packageName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match rather than instanceof means a subclass instance is never equal to
        // a plain entry, even with the same packageName.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AppLockEntry other = (AppLockEntry) obj;
        if (packageName == null) {
            if (other.packageName != null) {
                return false;
            }
        } else if (!packageName.equals(other.packageName)) {
            return false;
        }
        return true;
    }
}
