/*
 * Binds the tutorial view, interactor and builder component through ViewRouter; the internal
 * constructor limits construction to this module.
 */
package zalravo.com.callerid.root.tutorial

import com.uber.rib.core.ViewRouter

class TutorialRouter internal constructor(
    view: TutorialView,
    interactor: TutorialInteractor,
    component: TutorialBuilder.Component,
) : ViewRouter<TutorialView, TutorialInteractor>(view, interactor, component)
