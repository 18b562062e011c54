/*
 * Before each test, installs a deep-stubbed execution as ZK's current one, with its desktop's web
 * app returning the mocked servlet context. It also registers the mocked Spring context with the
 * platform Registry. After each test both are cleared, so one test's mocks cannot reach the next.
 */
package com.dalverix.cockpit;

import static org.mockito.Matchers.*;
import static org.mockito.Mockito.*;

import de.hybris.platform.cockpit.session.UISession;
import de.hybris.platform.core.Registry;

import javax.servlet.ServletContext;

import org.junit.After;
import org.junit.Before;
import org.springframework.web.context.WebApplicationContext;
import org.zkoss.xel.VariableResolver;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;
import org.zkoss.zul.impl.MessageboxDlg;

/**
 * A mocked ZK execution whose servlet context holds the mocked Spring context, as SpringUtil and
 * Messagebox need; the Spring context gives the mocked cockpit session.
 */
public abstract class BaseUITest {
	protected final WebApplicationContext applicationContext = mock(WebApplicationContext.class);
	protected final UISession uiSession = mock(UISession.class);

	@Before
	public void setUpExecution() {
		// Every bean name reports as present, so lookups that check containsBean first go on to
		// getBean.
		when(applicationContext.containsBean(anyString())).thenReturn(true);
		when(applicationContext.getBean("UICockpitSession", UISession.class)).thenReturn(uiSession);
		final ServletContext servletContext = mock(ServletContext.class);
		when(servletContext.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE)).thenReturn(applicationContext);
		// The extra ExecutionCtrl interface lets code that casts the current execution to it work;
		// deep stubs let chained calls such as the one below return mocks instead of null.
		final Execution execution = mock(Execution.class, withSettings().extraInterfaces(ExecutionCtrl.class).defaultAnswer(RETURNS_DEEP_STUBS));
		when(execution.getDesktop().getWebApp().getNativeContext()).thenReturn(servletContext);
		// Any component creation returns one deep-stubbed message box dialog, so a Messagebox
		// shown during a test gets a dialog to work with.
		when(execution.createComponents(anyString(), any(Page.class), any(VariableResolver.class), anyMap()))
				.thenReturn(new Component[] { mock(MessageboxDlg.class, RETURNS_DEEP_STUBS) });
		ExecutionsCtrl.setCurrent(execution);
		// Registry holds the context statically, which is why tearDownExecution sets it back to
		// null.
		new Registry().setApplicationContext(applicationContext);
	}

	@After
	public void tearDownExecution() {
		// Clearing the current execution keeps this mock from being seen by later tests on the
		// same thread.
		ExecutionsCtrl.setCurrent(null);
		new Registry().setApplicationContext(null);
	}
}
