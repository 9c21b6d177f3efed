package com.jalravik.mph_bio_sdk.android.sdk.utils.system;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 * Utilities class to read CPU data such as name, usage and soft IRQ.
 * Additionally, this class also provides a method to read the values from files
 * and fill the objects that contain this information, depending on the scenario
 * this can be used.
 */
public class CpuUtils {
	private static final String TAG = "CpuUtils";

	/**
	 * Token positions on a "cpu" line of /proc/stat; index 0 is the cpu label.
	 */
	private static final int CPU_USER = 1;
	private static final int CPU_NICE = 2;
	private static final int CPU_SYSTEM = 3;
	private static final int CPU_IDLE = 4;
	private static final int CPU_IOWAIT = 5;
	private static final int CPU_IRQ = 6;
	private static final int CPU_SOFTIRQS = 7;

	/**
	 * Used to find the CPU name when the system architecture is ARM
	 *
	 * @return String with the CPU name
	 */
	protected static String getArmCPUName() {
		String cpuName = "ARM";
		File cpuInfoFile = new File("/proc/cpuinfo");
		if (cpuInfoFile.exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File(
						"/proc/cpuinfo")));
				String line;
				while ((line = br.readLine()) != null) {
					if (line.contains("model name")) {
						// Keeps the text after the first colon, leading space included; the first
						// matching line wins.
						cpuName = line.split(":", 2)[1];
						break;
					}
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cpuName;
	}

	/**
	 * Used to find the CPU name depending on the CPU architecture
	 *
	 * @return String with the CPU name
	 */
	public static String getCpuName() {
		String arch = System.getProperty("os.arch");
		// Chooses the cpuinfo key by os.arch; any architecture other than ARM or MIPS falls
		// through to the x86 reader.
		if (arch.contains("arm")) {
			return getArmCPUName();
		} else if (arch.contains("mips")) {
			return getMIPSCPUName();
		} else {
			return getX86CPUName();
		}
	}

	/**
	 * Used to find the CPU name when the system architecture is MIPS
	 *
	 * @return String with the CPU name
	 */
	protected static String getMIPSCPUName() {
		String cpuName = "MIPS";
		File cpuInfoFile = new File("/proc/cpuinfo");
		if (cpuInfoFile.exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File(
						"/proc/cpuinfo")));
				String line;
				while ((line = br.readLine()) != null) {
					if (line.contains("cpu model")) {
						cpuName = line.split(":", 2)[1];
						break;
					}
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cpuName;
	}

	/**
	 * Used to find the CPU name when the system architecture is x86
	 *
	 * @return String with the CPU name
	 */
	protected static String getX86CPUName() {
		String cpuName = "Intel";
		File cpuInfoFile = new File("/proc/cpuinfo");
		if (cpuInfoFile.exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File(
						"/proc/cpuinfo")));
				String line;
				while ((line = br.readLine()) != null) {
					if (line.contains("model name")) {
						cpuName = line.split(":", 2)[1];
						break;
					}
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cpuName;
	}

	/**
	 * Requires at least eight tokens; fewer throws ArrayIndexOutOfBoundsException.
	 */
	private static Cpu parseCpuTokens(String[] tokens) {
		return new Cpu(tokens[0], Long.parseLong(tokens[CPU_USER]),
				Long.parseLong(tokens[CPU_NICE]),
				Long.parseLong(tokens[CPU_SYSTEM]),
				Long.parseLong(tokens[CPU_IDLE]),
				Long.parseLong(tokens[CPU_IOWAIT]),
				Long.parseLong(tokens[CPU_IRQ]),
				Long.parseLong(tokens[CPU_SOFTIRQS]));
	}

