package de.hybris.platform.jalo.c2l;

import de.hybris.platform.jalo.Item;

/** Stand-in for the commerce platform (a host program that no registry serves): the persistence class of a type with localized attributes. */
public class LocalizableItem extends Item {
}
