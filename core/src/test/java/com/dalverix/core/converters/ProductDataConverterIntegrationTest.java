/*
 * Integration test, currently ignored, that checks the default DataConverter rejects a mocked
 * product with a ConvertException. setUp gives the product a fixed PK and makes the injected
 * AttributeUtils, which must be a Mockito mock in the test context, report every attribute as
 * empty. Each test arms the ExpectedException rule before calling convert.
 */
package com.dalverix.core.converters;

import static org.mockito.Matchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.dalverix.core.converters.exceptions.ConvertException;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.utils.AttributeUtils;

import de.hybris.bootstrap.annotations.IntegrationTest;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;

import java.util.Locale;

import javax.annotation.Resource;

import org.junit.Before;
import org.junit.Ignore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExpectedException;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@Ignore
@IntegrationTest
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations =
{ "classpath:smartlingcore/tests/test-spring-context.xml" })
public class ProductDataConverterIntegrationTest
{

	// none() resets the rule for each test; expect must come before the throwing call, or the
	// exception fails the test.
	@Rule
	public ExpectedException	expectedException	= ExpectedException.none();

	private final static PK								VALID_PRODUCT_PK	= PK.fromLong(12345);

	private final static Locale							locale				= Locale.ENGLISH;

	@Resource
	private DataConverter<DataType, ItemModel>	defaultDataConverter;

	@Resource
	private AttributeUtils							attributeUtils;

	private ProductModel								productModel		= mock(ProductModel.class);

	@Before
	public void setUp()
	{
		when(productModel.getPk()).thenReturn(VALID_PRODUCT_PK);
		// Every value reads as empty, so no attribute can be converted; each test's expected
		// exception rests on this stub.
		when(attributeUtils.isAttributeEmpty(any())).thenReturn(Boolean.TRUE);
	}


	@Test
	public void shouldThrowExceptionWhenProcessingProductWithoutAttributes() throws ConvertException
	{
		expectedException.expect(ConvertException.class);
		defaultDataConverter.convert(productModel, locale);
	}

	// Runs with the same stubs as the previous test; nothing here sets localizability separately.
	@Test
	public void shouldThrowExceptionWhenProcessingProductWithoutLocalizableAttributes() throws ConvertException
	{
		expectedException.expect(ConvertException.class);
		defaultDataConverter.convert(productModel, locale);
	}

	// Also relies only on the empty-attribute stub from setUp; writability is not stubbed.
	@Test
	public void shouldThrowExceptionWhenProcessingProductWithoutWritableAttributes() throws ConvertException
	{
		expectedException.expect(ConvertException.class);
		defaultDataConverter.convert(productModel, locale);
	}

}
