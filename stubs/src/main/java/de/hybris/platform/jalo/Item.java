package de.hybris.platform.jalo;

/** Stand-in for the commerce platform (a host program that no registry serves): the persistence class of an item type. */
public class Item {
}
