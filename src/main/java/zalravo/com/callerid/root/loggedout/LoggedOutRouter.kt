/*
 * Ties the logged-out view, interactor and builder component together and adds nothing to
 * ViewRouter.
 */
package zalravo.com.callerid.root.loggedout

import com.uber.rib.core.ViewRouter

class LoggedOutRouter(
    view: LoggedOutView,
    interactor: LoggedOutInteractor,
    component: LoggedOutBuilder.Component
) : ViewRouter<LoggedOutView, LoggedOutInteractor>(view, interactor, component)
