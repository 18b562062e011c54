/*
 * Unit tests for SubmissionToStringConverter with Mockito mocks for each collaborator, including
 * the LogService the converter inherits. setUp builds a submission pointing at a product by pk,
 * stubs locale lookups to echo their input and stubs the item converter to return a fixed label.
 * The tests then verify the exact arguments handed to getMessage rather than the returned text.
 */
package com.dalverix.core.utils.log.impl;

import com.dalverix.core.locale.SystemLocalesService;
import com.dalverix.core.log.LogService;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.utils.log.ModelToStringConverter;

import de.hybris.bootstrap.annotations.UnitTest;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.exceptions.ModelLoadingException;
import de.hybris.platform.servicelayer.model.ModelService;

import org.junit.Assert;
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
public class SubmissionToStringConverterTest {

    private static final String SUBMISSION_TYPE = "Submission";
    private static final String TARGET_LANG = "ENGLISH";
    private static final long PRODUCT_PK = 1L;
    private static final String SOURCE_LANG = "GERMAN";
    private static final String PRODUCT_TYPE = "Product";
    private static final String PRODUCT_CODE = "product code";
    private static final String SUBMISSION_PATTERN = "util.submission_pattern";

    @InjectMocks
    private SubmissionToStringConverter submissionConverter = new SubmissionToStringConverter();
    @Mock
    private SystemLocalesService systemLocalesService;
    @Mock
    private ModelToStringConverter modelToStringConverter;
    @Mock
    private ModelService modelService;
    @Mock
    private LogService logService;

    /**
     * JUnit creates a new test instance per method, so each test gets fresh models.
     */
    private ProductModel product = new ProductModel();
    private SubmissionModel submission = new SubmissionModel();

    @Before
    public void setUp() {
        product.setCode(PRODUCT_CODE);

        submission.setSourceLocale(SOURCE_LANG);
        submission.setTargetLocale(TARGET_LANG);
        submission.setSubmissionItemId(PRODUCT_PK);
        // PK.fromLong with the same value gives an equal PK, so this stub matches the lookup the
        // converter builds from submissionItemId.
        Mockito.when(modelService.get(PK.fromLong(PRODUCT_PK))).thenReturn(product);

        Mockito.when(modelToStringConverter.toString(product)).thenReturn(PRODUCT_TYPE);
        // Echoing the input lets the expected locale arguments equal the raw locale strings.
        Mockito.when(systemLocalesService.getIsoCodeHybrisDisplayName(SOURCE_LANG)).thenReturn(SOURCE_LANG);
        Mockito.when(systemLocalesService.getIsoCodeHybrisDisplayName(TARGET_LANG)).thenReturn(TARGET_LANG);

        // Makes matching getMessage calls return an empty string; the tests only verify calls and
        // never use the result.
        Mockito.when(logService.getMessage(
                Matchers.any(String.class),
                Matchers.any(String.class),
                Matchers.any(String.class),
                Matchers.any(String.class)))
                .thenReturn(new String());
    }

    @Test
    public void shouldCheckApplicability() {
        Assert.assertTrue(submissionConverter.isApplicableFor(new SubmissionModel()));
        // A UserModel stands for any model that is not a submission.
        Assert.assertFalse(submissionConverter.isApplicableFor(new UserModel()));
    }

    @Test
    public void shouldReturnSubmissionModelSpecificRepresentation() {
        submissionConverter.toString(submission);
        // The second argument is expected to be "Submission", the value the inherited getType
        // yields for this model.
        Mockito.verify(logService).getMessage(SUBMISSION_PATTERN, SUBMISSION_TYPE, PRODUCT_TYPE, SOURCE_LANG,
                TARGET_LANG);
    }

    @Test
    public void shouldReturnSubmissionModelSpecificRepresentationEvenForDeletedItem() {
        // Restubbing with thenThrow overrides the setUp stub for this test only, driving the
        // ModelLoadingException fallback.
        Mockito.when(modelService.get(PK.fromLong(PRODUCT_PK))).thenThrow(new ModelLoadingException("Item is deleted"));
        submissionConverter.toString(submission);
        // The placeholder literal is repeated here because the converter's constant is private;
        // matching it confirms the deleted-item text replaced the item description.
        Mockito.verify(logService).getMessage(SUBMISSION_PATTERN, SUBMISSION_TYPE, "<Submission item is deleted>",
                SOURCE_LANG, TARGET_LANG);
    }
}
