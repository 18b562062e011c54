package de.hybris.platform.core;

/** Stand-in for the commerce platform (a host program that no registry serves): a tenant of the platform. */
public interface Tenant {
}
