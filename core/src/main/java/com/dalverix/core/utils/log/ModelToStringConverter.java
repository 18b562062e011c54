package com.dalverix.core.utils.log;

/**
 * Describes a model for log messages.
 */
public interface ModelToStringConverter
{
	boolean isApplicableFor(Object object);

	String toString(Object object);
}
