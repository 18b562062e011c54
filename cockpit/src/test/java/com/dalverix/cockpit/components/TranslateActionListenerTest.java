/*
 * Unit tests checking when TranslateActionListener.onEvent hands a context to the wizard bean
 * "navigationWizard". Each test builds a listener with the DOWNLOAD action, a mocked list-view
 * context and a Boolean flag. It stubs the inherited application context to return a mocked
 * wizard, fires a mocked event, and then checks whether setWizardContext was called.
 */
package com.dalverix.cockpit.components;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.dalverix.cockpit.BaseUITest;
import com.dalverix.cockpit.components.listeners.TranslateActionListener;
import com.dalverix.cockpit.utils.TranslateActionType;

import de.hybris.bootstrap.annotations.UnitTest;
import de.hybris.platform.cockpit.components.listview.ListViewAction;
import de.hybris.platform.cockpit.session.BrowserModel;
import de.hybris.platform.cockpit.wizards.Wizard;
import de.hybris.platform.cockpit.wizards.WizardContext;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Matchers;
import org.mockito.runners.MockitoJUnitRunner;
import org.zkoss.zk.ui.event.Event;

@UnitTest
@RunWith(MockitoJUnitRunner.class)
public class TranslateActionListenerTest extends BaseUITest {

  private final TranslateActionType actionTypeDownload = TranslateActionType.DOWNLOAD;
  private final TranslateActionType actionTypeUpload = TranslateActionType.UPLOAD;
  /**
   * These mocks are recreated for every test, because JUnit builds a new test instance for each
   * test method.
   */
  private final ListViewAction.Context context = mock(ListViewAction.Context.class);
  private final BrowserModel browser = mock(BrowserModel.class);
  private final Wizard wizard = mock(Wizard.class);
  private TranslateActionListener listener;

  @Test
  public void shouldPerformEventWhenSingleItemSelected() throws Exception {
    // TRUE is the third argument here, and no browser model is stubbed; the wizard context is
    // still expected to be set.
    listener = new TranslateActionListener(actionTypeDownload, context, TRUE);
    when(applicationContext.getBean("navigationWizard", Wizard.class)).thenReturn(wizard);
    // Keeps show() a no-op on the mocked wizard so no UI is opened.
    doNothing().when(wizard).show();
    listener.onEvent(mock(Event.class));

    verify(wizard).setWizardContext(Matchers.<WizardContext>any());
  }

  @Test
  public void shouldPerformEventWhenMultiplySelectedItemsIsNotEmpty() throws Exception {
    listener = new TranslateActionListener(actionTypeDownload, context, FALSE);
    List items = mock(List.class);

    // getBrowserModel returns the browser mock, so the chained when calls below stub
    // browser.getSelectedItems and then items.isEmpty.
    when(context.getBrowserModel()).thenReturn(browser);
    when(context.getBrowserModel().getSelectedItems()).thenReturn(items);
    // A Mockito mock already returns false from isEmpty by default; this stub states the non-empty
    // case explicitly.
    when(context.getBrowserModel().getSelectedItems().isEmpty()).thenReturn(FALSE);

    when(applicationContext.getBean("navigationWizard", Wizard.class)).thenReturn(wizard);
    doNothing().when(wizard).show();
    listener.onEvent(mock(Event.class));

    verify(wizard).setWizardContext(Matchers.<WizardContext>any());
  }

  @Test
  public void shouldNotPerformEventWhenMultiplySelectedItemsIsEmpty() throws Exception {
    listener = new TranslateActionListener(actionTypeDownload, context, FALSE);

    when(context.getBrowserModel()).thenReturn(browser);
    // With an empty selection the listener is expected to stop before any wizard context is set.
    when(context.getBrowserModel().getSelectedItems()).thenReturn(Collections.emptyList());

    when(applicationContext.getBean("navigationWizard", Wizard.class)).thenReturn(wizard);
    doNothing().when(wizard).show();
    listener.onEvent(mock(Event.class));

    verify(wizard, never()).setWizardContext(Matchers.<WizardContext>any());
  }
}
