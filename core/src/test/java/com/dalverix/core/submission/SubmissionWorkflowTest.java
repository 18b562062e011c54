/*
 * Unit-tests DefaultSubmissionService with mocked collaborators. The tests check the status left
 * on a submission after sendItem and forceUpdateItemForSubmission when upload, marshalling, locale
 * lookup, download or unmarshalling succeeds or fails. setUp wires one adapter, one config and one
 * item so that every path reaches the same stubs. modelService.create and the DAO lookup both
 * return expectedSubmission, so the send tests can read the resulting status from that field. Each
 * test then stubs only the step it makes succeed or fail on top of these defaults.
 */
package com.dalverix.core.submission;

import com.dalverix.api.sdk.dto.file.UploadFileData;
import com.dalverix.api.sdk.file.response.FileLocaleStatus;
import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.connector.DalverixFileConnector;
import com.dalverix.core.connector.UploadContent;
import com.dalverix.core.connector.exceptions.LocaleNotFoundException;
import com.dalverix.core.connector.exceptions.DalverixConnectorException;
import com.dalverix.core.converters.DataConverter;
import com.dalverix.core.converters.exceptions.ConvertException;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.enums.SubmissionStatus;
import com.dalverix.core.handlers.TranslationHandler;
import com.dalverix.core.locale.SystemLocalesService;
import com.dalverix.core.log.LogService;
import com.dalverix.core.marshallers.DataMarshaller;
import com.dalverix.core.marshallers.DataUnmarshaller;
import com.dalverix.core.marshallers.exceptions.MarshallingException;
import com.dalverix.core.marshallers.exceptions.UnmarshallingException;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.submission.adapter.SubmissionAdapter;
import com.dalverix.core.submission.adapter.SubmissionAdapterFactory;
import com.dalverix.core.submission.dao.SubmissionDao;
import com.dalverix.core.submission.impl.DefaultSubmissionService;

import de.hybris.bootstrap.annotations.UnitTest;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;

import static org.junit.Assert.assertEquals;
import static org.mockito.BDDMockito.given;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyString;
import static org.mockito.Matchers.same;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

@UnitTest
@RunWith(MockitoJUnitRunner.class)
public class SubmissionWorkflowTest {

    /**
     * Returned as the total word count of the mocked file-locale status.
     */
    private static final int WORDS = 100;
    private static final String FILE_URI = "fileUri";
    private static final String CORRECT_XML = "correct XML";
    private static final String CATALOG_VERSION = "catalogVersion";
    private static final String SOURCE_LOCALE_STRING = "sourceLocale";
    private static final String TARGET_LOCALE_STRING = "targetLocale";

    private static final String DALVERIX_LOCALE = "Dalverix locale";
    private static final String FILE_ABSOLUTE_PATH = "fileAbsolutePath";
    private static final String CORRECT_TARGET_LOCALE = "correct target locale";
    private static final String INCORRECT_TARGET_LOCALE = "incorrect target locale";
    /**
     * Its toString, en_GB, becomes the source language's isocode. A stub maps that language back
     * to this Locale, which the tests expect in dataConverter.convert.
     */
    private static final Locale SOURCE_LOCALE = Locale.UK;

    /**
     * Returned by userService.getCurrentUser, so code that reads the current user gets a real
     * model.
     */
    private UserModel fakeUser = new UserModel();
    private LanguageModel sourceLanguage = new LanguageModel();
    /**
     * The sole target language in targetLocalesSingle. The DAO stub matches it with same(), by
     * identity, so an equal but different instance would not get expectedSubmission.
     */
    private LanguageModel chineseLanguage = new LanguageModel();

    // SubmissionModels
    private SubmissionModel jobSubmission = new SubmissionModel();
    /**
     * Returned both by the DAO lookup and by modelService.create, so the send tests read its
     * status whether the service finds or creates a submission.
     */
    private SubmissionModel expectedSubmission = new SubmissionModel();

    // Lists
    private List<LanguageModel> targetLocalesSingle = new ArrayList<LanguageModel>();
    private List<SubmissionModel> jobSubmissions = new ArrayList<SubmissionModel>();

    // SubmissionModel
    private SubmissionModel submission = new SubmissionModel();


    /**
     * Mocked product whose PK and catalog version are stubbed; the adapter returns it as the item
     * for every submission.
     */
    private ProductModel item = mock(ProductModel.class);
    private FileLocaleStatus fileLocaleStatus = mock(FileLocaleStatus.class);

    private CatalogModel catalogModel = mock(CatalogModel.class);
    private CatalogVersionModel catalogVersion = mock(CatalogVersionModel.class);

