package de.hybris.platform.cms2.servicelayer.daos;

import de.hybris.platform.cms2.model.pages.AbstractPageModel;
import de.hybris.platform.cms2.model.pages.PageTemplateModel;
import de.hybris.platform.cms2.model.relations.ContentSlotForPageModel;
import de.hybris.platform.cms2.model.relations.ContentSlotForTemplateModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

/** Stand-in for the commerce platform (a host program that no registry serves): finds the slots placed on a page or a page template. */
public class CMSContentSlotDao {
	@Resource
	private ModelService modelService;

	public List<ContentSlotForPageModel> findAllContentSlotRelationsByPage(final AbstractPageModel page) {
		return modelService.find("ContentSlotForPage", Collections.singletonMap("page", page));
	}

	public List<ContentSlotForTemplateModel> findAllContentSlotRelationsByPageTemplate(final PageTemplateModel pageTemplate) {
		return modelService.find("ContentSlotForTemplate", Collections.singletonMap("pageTemplate", pageTemplate));
	}
}
