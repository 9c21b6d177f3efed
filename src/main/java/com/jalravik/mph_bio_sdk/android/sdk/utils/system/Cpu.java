package com.jalravik.mph_bio_sdk.android.sdk.utils.system;

/**
 * This class must be used to store information about the CPU individually.
 * Various fields are provided to store useful information about the CPU and to
 * calculate the overall usage percentage.
 */
public class Cpu {
	/**CPU name*/
	private String name = "";
	/**CPU user time*/
	private long cpu_user = 0;
	/**Niced processes time*/
	private long cpu_niced = 0;
	/**System calls*/
	private long cpu_system = 0;
	/**Idle time*/
	private long cpu_idle = 0;
	/**IOWait*/
	private long cpu_iowait = 0;
	/**Interruptions*/
	private long cpu_irq = 0;
	/**Soft interruptions result*/
	private long cpu_softirqs = 0;

	/**
	 * Class constructor which will initialize the class variables
	 * 
	 * @param name
	 *            CPU name that will be used
	 * @param cpu_user
	 *            CPU user time
	 * @param cpu_niced
	 *            Niced processes time
	 * @param cpu_system
	 *            System calls performed at the kernel level
	 * @param cpu_idle
	 *            Idle state
	 * @param cpu_iowait
	 *            IOWait
	 * @param cpu_irq
	 *            Interruptions
	 * @param cpu_softirqs
	 *            Soft interruptions
	 */
	public Cpu(String name, long cpu_user, long cpu_niced, long cpu_system,
			long cpu_idle, long cpu_iowait, long cpu_irq, long cpu_softirqs) {
		super();
		this.name = name;
		this.cpu_user = cpu_user;
		this.cpu_niced = cpu_niced;
		this.cpu_system = cpu_system;
		this.cpu_idle = cpu_idle;
		this.cpu_iowait = cpu_iowait;
		this.cpu_irq = cpu_irq;
		this.cpu_softirqs = cpu_softirqs;
	}

	/**
	 * Used to get the idle state of the CPU
	 * 
	 * @return long with the CPU idle state
	 */
	public long getCpuIdle() {
		return cpu_idle;
	}

	/**
	 * Used to get the IOWait state of the CPU
	 * 
	 * @return long with the CPU IOWait state
	 */
	public long getCpuIowait() {
		return cpu_iowait;
	}

	/**
	 * Used to get the interruptions from the CPU
	 * 
	 * @return long with the CPU IRQ state
	 */
	public long getCpuIrq() {
		return cpu_irq;
	}

	/**
	 * Used to get the time spent on niced processes
	 * 
	 * @return long with the CPU nice value
	 */
	public long getCpuNiced() {
		return cpu_niced;
	}

	/**
	 * Used to get the soft IRQ
	 * 
	 * @return long with the soft IRQ results
	 */
	public long getCpuSoftirqs() {
		return cpu_softirqs;
	}

	/**
	 * Used to get the calls that the system makes to the kernel layer
	 * 
	 * @return long with the system calls
	 */
	public long getCpuSystem() {
		return cpu_system;
	}

	/**
	 * Used to access the user time of the CPU
	 * 
	 * @return long with the CPU user time
	 */
	public long getCpuUser() {
		return cpu_user;
	}

	/**
	 * Used to calculate the percentage of the CPU that is not under any type of
	 * usage. This is done by calculating the idle value against the total of
	 * all states, i.e., user, nice, system, idle, IOWait, IRQ and soft IRQ.
	 * 
	 * @return float that represents the percentage of CPU that is idle
	 */
	public float getIdlePercentage() {
		// The total counts all seven time fields, in the same units as /proc/stat.
		long all = cpu_user + cpu_niced + cpu_system;
		all += cpu_idle + cpu_iowait + cpu_irq + cpu_softirqs;
		// With every field at zero, 0 is returned instead of dividing by zero.
		if (all == 0)
			return 0f;
		// Casting to float before the division keeps the fraction, for example 25 idle out of 100
		// gives 25.0.
		return (float) cpu_idle / all * 100;
	}

	/**
	 * Used to get the name of the CPU
	 * 
	 * @return String with the CPU name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Used to calculate the percentage of the CPU that is under some type of
	 * usage. This is done by calculating the user, nice and system values
	 * against the total of all states, i.e., user, nice, system, idle, IOWait,
	 * IRQ and soft IRQ.
	 * 
	 * @return float that represents the percentage of CPU that is being used
	 */
	public float getUsagePercentage() {
		// Despite its name, this variable holds busy time (user + nice + system); iowait, irq and
		// softirq count only toward the total.
		long idle = cpu_user + cpu_niced + cpu_system;
		long all = idle;
		all += cpu_idle + cpu_iowait + cpu_irq + cpu_softirqs;
		if (all == 0)
			return 0f;
		return (float) idle / all * 100;
	}

	/**
	 * Used to get a String representation of this object which contains all the
	 * object fields separated by spaces in the same order as presented in the
	 * creation of this object.
	 * 
	 * @return String with the object fields separated by spaces
	 */
	@Override
	public String toString() {
		String res = "";
		res += name + " ";
		res += cpu_user + " ";
		res += cpu_niced + " ";
		res += cpu_system + " ";
		res += cpu_idle + " ";
		res += cpu_iowait + " ";
		res += cpu_irq + " ";
		// Each field, including the last, is followed by a space, so the result ends with a
		// trailing space.
		res += cpu_softirqs + " ";

		return res;
	}
}
