/*
 * Checks that ProductTranslationHandler leaves a product unsaved when applying one of its
 * attributes fails: the mocked attribute handler throws, the test expects a HandleException from
 * handle, and it then verifies that save was never called on the product.
 */
package com.dalverix.core.handlers.impl;

import static org.mockito.Mockito.*;

import com.dalverix.core.dto.*;
import com.dalverix.core.handlers.attributes.AttributeHandler;
import com.dalverix.core.handlers.exceptions.HandleException;
import com.dalverix.core.log.LogService;
import com.dalverix.core.utils.AttributeUtils;

import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Locale;

import org.junit.*;
import org.junit.runner.RunWith;
import org.mockito.*;
import org.mockito.runners.MockitoJUnitRunner;

@RunWith(MockitoJUnitRunner.class)
public class ProductTranslationHandlerTest
{
	@Mock
	private ModelService modelService;
	@Mock
	private AttributeHandler attributeHandler;
	@Mock
	private AttributeUtils attributeUtils;
	@Mock
	private LogService logService;
	@InjectMocks
	private ProductTranslationHandler handler;

	@Test
	public void shouldNotSaveProductWhoseAttributeCannotBeApplied()
	{
		final ProductModel product = new ProductModel();
		final AttributeType attribute = new AttributeType();
		final ProductType productType = new ProductType();
		// The pk is the text form of PK.BIG_PK, the key modelService.get is stubbed with, so the
		// stub matches when the handler resolves this string to a PK.
		productType.setPk(PK.BIG_PK.getLongValueAsString());
		productType.getAttributeOrMapAttribute().add(attribute);
		final DataType data = new DataType();
		data.setProduct(productType);
		when(modelService.get(PK.BIG_PK)).thenReturn(product);
		// The throw below matches only a call of attributeHandler.handle with this same product,
		// this attribute and Locale.GERMAN.
		when(attributeUtils.isLocalizableInModel(attribute, ProductModel.class)).thenReturn(true);
		// An unchecked exception: if it escaped handle instead of a HandleException, the test
		// would end in an error rather than reach the catch.
		doThrow(new IllegalStateException()).when(attributeHandler).handle(product, attribute, Locale.GERMAN);
		try
		{
			handler.handle(data, Locale.GERMAN);
			// Reached only if handle returns normally, which fails the test.
			Assert.fail();
		}
		catch (final HandleException e)
		{
			// never() passes only if save(product) was not called on the mock at any point,
			// including before the exception was raised.
			verify(modelService, never()).save(product);
		}
	}
}
