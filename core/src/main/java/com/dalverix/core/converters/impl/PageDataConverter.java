/*
 * Builds a PageType for a CMS page from two sources. First come the page's own localized
 * attributes, then one ItemDTO for each CMS component PK that AttributeUtils reports as belonging
 * to the page, each converted through the injected item converter. The page is wrapped in a
 * DataType only if at least one entry in this combined list is non-empty according to
 * AttributeUtils.isAttributeEmpty. Otherwise a ConvertException with a logged message key is
 * raised.
 */
package com.dalverix.core.converters.impl;

import com.dalverix.core.converters.DataConverter;
import com.dalverix.core.converters.exceptions.ConvertException;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.ItemDTO;
import com.dalverix.core.dto.PageType;
import com.dalverix.core.log.LogService;
import com.dalverix.core.log.annotations.Loggable;
import com.dalverix.core.utils.AttributeUtils;

import de.hybris.platform.cms2.model.pages.AbstractPageModel;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

public class PageDataConverter extends AbstractDataConverter<DataType, AbstractPageModel>{
	private static final String SEND_PAGE_FOR_TRANSLATION = "log.converter.send_page_for_translation";
	private static final String UNABLE_CONVERT_PAGE = "log.converter.page_without_translatable_data";
	private static final String ADD_COMPONENT_TO_PAGE = "log.converter.page_component";
	private static final Logger LOGGER = Logger.getLogger(PageDataConverter.class);
	
	@Resource
	private LogService logService;
	
	@Resource
	private DataConverter<ItemDTO, ItemModel> itemDataConverter;
	
	@Resource
	private AttributeUtils attributeUtils;
	
	@Resource
	private ModelService modelService;

	@Override
	public boolean isApplicableFor(ItemModel data) {
		return data instanceof AbstractPageModel;
	}

	@Override
	@Loggable(messageKey = SEND_PAGE_FOR_TRANSLATION)
	public DataType convert(AbstractPageModel item, Locale locale) throws ConvertException {
		final PageType page = objectFactory.createPageType();
		page.setPk(item.getPk().getLongValueAsString());
		convertPage(item, page, locale);
		// The loop does not stop at the first non-empty entry. Component ItemDTOs are passed to
		// isAttributeEmpty just like plain attribute values, so whether they count depends on that
		// method.
		boolean containsNotEmptyAttribute = false;
		for (Object attrObj : page.getAttributeOrMapAttributeOrCmsItem()) {
			final boolean isEmptyAttribute = attributeUtils.isAttributeEmpty(attrObj);
			if(!isEmptyAttribute){
				containsNotEmptyAttribute = true;
			}
		}
		if(containsNotEmptyAttribute){
			final DataType data = objectFactory.createDataType();
			data.setPage(page);
			return data;
		} else {
			throw new ConvertException(logService.getMessage(UNABLE_CONVERT_PAGE));
		}
		
	}

	/**
	 * Fills page in place, with attribute values added before component DTOs; that order is kept
	 * in the shared list.
	 */
	private void convertPage(AbstractPageModel item, PageType page, Locale locale) throws ConvertException {
		List<Object> attributes = getLocalizedAttributes(item, locale);
		for(Object data : attributes) {
			page.getAttributeOrMapAttributeOrCmsItem().add(data);
		}
		
		Set<String> cmsComponentsPKs = attributeUtils.getCMSComponentsPKsBelongsToPage(item);
		for (String pk : cmsComponentsPKs) {
			// Components come from a Set of PK strings, so each is loaded and converted once, in
			// the set's iteration order.
			ItemModel itemModel = modelService.get(PK.parse(pk));
			LOGGER.debug("Add item to page type = " + itemModel.getItemtype() + " pk = " + itemModel.getPk().toString());
			page.getAttributeOrMapAttributeOrCmsItem().add(itemDataConverter.convert(itemModel,locale));
		}
	}
}
