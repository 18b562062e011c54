package de.hybris.platform.core.model.type;

import de.hybris.platform.core.model.ItemModel;

/** Stand-in for the commerce platform (a host program that no registry serves): a type. */
public class TypeModel extends ItemModel {
}
