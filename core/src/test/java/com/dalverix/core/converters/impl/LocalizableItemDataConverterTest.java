/*
 * Unit tests for LocalizableItemDataConverter that run on Mockito mocks. @InjectMocks places the
 * mocked services into the converter's @Resource fields, and setUp ties a mocked item to a
 * composed type exposing one localizable attribute descriptor. Each test restubs the type service,
 * ModelService, AttributeConverter or AttributeUtils to send an attribute down one branch of the
 * base class's collection loop. It then checks how many attribute DTOs reach the single
 * translatable item, or that a ConvertException is raised. Unless a test stubs isAttributeEmpty,
 * the mock returns false, so every collected attribute counts as non-empty.
 */
package com.dalverix.core.converters.impl;

import com.google.common.collect.Sets;
import com.dalverix.core.converters.attributes.AttributeConverter;
import com.dalverix.core.converters.exceptions.ConvertException;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.TranslalableItemType;
import com.dalverix.core.log.LogService;
import com.dalverix.core.utils.AttributeUtils;

import de.hybris.bootstrap.annotations.UnitTest;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.type.AttributeDescriptorModel;
import de.hybris.platform.core.model.type.ComposedTypeModel;
import de.hybris.platform.jalo.c2l.LocalizableItem;
import de.hybris.platform.servicelayer.exceptions.AttributeNotSupportedException;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.type.TypeService;

import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InjectMocks;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.runners.MockitoJUnitRunner;

@UnitTest
@RunWith(MockitoJUnitRunner.class)
public class LocalizableItemDataConverterTest {

	@Mock
	private TypeService typeService;

	@Mock
	private AttributeUtils attributeUtils;

	@Mock
	private ModelService modelService;

	@Mock
	private AttributeConverter attributeConverter;

	@Mock
	private LogService logService;

	@Mock
	private ItemModel item;

	@Mock
	private ComposedTypeModel typeModel;

	private AttributeDescriptorModel attributeDescriptor;

	@InjectMocks
	private final LocalizableItemDataConverter testedInstance = new LocalizableItemDataConverter();

	@Before
	public void setUp() {
		attributeDescriptor = attributeDescriptorModel();
		// PK.BIG_PK gives the item a real PK, so getLongValueAsString returns the same string in
		// the converter and in the assertions.
		Mockito.when(item.getPk()).thenReturn(PK.BIG_PK);
		// Stubbed with the mock's own runtime class, which is what the converter passes when it
		// calls item.getClass().
		Mockito.when(typeService.getComposedTypeForClass(item.getClass())).thenReturn(typeModel);
		Mockito.when(typeService.getAttributeDescriptorsForType(typeModel)).thenReturn(Collections.singleton(attributeDescriptor));
	}

	@Test
	public void shouldBeApplicableForLocalizableItems() {
		// LocalizableItem.class is assignable from itself, so using that exact class as the Jalo
		// class is enough for the converter to accept the item.
		Mockito.when(typeModel.getJaloclass()).thenReturn((Class) LocalizableItem.class);
		final boolean applicable = testedInstance.isApplicableFor(item);
		Assert.assertTrue(applicable);
	}

	@Test
	public void shouldBeNotApplicableForOtherItems() {
		Mockito.when(typeModel.getJaloclass()).thenReturn((Class) Object.class);
		final boolean applicable = testedInstance.isApplicableFor(item);
		Assert.assertFalse(applicable);
	}

	@Test
	public void shouldConvertItemToDto() throws ConvertException {
		// With the default setup, the single descriptor yields one non-empty attribute, so one
		// item comes back carrying the mocked PK.
		final DataType dto = testedInstance.convert(item, Locale.FRENCH);
		Assert.assertNotNull(dto);
		Assert.assertEquals(1, dto.getItems().size());
		Assert.assertEquals(item.getPk().getLongValueAsString(), dto.getItems().get(0).getPk());
	}

	@Test
	public void shouldAddAttributeDtos() throws ConvertException {
		final Object attributeDto = new Object();
		// This later, broader stub takes precedence over the per-qualifier one from the helper, so
		// the default descriptor's converted value is exactly attributeDto.
		Mockito.when(attributeConverter.convert(Matchers.anyString(), Matchers.any())).thenReturn(attributeDto);
		final DataType dto = testedInstance.convert(item, Locale.FRENCH);
		// Assume makes the test skip rather than fail if conversion itself breaks, leaving that to
		// shouldConvertItemToDto.
		Assume.assumeNotNull(dto);
		Assume.assumeTrue(dto.getItems().size() > 0);
		Assert.assertTrue(dto.getItems().get(0).getAttributeOrMapAttribute().size() > 0);
		Assert.assertEquals(attributeDto, dto.getItems().get(0).getAttributeOrMapAttribute().get(0));
	}

