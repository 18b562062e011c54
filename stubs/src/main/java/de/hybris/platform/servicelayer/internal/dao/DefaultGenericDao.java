package de.hybris.platform.servicelayer.internal.dao;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/** Stand-in for the commerce platform (a host program that no registry serves): finds the saved models of one type by attribute values. */
public class DefaultGenericDao<M extends ItemModel> {
	private final String typecode;
	@Resource
	private ModelService modelService;

	public DefaultGenericDao(final String typecode) {
		this.typecode = typecode;
	}

	public List<M> find(final Map<String, ?> params) {
		return modelService.find(typecode, params);
	}
}
