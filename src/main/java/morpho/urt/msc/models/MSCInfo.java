package morpho.urt.msc.models;

/**
 * Callers outside the package can only read these values; the setters are package-private, so only
 * this package fills them in.
 */
public class MSCInfo {
	private String moduleName;
	private String versionName;
	private int versionCode;

	/**
	 * return module name of MSC
	 * 
	 * @return the module name
	 */
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * Return version of MSC
	 * 
	 * @return the version code
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * Return the version name of MSC
	 * 
	 * @return the version name
	 */
	public String getVersionName() {
		return versionName;
	}

	void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
