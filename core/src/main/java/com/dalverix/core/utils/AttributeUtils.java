/*
 * Decides which attributes of a model type can be translated, checks incoming attribute DTOs
 * (AttributeType, MapAttributeType, ItemDTO) against that type, and collects the PKs of CMS items
 * reachable from a page. Everything rests on isAttributeLocalizable, which
 * getAllLocalizableAttributes applies to each attribute descriptor that TypeService returns for a
 * model class. The page walk collects components from page and template slots, one level of nested
 * itemList/content items, and navigation nodes with their links. It keeps only items whose type
 * has at least one such attribute. The @Resource services must be injected before any method is
 * called.
 */
package com.dalverix.core.utils;

import com.dalverix.core.dto.AttributeType;
import com.dalverix.core.dto.EntityType;
import com.dalverix.core.dto.ItemDTO;
import com.dalverix.core.dto.MapAttributeType;
import com.dalverix.core.log.LogService;

import de.hybris.platform.acceleratorcms.model.components.FooterComponentModel;
import de.hybris.platform.catalog.model.KeywordModel;
import de.hybris.platform.cms2.model.contents.components.AbstractCMSComponentModel;
import de.hybris.platform.cms2.model.contents.components.CMSLinkComponentModel;
import de.hybris.platform.cms2.model.navigation.CMSNavigationNodeModel;
import de.hybris.platform.cms2.model.pages.AbstractPageModel;
import de.hybris.platform.cms2.model.pages.ContentPageModel;
import de.hybris.platform.cms2.model.relations.ContentSlotForPageModel;
import de.hybris.platform.cms2.model.relations.ContentSlotForTemplateModel;
import de.hybris.platform.cms2.servicelayer.daos.CMSContentSlotDao;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.type.AttributeDescriptorModel;
import de.hybris.platform.core.model.type.CollectionTypeModel;
import de.hybris.platform.core.model.type.ComposedTypeModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.type.TypeService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AttributeUtils
{
	/**
	 * This qualifier is left out of the localizable set even when it is localized and writable.
	 */
	private static final String MEDIA_ATTRIBUTE_QUALIFIER = "media";
	/**
	 * defineAttributeName calls this reflectively, so any object with a public no-argument getName
	 * can be named.
	 */
	private static final String GET_NAME = "getName";
	/**
	 * These are message keys handed to LogService, not literal log text.
	 */
	private static final String EXTRA_ATTRIBUTE = "log.handler.extra_attribute";
	private static final String NOT_LOCALIZABLE_ATTRIBUTE = "log.handler.not_localizable_attribute";
	private static final String NEW_LOCALIZABLE_ATTRIBUTE = "log.handler.attribute_already_exists";
	private static final String EXTENDED_ATTRIBUTE_DATA = "log.converter.extended_attribute_data";
	private static final String CMS_ITEM_TRANSLATION_NOT_FOUND = "log.handler.cms_item_translation_not_found";
	private static final String EXTENDED_ATTRIBUTE_DATA_HANDLER = "log.handler.extended_attribute_data";
	
	private static final Logger LOGGER = Logger.getLogger(AttributeUtils.class);
	
	@Resource
	private TypeService typeService;
	@Resource
	private CMSContentSlotDao cmsContentSlotDao;
	@Resource
	private LogService logService;
	@Resource
	private ModelService modelService;
	
	/**
	 * Only writes debug output and changes no model. The two instanceof checks are independent,
	 * and other attribute types are silently ignored. The item must have a PK, because its string
	 * form goes into the message.
	 */
	public void addLoggerToAttribute(ItemModel item, Object attribute, Locale locale)
	{
		if (attribute instanceof AttributeType)
		{
			String value = ((AttributeType) attribute).getValue();
			String name = ((AttributeType) attribute).getName();
			logService.debug(LOGGER, EXTENDED_ATTRIBUTE_DATA_HANDLER, item.getPk().toString(), name, value,
					attribute.getClass().toString());
		}
		if (attribute instanceof MapAttributeType)
		{				
			MapAttributeType mapAttribute = (MapAttributeType) attribute;
			// If two entities parse to the same PK, the later value replaces the earlier one in
			// this map.
			Map<KeywordModel, String> newValue = new HashMap<>();
			for (EntityType entity : mapAttribute.getEntity())
			{

				// Each entity key must parse as a PK of a KeywordModel. The new text is only logged;
				// the loaded model is left unchanged.
				KeywordModel keyword = modelService.get(PK.parse(entity.getKey()));
				newValue.put(keyword, entity.getValue());
			}
			// Wrapping the map under the locale makes the logged text read like
			// {en={keyword=text}}.
			Map<Locale, Object> valueMap = new HashMap<>();
			valueMap.put(locale, newValue);
			logService.debug(LOGGER, EXTENDED_ATTRIBUTE_DATA_HANDLER, item.getPk().toString(), mapAttribute.getName(),
							valueMap.toString(), attribute.getClass().toString());

		}
	}
  
	/**
	 * Warns once for each localizable qualifier of the model type that no downloaded attribute
	 * names. For example, a type with localizable name and description and a list holding only
	 * name warns about description. ItemDTO entries are skipped, so nested items never cancel a
	 * qualifier.
	 */
	public void logExtraModelAttributes(final List<Object> attributesToHandle, final Class modelClass)
	{
		final Set<String> allModelLocalizableAttributes = getAllLocalizableAttributes(modelClass);
		final Set<String> downloadedLocalizableAttributes = new HashSet<>();
		for (final Object attribute : attributesToHandle)
		{
			if (!(attribute instanceof ItemDTO))
			{
				// A failed reflective lookup adds "", which matches no qualifier.
				downloadedLocalizableAttributes.add(defineAttributeName(attribute));
			}
		}		
		// The match here is exact and case-sensitive, unlike the equalsIgnoreCase lookup in
		// isLocalizableInModel. The set comes fresh from getAllLocalizableAttributes, so removing
		// from it touches no shared state.
		allModelLocalizableAttributes.removeAll(downloadedLocalizableAttributes);
		for (String diffAttribute : allModelLocalizableAttributes)
		{
			logService.warn(LOGGER, NEW_LOCALIZABLE_ATTRIBUTE, diffAttribute);
		}
	}
	
	/**
	 * Finds the first descriptor whose qualifier equals the attribute name, ignoring case. Returns
	 * true only if that descriptor is localized. Unlike isAttributeLocalizable, it does not check
	 * writability or the media qualifier. An unknown name and a non-localized attribute each log
	 * their own warning and return false.
	 */
	public boolean isLocalizableInModel(final Object attribute, final Class modelClass)
	{
		AttributeDescriptorModel descriptor = null;
		final String attributeName = defineAttributeName(attribute);
		final ComposedTypeModel type = typeService.getComposedTypeForClass(modelClass);
		final Set<AttributeDescriptorModel> descriptors = typeService.getAttributeDescriptorsForType(type);
		
		for (AttributeDescriptorModel descr : descriptors)
		{			
			if (attributeName.equalsIgnoreCase(descr.getQualifier()))
			{
				descriptor = descr;
				break;
			}
		}
		if (descriptor == null)
		{		
			logService.warn(LOGGER, EXTRA_ATTRIBUTE, attributeName);
			return false;			
		} 
		else 
		{
			if (descriptor.getLocalized())
			{
				return true;
			} 
			else 
			{
				logService.warn(LOGGER, NOT_LOCALIZABLE_ATTRIBUTE, attributeName);
			}
		}
		return false;
	}
	
	/**
	 * An ItemDTO counts as empty when every child attribute is empty, checked recursively. An
	 * ItemDTO with no children is therefore empty. An AttributeType is empty when its value is
	 * null or "".
	 */
	public boolean isAttributeEmpty(final Object attributeForData)
	{
		if (attributeForData instanceof ItemDTO)
		{
			final ItemDTO cmsItem = (ItemDTO) attributeForData;
			boolean allAttributesEmpty = true;
			for (final Object attribute : cmsItem.getAttributeOrMapAttribute())
			{
				if (!isAttributeEmpty(attribute))
				{
					allAttributesEmpty = false;
					break;
				}
			}
			return allAttributesEmpty;
		} 
		else 
		{
			//simple attributes
			if (attributeForData instanceof AttributeType)
			{
				final String value = ((AttributeType) attributeForData).getValue();
				if (StringUtils.isEmpty(value))
				{
					return true;
				}
			} else 
			{
				//map attributes  
				final List<EntityType> entities = ((MapAttributeType) attributeForData).getEntity();
				if (CollectionUtils.isEmpty(entities))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * All three conditions must hold. For example, a localized, writable attribute with qualifier
	 * "media" returns false.
	 */
	public boolean isAttributeLocalizable(final AttributeDescriptorModel attribute)
	{
		if (attribute.getLocalized() && attribute.getWritable() && !MEDIA_ATTRIBUTE_QUALIFIER.equals(attribute.getQualifier()))
		{
			return true;
		}
		return false;
	}

	//page
	public Set<String> getCMSComponentsPKsBelongsToPage(final AbstractPageModel pageModel)
	{
		final Set<String> componentsPKs = new HashSet<>();

		final List<ContentSlotForPageModel> pageContentSlots = cmsContentSlotDao
				.findAllContentSlotRelationsByPage(pageModel);
		for (final ContentSlotForPageModel contentSlot : pageContentSlots)
		{
			//component
			for (final AbstractCMSComponentModel component : contentSlot.getContentSlot().getCmsComponents())
			{
				addCMSComponentPK(component, componentsPKs);
			}
		}

		// Components in the slots of the page's master template are gathered as well as the page's
		// own.
		final List<ContentSlotForTemplateModel> pageTemplateContentSlots = cmsContentSlotDao
				.findAllContentSlotRelationsByPageTemplate(pageModel.getMasterTemplate());
		for (final ContentSlotForTemplateModel contentSlot : pageTemplateContentSlots)
		{
			for (final AbstractCMSComponentModel component : contentSlot.getContentSlot().getCmsComponents())
			{
				addCMSComponentPK(component, componentsPKs);
			}
		}
		// Navigation nodes are read only for content pages; other page types skip this step.
		if (pageModel instanceof ContentPageModel)
		{
			final ContentPageModel contentPageModel = (ContentPageModel) pageModel;
			addNavigationNodesCMSComponentsPKs(contentPageModel.getNavigationNodes(), componentsPKs);
		}
		return componentsPKs;
	}

	/**
	 * The component's own PK is added only if its type has a localizable attribute. Its nested
	 * items and navigation nodes are searched either way, so a container without text can still
	 * contribute its children.
	 */
	private void addCMSComponentPK(final ItemModel component, final Set<String> componentsPKs)
	{
		LOGGER.debug("Search for component pk = " + component.getPk());
		if (!getAllLocalizableAttributes(component.getClass()).isEmpty())
		{
			componentsPKs.add(component.getPk().getLongValueAsString());
		}
		searchForNestedComponents(component, componentsPKs);
		
		if (component instanceof FooterComponentModel)
		{
			addNavigationNodesCMSComponentsPKs(((FooterComponentModel) component).getNavigationNodes(), componentsPKs);
		}
		if (component instanceof CMSLinkComponentModel)
		{
			addNavigationNodesCMSComponentsPKs(((CMSLinkComponentModel) component).getNavigationNodes(), componentsPKs);
		}
	}
	
	/**
	 * Checks only one level: items found here are added, but their own attributes are not searched
	 * further. Each failure is logged at debug and swallowed, so one unreadable attribute does not
	 * stop the remaining descriptors.
	 */
	private void searchForNestedComponents(final ItemModel component, final Set<String> componentsPKs)
	{
		final ComposedTypeModel typeModel = typeService.getComposedTypeForClass(component.getClass());
		final Set<AttributeDescriptorModel> attributeDescriptors = typeService.getAttributeDescriptorsForType(typeModel);
		for (final AttributeDescriptorModel attribute : attributeDescriptors)
		{

			if (attribute.getAttributeType() instanceof CollectionTypeModel && attribute.getQualifier().equals("itemList"))
			{
				LOGGER.debug("Found nested items for attribute pk = " + attribute.getPk() + " name="
						+ attribute.getName() + " qualifier=" + attribute.getQualifier());
				try
				{
					// A null collection makes the for-each throw a NullPointerException, which the
					// catch below absorbs.
					Collection<ItemModel> collectionAttribute = modelService.getAttributeValue(component, attribute.getQualifier());
					for (final ItemModel itemModel : collectionAttribute)
					{
						final Set<String> allLocalizableAttributes = getAllLocalizableAttributes(itemModel.getClass());
						LOGGER.debug("allLocalizableAttributes size=" + allLocalizableAttributes.size() + " content=" + allLocalizableAttributes.toString());
						
						if (!allLocalizableAttributes.isEmpty())
						{
							componentsPKs.add(itemModel.getPk().getLongValueAsString());
						}
					}
				} catch (Exception ex)
				{
					LOGGER.debug("Can't handle attributes", ex);
				}
			}

			// The content branch needs a non-localizable attribute qualified "content". A null
			// value fails at getClass and is caught below.
			if (!isAttributeLocalizable(attribute) && attribute.getQualifier().equals("content"))
			{
				LOGGER.debug("Found nested item for attribute pk = " + attribute.getPk() + " name="
						+ attribute.getName() + " qualifier=" + attribute.getQualifier());
				try
				{
					ItemModel itemModel = modelService.getAttributeValue(component, attribute.getQualifier());

					final Set<String> allLocalizableAttributes = getAllLocalizableAttributes(itemModel.getClass());
					LOGGER.debug("allLocalizableAttributes size=" + allLocalizableAttributes.size() + " content=" + allLocalizableAttributes.toString());
					
					if (!allLocalizableAttributes.isEmpty())
					{
						componentsPKs.add(itemModel.getPk().getLongValueAsString());
					}
				} catch (Exception ex)
				{
					LOGGER.debug("Can't handle attributes", ex);
				}
			}
		}
	}

	/**
	 * Adds the PK of each node and of each of its links when their types have localizable
	 * attributes. Child nodes of a node are not visited.
	 */
	private void addNavigationNodesCMSComponentsPKs(final List<CMSNavigationNodeModel> navigationNodes,
			final Set<String> componentsPKs)
	{
		//for navigations
		for (final CMSNavigationNodeModel navigationNode : navigationNodes)
		{
			LOGGER.debug("Search for navigatioNode pk = " + navigationNode.getPk());
			if (!getAllLocalizableAttributes(navigationNode.getClass()).isEmpty())
			{
				componentsPKs.add(navigationNode.getPk().getLongValueAsString());
			}
			for (final CMSLinkComponentModel link : navigationNode.getLinks())
			{
				if (!getAllLocalizableAttributes(link.getClass()).isEmpty())
				{
					componentsPKs.add(link.getPk().getLongValueAsString());
				}
			}
		}
	}

	/**
	 * Returns the qualifiers, not the descriptors. Each call builds a new mutable set, which is
	 * why callers may remove entries from it.
	 */
	public Set<String> getAllLocalizableAttributes(final Class modelClass)
	{
		final Set<String> allModelLocalizableAttributes = new HashSet<>();
		final Set<AttributeDescriptorModel> attributeDescriptors = typeService
				.getAttributeDescriptorsForType(typeService.getComposedTypeForClass(modelClass));
		for (final AttributeDescriptorModel attribute : attributeDescriptors)
		{
			if (isAttributeLocalizable(attribute))
			{
				allModelLocalizableAttributes.add(attribute.getQualifier());
			}
		}
		return allModelLocalizableAttributes;
	}
	
	/**
	 * Reads the name reflectively, so it works for any DTO type that has getName. On a reflection
	 * failure it logs the error and returns "".
	 */
	private String defineAttributeName(final Object attribute)
	{
		try
		{
			final Method method = attribute.getClass().getMethod(GET_NAME);
			return (String) method.invoke(attribute);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			LOGGER.error(e.getMessage(), e);
		}
		return "";
	}
}
