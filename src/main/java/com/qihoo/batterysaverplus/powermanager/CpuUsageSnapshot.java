package com.qihoo.batterysaverplus.powermanager;

/**
 * Identity is pid plus startTime, so a reused pid with a different start time counts as a
 * different process.
 */
class CpuUsageSnapshot {
    int pid;
    long cpuTime;
    long fgCpuTime;
    long updateTime;
    long startTime;

    CpuUsageSnapshot(int pid, long cpuTime, long fgCpuTime, long updateTime, long startTime) {
        this.pid = pid;
        this.cpuTime = cpuTime;
        this.fgCpuTime = fgCpuTime;
        this.updateTime = updateTime;
        this.startTime = startTime;
    }

    /**
     * While running, fgCpuTime adds the CPU time gained since the previous snapshot, so it must be
     * computed before cpuTime is overwritten. For example, with cpuTime 100 and a new snapshot of
     * 150 while running, fgCpuTime 0 becomes 50. A following snapshot of 180 gives 50 + 30 =
     * 80.
     */
    void update(CpuUsageSnapshot newSnap, boolean running) {
        if (running) {
            if (this.fgCpuTime == 0) {
                this.fgCpuTime = newSnap.cpuTime - this.cpuTime;
            } else {
                this.fgCpuTime += (newSnap.cpuTime - this.cpuTime);
            }
        }
        this.cpuTime = newSnap.cpuTime;
        this.updateTime = newSnap.updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        CpuUsageSnapshot that = (CpuUsageSnapshot) o;
        if (this.pid != that.pid) {
            return false;
        } else {
            return (this.startTime == that.startTime);
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, which keeps hashing consistent with equality.
        return (31 * this.pid) + (int) (this.startTime ^ (this.startTime >>> 32));
    }

    @Override
    public String toString() {
        return "{" + "pid=" + pid + ", cpuUsage=" + cpuTime + ", fgCpuUsage=" + fgCpuTime + ", updateTime=" + updateTime
                + ", startTime=" + startTime + '}';
    }
}