    @InjectMocks
    private SubmissionService submissionService = new DefaultSubmissionService();

    @Mock
    private SubmissionDao submissionDao;
    @Mock
    private UserService userService;
    @Mock
    private DataConverter dataConverter;
    @Mock
    private DataMarshaller dataMarshaller;
    @Mock
    private DataUnmarshaller dataUnmarshaller;
    @Mock
    private ModelService modelService;
    @Mock
    private DalverixUriService dalverixUriService;

    @Mock
    private SubmissionAdapterFactory submissionAdapterFactory;

    @Mock
    private DalverixConfig dalverixConfig;

    @Mock
    private DalverixFileConnector dalverixFileConnector;
    @Mock
    private TranslationHandler translationHandler;
    @Mock
    private LogService logService;

    @Mock
    private SystemLocalesService systemLocalesService;

    @Mock
    private SubmissionAdapter submissionAdapter;

    @Before
    public void setUp() throws Exception {


        // The factory returns this adapter for the item and for any submission, so every path sees
        // dalverixConfig and item.
        given(submissionAdapter.getApplicableConfig()).willReturn(dalverixConfig);
        given(submissionAdapter.getItem()).willReturn(item);

        // some models
        targetLocalesSingle.add(chineseLanguage);

        expectedSubmission.setSourceLocale(SOURCE_LOCALE_STRING);
        expectedSubmission.setTargetLocale(TARGET_LOCALE_STRING);

        sourceLanguage.setActive(Boolean.TRUE);
        sourceLanguage.setIsocode(SOURCE_LOCALE.toString());

        // toString, getVersion and the catalog name all give CATALOG_VERSION, so whichever of them
        // the service reads yields the same string.
        given(catalogVersion.toString()).willReturn(CATALOG_VERSION);
        given(catalogVersion.getVersion()).willReturn(CATALOG_VERSION);
        given(userService.getCurrentUser()).willReturn(this.fakeUser);
        given(item.getPk()).willReturn(PK.BIG_PK);
        given(item.getCatalogVersion()).willReturn(catalogVersion);

        // stubs
        given(submissionDao.getSubmissionFor(any(ItemModel.class), same(chineseLanguage))).willReturn(expectedSubmission);

        // Every adapter yields FILE_URI, the key the connector stubs use for download and
        // checkStatus.
        given(dalverixUriService.generateFileURI(any(SubmissionAdapter.class))).willReturn(FILE_URI);
        given(dalverixUriService.generateFileAbsolutePath(any(SubmissionAdapter.class), anyString())).willReturn(FILE_ABSOLUTE_PATH);

        given(submissionAdapterFactory.getAdapterFor(item)).willReturn(submissionAdapter);
        given(submissionAdapterFactory.getAdapterFor(any(SubmissionModel.class))).willReturn(submissionAdapter);

        // Only sourceLanguage is stubbed here; this is how SOURCE_LOCALE reaches the convert calls
        // that the send tests verify.
        given(systemLocalesService.languageModelToLocale(sourceLanguage)).willReturn(SOURCE_LOCALE);

        // The config's source language is sourceLanguage, the model that the locale service turns
        // into SOURCE_LOCALE.
        given(dalverixConfig.getSourceLocale()).willReturn(sourceLanguage);
        // Every language model maps to the same Dalverix locale. Connector stubs keyed on
        // DALVERIX_LOCALE therefore match any target language.
        given(dalverixConfig.languageModelToDalverixLocale(any(LanguageModel.class))).willReturn(DALVERIX_LOCALE);

        // Only this code is made to fail; other codes are unstubbed and return null from the mock.
        given(systemLocalesService.isoCodeToLanguageModel(INCORRECT_TARGET_LOCALE)).willThrow(new LocaleNotFoundException("Locale not found"));

        // The download succeeds by default, and the unmarshal test keys its failure on this
        // CORRECT_XML.
        given(dalverixFileConnector.download(dalverixConfig, FILE_URI, DALVERIX_LOCALE)).willReturn(CORRECT_XML);

        given(modelService.create(SubmissionModel.class)).willReturn(expectedSubmission);

        given(catalogModel.getName()).willReturn(CATALOG_VERSION);
        given(catalogVersion.getCatalog()).willReturn(catalogModel);
        given(catalogVersion.getVersion()).willReturn(CATALOG_VERSION);

        given(fileLocaleStatus.getTotalWordCount()).willReturn(WORDS);

        jobSubmissions.add(jobSubmission);
    }

