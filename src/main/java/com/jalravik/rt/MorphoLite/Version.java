package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * Version gives version information.
 */
public class Version {
	private long major;
	private long minor;
	private long patch;
	private long revision;
	private String details;

	/**
	 * Copies major, minor, patch and revision out of the native structure once. Later changes to
	 * that structure are not seen, and details stays null.
	 */
	Version(final ByteBuffer obj) {
		major = MLJNI.Version_major_get(obj);
		minor = MLJNI.Version_minor_get(obj);
		patch = MLJNI.Version_patch_get(obj);
		revision = MLJNI.Version_revision_get(obj);
	}

	/**
	 * Instantiates a new Version object.
	 */
    @Deprecated
    public Version() {
    }

	/**
	 * Holds no native resource, so there is nothing to release.
	 */
	public void delete() {
	}

	/**
	 * Changes major version value.
	 */
	public void setMajor(final long major) {
		// Setters change only this Java object. MorphoLite's constructor uses them to build the
		// expected version it compares against.
		this.major = major;
	}
	/**
	 * Get major version.
	 *
	 * @return Major version
	 */
	public long getMajor() {
		return major;
	}

	/**
	 * Changes minor version value.
	 */
	public void setMinor(final long minor) {
		this.minor = minor;
	}
	/**
	 * Get minor version.
	 *
	 * @return Minor version
	 */
	public long getMinor() {
		return minor;
	}

	/**
	 * Changes patch version value.
	 */
	public void setPatch(final long patch) {
		this.patch = patch;
	}
	/**
	 * Get patch version.
	 *
	 * @return Patch version
	 */
	public long getPatch() {
		return patch;
	}

    /**
	 * Changes revision version value.
     */
	public void setRevision(final long revision) {
		this.revision = revision;
	}

	/**
	 * Get revision version.
	 *
     * @return Revision version
	 */
	public long getRevision() {
		return revision;
	}

	/**
	 * Changes version string
	 */
	public void setDetails(final String details) {
		this.details = details;
	}

	/**
	 * Get version string
	 */
	public String getDetails() {
		return details;
	}


}
