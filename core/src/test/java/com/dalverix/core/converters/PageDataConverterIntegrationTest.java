/*
 * Integration test, currently ignored, for the default DataConverter injected from the Spring test
 * context, run against a mocked CMS page. The when(...) calls on the injected TypeService,
 * ModelService, CMSContentSlotDao and AttributeUtils only work if that context supplies them as
 * Mockito mocks. setUp links the page to its composed type and a shared descriptor set, and links
 * it to a master template with a shared content slot list. Each test adds descriptors to that set
 * and stubs their values. It then calls convert and reads the resulting PageType.
 */
package com.dalverix.core.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.dalverix.core.converters.exceptions.ConvertException;
import com.dalverix.core.dto.AttributeType;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.ItemDTO;
import com.dalverix.core.dto.PageType;
import com.dalverix.core.utils.AttributeUtils;

import de.hybris.bootstrap.annotations.IntegrationTest;
import de.hybris.platform.cms2.model.contents.components.AbstractCMSComponentModel;
import de.hybris.platform.cms2.model.pages.AbstractPageModel;
import de.hybris.platform.cms2.model.pages.PageTemplateModel;
import de.hybris.platform.cms2.model.relations.ContentSlotForTemplateModel;
import de.hybris.platform.cms2.servicelayer.daos.CMSContentSlotDao;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.type.AttributeDescriptorModel;
import de.hybris.platform.core.model.type.ComposedTypeModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.type.TypeService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@Ignore
@IntegrationTest
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations =
{ "classpath:smartlingcore/tests/test-spring-context.xml" })
public class PageDataConverterIntegrationTest
{

	private static final Locale			locale				= Locale.ENGLISH;

	// PK 1, so the converted page is expected to carry the PK string "1".
	private final static PK				TEST_PK				= PK.fromLong(1);

	@Resource
	private TypeService					typeService;

	@Resource
	private ModelService				modelService;

	@Resource
	private CMSContentSlotDao			cmsContentSlotDao;

	@Resource
	private DataConverter<DataType, ItemModel>	defaultDataConverter;

	@Resource
	private AttributeUtils				attributeUtils;

	private AbstractPageModel			pageModel			= mock(AbstractPageModel.class);

	private ComposedTypeModel			pageTypeModel		= mock(ComposedTypeModel.class);

	private PageTemplateModel			pageTemplateModel	= mock(PageTemplateModel.class);
	// JUnit builds a new test instance for each test, so these collections and the mocks above
	// start empty or unstubbed every time.
	private Set<AttributeDescriptorModel>		pageAttributesDescriptors	= new HashSet<AttributeDescriptorModel>();
	private Set<AttributeDescriptorModel>		cmsItemAttributesDescriptors	= new HashSet<AttributeDescriptorModel>();

	private List<AbstractCMSComponentModel>	cmsComponents		= new ArrayList<AbstractCMSComponentModel>();
	// Returned as the template's content slot relations and left empty, so the converter finds no
	// slots for the page.
	private List<ContentSlotForTemplateModel>	pageTemplateContentSlots	= new ArrayList<ContentSlotForTemplateModel>();


	@Before
	public void setUp(){
		// Keyed on the mock's runtime class, which is a Mockito-generated subclass; the converter
		// must look up that same class to hit this stub.
		when(typeService.getComposedTypeForClass(pageModel.getClass())).thenReturn(pageTypeModel);
        // Returns the live set, so descriptors a test adds after setUp are still visible when
        // convert runs.
        when(typeService.getAttributeDescriptorsForType(pageTypeModel)).thenReturn(pageAttributesDescriptors);
		when(pageModel.getMasterTemplate()).thenReturn(pageTemplateModel);
		when(cmsContentSlotDao.findAllContentSlotRelationsByPageTemplate(pageTemplateModel)).thenReturn(pageTemplateContentSlots);
		when(pageModel.getPk()).thenReturn(TEST_PK);
		// any() also matches null, so every attribute value counts as non-empty and every
		// descriptor as localizable.
		when(attributeUtils.isAttributeEmpty(any())).thenReturn(Boolean.FALSE);
		when(attributeUtils.isAttributeLocalizable(any(AttributeDescriptorModel.class))).thenReturn(Boolean.TRUE);
	}
	
	// No descriptors are added, so the converter sees an empty attribute set and is expected to
	// throw.
	@Test(expected = ConvertException.class)
	public void shouldThrowExceptionWhenProcessingPageWithoutAttributes() throws ConvertException{
		defaultDataConverter.convert(pageModel, locale);
	}