    @Test
    public void shouldSetInProgressAfterSuccessSubmissionPreparation() throws DalverixConnectorException, ConvertException {
        // The upload succeeds with an empty result, and the test expects IN_PROGRESS on
        // expectedSubmission after the DAO lookup and conversion.
        given(dalverixFileConnector.upload(any(DalverixConfig.class), any(UploadContent.class))).willReturn(new UploadFileData());

        submissionService.sendItem(item, targetLocalesSingle);

        verify(submissionDao).getSubmissionFor(item, chineseLanguage);
        verify(dataConverter).convert(item, SOURCE_LOCALE);

        assertEquals(SubmissionStatus.IN_PROGRESS, expectedSubmission.getStatus());
    }

    @Test
    public void shouldSetFailedAfterDalverixConnectorException() throws DalverixConnectorException, ConvertException {
        // The upload fails; the lookup and conversion still happen, and expectedSubmission must
        // end FAILED.
        given(dalverixFileConnector.upload(any(DalverixConfig.class), any(UploadContent.class))).willThrow(new DalverixConnectorException("Failed upload"));

        submissionService.sendItem(item, targetLocalesSingle);

        verify(submissionDao).getSubmissionFor(item, chineseLanguage);
        verify(dataConverter).convert(item, SOURCE_LOCALE);

        assertEquals(SubmissionStatus.FAILED, expectedSubmission.getStatus());
    }

    @Test
    public void shouldSetFailedAfterConversionExceptions() throws DalverixConnectorException, ConvertException, MarshallingException {
        // Marshalling fails for any DataType; conversion is still verified as called, and the
        // status must end FAILED.
        given(dataMarshaller.marshal(any(DataType.class))).willThrow(new MarshallingException("Marshal exception occurred", new Exception("Marshal exception occurred")));

        submissionService.sendItem(item, targetLocalesSingle);

        verify(submissionDao).getSubmissionFor(item, chineseLanguage);
        verify(dataConverter).convert(item, SOURCE_LOCALE);

        assertEquals(SubmissionStatus.FAILED, expectedSubmission.getStatus());
    }

    /**
     * The plain submission's target locale hits the LocaleNotFoundException stub, and no connector
     * stub is added, yet the status must end FAILED.
     */
    @Test
    public void shouldSetFailedStatusWhenCouldNotIdentifyDalverixLocaleFromSubmission() {
        // prepare
        submission.setTargetLocale(INCORRECT_TARGET_LOCALE);

        // perform
        submissionService.forceUpdateItemForSubmission(submission);

        //check
        assertEquals(SubmissionStatus.FAILED, submission.getStatus());
    }


    @Test
    public void shouldSetFailedStatusWhenConnectorExceptionOccurredWhileUpdatingSubmission() throws DalverixConnectorException {
        // prepare
        submission.setFileUri(FILE_URI);
        // No locale lookup is stubbed for this code. checkStatus is stubbed to succeed, and
        // download, which returns CORRECT_XML from setUp, is overridden to throw, so the connector
        // error is what must yield FAILED.
        submission.setTargetLocale(CORRECT_TARGET_LOCALE);
        given(dalverixFileConnector.checkStatus(dalverixConfig, FILE_URI, DALVERIX_LOCALE)).willReturn(fileLocaleStatus);
        given(dalverixFileConnector.download(dalverixConfig, FILE_URI, DALVERIX_LOCALE)).willThrow(new DalverixConnectorException("Failed update"));

        // perform
        submissionService.forceUpdateItemForSubmission(submission);

        // check
        assertEquals(SubmissionStatus.FAILED, submission.getStatus());
    }

    @Test
    public void shouldSetFailedStatusWhenUnmarshalExceptionOccurredWhileUpdatingSubmission() throws DalverixConnectorException, UnmarshallingException {
        // prepare
        submission.setFileUri(FILE_URI);
        // Here download keeps setUp's CORRECT_XML, and unmarshalling exactly that string throws,
        // so the unmarshal error must yield FAILED.
        submission.setTargetLocale(CORRECT_TARGET_LOCALE);
        given(dalverixFileConnector.checkStatus(dalverixConfig, FILE_URI, DALVERIX_LOCALE)).willReturn(fileLocaleStatus);
        given(dataUnmarshaller.unmarshal(CORRECT_XML)).willThrow(new UnmarshallingException("Unmarshal Exception", new Exception("Unmarshal Exception")));

        // perform
        submissionService.forceUpdateItemForSubmission(submission);

        // check
        assertEquals(SubmissionStatus.FAILED, submission.getStatus());
    }
}
