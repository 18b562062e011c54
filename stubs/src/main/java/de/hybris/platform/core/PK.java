package de.hybris.platform.core;

/** Stand-in for the commerce platform (a host program that no registry serves): the primary key of an item. */
public final class PK {
	public static final PK BIG_PK = new PK(Long.MAX_VALUE);

	private final long value;

	private PK(final long value) {
		this.value = value;
	}

	public static PK fromLong(final long value) {
		return new PK(value);
	}

	/** Throws NumberFormatException, an IllegalArgumentException, for text that is not a number. */
	public static PK parse(final String value) {
		return new PK(Long.parseLong(value));
	}

	public long getLongValue() {
		return value;
	}

	public String getLongValueAsString() {
		return String.valueOf(value);
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof PK && ((PK) other).value == value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}

	@Override
	public String toString() {
		return getLongValueAsString();
	}
}
