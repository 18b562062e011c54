/*
 * Formats a SubmissionModel through the message pattern util.submission_pattern, filling it with
 * the submission type, a description of the item the submission points to, and display names of
 * its source and target locales. The item is loaded by its stored pk and described by the injected
 * ModelToStringConverter; if loading throws ModelLoadingException, a fixed deleted-item text is
 * used in its place.
 */
package com.dalverix.core.utils.log.impl;

import com.dalverix.core.locale.SystemLocalesService;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.utils.log.ModelToStringConverter;

import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.exceptions.ModelLoadingException;
import de.hybris.platform.servicelayer.model.ModelService;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

public class SubmissionToStringConverter extends DefaultModelToStringConverter {
    private static final Logger LOGGER = Logger.getLogger(SubmissionToStringConverter.class);

    private static final String SUBMISSION_PATTERN = "util.submission_pattern";
    private static final String SUBMISSION_ITEM_DELETED = "<Submission item is deleted>";

    @Resource
    private ModelService modelService;
    @Resource
    private SystemLocalesService systemLocalesService;
    @Resource
    private ModelToStringConverter modelToStringConverter;

    @Override
    public boolean isApplicableFor(final Object object) {
        return object instanceof SubmissionModel;
    }

    @Override
    public String toString(final Object object) {
        // Callers must check isApplicableFor first; any other type fails this cast with
        // ClassCastException.
        final SubmissionModel submission = (SubmissionModel) object;
        // Locale names are resolved before the try so both the normal and the fallback message use
        // the same values.
        final String sourceLocale = systemLocalesService.getIsoCodeHybrisDisplayName(submission.getSourceLocale());
        final String targetLocale = systemLocalesService.getIsoCodeHybrisDisplayName(submission.getTargetLocale());
        try {
            // The stored submission item id is a pk held as a long, turned back into a PK for the
            // model lookup.
            final ItemModel item = modelService.get(PK.fromLong(submission.getSubmissionItemId()));
            return logService.getMessage(SUBMISSION_PATTERN,
                    getType(submission),
                    modelToStringConverter.toString(item),
                    sourceLocale,
                    targetLocale);
        } catch (final ModelLoadingException e) {
            // A failed load only downgrades the message; the exception is logged, not rethrown.
            LOGGER.warn("Failed to convert submission to string", e);
            return logService.getMessage(SUBMISSION_PATTERN,
                    getType(submission),
                    SUBMISSION_ITEM_DELETED,
                    sourceLocale,
                    targetLocale);
        }
    }
}
