package com.rendatra.codes.utilities.ftp;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * <a href="http://www.ietf.org/rfc/rfc959.txt">RFC 959 File Transfer Protocol (FTP)</a>
 * outlines these file types. Also see: <a href="http://www.ietf.org/rfc/rfc1439.txt">http://www.ietf.org/rfc/rfc1439.txt</a>
 */
public final class FtpFileType {
	// the only instance field is an immutable String.
	private final transient String fileTypeName;

	/**
	 * The constructor is private, so these four are the only instances. They compare by name, with
	 * case counting.
	 */
	public static final FtpFileType ASCII = new FtpFileType("ASCII");
	public static final FtpFileType BINARY = new FtpFileType("Binary");
	public static final FtpFileType IMAGE = new FtpFileType("Image");
	public static final FtpFileType EBCDIC = new FtpFileType("EBCDIC");

	/**
	 * 
	 * @param name The file type identifyer, not null or blank
	 * @exception IllegalArgumentException The name argument must be non-null and non-blank
	 */
	private FtpFileType(String name) throws IllegalArgumentException {
		// Only null and the empty string are rejected.
		if (name == null || "".equals(name)) {
			LOG.error("name cannot be null or blank. It was: " + name);
			throw new IllegalArgumentException("name cannot be null or blank.");
		}
		fileTypeName = name;
	}
	
	/**
	 * Static fields initialize in declaration order, so this is still null while the constants
	 * above are built. Their names must stay non-empty so the error branch is not reached then.
	 */
	private static final Logger LOG = Logger.getLogger(FtpFileType.class);

	/**
	 * @return a non-null non-blank file type name.
	 */
	public String getFileTypeName() {
		return fileTypeName;
	}
		
	/**
	 * Uses fileTypeName criteria in determining equality.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		boolean equals = false;
		
		if (obj instanceof FtpFileType) {
			FtpFileType ftpFileType = (FtpFileType) obj;
			// Any object that is not an FtpFileType, including null, is unequal.
			equals = getFileTypeName().equals(ftpFileType.getFileTypeName());
		}
		return equals;
	}

	/**
	 * Uses the hashcode of the class attributes.
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return getFileTypeName().hashCode(); 
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append(getFileTypeName());
		return builder.toString();
	}

}
