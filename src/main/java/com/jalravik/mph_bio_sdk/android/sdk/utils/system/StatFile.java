package com.jalravik.mph_bio_sdk.android.sdk.utils.system;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plain holder for system-wide counters; every list starts empty and every count at zero until the
 * setters fill them.
 */
public class StatFile {

    private long ctxt; // The number of context switches that the system underwent.
    private Date btime; // The boot time.
    private long processes; // Number of forks since boot.
    private long procs_running; //Number of processes in runnable state.
    private long procs_blocked; //Number of processes blocked waiting for I/O to complete.
    private List<Cpu> cpus; // Per-CPU time statistics.
    private List<Long> softirq; // The number of softirq for all CPUs.
    private List<Long> interruptions; // The number of interrupts per IRQ.

    public StatFile() {
        this.cpus = new ArrayList<Cpu>();
        this.interruptions = new ArrayList<Long>();
        this.ctxt = 0;
        // Until a boot time is set this holds the moment of construction, not a boot time.
        this.btime = new Date();
        this.processes = 0;
        this.procs_running = 0;
        this.procs_blocked = 0;
        this.softirq = new ArrayList<Long>();
    }

    public Date getBtime() {
        return btime;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this object.
     */
    public List<Cpu> getCpus() {
        return cpus;
    }

    public long getCtxt() {
        return ctxt;
    }

    public List<Long> getInterruptions() {
        return interruptions;
    }

    public long getProcesses() {
        return processes;
    }

    public long getProcs_blocked() {
        return procs_blocked;
    }

    public long getProcs_running() {
        return procs_running;
    }

    public List<Long> getSoftirq() {
        return softirq;
    }

    public void setBtime(Date btime) {
        this.btime = btime;
    }

    /**
     * Stores the given list itself; a null here makes getCpus return null.
     */
    public void setCpus(List<Cpu> cpus) {
        this.cpus = cpus;
    }

    public void setCtxt(long ctxt) {
        this.ctxt = ctxt;
    }

    public void setInterruptions(List<Long> interruptions) {
        this.interruptions = interruptions;
    }

    public void setProcesses(long processes) {
        this.processes = processes;
    }

    public void setProcs_blocked(long procs_blocked) {
        this.procs_blocked = procs_blocked;
    }

    public void setProcs_running(long procs_running) {
        this.procs_running = procs_running;
    }

    public void setSoftirq(List<Long> softirq) {
        this.softirq = softirq;
    }
}