	// Two localized, writable descriptors, "name" and "summary", with matching stubbed values, and
	// no content slots.
	@Test
	public void shouldProcessPageWithAttributesButWithoutCMSItems() throws ConvertException{

		AttributeDescriptorModel pageAttributeDescriptor1 = mock(AttributeDescriptorModel.class);
		when(pageAttributeDescriptor1.getQualifier()).thenReturn("name");
		when(pageAttributeDescriptor1.getLocalized()).thenReturn(Boolean.TRUE);
		when(pageAttributeDescriptor1.getWritable()).thenReturn(Boolean.TRUE);
		pageAttributesDescriptors.add(pageAttributeDescriptor1);

		AttributeDescriptorModel pageAttributeDescriptor2 = mock(AttributeDescriptorModel.class);
		when(pageAttributeDescriptor2.getQualifier()).thenReturn("summary");
		when(pageAttributeDescriptor2.getLocalized()).thenReturn(Boolean.TRUE);
		when(pageAttributeDescriptor2.getWritable()).thenReturn(Boolean.TRUE);
		pageAttributesDescriptors.add(pageAttributeDescriptor2);
		
		String nameAttributeValue = "name";							
		// Matches only this exact model, qualifier and locale; any other combination returns
		// Mockito's default null.
		when(modelService.getAttributeValue(pageModel, "name", locale)).thenReturn(nameAttributeValue);
		String summaryAttributeValue = "summary";							
		when(modelService.getAttributeValue(pageModel, "summary", locale)).thenReturn(summaryAttributeValue);

		
		DataType data = defaultDataConverter.convert(pageModel, locale);
		PageType pageType = data.getPage();
		// Compares against the PK's long value as a string, e.g. PK 1 gives "1".
		assertEquals("PK is set incorrectly for page", TEST_PK.getLongValueAsString(), pageType.getPk());
		// The output list mixes entry types, so the helper keeps only plain attributes before
		// checking names.
		Set<String> convertedAttrNames = defineProcessedStringAttributeNames(pageType.getAttributeOrMapAttributeOrCmsItem());
		assertTrue("Needed page string attributes are not converted", convertedAttrNames.contains("name"));
		assertTrue("Needed page string attributes are not converted", convertedAttrNames.contains("summary"));
	}

	// Collects the names of AttributeType entries and skips every other entry type; duplicate
	// names collapse into one.
	private Set<String> defineProcessedStringAttributeNames(List<Object> convertedAttrs)
	{
		Set<String> convertedAttrNames = new HashSet<String>();
		for (Object convertedAttr : convertedAttrs)
		{
			if (convertedAttr instanceof AttributeType)
			{
				AttributeType stringAttribute = (AttributeType) convertedAttr;
				convertedAttrNames.add(stringAttribute.getName());
			}
		}
		return convertedAttrNames;
	}

	// Goes one level into each ItemDTO entry and collects the names of its AttributeType children;
	// top-level AttributeType entries are skipped.
	private Set<String> defineProcessedCMSAttributeNames(List<Object> convertedAttrs)
	{
		Set<String> convertedAttrNames = new HashSet<String>();
		for (Object convertedAttr : convertedAttrs)
		{
			if (convertedAttr instanceof ItemDTO)
			{
				ItemDTO cmsItem = (ItemDTO) convertedAttr;
				List<Object> cmsItemAttrs = cmsItem.getAttributeOrMapAttribute();
				for(Object cmsItemAttr : cmsItemAttrs){
					if(cmsItemAttr instanceof AttributeType){
						AttributeType stringAttribute = (AttributeType)cmsItemAttr;
						convertedAttrNames.add(stringAttribute.getName());
					}
				}
			}
		}
		return convertedAttrNames;
	}
	

	
	// Gives the model's runtime class its own mocked composed type. Each map key becomes a fresh
	// localized, writable descriptor, whose value for the test locale is the key's map value.
	private void prepareAttributeDescriptors(ItemModel model, Map<String,String> attributes)
	{
		ComposedTypeModel typeModel = mock(ComposedTypeModel.class);
		when(typeService.getComposedTypeForClass(model.getClass())).thenReturn(typeModel);
		
		Set<AttributeDescriptorModel> attributesDescriptors = new HashSet<AttributeDescriptorModel>();
		AttributeDescriptorModel attributeDescriptor = mock(AttributeDescriptorModel.class);
		for(String qualifier : attributes.keySet()){
			attributeDescriptor = mock(AttributeDescriptorModel.class);
			when(attributeDescriptor.getQualifier() ).thenReturn(qualifier);
			when(attributeDescriptor.getLocalized() ).thenReturn(Boolean.TRUE);
			when(attributeDescriptor.getWritable() ).thenReturn(Boolean.TRUE);
			attributesDescriptors.add(attributeDescriptor);
			
			when(modelService.getAttributeValue(model, attributeDescriptor.getQualifier(), locale)).thenReturn(attributes.get(qualifier));
		}
		// Registered after the loop; the converter reads the set at call time, so it sees every
		// descriptor.
		when(typeService.getAttributeDescriptorsForType(typeModel)).thenReturn(attributesDescriptors);
		
	}

}
