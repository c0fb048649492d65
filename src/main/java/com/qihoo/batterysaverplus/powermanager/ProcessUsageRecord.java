/*
 * Holds one process's CPU usage snapshot, identified by pid plus startTime, and accumulates the
 * CPU usage gained while the process was in the foreground.
 */
package com.qihoo.batterysaverplus.powermanager;

class ProcessUsageRecord {
	int pid;//pid
	long cpuUsage;
	long fgCpuUsage;
	long updateTime;
	long startTime;

	ProcessUsageRecord(int pid, long cpuUsage, long fgCpuUsage,
			long updateTime, long startTime) {
		this.pid = pid;
		this.cpuUsage = cpuUsage;
		this.fgCpuUsage = fgCpuUsage;
		this.updateTime = updateTime;
		this.startTime = startTime;
	}

	/**
	 * Takes cpuUsage and updateTime from the newer record r; when isForeground is true, the rise
	 * r.cpuUsage - cpuUsage is first added to fgCpuUsage, so going from 100 to 150 adds 50.
	 */
	void update(ProcessUsageRecord r, boolean isForeground) {
		if (!isForeground) {

		} else if (this.fgCpuUsage == 0) {
			this.fgCpuUsage = r.cpuUsage - this.cpuUsage;

		} else {
			this.fgCpuUsage += (r.cpuUsage - this.cpuUsage);
		}

		this.cpuUsage = r.cpuUsage;
		this.updateTime = r.updateTime;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ProcessUsageRecord other = (ProcessUsageRecord) o;

		// Identity is pid plus start time, so a reused pid with a different startTime is a
		// different record; hashCode mixes the same two fields.
		if (this.pid != other.pid)
			return false;
		if (this.startTime != other.startTime)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = this.pid;
		result = 31 * result + (int) (this.startTime ^ this.startTime >>> 32);
		return result;
	}

	@Override
	public String toString() {
		return "{pid=" + this.pid + ", cpuUsage=" + this.cpuUsage
				+ ", fgCpuUsage=" + this.fgCpuUsage + ", updateTime="
				+ this.updateTime + ", startTime=" + this.startTime + "}";
	}
}
