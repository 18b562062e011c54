/*
 * Unit tests for the handler that applies translations to persisted items, run against mocks of
 * the model service, attribute handler and attribute utilities. Each test builds one item naming
 * BIG_PK with one attribute and checks applicability, delegation, skipping, save order and failure
 * handling.
 */
package com.dalverix.core.handlers.impl;

import static org.mockito.Mockito.never;
import static org.mockito.Mockito.when;

import com.dalverix.core.dto.AttributeType;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.TranslalableItemType;
import com.dalverix.core.handlers.attributes.AttributeHandler;
import com.dalverix.core.handlers.exceptions.HandleException;
import com.dalverix.core.utils.AttributeUtils;

import de.hybris.bootstrap.annotations.UnitTest;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.exceptions.ModelLoadingException;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Locale;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.mockito.InjectMocks;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.runners.MockitoJUnitRunner;

@UnitTest
@RunWith(MockitoJUnitRunner.class)
public class LocalizableItemTranslationHandlerTest
{
	@Mock
	private AttributeUtils attributeUtils;
	@Mock
	private ModelService modelService;
	@Mock
	private AttributeHandler attributeHandler;
	@Mock
	private ItemModel item;

	/**
	 * Mockito injects the mocks into the handler's fields, including the ones it inherits.
	 */
	@InjectMocks
	private final LocalizableItemTranslationHandler testedInsatance = new LocalizableItemTranslationHandler();

	@Before
	public void setUp()
	{
		// Every test resolves BIG_PK to the mocked item, and by default every attribute counts as
		// localizable; the class matched is the mock's own class, which is what the handler passes
		// via model.getClass().
		when(modelService.get(PK.BIG_PK)).thenReturn(item);
		when(attributeUtils.isLocalizableInModel(Matchers.any(), Matchers.eq(item.getClass()))).thenReturn(Boolean.TRUE);
	}

	@Test
	public void shouldBeApplicableIfDtoContainsAnyItems()
	{
		final DataType data = new DataType();
		data.getItems().add(new TranslalableItemType());

		final boolean applicable = testedInsatance.isApplicableFor(data);

		Assert.assertTrue(applicable);
	}

	@Test
	public void shouldNotBeApplicableIfNoItemsInDto()
	{
		// A fresh DataType has an empty item list, so the handler reports it as not applicable.
		final boolean applicable = testedInsatance.isApplicableFor(new DataType());

		Assert.assertFalse(applicable);
	}

	@Test
	public void shouldHandleEachAttribute() throws HandleException
	{
		final AttributeType attributeDto = new AttributeType();
		final DataType data = newDataWithItem(newItemDto(attributeDto, PK.BIG_PK));

		testedInsatance.handle(data, Locale.CANADA);

		Mockito.verify(attributeHandler).handle(item, attributeDto, Locale.CANADA);
	}

	@Test
	public void shouldSkipNotLocalizableAttributes() throws HandleException
	{
		final AttributeType attributeDto = new AttributeType();
		// A stub for this exact attribute takes precedence over the catch-all one from setUp.
		when(attributeUtils.isLocalizableInModel(attributeDto, item.getClass())).thenReturn(Boolean.FALSE);
		final DataType data = newDataWithItem(newItemDto(attributeDto, PK.BIG_PK));

		testedInsatance.handle(data, Locale.CANADA);

		Mockito.verify(attributeHandler, never()).handle(Matchers.eq(item), Matchers.any(), Matchers.any(Locale.class));
	}

	@Test
	public void shouldSaveModelAtTheEnd() throws HandleException
	{
		final DataType data = newDataWithItem(newItemDto(new AttributeType(), PK.BIG_PK));

		testedInsatance.handle(data, Locale.CANADA);

		// Checks that save is the last call made on any of the three mocks; nothing may follow it.
		final InOrder inOrder = Mockito.inOrder(modelService, attributeHandler, attributeUtils);
		inOrder.verify(modelService).save(item);
		inOrder.verifyNoMoreInteractions();
	}

	@Test(expected = HandleException.class)
	public void shouldThrowExceptionIfCouldNotLocateModel() throws HandleException
	{
		final DataType data = newDataWithItem(newItemDto(new AttributeType(), PK.BIG_PK));
		// The load failure surfaces as a HandleException wrapping it, thrown by the catch in
		// handle.
		when(modelService.get(PK.BIG_PK)).thenThrow(new ModelLoadingException(""));

		testedInsatance.handle(data, Locale.CANADA);
	}

	@Test
	public void shouldThrowExceptionAndNotSaveIfAttributeFails()
	{
		final AttributeType attributeDto = new AttributeType();
		// Any runtime exception from the attribute handler must become a HandleException and leave
		// the model unsaved.
		Mockito.doThrow(new IllegalStateException()).when(attributeHandler).handle(item, attributeDto, Locale.CANADA);
		try
		{
			testedInsatance.handle(newDataWithItem(newItemDto(attributeDto, PK.BIG_PK)), Locale.CANADA);
			// Reached only if no exception was thrown; the AssertionError it raises is not a
			// HandleException, so it escapes the catch and fails the test.
			Assert.fail();
		}
		catch (final HandleException e)
		{
			Mockito.verify(modelService, never()).save(item);
		}
	}

	private static DataType newDataWithItem(final TranslalableItemType itemDto)
	{
		final DataType data = new DataType();
		data.getItems().add(itemDto);
		return data;
	}

	private static TranslalableItemType newItemDto(final AttributeType attributeDto, final PK pk)
	{
		final TranslalableItemType itemDto = new TranslalableItemType();
		// Stored as the PK's long value string, which the handler parses back into a PK equal to
		// BIG_PK, matching the setUp stub.
		itemDto.setPk(pk.getLongValueAsString());
		itemDto.getAttributeOrMapAttribute().add(attributeDto);
		return itemDto;
	}
}
