package de.hybris.platform.core.model.type;

/** Stand-in for the commerce platform (a host program that no registry serves): the type of a collection attribute. */
public class CollectionTypeModel extends TypeModel {
}