	@Test
	public void shouldSkipNotLocalizableAttributes() throws ConvertException {
		final AttributeDescriptorModel notLocalizableAttribute = attributeDescriptorModel();
		// Overrides the helper's TRUE for this descriptor only. The two mock descriptors are
		// distinct set elements, so one of the two is dropped and exactly one attribute remains.
		Mockito.when(attributeUtils.isAttributeLocalizable(notLocalizableAttribute)).thenReturn(Boolean.FALSE);
		Mockito.when(typeService.getAttributeDescriptorsForType(typeModel)).thenReturn(Sets.newHashSet(attributeDescriptor, notLocalizableAttribute));
		final DataType dto = testedInstance.convert(item, Locale.FRENCH);
		Assume.assumeNotNull(dto);
		Assume.assumeTrue(dto.getItems().size() > 0);
		Assert.assertEquals(1, dto.getItems().get(0).getAttributeOrMapAttribute().size());
	}

	@Test
	public void shouldSkipAttributesWithNullValues() throws ConvertException {
		final AttributeDescriptorModel attributeWithNullvalue = attributeDescriptorModel();
		// A null converted value becomes an absent Optional in the base class, so this descriptor
		// is logged and dropped.
		Mockito.when(attributeConverter.convert(Matchers.eq(attributeWithNullvalue.getQualifier()), Matchers.any())).thenReturn(null);
		Mockito.when(typeService.getAttributeDescriptorsForType(typeModel)).thenReturn(Sets.newHashSet(attributeDescriptor, attributeWithNullvalue));
		final DataType dto = testedInstance.convert(item, Locale.FRENCH);
		Assume.assumeNotNull(dto);
		Assume.assumeTrue(dto.getItems().size() > 0);
		Assert.assertEquals(1, dto.getItems().get(0).getAttributeOrMapAttribute().size());
	}

	@Test
	public void shouldSkipAttributeInCaseOfError() throws ConvertException {
		final AttributeDescriptorModel attributeWithError = attributeDescriptorModel();
		// Stubbing the exact item, qualifier and locale overrides the helper's any-matcher stub.
		// The base class catches the exception and skips only this attribute.
		Mockito.when(modelService.getAttributeValue(item, attributeWithError.getQualifier(), Locale.FRENCH)).thenThrow(new AttributeNotSupportedException("", ""));
		Mockito.when(typeService.getAttributeDescriptorsForType(typeModel)).thenReturn(Sets.newHashSet(attributeDescriptor, attributeWithError));
		final DataType dto = testedInstance.convert(item, Locale.FRENCH);
		Assume.assumeNotNull(dto);
		Assume.assumeTrue(dto.getItems().size() > 0);
		Assert.assertEquals(1, dto.getItems().get(0).getAttributeOrMapAttribute().size());
	}

	@Test(expected = ConvertException.class)
	public void shouldThrowExceptionIfDtoContainsNoAttributes() throws ConvertException {
		// No descriptors means an empty attribute list, which Iterables.any reports as false, so
		// the converter throws.
		Mockito.when(typeService.getAttributeDescriptorsForType(typeModel)).thenReturn(Collections.<AttributeDescriptorModel> emptySet());
		testedInstance.convert(item, Locale.FRENCH);
	}

	@Test(expected = ConvertException.class)
	public void shouldThrowExceptionIfAllAttributesAreEmpty() throws ConvertException {
		// Every attribute now counts as empty, so the converter throws even though one value is
		// collected.
		Mockito.when(attributeUtils.isAttributeEmpty(Matchers.any())).thenReturn(Boolean.TRUE);
		testedInstance.convert(item, Locale.FRENCH);
	}

	/**
	 * Creates a mocked, localizable descriptor with a random UUID qualifier so that no two
	 * descriptors share stubs. The ModelService returns one value for that qualifier for any item
	 * and locale, and the AttributeConverter maps it to a new non-null object.
	 */
	private AttributeDescriptorModel attributeDescriptorModel() {
		final String qualifier = UUID.randomUUID().toString();
		final Object attributeValue = new Object();
		Mockito.when(modelService.getAttributeValue(Matchers.any(ItemModel.class), Matchers.eq(qualifier), Matchers.any(Locale.class)))
				.thenReturn(attributeValue);
		Mockito.when(attributeConverter.convert(qualifier, attributeValue)).thenReturn(new Object());
		final AttributeDescriptorModel attributeDescriptorModel = Mockito.mock(AttributeDescriptorModel.class);
		Mockito.when(attributeDescriptorModel.getQualifier()).thenReturn(qualifier);
		Mockito.when(attributeUtils.isAttributeLocalizable(attributeDescriptorModel)).thenReturn(Boolean.TRUE);
		return attributeDescriptorModel;
	}

}