	/**
	 * This method must be used to parse all the information that is available
	 * in the file /proc/stat. It is a file that provides much more information
	 * than just the number of context switches, interruptions and processes run
	 * since the system boot. Additionally, it also gives feedback on the CPU
	 * usage. If the file does not exist, an exception is thrown to represent
	 * the impossibility of reading the file and getting the stats.
	 *
	 * @return StatFile that represents a file system file object with the
	 *         content parsed
	 * @throws IllegalStateException
	 *             thrown if the file cannot be opened
	 */
	public static StatFile parseStatsFile() {
		StatFile res = new StatFile();
		RandomAccessFile reader;
		try {
			reader = new RandomAccessFile("/proc/stat", "r");

			try {
				String line;
				while (true) {
					line = reader.readLine();
					// End of file is signalled with an exception, which the EOFException catch
					// below treats as normal completion.
					if (line == null)
						throw new EOFException("File end reached");

					// The aggregate "cpu" line has two spaces after its label; collapsing one
					// double space keeps the token indexes aligned with the per-core lines.
					line = line.replace("  ", " ");
					String[] tokens = line.split(" ");
					int i = 1;

					// This matches both the aggregate "cpu" line and the "cpuN" lines, so the
					// aggregate comes first in the list.
					if (tokens[0].startsWith("cpu")) {
						Cpu cpu = parseCpuTokens(tokens);
						res.getCpus().add(cpu);
					} else if (tokens[0].startsWith("intr")) {
						for (; i < tokens.length; i++) {
							res.getInterruptions().add(
									Long.parseLong(tokens[i]));
						}
					} else if (tokens[0].startsWith("ctxt")) {
						res.setCtxt(Long.parseLong(tokens[1]));
					} else if (tokens[0].startsWith("btime")) {
						// btime is in seconds since the epoch, while Date expects milliseconds.
						res.setBtime(new Date(Long.parseLong(tokens[1]) * 1000));
					} else if (tokens[0].startsWith("processes")) {
						res.setProcesses(Long.parseLong(tokens[1]));
					} else if (tokens[0].startsWith("procs_running")) {
						res.setProcs_running(Long.parseLong(tokens[1]));
					} else if (tokens[0].startsWith("procs_blocked")) {
						res.setProcs_blocked(Long.parseLong(tokens[1]));
					} else if (tokens[0].startsWith("softirq")) {
						for (; i < tokens.length; i++) {
							res.getSoftirq().add(Long.parseLong(tokens[i]));
						}
					}
				}

			} catch (EOFException e) {
				// End of file reached, parsing is complete
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Only a missing file is turned into an exception; read errors return whatever was
			// parsed so far.
			throw new IllegalStateException("Unable to access the stats");
		}

		return res;
	}

	/**
	 * This method is used to read the CPU percentage in a very simplistic and
	 * easy way. However, it is needed to provide a core index that will then be
	 * used to retrieve the percentage of this same core being used. It is
	 * mandatory to note that all cores are numbered as an increasing number
	 * starting at 0, therefore, cores can be numbered as 0, 1, 2, 3 and so on.
	 * Therefore, the first core is 0 in most cases.
	 *
	 * @param core
	 *            int that represents the core index to be used
	 * @return float that provides the percentage of CPU being used by the
	 *         requested core
	 */
	public static float readCoreUsage(int core) {
		String load;
		RandomAccessFile reader;
		try {
			reader = new RandomAccessFile("/proc/stat", "r");
			// Skips core + 1 lines, the aggregate line included, so the next line read is
			// "cpu<core>".
			for (int i = 0; i <= core; i++) {
				load = reader.readLine();
			}

			load = reader.readLine();
			// A core index past the last cpu line lands on another line and returns 0; past the
			// end of the file, load is null and this throws.
			if (!load.contains("cpu")) {
				reader.close();
				return 0f;
			}

			String[] toks = load.split(" ");
			// Busy time is user + nice + system, measured over the 300 ms window between two
			// samples.
			long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2])
					+ Long.parseLong(toks[3]);
			// Reads tokens 1..8, so the total also includes the field after softirq.
			long total1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2])
					+ Long.parseLong(toks[3]) + Long.parseLong(toks[4])
					+ Long.parseLong(toks[5]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			try {
				Thread.sleep(300);
			} catch (Exception e) {
			}

			// Rewinding reads a fresh snapshot, because /proc/stat is regenerated on each read.
			reader.seek(0);
			for (int i = 0; i <= core; i++) {
				load = reader.readLine();
			}

			load = reader.readLine();
			if (!load.contains("cpu")) {
				reader.close();
				return 0f;
			}

			reader.close();

			toks = load.split(" ");
			long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2])
					+ Long.parseLong(toks[3]);
			long total2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2])
					+ Long.parseLong(toks[3]) + Long.parseLong(toks[4])
					+ Long.parseLong(toks[5]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			// No elapsed ticks between the two samples gives 0 instead of dividing by zero.
			if ((total2 - total1) == 0) {
				return 0f;
			}
			else
			return (float) (cpu2 - cpu1) / ((total2 - total1));

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return 0;
	}
}
